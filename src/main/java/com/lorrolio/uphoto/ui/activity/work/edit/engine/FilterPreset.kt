/*
 * Defines the filter presets. Each has an id, a label, an optional LUT asset name and a grayscale
 * flag; `fromKey` maps stored ids back to presets.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import androidx.annotation.StringRes
import com.lorrolio.uphoto.R

enum class FilterPreset(
    val id: String,
    @StringRes val nameRes: Int,
    val lutAsset: String?,
    val useGrayscale: Boolean
) {
    ORIGINAL("original", R.string.photo_filter_original, null, false),
    NATURAL("natural", R.string.photo_filter_natural, "natural", false),
    CLEAR("clear", R.string.photo_filter_clear, "clear", false),
    PORTRAIT("portrait", R.string.photo_filter_portrait, "portrait", false),
    WARM("warm", R.string.photo_filter_warm, "warm", false),
    COLD("cold", R.string.photo_filter_cold, "cold", false),
    FILM("film", R.string.photo_filter_film, "film", false),
    /**
     * This preset has no LUT and relies only on `useGrayscale`, so `isLutPreset` is false, as it
     * is for ORIGINAL.
     */
    BLACK_WHITE("black_white", R.string.photo_filter_black_white, null, true);

    val isLutPreset: Boolean get() = lutAsset != null

    companion object {
        /**
         * Both "none" and any unrecognised id resolve to ORIGINAL, so this lookup never returns
         * null.
         */
        fun fromKey(id: String): FilterPreset {
            if (id == "none") {
                return ORIGINAL
            }
            return entries.firstOrNull { it.id == id } ?: ORIGINAL
        }
    }
}
