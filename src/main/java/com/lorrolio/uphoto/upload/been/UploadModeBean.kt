/*
 * Immutable, Serializable pairing of an UploadMode with two icon Int values, one for the normal
 * state and one for the selected state, plus a flag for whether to show it as recommended.
 */
package com.lorrolio.uphoto.upload.been

import com.lorrolio.uphoto.upload.enums.UploadMode
import java.io.Serializable

data class UploadModeBean(
    val iconNormal: Int,
    val iconSelected: Int,
    val isShowRecommend: Boolean,
    val uploadMode: UploadMode
) : Serializable
