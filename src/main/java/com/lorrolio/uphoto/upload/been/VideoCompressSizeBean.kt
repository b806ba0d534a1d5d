/*
 * Video counterpart of ImageCompressSizeBean: it holds a VideoCompressSize value plus a flag for
 * whether to show it as recommended.
 */
package com.lorrolio.uphoto.upload.been

import com.lorrolio.uphoto.upload.enums.VideoCompressSize
import java.io.Serializable

data class VideoCompressSizeBean(
    val isShowRecommend: Boolean,
    val compressSize: VideoCompressSize
) : Serializable
