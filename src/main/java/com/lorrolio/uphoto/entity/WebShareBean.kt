/*
 * Bundles a share's type, link, title, text and image address as immutable Serializable fields.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class WebShareBean(
        val shareType: Int,           //分享类型
        val shareUrl: String,         //分享链接地址
        val shareTitle: String,       //分享标题
        val shareDescription: String, //分享内容
        val shareImageUrl: String)    //分享图片地址
    : Serializable
