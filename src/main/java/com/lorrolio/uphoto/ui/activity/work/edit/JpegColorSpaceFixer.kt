package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

object JpegColorSpaceFixer {

    const val TAG = "JpegColorSpace"

    /**
     * Rewrites the file in place as an RGB JPEG when its Adobe transform is not 1. Every failure
     * path but a failed copy over the original (which throws) returns the original file untouched,
     * and the same File object is returned in all cases.
     */
    fun normalizeToRgbJpeg(context: Context, file: File): File {
        if (!needsRgbConversion(file)) return file

        KLog.info(TAG, "normalize CMYK/YCCK jpeg path=${file.absolutePath} size=${file.length()}")
        val bitmap = runCatching {
            Glide.with(context.applicationContext)
                .asBitmap()
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                .submit()
                .get()
        }.onFailure {
            KLog.error(TAG, "Glide decode CMYK failed: ${it.message}")
        }.getOrNull() ?: return file

        // A decoded bitmap with zero width or height would give an empty JPEG, so the original
        // file is kept.
        if (bitmap.width <= 0 || bitmap.height <= 0) return file

        // The temp file sits in the same directory so that renameTo can replace the original
        // directly.
        val tmp = File(file.parentFile, "${file.name}.rgb.tmp")
        val ok = try {
            FileOutputStream(tmp).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out)
            }
            tmp.isFile && tmp.length() > 0L
        } catch (e: Throwable) {
            false
        } finally {
            // The bitmap is recycled whether compress succeeded or threw, and it is not used after
            // this point.
            if (!bitmap.isRecycled) bitmap.recycle()
        }

        if (!ok) {
            tmp.delete()
            KLog.error(TAG, "compress RGB jpeg failed")
            return file
        }

        // If rename fails, the temp bytes are copied over the original instead. A copy error may
        // leave the original partly overwritten, so it is thrown to the caller; the temp file is
        // deleted either way.
        if (!tmp.renameTo(file)) {
            try {
                FileInputStream(tmp).use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
            } finally {
                tmp.delete()
            }
        }

        KLog.info(TAG, "normalized to RGB jpeg size=${file.length()}")
        return file
    }

    fun needsRgbConversion(file: File): Boolean {
        // Files with no Adobe APP14 segment, or that cannot be read, are left alone.
        val transform = readAdobeTransform(file) ?: return false
        return transform != 1
    }

    fun readAdobeTransform(file: File): Int? {
        // Files shorter than 20 bytes are rejected before the file is opened.
        if (!file.isFile || file.length() < 20L) return null
        return runCatching {
            FileInputStream(file).use { scanAdobeTransform(it) }
        }.getOrNull()
    }

    // Walks the JPEG markers up to the scan data and returns the transform byte of the Adobe APP14 segment.
    private fun scanAdobeTransform(stream: InputStream): Int? {
        // The file must begin with the SOI marker FF D8.
        if (stream.read() != 0xFF || stream.read() != 0xD8) return null
        val buffer = ByteArray(64 * 1024)
        while (true) {
            var marker: Int
            do {
                marker = stream.read()
                if (marker < 0) return null
            } while (marker != 0xFF)
            marker = stream.read()
            // Repeated FF fill bytes before a marker code are skipped.
            while (marker == 0xFF) {
                marker = stream.read()
            }
            // The search stops at EOI or SOS, so an APP14 segment is only found before the scan
            // data.
            if (marker < 0 || marker == 0xD9 || marker == 0xDA) return null
            val high = stream.read()
            val low = stream.read()
            if (high < 0 || low < 0) return null
            // The length is big-endian and includes its own two bytes. For example, 00 0E gives
            // 14, which is 12 bytes of payload.
            val length = (high shl 8) or low
            if (length < 2) return null
            val payloadSize = length - 2
            if (marker == 0xEE) {
                if (payloadSize > buffer.size) return null
                var read = 0
                while (read < payloadSize) {
                    val count = stream.read(buffer, read, payloadSize - read)
                    if (count <= 0) return null
                    read += count
                }
                // The payload is "Adobe", then a 2-byte version and two 2-byte flag fields, so the
                // transform byte sits at offset 11.
                if (payloadSize >= 12) {
                    if (buffer[0] == 'A'.code.toByte() && buffer[1] == 'd'.code.toByte() && buffer[2] == 'o'.code.toByte()
                        && buffer[3] == 'b'.code.toByte() && buffer[4] == 'e'.code.toByte()
                    ) {
                        return buffer[11].toInt() and 0xFF
                    }
                }
                // Only the first APP14 segment is examined; later ones are never read.
                return null
            }
            var remaining = payloadSize
            while (remaining > 0) {
                val skipped = stream.skip(remaining.toLong()).toInt()
                // skip may return 0 without reaching the end of the stream, so a single read
                // distinguishes a stall from EOF.
                if (skipped <= 0) {
                    if (stream.read() < 0) return null
                    remaining--
                } else {
                    remaining -= skipped
                }
            }
        }
    }
}
