package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * msg has no default, so every construction must supply it.
 */
class StorageCheckBean(
    var remainSpace: Long = 0,//今日上传剩余空间，原图 折叠 只传缩略图 或者拍照上传
    var remainRawSpace: Long = 0,//今日上传剩余空间，原图
    var nextTime:Long = 0,
    var num:Int = 0,//可用照片张数
    var msg: String,
) : Serializable
