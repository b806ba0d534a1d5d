/*
 * Maps EXIF orientation codes to pixel transforms and back. It reads and writes a file's
 * orientation tag, applies a tag to a bitmap, and composes user flips and quarter turns into a
 * single tag. correctBitmapOrientation sends mirror tags to flipBitmap and turning tags to
 * rotateBitmapByOrientation. Both of those return a new bitmap and recycle the source, so callers
 * must keep only the returned bitmap. The tag arithmetic passes every code through
 * normalizeOrientation first, so unknown or undefined codes behave as NORMAL.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface

object ImageOrientationHelper {

    fun readExifOrientation(imagePath: String?): Int {
        // A null or empty path, a file ExifInterface cannot open (runCatching swallows the
        // exception) and a file without the tag all yield ORIENTATION_NORMAL, so callers never
        // handle a failure here.
        if (imagePath.isNullOrEmpty()) return ExifInterface.ORIENTATION_NORMAL
        return runCatching {
            ExifInterface(imagePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
    }

    fun correctBitmapOrientation(source: Bitmap, orientation: Int): Bitmap {
        return when (orientation) {
            // Pure mirrors keep the dimensions and go through a canvas copy. Every tag with a
            // quarter or half turn goes through the matrix path. NORMAL, UNDEFINED and unknown
            // codes return the same bitmap object, and nothing is recycled.
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flipBitmap(source, horizontal = true, vertical = false)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> flipBitmap(source, horizontal = false, vertical = true)
            ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_ROTATE_180,
            ExifInterface.ORIENTATION_ROTATE_270,
            ExifInterface.ORIENTATION_TRANSPOSE,
            ExifInterface.ORIENTATION_TRANSVERSE -> rotateBitmapByOrientation(source, orientation)
            else -> source
        }
    }

    fun writeExifOrientation(imagePath: String, orientation: Int): Boolean {
        return runCatching {
            ExifInterface(imagePath).run {
                setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
                // The method returns true only when the tag update and saveAttributes both finish
                // without throwing.
                saveAttributes()
            }
            true
        }.getOrDefault(false)
    }

    fun rotateBitmapByOrientation(source: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        // Matrix steps compose in call order. For TRANSPOSE and TRANSVERSE the turn comes first
        // and the horizontal mirror second. Mirror-only codes reach the else branch and come back
        // untouched.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.postRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.postRotate(270f)
                matrix.postScale(-1f, 1f)
            }
            else -> return source
        }
        // If createBitmap throws (including out of memory, since runCatching catches any
        // Throwable), the source is returned intact and is not recycled. On success the source is
        // recycled only when a distinct bitmap came back.
        return runCatching {
            val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            if (rotated !== source) {
                source.recycle()
            }
            rotated
        }.getOrElse { source }
    }

    fun normalizeOrientation(orientation: Int): Int =
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
            ExifInterface.ORIENTATION_ROTATE_180,
            ExifInterface.ORIENTATION_FLIP_VERTICAL,
            ExifInterface.ORIENTATION_TRANSPOSE,
            ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_TRANSVERSE,
            ExifInterface.ORIENTATION_ROTATE_270 -> orientation
            else -> ExifInterface.ORIENTATION_NORMAL
        }

    fun isRotated90Orientation(orientation: Int): Boolean =
        orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
            orientation == ExifInterface.ORIENTATION_ROTATE_270 ||
            orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
            orientation == ExifInterface.ORIENTATION_TRANSVERSE

    fun computeAspectRatio(width: Int, height: Int, orientation: Int): Float {
        // Sizes of zero or less give a ratio of 1. Example: a 4000x3000 file tagged ROTATE_90
        // gives 3000/4000 = 0.75, while the same file untagged gives 1.333.
        if (width <= 0 || height <= 0) return 1f
        return if (isRotated90Orientation(orientation)) {
            height.toFloat() / width.toFloat()
        } else {
            width.toFloat() / height.toFloat()
        }
    }

    fun combineOrientation(
        baseOrientation: Int,
        flipHorizontal: Boolean,
        flipVertical: Boolean,
        rotationDegrees: Int
    ): Int {
        // Mirrors and turns do not commute, so the order is fixed: mirror horizontally, then
        // vertically, and only then turn.
        var orientation = normalizeOrientation(baseOrientation)
        if (flipHorizontal) {
            orientation = flipOrientationHorizontal(orientation)
        }
        if (flipVertical) {
            orientation = flipOrientationVertical(orientation)
        }
        // Degrees are wrapped into 0..359 before dividing. So -90 becomes 270 and three steps, 450
        // becomes one step, and 135 rounds down to one step.
        val steps = ((rotationDegrees % 360) + 360) % 360 / 90
        repeat(steps) {
            orientation = rotateOrientation90(orientation)
        }
        return orientation
    }

    fun rotateOrientation90(orientation: Int): Int =
        when (normalizeOrientation(orientation)) {
            ExifInterface.ORIENTATION_NORMAL -> ExifInterface.ORIENTATION_ROTATE_90
            ExifInterface.ORIENTATION_ROTATE_90 -> ExifInterface.ORIENTATION_ROTATE_180
            ExifInterface.ORIENTATION_ROTATE_180 -> ExifInterface.ORIENTATION_ROTATE_270
            ExifInterface.ORIENTATION_ROTATE_270 -> ExifInterface.ORIENTATION_NORMAL
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> ExifInterface.ORIENTATION_TRANSVERSE
            ExifInterface.ORIENTATION_TRANSPOSE -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> ExifInterface.ORIENTATION_TRANSPOSE
            ExifInterface.ORIENTATION_TRANSVERSE -> ExifInterface.ORIENTATION_FLIP_VERTICAL
            else -> ExifInterface.ORIENTATION_ROTATE_90
        }

    fun flipOrientationHorizontal(orientation: Int): Int =
        when (normalizeOrientation(orientation)) {
            ExifInterface.ORIENTATION_NORMAL -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> ExifInterface.ORIENTATION_NORMAL
            ExifInterface.ORIENTATION_ROTATE_180 -> ExifInterface.ORIENTATION_FLIP_VERTICAL
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> ExifInterface.ORIENTATION_ROTATE_180
            ExifInterface.ORIENTATION_TRANSPOSE -> ExifInterface.ORIENTATION_ROTATE_90
            ExifInterface.ORIENTATION_TRANSVERSE -> ExifInterface.ORIENTATION_ROTATE_270
            ExifInterface.ORIENTATION_ROTATE_90 -> ExifInterface.ORIENTATION_TRANSPOSE
            ExifInterface.ORIENTATION_ROTATE_270 -> ExifInterface.ORIENTATION_TRANSVERSE
            else -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
        }

    fun flipOrientationVertical(orientation: Int): Int =
        when (normalizeOrientation(orientation)) {
            ExifInterface.ORIENTATION_NORMAL -> ExifInterface.ORIENTATION_FLIP_VERTICAL
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> ExifInterface.ORIENTATION_NORMAL
            ExifInterface.ORIENTATION_ROTATE_180 -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> ExifInterface.ORIENTATION_ROTATE_180
            ExifInterface.ORIENTATION_TRANSPOSE -> ExifInterface.ORIENTATION_ROTATE_270
            ExifInterface.ORIENTATION_ROTATE_90 -> ExifInterface.ORIENTATION_TRANSVERSE
            ExifInterface.ORIENTATION_TRANSVERSE -> ExifInterface.ORIENTATION_ROTATE_90
            ExifInterface.ORIENTATION_ROTATE_270 -> ExifInterface.ORIENTATION_TRANSPOSE
            else -> ExifInterface.ORIENTATION_FLIP_VERTICAL
        }

    fun flipBitmap(source: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val width = source.width
        val height = source.height
        // The output keeps the source size and config, and uses ARGB_8888 when the source reports
        // no config.
        val output = Bitmap.createBitmap(width, height, source.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val matrix = Matrix()
        // Scaling by -1 about the centre mirrors the image in place, so the drawing lands inside
        // the canvas rather than at negative coordinates.
        matrix.preScale(
            if (horizontal) -1f else 1f,
            if (vertical) -1f else 1f,
            source.width / 2f,
            source.height / 2f
        )
        canvas.drawBitmap(source, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        // The output is always a freshly created bitmap, so the source is recycled whenever it is
        // still alive.
        if (output !== source && !source.isRecycled) {
            source.recycle()
        }
        return output
    }
}
