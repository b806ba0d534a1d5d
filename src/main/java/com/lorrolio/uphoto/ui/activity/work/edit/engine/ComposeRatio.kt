package com.lorrolio.uphoto.ui.activity.work.edit.engine

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorrolio.uphoto.R

/**
 * Crop ratios of the compose page. aspectX/aspectY are null for FREE (no fixed ratio) and for
 * ORIGINAL, which takes the image's own aspect (useOriginalAspect). The list order is the order
 * shown; the first entry is the default selection.
 */
enum class ComposeRatio(
    val aspectX: Int?,
    val aspectY: Int?,
    val useOriginalAspect: Boolean,
    @DrawableRes val iconRes: Int,
    @StringRes val nameRes: Int
) {
    ORIGINAL(null, null, true, R.drawable.icon_compose_ratio_original, R.string.photo_compose_ratio_original),
    FREE(null, null, false, R.drawable.icon_compose_ratio_free, R.string.photo_compose_ratio_free),
    // No 1:1 icon is among the resources; the free-crop frame stands for it.
    RATIO_1_1(1, 1, false, R.drawable.icon_compose_ratio_free, R.string.photo_compose_ratio_1_1),
    RATIO_4_3(4, 3, false, R.drawable.icon_compose_ratio_4_3, R.string.photo_compose_ratio_4_3),
    RATIO_3_4(3, 4, false, R.drawable.icon_compose_ratio_3_4, R.string.photo_compose_ratio_3_4),
    RATIO_3_2(3, 2, false, R.drawable.icon_compose_ratio_3_2, R.string.photo_compose_ratio_3_2),
    RATIO_2_3(2, 3, false, R.drawable.icon_compose_ratio_2_3, R.string.photo_compose_ratio_2_3),
    RATIO_16_9(16, 9, false, R.drawable.icon_compose_ratio_16_9, R.string.photo_compose_ratio_16_9),
    RATIO_9_16(9, 16, false, R.drawable.icon_compose_ratio_9_16, R.string.photo_compose_ratio_9_16)
}
