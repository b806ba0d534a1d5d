/*
 * Decides which photos from a tethered camera count as having their original file cached locally,
 * and turns that into upload selections, counts and log lines. getCachedPhotos reads the origin
 * index from PhotoEditPathResolver and filters the album cache loaded through UploadPipeline
 * against it. It fills in missing local paths, or rebuilds photos from the indexed files when
 * nothing matches. selectUploadHandles, partitionCandidates and summarizeSelection reduce
 * candidate lists to handle lists and counts, returned in the nested data classes. The other
 * functions are pure predicates over state codes, file extensions and one-click upload types, and
 * the object keeps no mutable state.
 */
package com.lorrolio.uphoto.upload

import app.photofiles.PhotoFileUtils
import app.upload.UploadPipeline
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import photostate.PhotoStateUtils
import java.io.File
import java.util.Locale
import kotlin.random.Random

/**
 * OTG / MTP 场景下「原图是否已缓存」的判断、候选分区与文件类型筛选的纯逻辑。
 * 本 object 不持有 Android 上下文。
 */
object OtgOriginCache {
    /**
     * A constant key exposed to callers; nothing in this object reads it.
     */
    const val ORIGIN_CACHE_KEY = "ic_otg_origin_cached"
    /**
     * 从主相册缓存中按**原图本地缓存**过滤；无命中时按原图索引中的可用文件重建照片。
     */
    @JvmStatic
    fun getCachedPhotos(cameraManager: UploadPipeline): List<UploadPhoto> {
        // The index maps a handle to candidate local paths for its original, so an empty index
        // returns early without loading the pipeline cache.
        val originIndex = PhotoEditPathResolver.getOriginIndexMap()
        if (originIndex.isEmpty()) {
            return emptyList()
        }
        PhotoFileUtils.rebuildThumbIndex()
        // Nulls, time items and unnamed entries are dropped, so the origin lookup and the path
        // filling below only see named photos.
        val candidates = cameraManager.loadCachePhotosFromFile()
            .filter { it != null && !it.isTimeItem && !it.imageName.isNullOrEmpty() }
        val cached = filterOriginCached(candidates) { photo ->
            PhotoEditPathResolver.isInOriginIndex(photo, originIndex)
        }
        // When no album entry matches, photos are rebuilt straight from the index. Each index
        // entry gives at most one photo: the first usable local file whose name parses, with the
        // handle taken from the parsed name rather than from the index key.
        if (cached.isEmpty()) {
            val restored = ArrayList<UploadPhoto>(originIndex.size)
            for (paths in originIndex.values) {
                val originPath = paths.firstOrNull { PhotoEditPathResolver.isUsableLocalFile(it) }
                if (originPath != null) {
                    // A file whose name does not parse is skipped, so the restored list can be
                    // shorter than the index.
                    val parsed = ConventionMatcher.parseInmuuName(File(originPath).name) ?: continue
                    val photo = UploadPhoto(parsed.handler)
                    photo.imageName = parsed.imageName
                    photo.captureDate = parsed.captureDate
                    photo.imagePath = originPath
                    photo.uri = originPath
                    photo.isIdentityPending = false
                    restored.add(photo)
                }
            }
            return restored
        }
        // A matched entry keeps its own path when it has one; otherwise it takes the first usable
        // file listed under its handle, and uri is set only if it is also empty. Example: handle
        // 12 with imagePath null and index paths [gone.jpg, /x/a.jpg], where only the second is
        // usable, gets /x/a.jpg.
        cached.forEach { photo ->
            if (photo.imagePath.isNullOrEmpty()) {
                val originPath = originIndex[photo.handler]
                    ?.firstOrNull { PhotoEditPathResolver.isUsableLocalFile(it) }
                    ?.takeIf { it.isNotEmpty() }
                if (originPath != null) {
                    photo.imagePath = originPath
                    if (photo.uri.isNullOrEmpty()) {
                        photo.uri = originPath
                    }
                }
            }
        }
        return cached
    }

    /** 判断缓存项是否满足「同一条相册记录」条件 */
    @JvmStatic
    fun matchesLiveFile(cached: UploadPhoto, liveName: String?, liveCaptureDate: Long): Boolean =
        ConventionMatcher.isSameShotParts(
            cached.handler, cached.imageName, cached.captureDate,
            cached.handler, liveName, liveCaptureDate
        )

