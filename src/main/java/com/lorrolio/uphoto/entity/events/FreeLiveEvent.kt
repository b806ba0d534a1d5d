/*
 * Serializable data value in which isShow defaults to true, so callers need only pass the due
 * date.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class FreeLiveEvent(
    val isShow :Boolean = true,
    val photoActivityDueDate: Long,
) : Serializable {
}
