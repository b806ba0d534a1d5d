/*
 * Push message with a business type and optional comment, enter or notice payloads, each null by
 * default.
 */
package com.lorrolio.uphoto.entity.webscoket

data class PushMessageBean(
    val businessType: String,
    var commentData: com.lorrolio.uphoto.entity.webscoket.CommentData? = null,
    var enterData: com.lorrolio.uphoto.entity.webscoket.EnterData? = null,
    var noticeData: NoticeData? = null
)
