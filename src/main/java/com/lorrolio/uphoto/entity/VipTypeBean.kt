/*
 * Wraps a single integer empowerType in a Serializable data class.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class VipTypeBean(val empowerType: Int) : Serializable
