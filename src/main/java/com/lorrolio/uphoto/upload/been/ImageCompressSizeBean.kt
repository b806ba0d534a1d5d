/*
 * Pairs an image CompressSize value with a flag for whether to show it as recommended. It is
 * immutable and Serializable.
 */
package com.lorrolio.uphoto.upload.been

import com.lorrolio.uphoto.upload.enums.CompressSize
import java.io.Serializable

data class ImageCompressSizeBean(
    val isShowRecommend: Boolean,
    val compressSize: CompressSize
) : Serializable
