/*
 * Notice record of ids, content, status, creation time and location; unlike the other records here
 * it is not Serializable.
 */
package com.lorrolio.uphoto.entity.webscoket

data class NoticeData(
    val id: Long,
    val activityId: Long,
    val content: String,
    val status: Int,
    val createTime: Long,
    val location: Int
)
