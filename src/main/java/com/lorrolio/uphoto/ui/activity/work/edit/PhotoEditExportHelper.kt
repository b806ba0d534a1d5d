/*
 * Renders an edited photo from its edit parameters into a full-size JPEG in the edit directory,
 * tunes the JPEG quality so the file size lands near the source file, and rewires the photo's path
 * fields to point at the result. exportPhoto drives the flow: resolve an existing source file,
 * render, size-match into a ".tmp" file, save the list thumbnail, copy EXIF with orientation
 * reset, swap the temp file into place, then record the path through applyEditedPath. At upload
 * time applyEditForPublish switches the photo to the edited file. Two object-wide maps, a
 * short-lived thumbnail-path cache and per-handler export counts, are only touched inside
 * @Synchronized methods.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import androidx.exifinterface.media.ExifInterface
import app.log.OtgConstants
import app.photofiles.ExifDateUtils
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.ui.activity.work.edit.engine.PhotoEditor
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.PhotoPathResolver
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import com.lorrolio.uphoto.utils.ImageLoader
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs

/**
 * 编辑结果导出：整图参数渲染 → JPEG（质量自适应贴近原图大小）。
 */
object PhotoEditExportHelper {

    /**
     * Carries the checkpoint name where shouldAbort returned true; exportPhoto deletes its temp
     * file and rethrows it.
     */
    class EditCancelledException(val stage: String) : RuntimeException("edit cancelled at $stage")

    /**
     * Longest edge of a list thumbnail; also the target edge for the power-of-two decode in
     * ensureEditListThumb.
     */
    const val maxEdgePx = 480
    const val logTag = "PhotoEditExport"
    const val maxJpegQuality = 100
    /** 允许编码器相对原始 JPEG 的典型下限 */
    const val encoderFloorRatio = 0.85

    /**
     * Maps cacheKey (concurrency in the high 32 bits, handler in the low 32 bits) to the thumbnail
     * path and the elapsedRealtime when it was stored; an empty path records that no thumbnail
     * existed.
     */
    val sourcePathCache = HashMap<Long, Pair<String, Long>>()
    /**
     * A cached entry counts as fresh while its age is at most this many milliseconds.
     */
    const val cacheTtlMs = 5000L

    /**
     * Number of thumbnails written per handler, bumped by saveEditListThumb.
     */
    val exportCounts = HashMap<Int, Int>()

    @Synchronized
    fun countExport(handler: Int) {
        // Handler 0 is never counted.
        if (handler == 0) return
        // Past 2048 handlers the whole map is dropped, so every handler's count restarts from
        // zero.
        if (exportCounts.size > 2048) exportCounts.clear()
        val count = exportCounts[handler] ?: 0
        exportCounts[handler] = count + 1
    }

    @Synchronized
    fun getExportCount(handler: Int): Int = exportCounts[handler] ?: 0

    @Synchronized
    fun evictSourcePathCache(photo: UploadPhoto?) {
        if (photo == null) return
        sourcePathCache.remove(cacheKey(photo))
    }

    /**
     * Returns the existing list-thumbnail path, not an export source. Example: stored at 1000 ms,
     * a query at 6000 ms is a hit, at 6001 ms the disk is checked again and the entry refreshed.
     */
    @Synchronized
    fun resolveCachedSourcePath(photo: UploadPhoto?): String? {
        if (photo == null || photo.handler == 0) return null
        val key = cacheKey(photo)
        val now = SystemClock.elapsedRealtime()
        val cached = sourcePathCache[key]
        if (cached != null && now - cached.second <= cacheTtlMs) {
            return cached.first.takeIf { it.isNotEmpty() }
        }
        val path = getExistingThumbPath(photo).orEmpty()
        // Wholesale clear bounds the map at roughly 1024 entries.
        if (sourcePathCache.size > 1024) sourcePathCache.clear()
        sourcePathCache[key] = path to now
        return path.takeIf { it.isNotEmpty() }
    }

