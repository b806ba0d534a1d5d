package com.lorrolio.uphoto.upload.been

import java.io.File
import java.io.Serializable

/**
 * 压缩结果文件信息。
 * @property file 压缩后的文件。
 * @property isBadJpeg 是否为一张坏的jpeg图片。
 */
class CompressFileInfoBean(var file: File, var isBadJpeg: Boolean) : Serializable
