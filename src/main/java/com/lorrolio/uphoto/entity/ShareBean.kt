package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 分享资源封装
 */
data class ShareBean(
    val shareDescription: String,
    val shareImageUrl: String,
    val shareTitle: String,
    val shareType: Int,
    val shareUrl: String
) : Serializable