    /**
     * Side effect: a photo without a live id gets its live/album id filled from the resolved
     * concurrency before the path is built.
     */
    fun getExportFile(photo: UploadPhoto): File {
        val concurrency = OtgConstants.resolveConcurrency(photo.liveId)
        if (photo.liveId <= 0 && concurrency > 0) {
            photo.setLiveAlbumId(concurrency, photo.albumId)
        }
        val dir = File(OtgConstants.getEditDir(concurrency)).apply {
            if (!exists()) mkdirs()
        }
        return File(dir, buildExportFileName(photo.imageName, photo.handler))
    }

    /**
     * Priority: an existing compose preview, then the original backup, then the first of
     * imagePath/uri/preview that is not generated, then a plain local upload file.
     */
    fun resolveExportSourcePath(photo: UploadPhoto): String? {
        val compose = photo.imagePreviewPath
        if (PhotoEditPathResolver.isComposePath(compose) && compose?.isNotEmpty() == true && File(compose).exists()) {
            KLog.info("PhotoEditPath", "resolveExportSourcePath use compose=$compose")
            return compose
        }
        PhotoEditPathResolver.findOriginalBackupPath(photo)?.let { return it }
        listOf(photo.imagePath, photo.uri, photo.imagePreviewPath)
            .forEach { raw ->
                if (!raw.isNullOrEmpty() && !PhotoEditPathResolver.isGeneratedPath(raw)) {
                    // && binds tighter than ||, so content URIs are accepted without any existence
                    // check while plain paths must exist.
                    if (PhotoEditPathResolver.isContentUri(raw) || !PhotoEditPathResolver.isContentUri(raw) && File(raw).exists()) {
                        return raw
                    }
                }
            }
        return findLocalUploadFile(photo)
    }

