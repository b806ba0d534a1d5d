/*
 * Serializable calendar reminder record whose remindTime maps notifyTime, read as minutes, to a
 * display label.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data  class CalendarBean(
    val times:MutableList<Long> = ArrayList(),
    val id: Long,
    val userId: Long,
    val activityId :Long,
    val notifyTime: Int,
    val notifyStatus: Int,
    val operateTime: Long,
    val notifyId :Long,

    ):Serializable{
    val remindTime:String
        get() {
            // Integer division buckets the value: 90 gives 1, the one-hour label; 59 gives 0, no
            // reminder; an unlisted quotient such as 3 falls to the two-day label.
            return when (notifyTime/60) {
                 1 -> "1小时前"
                 0 -> "不提醒"
                2 -> "2小时前"
                4 -> "4小时前"
                24 -> "1天前"
                else -> "2天前"
            }
        }
}
