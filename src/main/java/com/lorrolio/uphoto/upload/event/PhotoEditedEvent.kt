package com.lorrolio.uphoto.upload.event

/**
 * 功能：图片编辑后触发的事件
 */

data class PhotoEditedEvent(
    val handler: Int,
    val imageName: String?
)
