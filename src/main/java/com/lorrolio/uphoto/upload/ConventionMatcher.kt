/*
 * Decides whether a photo and another photo or a file name belong to the same shot.
 * parseConvention splits a name into a prefix, a numeric handler, a numeric capture date and the
 * remaining image name. The matchers pass those parts and the photo's fields to isSameShotParts,
 * which needs equal non-zero handlers, equal non-empty names and positive dates at most
 * CAPTURE_TOLERANCE_MS apart.
 */
package com.lorrolio.uphoto.upload

import com.lorrolio.uphoto.upload.been.UploadPhoto
import kotlin.math.abs

/**
 * 文件命名规则匹配：
 * {原图前缀}{h}_{t}_{imageName}
 * thumb_{h}_{t}_{imageName}
 * 用句柄 + 文件名 + 时间容差匹配。
 */
object ConventionMatcher {

    @JvmField
    val CAPTURE_TOLERANCE_MS = 1000L

    data class ConventionParts(
        val handler: Int,
        val captureDate: Long,
        val imageName: String
    )

    @JvmStatic
    fun candidateCaptureDates(captureDate: Long): LongArray {
        /**
         * Only the exact date and the two dates exactly one tolerance away are returned, not the
         * values in between; for 5000 this gives 5000, 4000 and 6000.
         */
        if (CAPTURE_TOLERANCE_MS <= 0) return longArrayOf(captureDate)
        return longArrayOf(captureDate, captureDate - CAPTURE_TOLERANCE_MS, captureDate + CAPTURE_TOLERANCE_MS)
    }

    @JvmStatic
    fun isWithinTolerance(a: Long, b: Long): Boolean =
        abs(a - b) <= CAPTURE_TOLERANCE_MS

    @JvmStatic
    fun isSameShotParts(
        h1: Int, n1: String?, d1: Long,
        h2: Int, n2: String?, d2: Long
    ): Boolean {
        // Zero handlers, null or empty names and non-positive dates never match, even against each
        // other. Example: with equal handler and name, dates 5000 and 5800 differ by 800 and
        // match, while 5000 and 6001 do not.
        if (h1 == 0 || h2 == 0) return false
        if (h1 != h2) return false
        val na = n1 ?: return false
        val nb = n2 ?: return false
        if (na.isEmpty() || nb.isEmpty() || na != nb) return false
        if (d1 <= 0 || d2 <= 0) return false
        return isWithinTolerance(d1, d2)
    }

    @JvmStatic
    fun isSamePhoto(a: UploadPhoto?, b: UploadPhoto?): Boolean {
        if (a == null || b == null) return false
        return isSameShotParts(a.handler, a.imageName, a.captureDate, b.handler, b.imageName, b.captureDate)
    }

    @JvmStatic
    fun matchesFileName(photo: UploadPhoto?, fileName: String?): Boolean {
        if (photo == null) return false
        val parts = parseInmuuName(fileName) ?: return false
        return isSameShotParts(
            photo.handler, photo.imageName, photo.captureDate,
            parts.handler, parts.imageName, parts.captureDate
        )
    }

    @JvmStatic
    fun matchesFilePath(photo: UploadPhoto?, path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        // Strips both '/' and '\' directory parts, so Unix and Windows style paths both give the
        // bare file name.
        val name = path.substringAfterLast('/').substringAfterLast('\\')
        return when {
            name.startsWith("inmuu_") -> matchesFileName(photo, name)
            name.startsWith("thumb_") -> matchesThumbName(photo, name)
            // 其他命名不做校验
            else -> true
        }
    }

    @JvmStatic
    fun matchesThumbName(photo: UploadPhoto?, fileName: String?): Boolean {
        if (photo == null) return false
        val parts = parseThumbName(fileName) ?: return false
        // Thumbnail names carry the image name with every character outside letters, digits, '.',
        // '_' and '-' replaced by '_'. The photo's name is sanitized the same way before
        // comparing, and a null name fails.
        val safeName = photo.imageName?.replace(Regex("[^a-zA-Z0-9._-]"), "_") ?: return false
        if (photo.handler != parts.handler || safeName != parts.imageName) return false
        // A photo without a positive date still matches a thumbnail whose date field is 0, a case
        // isSameShotParts would reject.
        if (photo.captureDate <= 0 && parts.captureDate == 0L) return true
        return isSameShotParts(
            photo.handler, safeName, photo.captureDate,
            parts.handler, parts.imageName, parts.captureDate
        )
    }

    @JvmStatic
    fun parseInmuuName(fileName: String?): ConventionParts? = parseConvention(fileName, "inmuu_")

    @JvmStatic
    fun parseThumbName(fileName: String?): ConventionParts? = parseConvention(fileName, "thumb_")

    fun parseConvention(fileName: String?, prefix: String): ConventionParts? {
        if (fileName.isNullOrEmpty() || !fileName.startsWith(prefix)) return null
        val afterPrefix = fileName.substring(prefix.length)
        val firstSep = afterPrefix.indexOf('_')
        // A separator at index 0, or no separator, means an empty or missing field. Example:
        // "inmuu_12_5000_IMG_1.JPG" gives handler 12, date 5000 and image name "IMG_1.JPG";
        // underscores after the second separator stay in the name.
        if (firstSep <= 0) return null
        val handler = afterPrefix.substring(0, firstSep).toIntOrNull() ?: return null
        val afterHandler = afterPrefix.substring(firstSep + 1)
        val secondSep = afterHandler.indexOf('_')
        if (secondSep <= 0) return null
        val captureDate = afterHandler.substring(0, secondSep).toLongOrNull() ?: return null
        val imageName = afterHandler.substring(secondSep + 1)
        if (imageName.isEmpty()) return null
        return ConventionParts(handler, captureDate, imageName)
    }
}