    /**
     * The first non-empty local file of the photo that is not in the edit dir and is neither a
     * compress nor a compose file.
     */
    private fun findLocalUploadFile(photo: UploadPhoto): String? {
        listOf(photo.imagePath, photo.uri, photo.imagePreviewPath)
            .forEach { raw ->
                if (!raw.isNullOrEmpty() &&
                    !PhotoEditPathResolver.isContentUri(raw) &&
                    !raw.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT) &&
                    !PhotoEditPathResolver.isCompressPath(raw) &&
                    !PhotoEditPathResolver.isComposePath(raw)
                ) {
                    val f = File(raw)
                    // isFile rejects directories and length > 0 rejects empty files.
                    if (f.isFile && f.length() > 0) {
                        KLog.info("PhotoEditPath", "resolveExportSourcePath use uploadFile=$raw")
                        return raw
                    }
                }
            }
        return null
    }

    /**
     * Errors are caught and logged, so callers cannot tell from the return whether the thumbnail
     * was written.
     */
    fun saveEditListThumb(photo: UploadPhoto, resultBitmap: Bitmap) {
        runCatching {
            if (resultBitmap.isRecycled) return
            val thumbFile = getThumbFile(photo) ?: return
            thumbFile.parentFile?.takeIf { !it.exists() }?.mkdirs()
            // Example: 4000x3000 gives scale 0.12, so the thumbnail is 480x360; images with a
            // longest edge up to 480 are written unscaled.
            val scaled = if (maxOf(resultBitmap.width, resultBitmap.height) > maxEdgePx) {
                val scale = maxEdgePx / maxOf(resultBitmap.width, resultBitmap.height).toFloat()
                Bitmap.createScaledBitmap(
                    resultBitmap,
                    (resultBitmap.width * scale).toInt().coerceAtLeast(1),
                    (resultBitmap.height * scale).toInt().coerceAtLeast(1),
                    true
                )
            } else {
                resultBitmap
            }
            FileOutputStream(thumbFile).use { out ->
                scaled.compress(Bitmap.CompressFormat.JPEG, 82, out)
                out.flush()
            }
            // Drops the cached "no thumbnail" entry so resolveCachedSourcePath sees the new file,
            // and ImageLoader forgets the old decoded image.
            evictSourcePathCache(photo)
            countExport(photo.handler)
            ImageLoader.removeFromCache(thumbFile.absolutePath)
            // Only the scaled copy is recycled here; the caller keeps ownership of resultBitmap.
            if (scaled !== resultBitmap && !scaled.isRecycled) scaled.recycle()
        }.onFailure { e ->
            KLog.warn(
                logTag,
                "saveEditListThumb fail handler=${photo.handler} err=${e.message}"
            )
        }
    }

    /**
     * 缩略图不存在时，从已编辑整图按 2 的幂降采样解码后生成；返回是否新生成了缩略图。
     */
    fun ensureEditListThumb(photo: UploadPhoto, editedPath: String?): Boolean {
        val thumbFile = getThumbFile(photo) ?: return false
        // A non-empty thumbnail already on disk means nothing is generated and false is returned.
        if (thumbFile.exists() && thumbFile.length() > 0) return false
        val source = editedPath?.takeIf { it.isNotEmpty() && File(it).exists() }
            ?: photo.imageEditPath?.takeIf { it.isNotEmpty() && File(it).exists() }
            ?: return false
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source, bounds)
            val maxEdge = maxOf(bounds.outWidth, bounds.outHeight)
            if (maxEdge <= 0) return false
            var sampleSize = 1
            // Picks the largest power of two that keeps the decoded edge at least 480. Example:
            // 4000 px gives 2, 4, then 8 (500 px); 16 would give 250, so 8 is used and
            // saveEditListThumb scales the rest.
            while (maxEdge / (sampleSize * 2) >= maxEdgePx) {
                sampleSize *= 2
            }
            val decoded = BitmapFactory.decodeFile(
                source,
                BitmapFactory.Options().apply { inSampleSize = sampleSize }
            ) ?: return false
            try {
                saveEditListThumb(photo, decoded)
            } finally {
                // saveEditListThumb does not recycle its input, so the decoded bitmap is freed
                // here even when saving fails.
                if (!decoded.isRecycled) decoded.recycle()
            }
            // Success is judged from the file on disk because saveEditListThumb swallows its own
            // errors.
            thumbFile.exists() && thumbFile.length() > 0
        } catch (e: Throwable) {
            KLog.warn(
                logTag,
                "ensureEditListThumb fail handler=${photo.handler} err=${e.message}"
            )
            false
        }
    }

    /**
     * @param handler 上传队列 handler，作为输出文件名前缀
     */
    fun buildExportFileName(imageName: String?, handler: Int = 0): String {
        // Example: "IMG 01.JPG" with handler 7 becomes "IMG_01.jpg", then stem "IMG_01", then
        // "7_IMG_01.jpg".
        val base = buildJpegBaseName(imageName)
        val dot = base.lastIndexOf('.')
        val stem = if (dot > 0) base.substring(0, dot) else base
        return "${handler}_$stem.jpg"
    }

    /** imageName → 仅 Base name → `<base>.jpg`；无文件名时用 "edited" */
    fun buildJpegBaseName(imageName: String?): String {
        val raw = imageName?.trim().orEmpty()
        // Each character outside ASCII letters, digits, '.', '_' and '-' becomes '_'; a blank name
        // falls back to "edited".
        val safe = raw.ifEmpty { "edited" }.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val dot = safe.lastIndexOf('.')
        // dot > 0 keeps a name that starts with its only dot intact, so ".hidden" yields
        // ".hidden.jpg".
        val stem = if (dot > 0) safe.substring(0, dot) else safe
        return "$stem.jpg"
    }

    /**
     * 只比较文件字节数；JPEG 质量与 [sourceBytes] 二分逼近，取最优值（无多标准选优）。
     */
    fun compressToSourceSize(
        bitmap: Bitmap,
        outFile: File,
        sourceBytes: Long,
        shouldAbort: () -> Boolean = { false }
    ): Int {
        // Each probe overwrites outFile in full and checks for cancellation first; a failed
        // compress throws IllegalStateException.
        fun writeAtQuality(q: Int): Long {
            throwIfAborted(shouldAbort, "jpegWrite")
            FileOutputStream(outFile).use { out ->
                check(bitmap.compress(Bitmap.CompressFormat.JPEG, q, out)) {
                    "jpeg compress failed q=$q"
                }
                out.flush()
            }
            return outFile.length()
        }

        var bestQ = maxJpegQuality
        var bestBytes = writeAtQuality(bestQ)
        val maxQualityRatio = if (sourceBytes > 0) bestBytes.toDouble() / sourceBytes else -1.0
        KLog.info(
            logTag,
            "jpegProbe q=$maxJpegQuality bytes=$bestBytes srcBytes=$sourceBytes ratio=${"%.3f".format(maxQualityRatio)} bitmap=${bitmap.width}x${bitmap.height}"
        )

        // With an unknown or zero source size the q=100 file already on disk is kept.
        if (sourceBytes <= 0) {
            KLog.warn(logTag, "jpegPick q=$bestQ reason=no_source_size")
            return bestQ
        }
        // When q=100 is already no larger than the source, lowering quality cannot get closer, so
        // q=100 stands.
        if (bestBytes <= sourceBytes) {
            // q=100 已小于等于原始字节数
            // 比例低于 encoderFloorRatio 时视为编码器下限，仅记录
            if (maxQualityRatio < encoderFloorRatio) {
                KLog.warn(
                    logTag,
                    "${outFile.name}, jpegPick q=$bestQ reason=encoder_floor " +
                            "outBytes=$bestBytes srcBytes=$sourceBytes ratio=${"%.3f".format(maxQualityRatio)} " +
                            "tip=camera_jpeg_usually_denser_than_skia_reencode"
                )
            } else {
                KLog.info(
                    logTag,
                    "jpegPick q=$bestQ reason=near_source outBytes=$bestBytes ratio=${"%.3f".format(maxQualityRatio)}"
                )
            }
            return bestQ
        }

        // Binary search over qualities 70..99, at most five probes, assuming size grows with
        // quality. Example: source 2.0 MB, q=84 gives 1.8 MB so lo=85, q=92 gives 2.4 MB so hi=91;
        // the closest size wins and ties prefer higher quality.
        var bestDelta = abs(bestBytes - sourceBytes)
        var lo = 70
        var hi = maxJpegQuality - 1
        while (lo <= hi) {
            val mid = (lo + hi) / 2
            val bytes = writeAtQuality(mid)
            val delta = abs(bytes - sourceBytes)
            if (delta < bestDelta || delta == bestDelta && mid > bestQ) {
                bestDelta = delta
                bestQ = mid
                bestBytes = bytes
            }
            if (bytes > sourceBytes) hi = mid - 1 else lo = mid + 1
        }

        // The file holds the last probe, not necessarily the best, so the best quality is
        // re-encoded unless q=100 won and the file length still matches its size.
        if (bestQ != maxJpegQuality || outFile.length() != bestBytes) {
            bestBytes = writeAtQuality(bestQ)
        }
        // sourceBytes is positive here, so the ratio cannot divide by zero.
        val gap = "%.3f".format(bestBytes.toDouble() / sourceBytes)
        KLog.info(
            logTag,
            "jpegPick q=$bestQ reason=match_source outBytes=$bestBytes srcBytes=$sourceBytes ratio=$gap wasOverAt100=${"%.3f".format(maxQualityRatio)}"
        )
        return bestQ
    }

    /**
     * 上传/上传结果阶段：写入 [imageEditPath]，[editUpload]=true，并恢复非编辑图 [imagePreviewPath]。
     */
    fun applyEditForPublish(
        photo: UploadPhoto,
        preserveDisplayPreview: Boolean = false
    ): String? {
        // Candidates in order: the saved edit path, an existing imageEditPath under the edit dir,
        // then a preview that is an edit or compose path; existence is checked below.
        val path = resolveEditPath(photo)
            ?: photo.imageEditPath?.takeIf { isPhotoEditPath(it) && File(it).exists() }
            ?: photo.imagePreviewPath?.takeIf {
                isPhotoEditPath(it) || PhotoEditPathResolver.isComposePath(it)
            }
        // Returns null without touching the photo when no candidate file exists.
        if (path.isNullOrEmpty() || !File(path).exists()) return null
        photo.imageEditPath = path
        photo.isEditUpload = true
        photo.imageCompressPath = null
        val upstreamPreview = PhotoEditPathResolver.findOriginalBackupPath(photo)
        // Unless the caller keeps the displayed preview, preview returns to the original backup;
        // imagePath and uri follow only when imagePath is not an upload-result path.
        if (!preserveDisplayPreview && !upstreamPreview.isNullOrEmpty()) {
            photo.imagePreviewPath = upstreamPreview
            if (!PhotoEditPathResolver.isUploadResultPath(photo.imagePath)) {
                photo.imagePath = upstreamPreview
                photo.uri = upstreamPreview
            }
        }
        KLog.info(
            "PhotoEditPath",
            "applyEditedPathForPublish editUpload=true edit=$path preservePreview=$preserveDisplayPreview " +
                "imagePath=${photo.imagePath} uploaded=${photo.imageUploadedPath}"
        )
        return path
    }

    /**
     * Records a finished edit for display; the photo is flagged for edit upload only later by
     * applyEditForPublish.
     */
    fun applyEditedPath(photo: UploadPhoto, editedPath: String) {
        // 编辑成功写入 imageEditPath 并置 editUpload=false；上传阶段调 applyEditForPublish()
        photo.imageEditPath = editedPath
        photo.isEditUpload = false
        val uploadSource = PhotoEditPathResolver.findOriginalBackupPath(photo)
            ?: listOf(photo.imagePath, photo.uri)
                .firstOrNull { !it.isNullOrEmpty() && !isPhotoEditPath(it) && !PhotoEditPathResolver.isGeneratedPath(it) }
        when {
            // An upload-result imagePath is left untouched.
            PhotoEditPathResolver.isUploadResultPath(photo.imagePath) ->
                KLog.info(
                    "PhotoEditPath",
                    "applyEditedPath keepUploadResult=${photo.imagePath} edited=$editedPath"
                )

            // An imagePath pointing at an edit or compressed file is moved back to the upload
            // source when one was found, otherwise left as is.
            isPhotoEditPath(photo.imagePath) || PhotoEditPathResolver.isCompressPath(photo.imagePath) -> {
                if (!uploadSource.isNullOrEmpty()) {
                    photo.imagePath = uploadSource
                    photo.uri = uploadSource
                    KLog.info(
                        "PhotoEditPath",
                        "applyEditedPath restoreSource=$uploadSource edited=$editedPath"
                    )
                }
            }

            else ->
                KLog.info(
                    "PhotoEditPath",
                    "applyEditedPath keepImagePath=${photo.imagePath} edited=$editedPath"
                )
        }
        // Preview always shows the edited file and any compressed copy is forgotten.
        photo.imagePreviewPath = editedPath
        photo.imageCompressPath = null
    }

    /**
     * Copies the source EXIF onto outputFile and forces orientation to normal, matching
     * exportPhoto setting photo.orientation to NORMAL.
     */
    fun copyExifNoOrientation(exifSource: String, outputFile: File) {
        if (!File(exifSource).exists()) {
            KLog.error("PhotoEditPath", "copyExif skip: source missing $exifSource")
            return
        }
        try {
            ExifDateUtils.copyExif(exifSource, outputFile.absolutePath, 0)
            // A failure while resetting orientation is swallowed silently, leaving the copied
            // orientation in place.
            runCatching {
                ExifInterface(outputFile.absolutePath).apply {
                    setAttribute(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL.toString()
                    )
                    saveAttributes()
                }
            }
            KLog.info(
                "PhotoEditPath",
                "saveExifNoOrientation ok from=$exifSource to=${outputFile.absolutePath}"
            )
        } catch (e: Exception) {
            KLog.error(
                "PhotoEditPath",
                "saveExifNoOrientation failed from=$exifSource: ${e.message}"
            )
            // When the full copy throws, a basic copy is attempted; both failures are only logged
            // and the output file is kept.
            runCatching { ExifDateUtils.copyExifBasic(exifSource, outputFile.absolutePath) }
                .onSuccess {
                    KLog.info("PhotoEditPath", "saveExif fallback ok from=$exifSource")
                }
                .onFailure { again ->
                    KLog.error("PhotoEditPath", "saveExif fallback failed: ${again.message}")
                }
        }
    }

    /**
     * 编辑列表 / 预览优先使用的已保存路径（不触发整图导出）。
     */
    fun resolveEditPath(photo: UploadPhoto): String? =
        PhotoEditPathResolver.getEditedPathForLive(photo)

    fun isPhotoEditPath(path: String?): Boolean =
        !path.isNullOrEmpty() && path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)

    /** 编辑列表缩略图文件 */
    fun getThumbFile(photo: UploadPhoto?): File? {
        // Null for a null photo, handler 0 or a non-positive concurrency; the thumb directory is
        // not created here.
        if (photo == null || photo.handler == 0) return null
        val concurrency = OtgConstants.resolveConcurrency(photo.liveId)
        if (concurrency <= 0) return null
        val dir = File(OtgConstants.getEditDir(concurrency), "thumb")
        return File(dir, photo.thumbName)
    }

    fun getExistingThumbPath(photo: UploadPhoto?): String? {
        val file = getThumbFile(photo) ?: return null
        return if (file.exists() && file.length() > 0) file.absolutePath else null
    }

    /**
     * 以源 JPEG 字节数为目标，调整 JPEG 质量；不做像素缩放。
     */
    fun exportPhoto(
        context: Context,
        photo: UploadPhoto,
        params: EditParams,
        shouldAbort: () -> Boolean = { false }
    ): String {
        // Cancellation checkpoints: beforeExport, beforeCompress after rendering, before every
        // JPEG write, and beforeThumb.
        throwIfAborted(shouldAbort, "beforeExport")
        // Falls back to 0 when the upload pipeline cannot supply an id.
        val otgId = runCatching { UploadPipeline.getInstance2().getOtgId() }.getOrDefault(0)
        PhotoEditPathResolver.ensureLiveAlbumIds(photo, photo.liveId, otgId)
        PhotoEditPathResolver.logPhotoState("export.before", photo)
        val resolvedPath = resolveExportSourcePath(photo)
        // If the resolved path is not an existing file, a usable local path of the photo is tried,
        // then the source is searched again before export fails.
        val sourcePath = resolvedPath
            ?.takeIf { File(it).exists() }
            ?: findLocalUploadFile(photo)
            ?: recoverSourcePath(photo, sourcePath = resolvedPath)
            ?: throw IllegalStateException("source missing: $resolvedPath")
        // Every branch above yields a file that exists, so a content URI never reaches this point.
        val sourceFile = File(sourcePath)
        // Remembers the original upload source before any output is written.
        updateSourcePath(photo, sourcePath)

        val outFile = getExportFile(photo)
        val exifSource = PhotoEditPathResolver.resolveExifSource(photo, sourcePath)
        val sourceBytes = sourceFile.length()
        val sourceBounds = readImageBounds(sourcePath)
        KLog.info(
            logTag,
            "exportAndApply start handler=${photo.handler} source=$sourcePath srcBytes=$sourceBytes srcBounds=${sourceBounds?.let { "${it.first}x${it.second}" } ?: "?"} exifSource=$exifSource output=${outFile.absolutePath}"
        )
        val outBitmap = PhotoEditor(context.applicationContext).exportEditedBitmap(sourcePath, null, params)
            ?: throw IllegalStateException("export bitmap null")
        // The rendered bitmap is freed before cancelling because the finally block below does not
        // cover this point.
        if (shouldAbort()) {
            if (!outBitmap.isRecycled) outBitmap.recycle()
            throw EditCancelledException("beforeCompress")
        }
        val bitmap = ensureArgb8888(outBitmap)
        KLog.info(
            logTag,
            "exportAndApply bitmap=${bitmap.width}x${bitmap.height} config=${bitmap.config} recycledSrc=${outBitmap !== bitmap}"
        )
        if (sourceBounds != null &&
            (sourceBounds.first != bitmap.width || sourceBounds.second != bitmap.height)
        ) {
            // Warns when output area is under 90% of the source. Example: 4000x3000 is 12,000,000
            // px, threshold 10,800,000; 3800x2800 = 10,640,000 warns. Long math avoids Int
            // overflow.
            if (bitmap.width.toLong() * bitmap.height < sourceBounds.first * sourceBounds.second.toLong() * 9 / 10) {
                KLog.warn(
                    logTag,
                    "exportAndApply RESOLUTION DROP src=${sourceBounds.first}x${sourceBounds.second} " +
                        "out=${bitmap.width}x${bitmap.height}"
                )
            }
        }
        // Encoding goes to a temp file so the previous export stays intact until replaceFile swaps
        // it in.
        val tmp = File(outFile.absolutePath + ".tmp")
        val usedQ = try {
            val quality = compressToSourceSize(bitmap, tmp, sourceBytes, shouldAbort)
            throwIfAborted(shouldAbort, "beforeThumb")
            saveEditListThumb(photo, bitmap)
            quality
        } catch (e: EditCancelledException) {
            runCatching { tmp.delete() }
            throw e
        } finally {
            // Both bitmaps are freed on every path; the identity check avoids recycling the same
            // instance twice.
            if (bitmap !== outBitmap && !bitmap.isRecycled) bitmap.recycle()
            if (!outBitmap.isRecycled) outBitmap.recycle()
        }
        // EXIF is copied after encoding because every quality probe rewrites the whole file.
        copyExifNoOrientation(exifSource, tmp)
        replaceFile(tmp, outFile)
        // Cached decodes and the cached edit path are cleared before the photo and settings point
        // at the new file.
        ImageLoader.removeFromCache(outFile.absolutePath)
        PhotoEditPathResolver.evictCachedEditPath(photo.handler)
        applyEditedPath(photo, outFile.absolutePath)
        photo.orientation = ExifInterface.ORIENTATION_NORMAL
        AiSettings.saveEditedPath(photo.liveId, photo.handler, outFile.absolutePath)
        val outBytes = outFile.length()
        val ratio = if (sourceBytes > 0) outBytes.toDouble() / sourceBytes else -1.0
        KLog.info(
            logTag,
            "exportAndApply done handler=${photo.handler} q=$usedQ " +
                "outBytes=$outBytes srcBytes=$sourceBytes ratio=${"%.3f".format(ratio)} out=${outFile.absolutePath}"
        )
        KLog.info(
            "PhotoEditPath",
            "exportAndApply done output=${outFile.absolutePath} outSize=${outBytes} " +
                "srcSize=$sourceBytes q=$usedQ imagePath=${photo.imagePath} editPath=${photo.imageEditPath}"
        )
        return outFile.absolutePath
    }

    /**
     * Decodes bounds only; null when the file cannot be read as an image.
     */
    fun readImageBounds(path: String): Pair<Int, Int>? {
        val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opt)
        if (opt.outWidth <= 0 || opt.outHeight <= 0) return null
        return opt.outWidth to opt.outHeight
    }

    /**
     * 编辑列表 / 缩略图使用：imagePreviewPath 已是合成整图且文件存在时，无需再导出。
     */
    fun promoteComposePreview(photo: UploadPhoto): String? {
        // Only a compose preview that exists on disk is promoted; otherwise null.
        val compose = photo.imagePreviewPath
            ?.takeIf { PhotoEditPathResolver.isComposePath(it) && File(it).exists() }
            ?: return null
        val source = File(compose)
        val target = getExportFile(photo)
        // When the preview already is the export file, only the path bookkeeping runs.
        if (source.absolutePath == target.absolutePath) {
            applyEditedPath(photo, target.absolutePath)
            AiSettings.saveEditedPath(photo.liveId, photo.handler, target.absolutePath)
            return target.absolutePath
        }
        // 直接复制，不重新编码
        source.copyTo(target, overwrite = true)
        applyEditedPath(photo, target.absolutePath)
        AiSettings.saveEditedPath(photo.liveId, photo.handler, target.absolutePath)
        KLog.info(
            "PhotoEditPath",
            "promoteComposeAsEdited no-reencode srcSize=${source.length()} dstSize=${target.length()} " +
                "src=$compose dst=${target.absolutePath}"
        )
        return target.absolutePath
    }

    /**
     * Returns the same instance when the config is already ARGB_8888, is null, or the copy fails;
     * exportPhoto compares identity to decide what to recycle.
     */
    fun ensureArgb8888(bitmap: Bitmap): Bitmap {
        if (bitmap.config == Bitmap.Config.ARGB_8888 || bitmap.config == null) return bitmap
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, false) ?: return bitmap
        KLog.info(
            logTag,
            "ensureArgb8888 from=${bitmap.config} ${bitmap.width}x${bitmap.height}"
        )
        return copy
    }

    // ── handler 缓存 ──────────────────────────────────────────────────────────

    fun cacheKey(photo: UploadPhoto): Long =
        (OtgConstants.resolveConcurrency(photo.liveId).toLong() shl 32) or (photo.handler.toLong() and 0xffff_ffffL)

    /**
     * Clears the path resolver's cache for this handler, retries resolveExportSourcePath, then
     * scans for a matching cache file; sourcePath is used only in logs.
     */
    fun recoverSourcePath(photo: UploadPhoto, sourcePath: String?): String? {
        runCatching { PhotoPathResolver.clearCacheForHandler(photo.handler) }
        val refreshed = resolveExportSourcePath(photo)?.takeIf { File(it).exists() }
        if (refreshed != null) {
            KLog.warn(
                logTag,
                "source recovered by re-resolve handler=${photo.handler} name=${photo.imageName} " +
                    "from=$sourcePath to=$refreshed"
            )
            return refreshed
        }
        val scanned = PhotoEditPathResolver.findMatchingCacheFile(photo)?.takeIf { File(it).exists() }
        if (scanned != null) {
            KLog.warn(
                logTag,
                "source recovered by local scan handler=${photo.handler} name=${photo.imageName} " +
                    "from=$sourcePath to=$scanned"
            )
        }
        return scanned
    }

    /**
     * Prefers the pipeline's upload source, then the original backup, then the export source
     * itself.
     */
    fun updateSourcePath(photo: UploadPhoto, sourcePath: String) {
        val resolved = runCatching {
            UploadPipeline.getInstance2().resolveUploadSource(photo)
        }.getOrNull()
            ?: PhotoEditPathResolver.findOriginalBackupPath(photo)
            ?: sourcePath
        PhotoEditPathResolver.rememberOriginalPath(photo, resolved)
    }

    /**
     * A failed delete is only logged; when rename fails, the temp file is copied over the target
     * and then deleted.
     */
    fun replaceFile(from: File, to: File) {
        if (to.exists() && !to.delete()) {
            KLog.error("PhotoEditPath", "replaceFile: delete target failed ${to.absolutePath}")
        }
        if (!from.renameTo(to)) {
            from.copyTo(to, overwrite = true)
            from.delete()
        }
        if (from.exists()) from.delete()
    }

    /**
     * Turns a true shouldAbort into EditCancelledException tagged with the stage name.
     */
    private fun throwIfAborted(shouldAbort: () -> Boolean, stage: String) {
        if (shouldAbort()) throw EditCancelledException(stage)
    }

}
