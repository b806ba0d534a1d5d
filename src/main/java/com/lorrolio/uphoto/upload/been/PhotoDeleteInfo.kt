/*
 * Immutable, Serializable record of one deletion: the target index, the number of items removed, a
 * halfDate value, and whether the preceding time header also goes.
 */
package com.lorrolio.uphoto.upload.been

import java.io.Serializable

data class PhotoDeleteInfo(
    val targetIndex: Int,//删除的索引
    val halfDate: Long,
    val removeTimeItemBefore: Boolean,//是否删除前面的时间标题
    val removeCount: Int
) : Serializable
