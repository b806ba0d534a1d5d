/*
 * Renders the final edited image off screen. A source file is decoded at a capped size, then given
 * its 90-degree orientation and flips, then a free rotation, and finally the crop. The crop is
 * given in display coordinates and is scaled onto the transformed bitmap. Each step returns either
 * its input unchanged or a new bitmap, so renderEdited tracks which bitmaps it created and
 * recycles every one except the bitmap it returns. The helper methods are public and can also be
 * called on their own, for example freeRotationScale and isFullCrop.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 编辑变换（方向、翻转、自由旋转、裁剪）的离屏位图渲染。
 */
object BitmapTransformer {

    /**
     * Decode cap for the longest side. renderEdited tries this cap first and falls back to 4096
     * after an OutOfMemoryError.
     */
    const val MAX_DECODE_SIDE = 20_000

    /**
     * Shared Paint with anti-aliasing and bitmap filtering, used by flip and rotateFree when
     * drawing through a matrix.
     */
    @JvmField
    val PAINT = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    @Suppress("ReturnCount", "TooGenericExceptionCaught")
    fun renderEdited(
        sourcePath: String,
        displayCrop: Rect?,
        displayWidth: Int,
        displayHeight: Int,
        orthogonalDegrees: Int,
        flipHorizontally: Boolean,
        flipVertically: Boolean,
        freeRotateDegrees: Float
    ): Bitmap? {
        // A null result from the first decode also triggers the 4096 retry. The method returns
        // null only when both attempts fail.
        val sampled = (try { decodeScaled(sourcePath, MAX_DECODE_SIDE) } catch (e: OutOfMemoryError) { null })
            ?: decodeScaled(sourcePath, maxSide = 4096) ?: return null
        var oriented: Bitmap? = null
        var freeRotated: Bitmap? = null
        try {
            var work = sampled
            // takeIf leaves oriented null when applyOrientation returned its input, so only
            // bitmaps created here are recycled later.
            oriented = applyOrientation(work, orthogonalDegrees, flipHorizontally, flipVertically)
                .takeIf { it !== work }
            if (oriented != null) work = oriented

            freeRotated = rotateFree(work, freeRotateDegrees)
                .takeIf { it !== work }
            if (freeRotated != null) work = freeRotated

            val fullW = work.width
            val fullH = work.height
            // The crop is mapped after both rotations, so displayCrop refers to the already
            // rotated image.
            val rect = mapCropToBitmap(displayCrop, displayWidth, displayHeight, fullW, fullH)
            // mapCropToBitmap keeps right ≥ left and bottom ≥ top, so a size of zero is the only
            // empty case it can produce.
            if (rect.width() <= 0 || rect.height() <= 0) return null

            val cropped = if (rect.left == 0 && rect.top == 0 &&
                rect.right == work.width && rect.bottom == work.height
            ) {
                work
            } else {
                // 先从旋转结果裁出新位图，再回收旋转结果
                val cut = Bitmap.createBitmap(work, rect.left, rect.top, rect.width(), rect.height())
                freeRotated?.recycle()
                freeRotated = null
                cut
            }

            // When the crop is full, the returned bitmap may be oriented or freeRotated itself, so
            // it must not be recycled. Only an oriented bitmap that was superseded by the free
            // rotation is freed.
            if (cropped === work) {
                if (oriented != null && oriented !== work) oriented.recycle()
                oriented = null
            } else {
                oriented?.recycle()
                oriented = null
            }
            // The sampled bitmap is freed unless no transform applied and it is itself the result.
            if (sampled !== cropped && !sampled.isRecycled) sampled.recycle()
            return cropped
        } catch (e: OutOfMemoryError) {
            freeRotated?.recycle()
            oriented?.recycle()
            if (!sampled.isRecycled) sampled.recycle()
            return null
        } catch (e: Exception) {
            freeRotated?.recycle()
            oriented?.recycle()
            if (!sampled.isRecycled) sampled.recycle()
            return null
        }
    }

    /**
     * Zoom factor cos θ + r·sin θ, where r is the larger of the two aspect ratios. Example:
     * 400×300 at 10° gives 0.985 + 1.333·0.174 ≈ 1.22. Angles under 0.05° return 1.
     */
    fun freeRotationScale(width: Int, height: Int, degrees: Float): Float {
        if (abs(degrees) < 0.05f) return 1f
        val rad = Math.toRadians(abs(degrees).toDouble())
        val aspect = width.toFloat() / height.toFloat()
        val safe = kotlin.math.max(aspect, height.toFloat() / width.toFloat())
        val scale = (kotlin.math.cos(rad) + safe * kotlin.math.sin(rad)).toFloat()
        return scale.coerceAtLeast(1f)
    }

