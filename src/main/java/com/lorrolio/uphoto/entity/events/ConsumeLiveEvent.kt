/*
 * Plain class rather than a data class, so instances compare by identity, and isShow defaults to
 * true.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

class ConsumeLiveEvent(
    val isShow : Boolean = true,
    val liveId:Int,
    val photoActivityDueDate: Long,
    val surplusTimes:Int): Serializable {
}
