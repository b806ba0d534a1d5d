/*
 * Lists the tune adjustments, each with a string id, a label string resource and an icon drawable,
 * in the order `entries` returns them. Every id here equals the constant's name in lowercase, such
 * as "color_balance" for COLOR_BALANCE. `findById` matches on the id rather than the constant
 * name, so renaming a constant leaves accepted ids unchanged. Ids must stay unique, because the
 * lookup returns the first entry that matches.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorrolio.uphoto.R

enum class TuneTool(
    val id: String,
    @StringRes val nameRes: Int,
    @DrawableRes val iconRes: Int
) {
    BRIGHTNESS(
        id = "brightness",
        nameRes = R.string.photo_tune_brightness,
        iconRes = R.drawable.icon_edit_brightness
    ),
    EXPOSURE(
        id = "exposure",
        nameRes = R.string.photo_tune_exposure,
        iconRes = R.drawable.icon_edit_exposure
    ),
    CONTRAST(
        id = "contrast",
        nameRes = R.string.photo_tune_contrast,
        iconRes = R.drawable.icon_edit_contrast
    ),
    HIGHLIGHTS(
        id = "highlights",
        nameRes = R.string.photo_tune_highlights,
        iconRes = R.drawable.icon_edit_highlights
    ),
    SHADOWS(
        id = "shadows",
        nameRes = R.string.photo_tune_shadows,
        iconRes = R.drawable.icon_edit_shadows
    ),
    SATURATION(
        id = "saturation",
        nameRes = R.string.photo_tune_saturation,
        iconRes = R.drawable.icon_edit_saturation
    ),
    VIBRANCE(
        id = "vibrance",
        nameRes = R.string.photo_tune_vibrance,
        iconRes = R.drawable.icon_edit_vibrance
    ),
    TEMPERATURE(
        id = "temperature",
        nameRes = R.string.photo_tune_temperature,
        iconRes = R.drawable.icon_edit_temperature
    ),
    /**
     * TINT uses the hue icon drawable, so its icon name does not follow its id as the other
     * entries do.
     */
    TINT(
        id = "tint",
        nameRes = R.string.photo_tune_tint,
        iconRes = R.drawable.icon_edit_hue
    ),
    LEVELS(
        id = "levels",
        nameRes = R.string.photo_tune_levels,
        iconRes = R.drawable.icon_edit_levels
    ),
    COLOR_BALANCE(
        id = "color_balance",
        nameRes = R.string.photo_tune_color_balance,
        iconRes = R.drawable.icon_edit_color_balance
    );

    /**
     * The scan walks all eleven entries in declaration order, so each lookup costs at most eleven
     * comparisons.
     */
    companion object {
        /**
         * Unlike FilterPreset.fromKey, this returns null for unknown ids instead of a default, so
         * callers must handle a missing tool.
         */
        fun findById(id: String): TuneTool? = entries.firstOrNull { it.id == id }
    }
}