    /** 缓存对象是否同时带有文件名与拍摄时间 */
    @JvmStatic
    fun isValidCachedPhoto(cached: UploadPhoto?): Boolean {
        if (cached == null) {
            return false
        }
        // A non-empty name and a positive capture date are both required; selectUploadHandles
        // relies on this, so its non-null assertion never sees null and its date sort has real
        // dates.
        return !cached.imageName.isNullOrEmpty() && cached.captureDate > 0L
    }

    /** 记录原图缓存命中数量 */
    @JvmStatic
    @JvmOverloads
    fun logCachedCount(
        photos: Collection<UploadPhoto>?,
        reason: String,
        originIndex: Map<Int, List<String>>? = null
    ) {
        // Null and empty input both log 0/0.
        if (photos.isNullOrEmpty()) {
            KLog.info("OtgOriginCache", "原图已缓存 0/0 reason=$reason")
            return
        }
        var cached = 0
        var total = 0
        // Nulls and time items are left out of the total as well as the cached count, so the ratio
        // counts photos only.
        photos.forEach { photo ->
            if (photo != null && !photo.isTimeItem) {
                total++
                if (PhotoEditPathResolver.isInOriginIndex(photo, originIndex)) {
                    cached++
                }
            }
        }
        KLog.info("OtgOriginCache", "原图已缓存 $cached/$total reason=$reason")
    }

    /**
     * 从末尾取最近 [selectedCount] 个句柄对应的有效缓存照片，按拍摄时间排序后取首、尾，
     * 多于两张时再按 [cacheKeySeed] 稳定抽样一张中间项。
     */
    @JvmStatic
    fun selectUploadHandles(
        cachePhotos: Map<Int, UploadPhoto>,
        handles: IntArray,
        selectedCount: Int,
        cacheKeySeed: String
    ): List<Int> {
        if (handles.isEmpty() || cachePhotos.isEmpty()) {
            return emptyList()
        }
        // Only the last selectedCount handles are scanned. A count larger than the array scans
        // every handle; zero or a negative count leaves startIndex at or past the size, so the
        // loop never runs and the result is empty.
        val startIndex = (handles.size - selectedCount).coerceAtLeast(0)
        val selected = ArrayList<UploadPhoto>()
        // Example: handles [10,11,12,13,14] with selectedCount 3 gives startIndex 2, and the loop
        // visits 14, 13 and 12, keeping only those with a valid cache entry.
        var i = handles.size - 1
        while (i >= startIndex) {
            val handle = handles[i]
            val photo = cachePhotos[handle]
            if (isValidCachedPhoto(photo)) {
                selected.add(photo!!)
            }
            i--
        }
        if (selected.isEmpty()) {
            return emptyList()
        }
        // After sorting, first is the earliest shot and last the latest.
        selected.sortBy { it.captureDate }
        val size = selected.size
        // Insertion order is latest, earliest, then middle; the set also drops a repeat when the
        // same handle was selected twice.
        val out = LinkedHashSet<Int>()
        when {
            size == 1 -> out.add(selected[0].handler)
            size == 2 -> {
                out.add(selected.last().handler)
                out.add(selected.first().handler)
            }
            else -> {
                out.add(selected.last().handler)
                out.add(selected.first().handler)
                val inner = selected.subList(1, size - 1)
                // The seed is the string's hashCode, so the same cacheKeySeed over the same middle
                // list always yields the same pick. Example: five sorted photos leave three middle
                // items, and nextInt(3) picks one of them.
                val pick = Random(cacheKeySeed.hashCode()).nextInt(inner.size)
                out.add(inner[pick].handler)
            }
        }
        return out.toList()
    }

    /**
     * Keeps input order and duplicates; getCachedPhotos calls it with an origin-index membership
     * test.
     */
    fun <T> filterOriginCached(items: List<T>, originCached: (T) -> Boolean): List<T> {
        val out = mutableListOf<T>()
        for (item in items) {
            if (originCached.invoke(item)) {
                out.add(item)
            }
        }
        return out
    }

