/*
 * Renders a photo's edit settings into a new bitmap on the CPU, in three passes over one ARGB int
 * array. The first pass runs the tone and colour adjustments on each pixel, the second sharpens,
 * and the third applies the vignette and then the filter preset in a single loop. A pass is
 * skipped when its settings are at their neutral values. unpack and pack convert between packed
 * ARGB ints and 0..1 float channels, and most stages clamp every result to 0..1. The source bitmap
 * is only read, and alpha passes through unchanged except where the vignette runs.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.content.Context
import android.graphics.Bitmap
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The chain of [PhotoEditor.buildFilterChain] computed on the CPU, for a host where GPUImage has
 * no OpenGL ES 2.0. Stages, order and values are the same; each stage uses its shader's formula
 * (GPUImage's filters and the engine's own ShadowHighlightFilter), and every stage clamps to 0..1
 * as a GL framebuffer does.
 */
object CpuFilterRenderer {

    /**
     * Returns a new ARGB_8888 bitmap of the source's size; all work happens in the pixels array,
     * one int per pixel.
     */
    fun render(context: Context, source: Bitmap, params: EditParams): Bitmap {
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        val rgb = FloatArray(3)

        // The adjustment loop is skipped entirely when no setting differs from neutral; each pixel
        // keeps its own alpha, read with ushr so it stays 0..255.
        if (TuneValueMapper.hasAdjustments(params)) {
            for (i in pixels.indices) {
                unpack(pixels[i], rgb)
                adjust(rgb, params)
                pixels[i] = pack(rgb, pixels[i] ushr 24)
            }
        }
        // Sharpening runs after the colour adjustments and before the vignette and preset, so it
        // sees adjusted colours.
        if (params.sharpen != 0) {
            sharpen(pixels, width, height, DetailValues.sharpenRadius(params.sharpen))
        }

        val preset = FilterPreset.fromKey(params.filterIdValue)
        // Intensity 0..100 becomes a 0..1 mix; for example 75 gives 0.75, and anything above 100
        // counts as 1.
        val mix = (params.filterIntensityValue / 100f).coerceIn(0f, 1f)
        // The ORIGINAL preset, or an intensity of 0, turns the preset stage off.
        val presetActive = preset != FilterPreset.ORIGINAL && mix > 0f
        // Like the chain, a LUT preset whose lookup bitmap is missing adds nothing.
        val lut = if (presetActive && preset.isLutPreset) FilterLutProvider.getCachedLut(context, preset) else null
        // The LUT pixels are copied out once here rather than read from the bitmap for every
        // pixel.
        val lutPixels = lut?.let { IntArray(it.width * it.height).also { p -> it.getPixels(p, 0, it.width, 0, 0, it.width, it.height) } }
        val vignette = params.vignette != 0
        // Within one pixel the vignette darkens first and the preset is applied after it.
        if (vignette || presetActive) {
            val start = DetailValues.vignetteOuter(params.vignette)
            val end = DetailValues.vignetteInner(params.vignette)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val i = y * width + x
                    var alpha = pixels[i] ushr 24
                    unpack(pixels[i], rgb)
                    if (vignette) {
                        // Texture coordinates run 0..1 on both axes; the vignette colour is black.
                        val dx = (x + 0.5f) / width - 0.5f
                        val dy = (y + 0.5f) / height - 0.5f
                        // The distance from the centre is in texture units, so it is 0 at the
                        // middle and about 0.707 at a corner; smoothstep turns it into the
                        // darkening fraction.
                        val percent = smoothstep(start, end, sqrt(dx * dx + dy * dy))
                        for (c in 0..2) rgb[c] *= 1f - percent
                        // A vignetted pixel comes out fully opaque whatever its source alpha was.
                        alpha = 255
                    }
                    if (presetActive) {
                        if (preset.useGrayscale) {
                            // A grayscale preset desaturates by the mix, so mix 1 gives factor 0
                            // (fully grey) and mix 0.3 gives factor 0.7.
                            saturate(rgb, if (mix >= 1f) 0f else 1f - mix)
                        } else if (lutPixels != null && lut != null) {
                            // With no LUT bitmap, lutPixels is null and the pixel keeps its
                            // colour.
                            lookup(rgb, lutPixels, lut.width, mix)
                        }
                    }
                    pixels[i] = pack(rgb, alpha)
                }
            }
        }

        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        output.setPixels(pixels, 0, width, 0, 0, width, height)
        return output
    }

    /** The adjustment stages in the order PhotoEditor.addAdjustmentFilters adds them. */
    private fun adjust(rgb: FloatArray, params: EditParams) {
        if (params.exposureValue != 0) {
            // Exposure is a gain in powers of two, so a mapped value of 1 doubles every channel
            // and -1 halves it.
            val gain = 2f.pow(TuneValueMapper.toRangeScale(params.exposureValue))
            for (c in 0..2) rgb[c] = clamp(rgb[c] * gain)
        }
        if (params.brightnessValue != 0) {
            val offset = TuneValueMapper.toNormalized(params.brightnessValue)
            for (c in 0..2) rgb[c] = clamp(rgb[c] + offset)
        }
        if (params.contrastValue != 0) {
            val contrast = TuneValueMapper.toContrastFactor(params.contrastValue)
            // Contrast pivots on 0.5; with a factor of 1.5 a channel at 0.8 becomes 0.95 and one
            // at 0.2 becomes 0.05.
            for (c in 0..2) rgb[c] = clamp((rgb[c] - 0.5f) * contrast + 0.5f)
        }
        if (params.highlights != 0 || params.shadows != 0) {
            // The shader's shadows parameter comes from params.shadows and its highlights
            // parameter from params.highlights, in that argument order.
            shadowHighlight(
                rgb,
                TuneValueMapper.toClampedUnit(params.shadows),
                TuneValueMapper.toShadowAmount(params.highlights)
            )
        }
        if (params.saturation != 0) {
            saturate(rgb, TuneValueMapper.toVibranceFactor(params.saturation))
        }
        if (params.vibrance != 0) {
            val vibrance = TuneValueMapper.toUnitScale(params.vibrance)
            val average = (rgb[0] + rgb[1] + rgb[2]) / 3f
            val mx = max(rgb[0], max(rgb[1], rgb[2]))
            // amount grows with how far the strongest channel sits above the average; for (0.8,
            // 0.4, 0.3) and vibrance 0.5, amount is -0.45, so red stays at 0.8, green drops to
            // 0.22 and blue to 0.075.
            val amount = (mx - average) * (-vibrance * 3f)
            for (c in 0..2) rgb[c] = clamp(rgb[c] + (mx - rgb[c]) * amount)
        }
        if (params.temperature != 0 || params.tint != 0) {
            whiteBalance(
                rgb,
                TuneValueMapper.toKelvin(params.temperature),
                TuneValueMapper.toClampedFloat(params.tint)
            )
        }
        if (params.levels != 0) {
            val (black, gamma, white) = TuneValueMapper.toLevelsGains(params.levels)
            // LevelsEffect.setLevels keeps the black point below the white point.
            val lo = black.coerceIn(0f, 0.9f)
            val mid = gamma.coerceIn(0.15f, 2.0f)
            val hi = white.coerceIn(0.1f, 1f)
            // If the black point is not below the white point, it is moved to 0.05 under it; black
            // 0.9 and white 0.5 give a black point of 0.45.
            val min = if (lo >= hi) (hi - 0.05f).coerceAtLeast(0f) else lo
            // Each channel is stretched from [min, hi] to [0, 1] and then raised to 1/mid; with
            // min 0.1, hi 0.9 and mid 1, a channel at 0.5 stays at 0.5.
            for (c in 0..2) rgb[c] = clamp((max(rgb[c] - min, 0f) / (hi - min)).coerceAtMost(1f).pow(1f / mid))
        }
        if (params.colorBalanceValue != 0) {
            midtones(rgb, TuneValueMapper.toTintVector(params.colorBalanceValue))
        }
    }

    /** ShadowHighlightFilter.FRAGMENT_SHADER. */
    private fun shadowHighlight(rgb: FloatArray, shadows: Float, highlights: Float) {
        // This luminance weights all channels by 0.3; near-black pixels return unchanged so that
        // the gain below never divides by almost zero.
        val luminance = (rgb[0] + rgb[1] + rgb[2]) * 0.3f
        if (luminance < 0.001f) return
        val safeLum = max(luminance, 0.001f)
        val shadow = (safeLum.pow(1f / (shadows + 1f)) - 0.76f * safeLum.pow(2f / (shadows + 1f)) - safeLum)
            .coerceIn(0f, 1f)
        val inverse = max(1f - safeLum, 0.001f)
        val power = max(2f - highlights, 0.001f)
        val highlight = (1f - (inverse.pow(1f / power) - 0.8f * inverse.pow(2f / power)) - safeLum)
            .coerceIn(-1f, 0f)
        // One gain is applied to all three channels, so the ratios between channels, and with them
        // the hue, are kept apart from clamping.
        val gain = (safeLum + shadow + highlight) / safeLum
        for (c in 0..2) rgb[c] = clamp(rgb[c] * gain)
    }

    /** GPUImageSaturationFilter; factor 0 is GPUImageGrayscaleFilter (same luminance weights). */
    private fun saturate(rgb: FloatArray, factor: Float) {
        // These are Rec. 709 luma weights; factor 1 leaves the colour unchanged and values above 1
        // push channels away from the luminance.
        val luminance = rgb[0] * 0.2125f + rgb[1] * 0.7154f + rgb[2] * 0.0721f
        for (c in 0..2) rgb[c] = clamp(luminance + (rgb[c] - luminance) * factor)
    }

    /**
     * GPUImageWhiteBalanceFilter: tint moves the Q axis of YIQ, temperature blends towards an
     * overlay with a warm colour (the filter's uniforms: 0.0004 per kelvin below 5000, 0.00006
     * above, tint / 100). The matrices are applied as GLSL reads them, column by column.
     */
    private fun whiteBalance(rgb: FloatArray, kelvin: Float, tintValue: Float) {
        // 5000 K is neutral; 4000 K gives -0.4 and 6000 K gives 0.06, so warming below 5000 moves
        // faster per kelvin than cooling above it.
        val temperature = if (kelvin < 5000f) 0.0004f * (kelvin - 5000f) else 0.00006f * (kelvin - 5000f)
        val tint = tintValue / 100f
        val r0 = rgb[0]
        val g0 = rgb[1]
        val b0 = rgb[2]
        val y = 0.299f * r0 + 0.596f * g0 + 0.212f * b0
        val i = 0.587f * r0 - 0.274f * g0 - 0.523f * b0
        // Tint only shifts Q, which is then clamped to ±0.5226 before converting back to RGB.
        val q = (0.114f * r0 - 0.322f * g0 + 0.311f * b0 + tint * 0.5226f * 0.1f).coerceIn(-0.5226f, 0.5226f)
        val r = y + i + q
        val g = 0.956f * y - 0.272f * i - 1.105f * q
        val b = 0.621f * y - 0.647f * i + 1.702f * q
        val warm = floatArrayOf(0.93f, 0.54f, 0f)
        val balanced = floatArrayOf(r, g, b)
        for (c in 0..2) {
            val v = balanced[c]
            // Each channel is overlaid with the warm colour and mixed in by temperature; a
            // negative temperature moves the colour away from the overlay instead.
            val processed = if (v < 0.5f) 2f * v * warm[c] else 1f - 2f * (1f - v) * (1f - warm[c])
            rgb[c] = clamp(v + (processed - v) * temperature)
        }
    }

    /** GPUImageColorBalanceFilter with only a midtones shift and luminosity preserved. */
    private fun midtones(rgb: FloatArray, shift: FloatArray) {
        val a = 0.25f
        val b = 0.333f
        val shifted = FloatArray(3)
        for (c in 0..2) {
            val l = rgb[c]
            // The weight is highest for mid-range channels; a channel at 0.5 gets the full 0.7,
            // while one at 0.1 or 0.9 gets 0 and is not shifted.
            val weight = ((l - b) / a + 0.5f).coerceIn(0f, 1f) * ((l + b - 1f) / -a + 0.5f).coerceIn(0f, 1f) * 0.7f
            shifted[c] = clamp(l + shift[c] * weight)
        }
        // The result takes its hue and saturation from the shifted colour and its lightness from
        // the input, which preserves luminosity.
        val oldLightness = (min(rgb[0], min(rgb[1], rgb[2])) + max(rgb[0], max(rgb[1], rgb[2]))) / 2f
        val fmin = min(shifted[0], min(shifted[1], shifted[2]))
        val fmax = max(shifted[0], max(shifted[1], shifted[2]))
        val delta = fmax - fmin
        // A grey shifted colour has no hue, so all three channels take the old lightness.
        if (delta == 0f) {
            for (c in 0..2) rgb[c] = oldLightness
            return
        }
        val lightness = (fmax + fmin) / 2f
        val saturation = if (lightness < 0.5f) delta / (fmax + fmin) else delta / (2f - fmax - fmin)
        val deltaR = ((fmax - shifted[0]) / 6f + delta / 2f) / delta
        val deltaG = ((fmax - shifted[1]) / 6f + delta / 2f) / delta
        val deltaB = ((fmax - shifted[2]) / 6f + delta / 2f) / delta
        // The match is by equality with the channel values, so when channels tie at the maximum
        // red wins first, then green.
        var hue = when (fmax) {
            shifted[0] -> deltaB - deltaG
            shifted[1] -> 1f / 3f + deltaR - deltaB
            else -> 2f / 3f + deltaG - deltaR
        }
        if (hue < 0f) hue += 1f else if (hue > 1f) hue -= 1f
        val f2 = if (oldLightness < 0.5f) oldLightness * (1f + saturation) else oldLightness + saturation - saturation * oldLightness
        val f1 = 2f * oldLightness - f2
        rgb[0] = clamp(hueToRgb(f1, f2, hue + 1f / 3f))
        rgb[1] = clamp(hueToRgb(f1, f2, hue))
        rgb[2] = clamp(hueToRgb(f1, f2, hue - 1f / 3f))
    }

    /**
     * Hue is wrapped once into 0..1, and the four branches are the piecewise segments of the
     * HSL-to-RGB conversion.
     */
    private fun hueToRgb(f1: Float, f2: Float, hueIn: Float): Float {
        var hue = hueIn
        if (hue < 0f) hue += 1f else if (hue > 1f) hue -= 1f
        return when {
            6f * hue < 1f -> f1 + (f2 - f1) * 6f * hue
            2f * hue < 1f -> f2
            3f * hue < 2f -> f1 + (f2 - f1) * (2f / 3f - hue) * 6f
            else -> f1
        }
    }

    /** GPUImageSharpenFilter: centre * (1 + 4s) minus s times the four neighbours, edges clamped. */
    private fun sharpen(pixels: IntArray, width: Int, height: Int, sharpness: Float) {
        // Neighbours are read from this copy, so each pixel is sharpened against unsharpened
        // values rather than results already written.
        val source = pixels.copyOf()
        val center = FloatArray(3)
        val around = FloatArray(3)
        for (y in 0 until height) {
            for (x in 0 until width) {
                unpack(source[y * width + x], center)
                val sum = FloatArray(3)
                for ((nx, ny) in arrayOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                    // Coordinates past the edge are clamped, so a border pixel counts itself in
                    // place of the missing neighbour.
                    unpack(source[ny.coerceIn(0, height - 1) * width + nx.coerceIn(0, width - 1)], around)
                    for (c in 0..2) sum[c] += around[c]
                }
                // With sharpness 0.5, a centre of 0.5 and four neighbours of 0.4 gives 0.5 × 3 -
                // 1.6 × 0.5 = 0.7.
                for (c in 0..2) center[c] = clamp(center[c] * (1f + 4f * sharpness) - sum[c] * sharpness)
                pixels[y * width + x] = pack(center, source[y * width + x] ushr 24)
            }
        }
    }

    /**
     * GPUImageLookupFilter over FilterLutProvider's 512x512 atlas: two blue tiles, each read with
     * linear filtering, blended by the fraction of blue, then mixed in by intensity.
     */
    private fun lookup(rgb: FloatArray, lut: IntArray, lutSize: Int, intensity: Float) {
        // Blue picks one of 64 tiles; blue 0.5 gives 31.5, so tiles 31 and 32 are read and blended
        // half and half.
        val blue = rgb[2] * 63f
        val lower = floor(blue)
        val upper = kotlin.math.ceil(blue)
        val first = FloatArray(3)
        val second = FloatArray(3)
        // When blue lands exactly on a whole number both reads hit the same tile and the blend
        // changes nothing.
        sampleTile(lut, lutSize, lower.toInt(), rgb[0], rgb[1], first)
        sampleTile(lut, lutSize, upper.toInt(), rgb[0], rgb[1], second)
        val fraction = blue - lower
        for (c in 0..2) {
            val looked = first[c] + (second[c] - first[c]) * fraction
            rgb[c] = clamp(rgb[c] + (looked - rgb[c]) * intensity)
        }
    }

    private fun sampleTile(lut: IntArray, lutSize: Int, tile: Int, red: Float, green: Float, out: FloatArray) {
        // A 512-pixel atlas gives 64-pixel tiles laid out 8 by 8; tile 31 is column 7, row 3.
        val tileSize = lutSize / 8
        // texPos = tile * 0.125 + 0.5 / 512 + (0.125 - 1 / 512) * colour, as a pixel centre.
        val px = (tile % 8) * tileSize + (tileSize - 1) * red
        val py = (tile / 8) * tileSize + (tileSize - 1) * green
        // The four nearest atlas pixels are blended bilinearly, and x1 and y1 are clamped so the
        // last column and row are never passed.
        val x0 = floor(px).toInt().coerceIn(0, lutSize - 1)
        val y0 = floor(py).toInt().coerceIn(0, lutSize - 1)
        val x1 = (x0 + 1).coerceAtMost(lutSize - 1)
        val y1 = (y0 + 1).coerceAtMost(lutSize - 1)
        val fx = px - x0
        val fy = py - y0
        val c00 = FloatArray(3).also { unpack(lut[y0 * lutSize + x0], it) }
        val c10 = FloatArray(3).also { unpack(lut[y0 * lutSize + x1], it) }
        val c01 = FloatArray(3).also { unpack(lut[y1 * lutSize + x0], it) }
        val c11 = FloatArray(3).also { unpack(lut[y1 * lutSize + x1], it) }
        for (c in 0..2) {
            val top = c00[c] + (c10[c] - c00[c]) * fx
            val bottom = c01[c] + (c11[c] - c01[c]) * fx
            out[c] = top + (bottom - top) * fy
        }
    }

    private fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
        // t runs from 0 at edge0 to 1 at edge1, and the cubic eases both ends; t 0.5 gives 0.5.
        val t = ((x - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
        return t * t * (3f - 2f * t)
    }

    private fun clamp(value: Float): Float = value.coerceIn(0f, 1f)

    private fun unpack(color: Int, rgb: FloatArray) {
        // Red is read from bits 16 to 23, green from 8 to 15 and blue from 0 to 7, each divided
        // down to 0..1.
        rgb[0] = (color shr 16 and 0xFF) / 255f
        rgb[1] = (color shr 8 and 0xFF) / 255f
        rgb[2] = (color and 0xFF) / 255f
    }

    /**
     * Channels are rounded by adding 0.5 before truncating, so 0.5 packs to 128, and clamped to
     * 0..255 before shifting.
     */
    private fun pack(rgb: FloatArray, alpha: Int): Int =
        (alpha shl 24) or
            ((rgb[0] * 255f + 0.5f).toInt().coerceIn(0, 255) shl 16) or
            ((rgb[1] * 255f + 0.5f).toInt().coerceIn(0, 255) shl 8) or
            (rgb[2] * 255f + 0.5f).toInt().coerceIn(0, 255)
}
