/*
 * Converts the integer slider values of the tune tools, each kept in -100..100 with 0 meaning
 * untouched, into the factors, vectors and units that rendering code uses. getToolValue and
 * withToolValue map each TuneTool to its field in EditParams: the first reads the field, and the
 * second returns a copy with that field updated. hasAdjustments checks whether any field is off
 * its default. Every conversion clamps through clampValue first, so out-of-range input saturates
 * at the nearest end instead of giving larger factors.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import kotlin.math.abs

object TuneValueMapper {
    const val MIN_VALUE = -100
    const val MAX_VALUE = 100
    const val DEFAULT_VALUE = 0

    fun clampValue(value: Int): Int = value.coerceIn(MIN_VALUE, MAX_VALUE)

    /**
     * Returns true as soon as any one of the eleven tune fields differs from 0, and false only
     * when all of them are 0.
     */
    fun hasAdjustments(params: EditParams): Boolean {
        return params.brightnessValue != DEFAULT_VALUE ||
            params.exposureValue != DEFAULT_VALUE ||
            params.contrastValue != DEFAULT_VALUE ||
            params.highlights != DEFAULT_VALUE ||
            params.shadows != DEFAULT_VALUE ||
            params.saturation != DEFAULT_VALUE ||
            params.vibrance != DEFAULT_VALUE ||
            params.temperature != DEFAULT_VALUE ||
            params.tint != DEFAULT_VALUE ||
            params.levels != DEFAULT_VALUE ||
            params.colorBalanceValue != DEFAULT_VALUE
    }

    fun getToolValue(params: EditParams, tool: TuneTool): Int {
        return when (tool) {
            TuneTool.BRIGHTNESS -> params.brightnessValue
            TuneTool.EXPOSURE -> params.exposureValue
            TuneTool.CONTRAST -> params.contrastValue
            TuneTool.HIGHLIGHTS -> params.highlights
            TuneTool.SHADOWS -> params.shadows
            TuneTool.SATURATION -> params.saturation
            TuneTool.VIBRANCE -> params.vibrance
            TuneTool.TEMPERATURE -> params.temperature
            TuneTool.TINT -> params.tint
            TuneTool.LEVELS -> params.levels
            TuneTool.COLOR_BALANCE -> params.colorBalanceValue
        }
    }

    /**
     * Maps -100..100 linearly to -1..1: 35 gives 0.35, and 250 is clamped first and gives 1.
     */
    fun toNormalized(value: Int): Float = clampValue(value) / 100f

    /**
     * The first channel shifts by up to ±0.35, and the other two shift the opposite way by 0.35
     * and 0.65 of that shift; 100 gives (0.35, -0.1225, -0.2275), and -100 gives the same with the
     * signs flipped.
     */
    fun toTintVector(value: Int): FloatArray {
        val normalized = toNormalized(value)
        val shift = normalized * 0.35f
        return floatArrayOf(
            shift,
            -shift * 0.35f,
            -shift * 0.65f
        )
    }

    /**
     * -100 gives 0, 0 gives 1 and 100 gives 2.
     */
    fun toContrastFactor(value: Int): Float = 1f + toNormalized(value)

    /**
     * Spans -2..2; for example, 25 gives 0.5.
     */
    fun toRangeScale(value: Int): Float = toNormalized(value) * 2f

    /**
     * Positive values lower the amount from 1 toward 0 (50 gives 0.5); any negative value gives 1,
     * because 1 minus a negative number exceeds 1 and is capped.
     */
    fun toShadowAmount(value: Int): Float = (1f - toNormalized(value)).coerceIn(0f, 1f)

    /**
     * Negative values raise only the first component, up to 0.45 at -100. Positive values lower
     * only the middle component: 50 gives 0.65 and 100 gives 0.3. Zero returns (0, 1, 1).
     */
    fun toLevelsGains(value: Int): Triple<Float, Float, Float> {
        val normalized = clampValue(value).toFloat()
        return when {
            normalized < 0f -> {
                val strength = abs(normalized) / 100f * 0.45f
                Triple(strength, 1f, 1f)
            }
            normalized > 0f -> {
                val gamma = (1f - normalized / 100f * 0.7f).coerceAtLeast(0.15f)
                Triple(0f, gamma, 1f)
            }
            else -> Triple(0f, 1f, 1f)
        }
    }

    fun toVibranceFactor(value: Int): Float {
        val normalized = clampValue(value) / 100f
        return 1f + normalized
    }

    /**
     * Same as toUnitScale, except that negatives collapse to 0, giving 0..1.
     */
    fun toClampedUnit(value: Int): Float = (clampValue(value) / 100f).coerceIn(0f, 1f)

    /**
     * Each step adds 20, so -100..100 maps to 3000..7000, with 5000 at 0.
     */
    fun toKelvin(value: Int): Float {
        val normalized = clampValue(value).toFloat()
        return 5000f + normalized * 20f
    }

    fun toClampedFloat(value: Int): Float = clampValue(value).toFloat()

    fun toUnitScale(value: Int): Float = clampValue(value) / 100f

    /**
     * Clamps before storing, so the returned copy holds a value in range whatever the input.
     */
    fun withToolValue(params: EditParams, tool: TuneTool, value: Int): EditParams {
        val clamped = clampValue(value)
        return when (tool) {
            TuneTool.BRIGHTNESS -> params.copy(brightness = clamped)
            TuneTool.EXPOSURE -> params.copy(exposure = clamped)
            TuneTool.CONTRAST -> params.copy(contrast = clamped)
            TuneTool.HIGHLIGHTS -> params.copy(highlights = clamped)
            TuneTool.SHADOWS -> params.copy(shadows = clamped)
            TuneTool.SATURATION -> params.copy(saturation = clamped)
            TuneTool.VIBRANCE -> params.copy(vibrance = clamped)
            TuneTool.TEMPERATURE -> params.copy(temperature = clamped)
            TuneTool.TINT -> params.copy(tint = clamped)
            TuneTool.LEVELS -> params.copy(levels = clamped)
            TuneTool.COLOR_BALANCE -> params.copy(colorBalance = clamped)
        }
    }
}
