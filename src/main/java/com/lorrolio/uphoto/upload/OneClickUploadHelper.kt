/*
 * Classifies camera files and photos for one-click upload. Extension checks sort paths into image,
 * RAW and video files, and date, rating and protection checks pick the photos that fit the chosen
 * upload type. Candidates are then split by whether they may upload and whether their original is
 * cached, which yields handler lists and counts. A separate check decides from an upload state
 * whether an original must be sent again. The object holds no mutable state, so its calls can be
 * made in any order.
 */
package com.lorrolio.uphoto.upload

import camera.upload.UploadStatus
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import java.util.LinkedHashSet
import java.util.Locale

object OneClickUploadHelper {
    
    // OriginCached 状态图标资源名称
    const val ORIGIN_CACHED_ICON_NAME = "ic_otg_origin_cached"

    data class OneClickCandidate(
        val handler: Int,
        val canUpload: Boolean,
        val originCached: Boolean
    )

    /**
     * skippedUncachedCount counts only candidates that may upload but have no cached original.
     */
    data class OneClickPartition(
        val uploadHandlers: List<Int>,
        val skippedUncachedCount: Int
    )

    /**
     * When built by buildSelectionPartition, totalCount is cachedCount plus uncachedCount, and
     * handlers holds no duplicates.
     */
    data class SelectionPartition(
        val totalCount: Int,
        val handlers: List<Int>,
        val cachedCount: Int,
        val uncachedCount: Int
    ) {
        val cachedSize: Int get() = cachedCount
        val uncachedSize: Int get() = uncachedCount

        /**
         * Both flags are false for an empty selection because of the totalCount > 0 guard. For
         * example, totalCount 3 with uncachedCount 0 is fully cached.
         */
        val isFullyCached: Boolean get() = totalCount > 0 && uncachedCount == 0
        val isFullyUncached: Boolean get() = totalCount > 0 && cachedCount == 0
    }

    /**
     * Returns a new list that keeps the input order, and an empty list for empty input.
     */
    fun <T> filterOriginCached(items: List<T>, originCached: (T) -> Boolean): List<T> {
        val result = ArrayList<T>()
        for (item in items) {
            if (originCached(item)) {
                result.add(item)
            }
        }
        return result
    }

    fun isNotVideo(fileType: FileType): Boolean = fileType != FileType.VIDEO

    fun isNotAutoUploadForMtpCamera(isAutoUploadForMtpCamera: Boolean): Boolean = !isAutoUploadForMtpCamera

    /**
     * Only all-upper or all-lower suffixes match, so "a.Jpg" fails, and no dot is needed before
     * the suffix.
     */
    fun isImageFile(filePath: String): Boolean =
        filePath.endsWith("JPG") || filePath.endsWith("jpg") ||
        filePath.endsWith("JPEG") || filePath.endsWith("jpeg") ||
        filePath.endsWith("PNG") || filePath.endsWith("png") ||
        filePath.endsWith("WEBP") || filePath.endsWith("webp") ||
        filePath.endsWith("HEIC") || filePath.endsWith("heic")

    /**
     * Lowercasing with Locale.ROOT lets any letter case match, and every suffix here includes its
     * dot.
     */
    fun isRawFile(filePath: String): Boolean {
        val lower = filePath.lowercase(Locale.ROOT)
        return lower.endsWith(".cr2") || lower.endsWith(".cr3") || lower.endsWith(".crw") ||
            lower.endsWith(".nef") || lower.endsWith(".nrw") ||
            lower.endsWith(".arw") || lower.endsWith(".sr2") || lower.endsWith(".srf") ||
            lower.endsWith(".raf") ||
            lower.endsWith(".orf") ||
            lower.endsWith(".pef") ||
            lower.endsWith(".rw2") ||
            lower.endsWith(".dng") ||
            lower.endsWith(".iiq") ||
            lower.endsWith(".3fr") ||
            lower.endsWith(".mef") ||
            lower.endsWith(".mos") ||
            lower.endsWith(".hif") || lower.endsWith(".heif") ||
            lower.endsWith(".mrw")
    }

