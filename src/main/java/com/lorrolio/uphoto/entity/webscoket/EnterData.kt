/*
 * Serializable value of a nickname and a Long id, compared field by field.
 */
package com.lorrolio.uphoto.entity.webscoket

import java.io.Serializable

data class EnterData(val nickname: String, val id: Long): Serializable
