/*
 * Supplies colour lookup bitmaps for LUT-based filter presets and keeps each one in a per-asset
 * cache. `getCachedLut` first checks the cache, then tries a PNG under the assets folder, and
 * otherwise builds a 512x512 atlas in code. The atlas holds a 64-level cube as 8x8 tiles, and each
 * cell stores the colour curve named by the asset string. Unknown asset names fall back to the
 * natural curve.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object FilterLutProvider {
    const val CUBE_SIZE = 64
    private const val GRID_SIZE = 8
    /**
     * The atlas side is 8 tiles of 64 pixels, so 512.
     */
    const val ATLAS_SIZE = GRID_SIZE * CUBE_SIZE

    /**
     * The cache is keyed by asset name, and nothing shown ever removes an entry, so each bitmap
     * stays for the life of this object.
     */
    private val lutCache = mutableMapOf<String, Bitmap>()

    /**
     * Presets whose `lutAsset` is null return null before any loading happens.
     */
    fun getCachedLut(context: Context, preset: FilterPreset): Bitmap? {
        val asset = preset.lutAsset ?: return null
        // `.also` binds to the parenthesised load, so only fresh results are stored. A generated
        // fallback is cached too, so a later lookup for that asset never tries the file again.
        return lutCache[asset] ?: (readLutAsset(context, asset) ?: createLutBitmap(asset))
            .also { lutCache[asset] = it }
    }

    private fun readLutAsset(context: Context, asset: String): Bitmap? {
        // Any exception from `open`, such as a missing file, becomes null. If `decodeStream`
        // returns null, that also triggers the generated fallback.
        return runCatching {
            context.assets.open("photo_edit/lut/$asset.png").use { input ->
                BitmapFactory.decodeStream(input)
            }
        }.getOrNull()
    }

    // Builds a 64x64x64 color cube as an 8x8 grid of 64x64 tiles, one tile per blue level.
    private fun createLutBitmap(asset: String): Bitmap {
        val atlas = Bitmap.createBitmap(ATLAS_SIZE, ATLAS_SIZE, Bitmap.Config.ARGB_8888)
        val pixels = IntArray(ATLAS_SIZE * ATLAS_SIZE)

        for (blue in 0 until CUBE_SIZE) {
            // For example, blue level 10 lands in tile column 2 and row 1, so its tile starts at
            // x=128, y=64.
            val tileColumn = blue % GRID_SIZE
            val tileRow = blue / GRID_SIZE
            val offsetX = tileColumn * CUBE_SIZE
            val offsetY = tileRow * CUBE_SIZE
            for (green in 0 until CUBE_SIZE) {
                for (red in 0 until CUBE_SIZE) {
                    // Integer scaling maps levels 0..63 onto 0..255 and truncates the result. For
                    // example, level 32 gives 8160/63 = 129.
                    val r = red * 255 / (CUBE_SIZE - 1)
                    val g = green * 255 / (CUBE_SIZE - 1)
                    val b = blue * 255 / (CUBE_SIZE - 1)
                    val (outR, outG, outB) = when (asset) {
                        "natural" -> applyNatural(r, g, b)
                        "clear" -> applyClear(r, g, b)
                        "portrait" -> applyPortrait(r, g, b)
                        "warm" -> applyWarm(r, g, b)
                        "cold" -> applyCold(r, g, b)
                        "film" -> applyFilm(r, g, b)
                        else -> applyNatural(r, g, b)
                    }
                    // The index is row-major over the whole atlas: red picks the x position inside
                    // the tile and green picks the y position.
                    pixels[(offsetY + green) * ATLAS_SIZE + offsetX + red] =
                        Color.rgb(outR, outG, outB)
                }
            }
        }
        atlas.setPixels(pixels, 0, ATLAS_SIZE, 0, 0, ATLAS_SIZE, ATLAS_SIZE)
        return atlas
    }

    /**
     * Rounds to the nearest integer, then limits the result to 0..255. For example, warm red
     * 255*1.10+12 = 292.5 becomes 255.
     */
    private fun clamp(value: Float): Int = min(255, max(0, value.roundToInt()))

    private fun applyNatural(r: Int, g: Int, b: Int): Triple<Int, Int, Int> {
        return Triple(
            clamp(r * 1.02f + 4),
            clamp(g * 1.01f + 2),
            clamp(b * 0.98f)
        )
    }

    private fun applyClear(r: Int, g: Int, b: Int): Triple<Int, Int, Int> {
        // Stretches each channel's distance from 128 and recentres it slightly higher. For
        // example, r=0 gives -138.24+132, which clamps to 0.
        return Triple(
            clamp((r - 128) * 1.08f + 132),
            clamp((g - 128) * 1.08f + 132),
            clamp((b - 128) * 1.10f + 134)
        )
    }

    private fun applyPortrait(r: Int, g: Int, b: Int): Triple<Int, Int, Int> {
        return Triple(
            clamp(r * 1.05f + 8),
            clamp(g * 1.02f + 4),
            clamp(b * 0.95f)
        )
    }

    private fun applyWarm(r: Int, g: Int, b: Int): Triple<Int, Int, Int> {
        return Triple(
            clamp(r * 1.10f + 12),
            clamp(g * 1.04f + 4),
            clamp(b * 0.88f)
        )
    }

    private fun applyCold(r: Int, g: Int, b: Int): Triple<Int, Int, Int> {
        return Triple(
            clamp(r * 0.92f),
            clamp(g * 0.98f + 2),
            clamp(b * 1.08f + 10)
        )
    }

    private fun applyFilm(r: Int, g: Int, b: Int): Triple<Int, Int, Int> {
        // Uses the standard luma weights 0.299, 0.587 and 0.114.
        val luma = 0.299f * r + 0.587f * g + 0.114f * b
        // Mixes 85% of each channel with 15% of the luma, then adds a small offset. For example,
        // white gives 255+8 on red, which clamps to 255.
        return Triple(
            clamp(r * 0.85f + luma * 0.15f + 8),
            clamp(g * 0.85f + luma * 0.15f + 6),
            clamp(b * 0.85f + luma * 0.15f + 4)
        )
    }
}
