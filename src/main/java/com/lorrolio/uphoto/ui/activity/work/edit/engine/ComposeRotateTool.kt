/*
 * Lists the compose step's rotate, flip and reset actions, each pairing a string resource for its
 * label with a drawable resource for its icon, in a fixed declaration order that `entries` and
 * `values()` follow.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorrolio.uphoto.R

enum class ComposeRotateTool(
    @StringRes val nameRes: Int,
    @DrawableRes val iconRes: Int
) {
    LEFT_90(
        nameRes = R.string.photo_compose_rotate_left,
        iconRes = R.drawable.icon_rotate_left_90
    ),
    RIGHT_90(
        nameRes = R.string.photo_compose_rotate_right,
        iconRes = R.drawable.icon_rotate_right_90
    ),
    FLIP_H(
        nameRes = R.string.photo_compose_flip_h,
        iconRes = R.drawable.icon_rotate_h
    ),
    FLIP_V(
        nameRes = R.string.photo_compose_flip_v,
        iconRes = R.drawable.icon_rotate_v
    ),
    /**
     * RESET carries only a label and an icon like the others, and nothing in this enum says what
     * it undoes.
     */
    RESET(
        nameRes = R.string.photo_compose_reset,
        iconRes = R.drawable.icon_rotate_reset
    )
}
