/*
 * Carries one storage record's counts, space totals, times and remaining allowances, plus a
 * mutable isChoose flag; every other field is read-only, and equality and copy come from the data
 * class.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class LiveStorageBean(var isChoose: Boolean = false,
                           val id: Int, val title: String, val backNum: Int, val photoNum: Int,
                           val totalNum: Int, val backSpace: Long,
                           val photoSpace: Long, val totalSpace: Long,
                           val banner: String, val ctime: Long,
                           val dueTime: Long, val isConsume: Int,
                           val photoRemainingTimes: Int,
                           val photoRemainingLimitTimes: Int,
                           val originNum: Int, val originSpace: Long,
                           val replaceNum: Int, val replaceSpace: Long) : Serializable {


    /**
     * Computed on every read, so it follows both allowance fields, e.g. 3 and 2 give 5.
     */
    val surplusCount: Int
        get() = photoRemainingTimes + photoRemainingLimitTimes
}
