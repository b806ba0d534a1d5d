/*
 * Serializable value carrying one integer action code, compared and hashed by that value.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class UserTaskEvent(val action: Int) : Serializable