    /**
     * 将相册 [state] 与本地原图是否存在折叠为「主原图是否算已上传」。
     */
    fun isOriginUploaded(state: Int, hasLocalOriginal: Boolean): Boolean {
        // State 3 returns true before PhotoStateUtils is consulted.
        if (state == 3) {
            return true
        }
        if (PhotoStateUtils.isUploaded(state)) {
            return true
        }
        // A local original counts only when PhotoStateUtils does not exclude the state; without
        // one, only the two checks above can return true.
        return hasLocalOriginal && !PhotoStateUtils.isUploadExcluded(state)
    }

    /**
     * 是否为常见图片后缀。
     */
    fun isImageFile(filePath: String): Boolean {
        // Suffix matching is case-sensitive and covers only the all-lowercase and all-uppercase
        // spellings listed.
        return filePath.endsWith("JPG")
            || filePath.endsWith("jpg")
            || filePath.endsWith("JPEG")
            || filePath.endsWith("jpeg")
            || filePath.endsWith("PNG")
            || filePath.endsWith("png")
            || filePath.endsWith("WEBP")
            || filePath.endsWith("webp")
            || filePath.endsWith("HEIC")
            || filePath.endsWith("heic")
    }

    /** 非视频即视为照片类文件 */
    fun isPhotoFileType(fileType: FileType): Boolean = fileType != FileType.VIDEO

    /** 非 MTP 自动上传即为「手动上传」 */
    fun isManualUpload(isAutoUploadForMtpCamera: Boolean): Boolean = !isAutoUploadForMtpCamera

    /**
     * RAW 扩展名（转小写后比较）。
     */
    fun isRawFile(filePath: String): Boolean {
        // Lowercasing with Locale.ROOT lets any mix of case match, and each suffix includes the
        // dot. Example: "IMG_1.Cr3" becomes "img_1.cr3" and matches ".cr3".
        val path = filePath.lowercase(Locale.ROOT)
        return path.endsWith(".cr2")
            || path.endsWith(".cr3")
            || path.endsWith(".crw")
            || path.endsWith(".nef")
            || path.endsWith(".nrw")
            || path.endsWith(".arw")
            || path.endsWith(".sr2")
            || path.endsWith(".srf")
            || path.endsWith(".raf")
            || path.endsWith(".orf")
            || path.endsWith(".pef")
            || path.endsWith(".rw2")
            || path.endsWith(".dng")
            || path.endsWith(".iiq")
            || path.endsWith(".3fr")
            || path.endsWith(".mef")
            || path.endsWith(".mos")
            || path.endsWith(".hif")
            || path.endsWith(".heif")
            || path.endsWith(".mrw")
    }

    /**
     * 视频扩展名识别。
     */
    fun isVideoFile(filePath: String): Boolean {
        // Matches in the same case-sensitive way as isImageFile.
        return filePath.endsWith("mp4")
            || filePath.endsWith("MP4")
            || filePath.endsWith("mov")
            || filePath.endsWith("MOV")
            || filePath.endsWith("avi")
            || filePath.endsWith("AVI")
            || filePath.endsWith("mkv")
            || filePath.endsWith("MKV")
            || filePath.endsWith("mxf")
            || filePath.endsWith("MXF")
            || filePath.endsWith("flv")
            || filePath.endsWith("FLV")
            || filePath.endsWith("3gp")
            || filePath.endsWith("3GP")
            || filePath.endsWith("wmv")
            || filePath.endsWith("WMV")
    }

