/*
 * Immutable data pairing normal and selected icons with a VideoQuality and a recommend flag.
 */
package bean

import com.lorrolio.uphoto.upload.enums.VideoQuality

data class VideoQualityBean(
    val iconNormal: Int,
    val iconSelected: Int,
    val isShowRecommend: Boolean,
    val videoQualityValue: VideoQuality
)
