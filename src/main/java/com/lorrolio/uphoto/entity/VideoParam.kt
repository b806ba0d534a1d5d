package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 视频所需要的参数对象
 */
data class VideoParam(val height: Int, val width: Int) : Serializable