    /**
     * As with images, only all-upper or all-lower suffixes match, and no dot is required.
     */
    fun isVideoFile(filePath: String): Boolean =
        filePath.endsWith("mp4") || filePath.endsWith("MP4") ||
        filePath.endsWith("mov") || filePath.endsWith("MOV") ||
        filePath.endsWith("avi") || filePath.endsWith("AVI") ||
        filePath.endsWith("mkv") || filePath.endsWith("MKV") ||
        filePath.endsWith("mxf") || filePath.endsWith("MXF") ||
        filePath.endsWith("flv") || filePath.endsWith("FLV") ||
        filePath.endsWith("3gp") || filePath.endsWith("3GP") ||
        filePath.endsWith("wmv") || filePath.endsWith("WMV")

    /**
     * Date checks need captureDate strictly greater than todayZeroTime, so equal values fail.
     * PHOTOS_SOME_TIME passes every photo in this check.
     */
    fun matchesOneClickType(
        type: OneClickUploadType,
        captureDate: Long,
        rating: Int,
        protectionStatus: Int,
        todayZeroTime: Long
    ): Boolean {
        return when (type) {
            OneClickUploadType.PHOTOS_ALL,
            OneClickUploadType.PHOTOS_SOME_TIME -> true
            OneClickUploadType.PHOTOS_TODAY -> captureDate > todayZeroTime
            OneClickUploadType.PHOTOS_RATING -> rating > 0
            OneClickUploadType.PHOTOS_PROTECT -> protectionStatus != 0
            OneClickUploadType.PHOTOS_TODAY_RATING -> captureDate > todayZeroTime && rating > 0
            OneClickUploadType.PHOTOS_TODAY_PROTECT -> captureDate > todayZeroTime && protectionStatus != 0
        }
    }

    /**
     * A null or empty name never matches any file type.
     */
    fun matchesFileType(imageName: String?, fileType: FileType): Boolean {
        if (imageName.isNullOrEmpty()) return false
        return when (fileType) {
            FileType.IMAGE -> isImageFile(imageName)
            FileType.RAW -> isRawFile(imageName)
            FileType.VIDEO -> isVideoFile(imageName)
        }
    }

    /**
     * State 3 and retryable states need an upload even without a local original. For example, with
     * hasLocalOriginal false and any other state, the result is false.
     */
    fun needsOriginalUpload(state: Int, hasLocalOriginal: Boolean): Boolean {
        if (state == 3) {
            return true
        }
        // 允许重试的状态
        if (UploadStatus.canRetry(state)) {
            return true
        }
        // 未上传成功的状态都需要重传
        return hasLocalOriginal && !UploadStatus.isUploaded(state)
    }

    /**
     * Candidates that cannot upload are counted nowhere, while duplicates and handler 0 are kept.
     * For example, (5,true,true), (6,true,false) and (7,false,false) give handlers [5] and skipped
     * 1.
     */
    fun buildOneClickPartition(photos: List<OneClickCandidate>): OneClickPartition {
        val toUpload = ArrayList<Int>()
        var skippedUncached = 0
        for (candidate in photos) {
            if (!candidate.canUpload) continue
            if (candidate.originCached) {
                toUpload.add(candidate.handler)
            } else {
                skippedUncached++
            }
        }
        return OneClickPartition(toUpload, skippedUncached)
    }

    /**
     * Unlike buildOneClickPartition, handler 0 counts as uncached, and the LinkedHashSet collapses
     * duplicates in first-seen order. For example, (4,true,true) twice plus (0,true,true) gives
     * handlers [4], cached 1 and uncached 1.
     */
    fun buildSelectionPartition(photos: List<OneClickCandidate>): SelectionPartition {
        val cachedHandlers = LinkedHashSet<Int>()
        var uncachedCount = 0

        for (candidate in photos) {
            if (!candidate.canUpload) continue
            if (candidate.originCached && candidate.handler != 0) {
                cachedHandlers.add(candidate.handler)
            } else {
                uncachedCount++
            }
        }

        // The total leaves out candidates with canUpload false and counts each repeated cached
        // handler only once.
        val total = cachedHandlers.size + uncachedCount
        return SelectionPartition(total, cachedHandlers.toList(), cachedHandlers.size, uncachedCount)
    }
}