    /**
     * A crop is treated as full when each edge lies within 2% of the size (at least 4 px) of the
     * bitmap border. For 1000 px the tolerance is 20 px, and for 100 px it is 4 px. An empty
     * bitmap always returns false.
     */
    fun isFullCrop(crop: Rect?, bitmapWidth: Int, bitmapHeight: Int): Boolean {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) return false
        if (crop == null) return true
        val slackX = (bitmapWidth * 0.02f).toInt().coerceAtLeast(4)
        val slackY = (bitmapHeight * 0.02f).toInt().coerceAtLeast(4)
        return crop.left <= slackX &&
            crop.top <= slackY &&
            crop.right >= bitmapWidth - slackX &&
            crop.bottom >= bitmapHeight - slackY
    }

    /**
     * The crop is scaled per axis. Example: display 500×400 onto 2000×1600 gives a scale of 4, so
     * (10,20,490,380) becomes (40,80,1960,1520). Edges within 1 px of the border snap to the full
     * rect.
     */
    fun mapCropToBitmap(
        displayCrop: Rect?,
        displayWidth: Int,
        displayHeight: Int,
        fullWidth: Int,
        fullHeight: Int
    ): Rect {
        if (displayCrop == null || displayWidth <= 0 || displayHeight <= 0) {
            return Rect(0, 0, fullWidth, fullHeight)
        }

        val scaleX = fullWidth.toFloat() / displayWidth.toFloat()
        val scaleY = fullHeight.toFloat() / displayHeight.toFloat()

        val left = (displayCrop.left * scaleX).roundToInt().coerceIn(0, fullWidth)
        val top = (displayCrop.top * scaleY).roundToInt().coerceIn(0, fullHeight)
        val right = (displayCrop.right * scaleX).roundToInt().coerceIn(left, fullWidth)
        val bottom = (displayCrop.bottom * scaleY).roundToInt().coerceIn(top, fullHeight)

        if (left <= 1 && top <= 1 && right >= fullWidth - 1 && bottom >= fullHeight - 1) {
            return Rect(0, 0, fullWidth, fullHeight)
        }
        return Rect(left, top, right, bottom)
    }

    /**
     * The first pass reads only the bounds. A failed read gives non-positive sizes, and the method
     * returns null.
     */
    fun decodeScaled(path: String, maxSide: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val rawW = bounds.outWidth
        val rawH = bounds.outHeight
        if (rawW <= 0 || rawH <= 0) return null

        var sampleSize = 1
        val longest = maxOf(rawW, rawH)
        // The sample size doubles until the longest side fits. Example: 9000 px with maxSide 4096
        // tries 9000, then 4500, then 2250, so the sample size is 4.
        while (longest / sampleSize > maxSide) {
            sampleSize *= 2
        }

        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val raw = BitmapFactory.decodeFile(path, options) ?: return null
        val exif = ImageOrientationHelper.readExifOrientation(path)
        return ImageOrientationHelper.correctBitmapOrientation(raw, exif)
    }

    /**
     * Returns a new bitmap of the same size, filled with black, with the source rotated about its
     * center and enlarged by freeRotationScale.
     */
    fun rotateFree(source: Bitmap, degrees: Float): Bitmap {
        if (abs(degrees) < 0.05f) return source

        val output = Bitmap.createBitmap(source.width, source.height, source.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawColor(Color.BLACK)
        val scale = freeRotationScale(source.width, source.height, degrees)
        val cx = source.width / 2f
        val cy = source.height / 2f
        val matrix = Matrix().apply {
            postRotate(degrees, cx, cy)
            postScale(scale, scale, cx, cy)
        }
        canvas.drawBitmap(source, matrix, PAINT)
        return output
    }

    /**
     * The flip is applied before the rotation, so the flip axes refer to the unrotated image. The
     * intermediate flipped bitmap is recycled once the rotated copy exists.
     */
    fun applyOrientation(
        source: Bitmap,
        orthogonalDegrees: Int,
        flipHorizontally: Boolean,
        flipVertically: Boolean
    ): Bitmap {
        val degrees = normalizeDegrees(orthogonalDegrees)
        if (degrees == 0 && !flipHorizontally && !flipVertically) return source

        var result = source
        if (flipHorizontally || flipVertically) {
            result = flip(result, flipHorizontally, flipVertically)
        }
        if (degrees != 0) {
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            val rotated = Bitmap.createBitmap(result, 0, 0, result.width, result.height, matrix, true)
            if (result !== source && result !== rotated && !result.isRecycled) result.recycle()
            result = rotated
        }
        return result
    }

    /**
     * preScale by -1 about the center mirrors the image in place within a new bitmap of the same
     * size.
     */
    fun flip(source: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        if (!horizontal && !vertical) return source
        val output = Bitmap.createBitmap(source.width, source.height, source.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val matrix = Matrix().apply {
            val sx = if (horizontal) -1f else 1f
            val sy = if (vertical) -1f else 1f
            preScale(sx, sy, source.width / 2f, source.height / 2f)
        }
        canvas.drawBitmap(source, matrix, PAINT)
        return output
    }

    /**
     * Maps any angle into 0..359. For example, -90 becomes 270 and 450 becomes 90.
     */
    fun normalizeDegrees(degrees: Int): Int {
        val normalized = degrees % 360
        return if (normalized < 0) normalized + 360 else normalized
    }
}