    /**
     * 一键上传按类型筛选语义（仅做纯函数判定，不持有 UI 状态）。
     *
     * 返回规则：
     * - PHOTOS_ALL / PHOTOS_SOME_TIME：恒真
     * - PHOTOS_TODAY：`captureDate > todayZeroTime`
     * - PHOTOS_RATING：`rating > 0`
     * - PHOTOS_PROTECT：`protectionStatus != 0`
     * - PHOTOS_TODAY_RATING：同时满足 `captureDate > todayZeroTime` 与 `rating > 0`
     * - PHOTOS_TODAY_PROTECT：同时满足 `captureDate > todayZeroTime` 与 `protectionStatus != 0`
     *
     * 仅“今天”相关分支使用 [todayZeroTime]；其它分支可以传入任意占位值。
     */
    fun matchesOneClickType(
        type: OneClickUploadType,
        captureDate: Long,
        rating: Int,
        protectionStatus: Int,
        todayZeroTime: Long
    ): Boolean {
        // The today test is strict, so a capture date equal to todayZeroTime does not count as
        // today.
        val isTodayPhoto = captureDate > todayZeroTime
        val isRatingPhoto = rating > 0
        val isProtectPhoto = protectionStatus != 0
        // The when covers the enum without an else, so adding a constant to OneClickUploadType
        // stops this from compiling until a branch is added.
        return when (type) {
            OneClickUploadType.PHOTOS_ALL,
            OneClickUploadType.PHOTOS_SOME_TIME -> true
            OneClickUploadType.PHOTOS_TODAY -> isTodayPhoto
            OneClickUploadType.PHOTOS_RATING -> isRatingPhoto
            OneClickUploadType.PHOTOS_PROTECT -> isProtectPhoto
            OneClickUploadType.PHOTOS_TODAY_RATING -> isTodayPhoto && isRatingPhoto
            OneClickUploadType.PHOTOS_TODAY_PROTECT -> isTodayPhoto && isProtectPhoto
        }
    }

    /**
     * 判断单个文件是否满足当前文件类型筛选。
     */
    fun matchesFileType(imageName: String?, fileType: FileType): Boolean {
        // A null or empty name never matches any type.
        if (imageName.isNullOrEmpty()) {
            return false
        }
        return when (fileType) {
            FileType.IMAGE -> isImageFile(imageName)
            FileType.RAW -> isRawFile(imageName)
            FileType.VIDEO -> isVideoFile(imageName)
        }
    }

    /**
     * 将一键上传候选照片按「是否可传 / 原图是否已缓存」分区。
     */
    fun partitionCandidates(
        photos: List<OneClickCandidate>,
    ): OneClickPartition {
        // Candidates that cannot upload are ignored entirely: not uploaded and not counted as
        // skipped. Duplicates are kept, so
        // [(4,true,true),(4,true,true),(6,true,false),(9,false,false)] gives uploadHandlers [4,4]
        // and skippedUncachedCount 1.
        val upload = ArrayList<Int>()
        var skippedUncached = 0
        for (p in photos) {
            if (!p.canUpload) continue
            if (p.originCached) {
                upload.add(p.handler)
            } else {
                skippedUncached++
            }
        }
        return OneClickPartition(upload, skippedUncached)
    }

    /** 可上传候选中已缓存项按句柄去重计数，未缓存项逐个计数 */
    fun summarizeSelection(selected: List<OneClickCandidate>): SelectionPartition {
        // Example: [(5,true,true),(5,true,true),(0,true,true),(7,true,false)] gives cached {5},
        // uncached 2 and total 3.
        val cached = LinkedHashSet<Int>()
        var uncached = 0
        for (p in selected) {
            if (!p.canUpload) continue
            // Handle 0 is counted as uncached even when its original is cached, so it never
            // appears in cachedHandlerList.
            if (p.originCached && p.handler != 0) {
                cached.add(p.handler)
            } else {
                uncached++
            }
        }
        val total = cached.size + uncached
        return SelectionPartition(
            total,
            cached.toList(),
            cached.size,
            uncached
        )
    }

    /**
     * 一键上传候选照片：句柄、是否可上传、原图是否已缓存。
     */
    data class OneClickCandidate(
        val handler: Int,
        val canUpload: Boolean,
        val originCached: Boolean,
    )

    /**
     * 一键上传分区结果：可传且原图已缓存的句柄，以及可传但未缓存而跳过的数量。
     */
    data class OneClickPartition(
        val uploadHandlers: List<Int>,
        val skippedUncachedCount: Int,
    )

    /**
     * 总数 = 可上传候选中已缓存（按句柄去重）与未缓存（不去重）之和。
     */
    data class SelectionPartition(
        val totalCount: Int,
        val cachedHandlerList: List<Int>,
        val cachedCount: Int,
        val uncachedCount: Int,
    ) {
        val cachedSize: Int get() = cachedCount
        val uncachedSize: Int get() = uncachedCount

        /**
         * With totals built by summarizeSelection, both flags are false for an empty selection,
         * and at most one is true otherwise.
         */
        val isAllCached: Boolean get() = totalCount > 0 && uncachedCount == 0
        val isAllUncached: Boolean get() = totalCount > 0 && cachedCount == 0
    }
}
