/*
 * Defines the detail tools, each with a string id, a label string resource and an icon drawable;
 * `findById` turns a stored id back into a tool.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorrolio.uphoto.R

enum class DetailTool(
    val id: String,
    @StringRes val nameRes: Int,
    @DrawableRes val iconRes: Int
) {
    SHARPEN(
        id = "sharpen",
        nameRes = R.string.photo_detail_sharpen,
        iconRes = R.drawable.icon_edit_sharpness
    ),
    VIGNETTE(
        id = "vignette",
        nameRes = R.string.photo_detail_vignette,
        iconRes = R.drawable.icon_edit_vignette
    );

    companion object {
        /**
         * Does a linear scan of `entries` and returns null for an unknown id, so callers must
         * handle a missing tool; ids must stay unique because the first match wins.
         */
        fun findById(id: String): DetailTool? = entries.firstOrNull { it.id == id }
    }
}
