/*
 * Holds one serializable comment record with author and activity ids, text or media details, an
 * optional parent it replies to and gift fields, which isNormalMsg classifies by mediaType.
 */
package com.lorrolio.uphoto.entity.webscoket

import java.io.Serializable

/**
 * Every field is a nullable var with a default, so a no-argument instance is possible; mediaType
 * defaults to -1, which counts as not normal.
 */
data class CommentData(
    var mediaType: Int? = -1,
    var id: Long? = 0L,
    var activityId: Long? = 0L,
    var userId: Long? = 0L,
    var type: String? = "",
    var officialFlag: Int? = 0,
    var check: Int? = 0,
    var nickname: String? = "",
    var ctime: Long? = 0,
    var businessCardOpenStatus: Int? = 0,
    var content: String? = null,
    var mediaUrl: String? = null,
    var mediaWidth: Int? = null,
    var mediaHeight: Int? = null,
    var duration: Double? = null,
    var parentCheck: Int? = null,
    var parentId: Long? = null,
    var parentUserId: Long? = null,
    var parentNickname: String? = null,
    var parentContent: String? = null,
    var giftId: Long? = null,
    var giftName: String? = null,
    var aliasName: String? = null,
    var giftCount: Int? = null,
    var giftPrice: Long? = null,

    var mediaSize: Long? = null,
    var mediaPath: String? = null,
    var mediaFileName: String? = null,
    var mediaFileType: String? = null
) : Serializable {
    fun isNormalMsg(): Boolean {
        // True only for mediaType 0 through 4 inclusive; null or the default -1 gives false.
        return mediaType in (0..4)
    }

}
