/*
 * Reads and writes the sharpen and vignette fields of EditParams, chosen by DetailTool, keeping
 * both within 0..100. It also converts a stored value into render parameters.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

/**
 * 「细节」工具值的统一读写：sharpen / vignette。
 */
object DetailValues {

    const val MIN_VALUE = 0
    const val MAX_VALUE = 100

    fun clamp(value: Int): Int = value.coerceIn(MIN_VALUE, MAX_VALUE)

    fun valueFor(params: EditParams, tool: DetailTool): Int =
        when (tool) {
            DetailTool.SHARPEN -> params.sharpen
            DetailTool.VIGNETTE -> params.vignette
        }

    /**
     * Values outside the range are clamped before copying, so 150 is stored as 100 and -5 as 0.
     */
    fun withValue(params: EditParams, tool: DetailTool, value: Int): EditParams {
        val clamped = clamp(value)
        return when (tool) {
            DetailTool.SHARPEN -> params.copy(sharpen = clamped)
            DetailTool.VIGNETTE -> params.copy(vignette = clamped)
        }
    }

    /**
     * 显示值换算：
     * 锐化 = 2.0*(v/100)。
     * 暗角内圈 realInner = 1.5 - 0.75*(v/100)，外圈 realOuter = 1.0 - 0.75*(v/100)。
     */
    fun sharpenRadius(value: Int): Float = (clamp(value) / MAX_VALUE.toFloat()) * 2.0f

    /**
     * Example: 100 gives an inner ring of 0.75 and an outer ring of 0.25, while 0 gives 1.5 and
     * 1.0.
     */
    fun vignetteInner(value: Int): Float = 1.5f - (clamp(value) / MAX_VALUE.toFloat()) * 0.75f

    fun vignetteOuter(value: Int): Float = 1.0f - (clamp(value) / MAX_VALUE.toFloat()) * 0.75f

    fun hasDetail(params: EditParams): Boolean = params.sharpen != 0 || params.vignette != 0
}
