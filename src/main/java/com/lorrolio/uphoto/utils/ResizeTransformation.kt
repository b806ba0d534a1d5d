/*
 * Glide transformation that center-crops every bitmap to the width and height passed to its
 * constructor, ignoring the outWidth and outHeight Glide passes in.
 */
package com.lorrolio.uphoto.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class ResizeTransformation(private val targetWidth: Int, private val targetHeight: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerCrop(pool, toTransform, targetWidth, targetHeight)

    /**
     * The cache key includes both dimensions, so different target sizes are cached as separate
     * entries.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) { messageDigest.update(("ResizeTransformation$targetWidth" + "x$targetHeight").toByteArray()) }
}
