/*
 * Holds one immutable set of edit settings: a filter id and intensity, integer slider values that
 * default to 0, and an optional crop and rotation. EditEngine reads it to build or update its
 * filters, and isUnedited reports whether every part still has its default value.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.graphics.RectF

/**
 * As a data class it has value equality, and copy can change single settings.
 */
data class EditParams(
    val filterId: String = DEFAULT_FILTER_ID,
    val filterIntensity: Int = 0,
    val brightness: Int = 0,
    val exposure: Int = 0,
    val contrast: Int = 0,
    val highlights: Int = 0,
    val shadows: Int = 0,
    val saturation: Int = 0,
    val vibrance: Int = 0,
    val temperature: Int = 0,
    val tint: Int = 0,
    val levels: Int = 0,
    val colorBalance: Int = 0,
    val sharpen: Int = 0,
    val vignette: Int = 0,
    val cropRect: RectF? = null,
    val rotation: Int = 0
) {
    /** 是否尚未进行任何编辑操作（等同于初始状态） */
    val isUnedited: Boolean
        get() = (filterId.isEmpty() || filterId == DEFAULT_FILTER_ID)
            && !TuneValueMapper.hasAdjustments(this)
            && !DetailValues.hasDetail(this)
            && cropRect == null
            && rotation == 0

    // The engine's mappers read the adjustments under these names.
    val brightnessValue: Int get() = brightness
    val exposureValue: Int get() = exposure
    val contrastValue: Int get() = contrast
    val colorBalanceValue: Int get() = colorBalance
    val filterIdValue: String get() = filterId
    val filterIntensityValue: Int get() = filterIntensity

    companion object {
        /**
         * isUnedited treats an empty filterId the same as this id.
         */
        const val DEFAULT_FILTER_ID = "original"
        const val DEFAULT_INTENSITY = 50
    }
}
