/*
 * Produces the edited JPEG for an UploadPhoto and records which file the photo should show and
 * upload. `export` either copies an untouched compose file as it is, or runs `exportAndApply`.
 * `exportAndApply` picks a source, renders it with PhotoEditor, and encodes to a `.tmp` file at a
 * quality chosen to match the source size. It then copies EXIF with orientation reset, moves the
 * temp file into the edit directory, and records the result on the photo and in AiSettings.
 * `applyEditedPath` only records an edit and leaves `isEditUpload` false;
 * `applyEditedPathForPublish` later turns the saved edit into the upload file. Every step mutates
 * the shared UploadPhoto fields.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import app.media.ImageUtils2
import app.log.OtgConstants
import app.upload.UploadPipeline
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.ui.activity.work.edit.engine.PhotoEditor
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import java.io.File
import java.io.IOException
import kotlin.math.abs

object PhotoEditExporter{

    /**
     * Affects logging only: when the q=100 output is already smaller than the source and below 85%
     * of its size, `encodeMatchingSize` logs an encoder_floor warning but still returns 100.
     */
    const val RATIO_FLOOR = 0.85

    const val TAG = "PhotoEditExport"
    const val MAX_QUALITY = 100
    /**
     * Handler prefix used by `buildJpegFileName` when no handler is passed.
     */
    const val DEFAULT_HANDLER = 0

    /** 上传前解析最终要传输的编辑文件。 */
    fun applyEditedPathForPublish(
        photo: UploadPhoto,
        preserveDisplayPreview: Boolean = false,
        markEditApplied: Boolean = false
    ): String? {
        // Candidates are tried in order: the resolved edited path, then `imageEditPath` if it is
        // under the edit directory and exists, then the preview if it is an edit or compose-cache
        // path. The preview is not checked for existence here; the check below covers it.
        var resultPath = findEditedPath(photo)
        if (resultPath == null) {
            val editPathValid = photo.imageEditPath
                ?.takeIf { isPhotoEditPath(it) && File(it).exists() }
            resultPath = editPathValid
            if (resultPath == null) {
                val previewPathValid = photo.imagePreviewPath
                    ?.takeIf { (isPhotoEditPath(it) || PhotoEditPaths.isComposeCachePath(it)) }
                resultPath = previewPathValid
            }
        }
        // With no usable file the method returns null and leaves the photo untouched.
        if (resultPath.isNullOrEmpty() || !File(resultPath).exists()) return null
        photo.imageEditPath = resultPath
        photo.isEditUpload = true
        // The edit counts as applied to this upload when the caller publishes a saved edit.
        if (markEditApplied) photo.setEditAppliedForCurrentUpload(true)
        // The compress path is reset whenever an edited file is chosen, here and in
        // `applyEditedPath`.
        photo.imageCompressPath = null
        val uploadPath = PhotoEditPaths.findBestValidPath(photo)
        // Passing `preserveDisplayPreview` = true keeps the current preview. Otherwise the preview
        // moves to the best valid path. `imagePath` and `uri` follow it only when `imagePath` is
        // not a result path.
        if (!preserveDisplayPreview && !uploadPath.isNullOrEmpty()) {
            photo.imagePreviewPath = uploadPath
            if (!PhotoEditPaths.isResultPath(photo.imagePath)) {
                photo.imagePath = uploadPath
                photo.uri = uploadPath
            }
        }
        KLog.debug(
            "PhotoEditPath",
            "applyEditedPathForPublish editUpload=true edit=$resultPath " +
                    "preservePreview=$preserveDisplayPreview imagePath=${photo.imagePath} " +
                    "uploaded=${photo.imageUploadedPath}"
        )
        return resultPath
    }

    /** 记录编辑结果路径；imagePath 只在指向编辑或压缩文件时恢复为源路径。 */
    fun applyEditedPath(photo: UploadPhoto, editedPath: String) {
        photo.imageEditPath = editedPath
        // Recording an edit does not mark it for upload; only `applyEditedPathForPublish` sets
        // this to true.
        photo.isEditUpload = false
        // The restore candidate is the best valid path, else the first of `imagePath` and `uri`
        // that is non-empty and neither in the edit directory nor a managed path.
        val restored = PhotoEditPaths.findBestValidPath(photo)
            ?: listOf(photo.imagePath, photo.uri).firstOrNull { p ->
                !p.isNullOrEmpty() && !isPhotoEditPath(p) && !PhotoEditPaths.isManagedPath(p)
            }
        when {
            // Only the first matching branch runs. `imagePath` is rewritten only when it is
            // neither a result path nor an ordinary source, and a restore candidate exists.
            PhotoEditPaths.isResultPath(photo.imagePath) ->
                KLog.debug("PhotoEditPath", "applyEditedPath keepUploadResult=${photo.imagePath} edited=$editedPath")
            !isPhotoEditPath(photo.imagePath) && !PhotoEditPaths.isCompressPath(photo.imagePath) ->
                KLog.debug("PhotoEditPath", "applyEditedPath keepImagePath=${photo.imagePath} edited=$editedPath")
            !restored.isNullOrEmpty() -> {
                photo.imagePath = restored
                photo.uri = restored
                KLog.debug("PhotoEditPath", "applyEditedPath restoreSource=$restored edited=$editedPath")
            }
        }
        // Set whatever branch ran, so the preview always shows the new edit.
        photo.imagePreviewPath = editedPath
        photo.imageCompressPath = null
    }

    /** 导出 JPEG 结果并复制 EXIF（去方向），失败抛出异常。 */
    @Suppress("TooGenericExceptionThrown")
    @Throws(IOException::class)
    fun exportAndApply(context: Context, photo: UploadPhoto, params: EditParams): String {
        // Falls back to 0 if the pipeline call throws.
        val currentLiveId = runCatching { UploadPipeline.getInstance3().getLiveId() }.getOrDefault(0)
        PhotoEditPaths.ensureLiveAlbumIds(photo, photo.liveId, currentLiveId)
        PhotoEditPaths.logPhotoState("export.before", photo)
        // `error`, `check` and the failures below throw IllegalStateException, not IOException.
        // `export` catches every failure through `runCatching`.
        val sourcePath = resolveExportSourcePath(photo) ?: error("empty source")
        val sourceFile = File(sourcePath)
        check(sourceFile.exists()) { "source missing: $sourcePath" }
        // Records the original source before rendering, so later path restoration can find it.
        prepareSourcePath(photo, sourcePath)
        val destinationFile = getExportFile(photo)
        val exifSourcePath = PhotoEditPaths.resolveExifSourcePath(photo, sourcePath)
        val sourceBytes = sourceFile.length()
        // Reads only the header; null when the file cannot be decoded. It then serves as the
        // reference resolution for the drop check.
        val expectedBounds = readImageBounds(sourcePath)
        KLog.debug(
            TAG,
            "exportAndApply start handler=${photo.handler} source=$sourcePath " +
                    "srcBytes=$sourceBytes srcBounds=${expectedBounds?.let { (w, h) -> "${w}x$h" } ?: "?"} " +
                    "exifSource=$exifSourcePath output=${destinationFile.absolutePath}",
        )
        val editor = PhotoEditor(context.applicationContext)
        val renderedBitmap = editor.exportEditedBitmap(sourcePath, null, params)
            ?: error("export bitmap null")
        val exportBitmap = ensureArgb8888(renderedBitmap)
        KLog.debug(
            TAG,
            "exportAndApply bitmap=${exportBitmap.width}x${exportBitmap.height} " +
                    "config=${exportBitmap.config} " +
                    "recycledSrc=${renderedBitmap !== exportBitmap}",
        )
        // Logs a warning only, and only when the output has under 90% of the source pixels. For
        // example, a 4000x3000 source (12,000,000) rendered at 3000x2250 (6,750,000 < 10,800,000)
        // warns, while 3900x2900 (11,310,000) does not.
        if (expectedBounds != null &&
            (expectedBounds.first != exportBitmap.width || expectedBounds.second != exportBitmap.height)
        ) {
            val expectedPixels = expectedBounds.first.toLong() * expectedBounds.second.toLong()
            val exportedPixels = exportBitmap.width.toLong() * exportBitmap.height.toLong()
            if (exportedPixels < expectedPixels * 9 / 10) {
                KLog.warn(
                    TAG,
                    "exportAndApply RESOLUTION DROP src=${expectedBounds.first}x${expectedBounds.second} " +
                            "out=${exportBitmap.width}x${exportBitmap.height}",
                )
            }
        }
        // Encoding goes to a sibling temp file, so an existing edit is replaced only after
        // encoding and the EXIF copy have both finished.
        val tempFile = File(destinationFile.absolutePath + ".tmp")
        val usedQuality = try {
            encodeMatchingSize(exportBitmap, tempFile, sourceBytes)
        } finally {
            // Both bitmaps are released even if encoding throws. `exportBitmap` is a separate
            // object only when `ensureArgb8888` made a copy.
            if (exportBitmap !== renderedBitmap && !exportBitmap.isRecycled) exportBitmap.recycle()
            if (!renderedBitmap.isRecycled) renderedBitmap.recycle()
        }
        // EXIF comes from `resolveExifSourcePath`, which may differ from the pixel source (for
        // example when rendering from a compose file).
        copyExifNoOrientation(exifSourcePath, tempFile)
        replaceFile(tempFile, destinationFile)
        applyEditedPath(photo, destinationFile.absolutePath)
        // Matches the EXIF orientation tag that `copyExifNoOrientation` resets to normal.
        photo.orientation = 1
        // Persisted per live id and handler, so the edit can be found again outside this
        // UploadPhoto.
        AiSettings.saveEditedPath(photo.liveId, photo.handler, destinationFile.absolutePath)
        KLog.debug(
            TAG,
            "exportAndApply done handler=${photo.handler} q=$usedQuality " +
                    "outBytes=${destinationFile.length()} srcBytes=$sourceBytes " +
                    "ratio=${
                        "%.3f".format(
                            if (sourceBytes > 0) {
                                destinationFile.length().toDouble() / sourceBytes
                            } else {
                                -1.0
                            }
                        )
                    } " +
                    "out=${destinationFile.absolutePath}",
        )
        KLog.debug(
            "PhotoEditPath",
            "exportAndApply done output=${destinationFile.absolutePath} " +
                    "outSize=${destinationFile.length()} srcSize=$sourceBytes " +
                    "q=$usedQuality imagePath=${photo.imagePath} editPath=${photo.imageEditPath}",
        )
        return destinationFile.absolutePath
    }

    /**
     * Saves the edit of [photo]: an untouched edit over a compose result takes the compose file as
     * it is, anything else is rendered by [exportAndApply]. A failure is logged and gives null.
     */
    fun export(context: Context, photo: UploadPhoto, params: EditParams): String? = runCatching {
        // An unedited photo over an existing compose file is copied byte for byte. If that compose
        // file has vanished, `promoteComposeAsEdited` returns null and nothing is rendered.
        if (params.isUnedited && PhotoEditPaths.isComposeCachePath(photo.imagePreviewPath)) {
            promoteComposeAsEdited(photo)
        } else {
            exportAndApply(context, photo, params)
        }
    }.onFailure { KLog.error(TAG, "export failed handler=${photo.handler} err=${it.message}") }.getOrNull()

    /** 把合成预览文件复制为编辑结果文件（不重新编码）。 */
    fun promoteComposeAsEdited(photo: UploadPhoto): String? {
        val composePath = photo.imagePreviewPath
            ?.takeIf { PhotoEditPaths.isComposeCachePath(it) && File(it).exists() }
            ?: return null
        val sourceFile = File(composePath)
        val destinationFile = getExportFile(photo)
        // Kotlin `copyTo` with overwrite deletes an existing target first, which here would be the
        // source itself, so the copy is skipped.
        if (sourceFile.absolutePath == destinationFile.absolutePath) {
            applyEditedPath(photo, destinationFile.absolutePath)
            AiSettings.saveEditedPath(photo.liveId, photo.handler, destinationFile.absolutePath)
            return destinationFile.absolutePath
        }
        // 直接 copy，不走 Bitmap 解码再 JPEG 重编码。
        sourceFile.copyTo(destinationFile, overwrite = true)
        applyEditedPath(photo, destinationFile.absolutePath)
        AiSettings.saveEditedPath(photo.liveId, photo.handler, destinationFile.absolutePath)
        KLog.debug(
            "PhotoEditPath",
            "promoteComposeAsEdited no-reencode " +
                    "srcSize=${sourceFile.length()} dstSize=${destinationFile.length()} " +
                    "src=$composePath dst=${destinationFile.absolutePath}",
        )
        return destinationFile.absolutePath
    }

    /** 记录上传源路径。 */
    private fun prepareSourcePath(photo: UploadPhoto, sourcePath: String) {
        // Uses the pipeline's path, then `findBestValidPath` if the call throws or gives null,
        // then the export source itself.
        val originalPath = runCatching {
            UploadPipeline.getInstance3().resolvePhotoPath(photo)
        }.getOrNull() ?: PhotoEditPaths.findBestValidPath(photo)
        PhotoEditPaths.rememberOriginalPath(photo, originalPath ?: sourcePath)
    }

    fun findEditedPath(photo: UploadPhoto): String? = PhotoEditPaths.resolveEditedPath(photo)

    fun isPhotoEditPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        // A prefix test only; it does not check that the file exists.
        return path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)
    }

    private fun copyExifNoOrientation(sourcePath: String, targetFile: File) {
        // Without an EXIF source the export still completes, with a JPEG lacking copied metadata.
        if (!File(sourcePath).exists()) {
            KLog.error("PhotoEditPath", "copyExif skip: source missing $sourcePath")
            return
        }
        try {
            // Copies the tags with orientation 0, then explicitly writes `ORIENTATION_NORMAL`. A
            // failure of that second write is swallowed by `runCatching`.
            ImageUtils2.copyExifWithOrientation(
                sourcePath,
                targetFile.absolutePath,
                0
            )
            runCatching {
                ExifInterface(targetFile.absolutePath).apply {
                    setAttribute(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL.toString()
                    )
                    saveAttributes()
                }
            }
            KLog.debug("PhotoEditPath", "saveExifNoOrientation ok from=$sourcePath to=${targetFile.absolutePath}")
        } catch (error: Exception) {
            // The fallback copies EXIF without any orientation reset, and its own failure is only
            // logged.
            KLog.error("PhotoEditPath", "saveExifNoOrientation failed from=$sourcePath: ${error.message}")
            runCatching {
                ImageUtils2.copyExif(sourcePath, targetFile.absolutePath)
                KLog.debug("PhotoEditPath", "saveExif fallback ok from=$sourcePath")
            }
                .onFailure { KLog.error("PhotoEditPath", "saveExif fallback failed: ${it.message}") }
        }
    }

    private fun ensureArgb8888(bitmap: Bitmap): Bitmap {
        // A null config or a failed copy returns the original bitmap, so the caller compares
        // identities before recycling.
        if (bitmap.config == Bitmap.Config.ARGB_8888 || bitmap.config == null) return bitmap
        val converted = bitmap.copy(Bitmap.Config.ARGB_8888, false) ?: return bitmap
        KLog.debug(
            TAG,
            "ensureArgb8888 from=${bitmap.config} ${bitmap.width}x${bitmap.height}",
        )
        return converted
    }

    fun getExportFile(photo: UploadPhoto): File {
        // When the photo has no live id but one resolves, it is stored on the photo with the
        // existing album id.
        val liveId = OtgConstants.resolveConcurrency(photo.liveId)
        if (photo.liveId <= 0 && liveId > 0) {
            photo.setLiveAlbumId(liveId, photo.albumId)
        }
        val dir = File(OtgConstants.getEditPhotoDir(liveId))
        if (!dir.exists()) dir.mkdirs()
        // The name depends only on image name and handler, so re-exporting the same photo
        // overwrites the same file.
        return File(dir, buildJpegFileName(photo.imageName,photo.handler))
    }

    private fun resolveExportSourcePath(photo: UploadPhoto): String? {
        // Order: an existing compose preview; the best valid path; the first non-managed entry
        // that is a valid local file or an existing non-content path; finally any plain non-empty
        // file outside the edit, compress and compose locations.
        val compose = photo.imagePreviewPath
        if (PhotoEditPaths.isComposeCachePath(compose) && !compose.isNullOrEmpty() && File(compose).exists()) {
            KLog.debug("PhotoEditPath", "resolveExportSourcePath use compose=$compose")
            return compose
        }
        PhotoEditPaths.findBestValidPath(photo)?.let { return it }
        val fallbackPaths = listOf(photo.imagePath, photo.uri, photo.imagePreviewPath)
        fallbackPaths.firstOrNull { !it.isNullOrEmpty() && !PhotoEditPaths.isManagedPath(it) && (PhotoEditPaths.isValidLocalFile(it) || !PhotoEditPaths.isContentUri(it) && File(it).exists()) }
            ?.let { return it }
        return fallbackPaths.firstOrNull { path ->
            !path.isNullOrEmpty() &&
                    !PhotoEditPaths.isContentUri(path) &&
                    !path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT) &&
                    !PhotoEditPaths.isCompressPath(path) &&
                    !PhotoEditPaths.isComposeCachePath(path) &&
                    File(path).isFile &&
                    File(path).length() > 0L
        }?.also {
            KLog.debug("PhotoEditPath", "resolveExportSourcePath use uploadFile=$it")
        }
    }

    fun buildJpegFileName(imageName: String?, handler: Int=DEFAULT_HANDLER): String {
        // Example: " IMG 01.heic" with handler 7 trims to "IMG 01.heic", becomes "IMG_01.heic",
        // loses its extension and yields "7_IMG_01.jpg". A null name gives "7_edited.jpg".
        // ".hidden" keeps its leading dot, since only a dot after index 0 counts, giving
        // "7_.hidden.jpg".
        val base = imageName?.trim().orEmpty().ifEmpty { "edited" }
        val safe = base.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val withoutExt = safe.lastIndexOf('.').takeIf { it > 0 }?.let { safe.substring(0, it) } ?: safe
        return "$handler" +"_$withoutExt.jpg"
    }

    /** 与 buildJpegFileName 相同，但文件名不带 handler 前缀。 */
    fun buildPlainJpegFileName(imageName: String?): String {
        val base = imageName?.trim().orEmpty().ifEmpty { "edited" }
        val safe = base.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val withoutExt = safe.lastIndexOf('.').takeIf { it > 0 }?.let { safe.substring(0, it) } ?: safe
        return "$withoutExt.jpg"
    }

    private fun readImageBounds(path: String): Pair<Int, Int>? {
        // Only dimensions are decoded; no pixel memory is allocated.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return if (options.outWidth > 0 && options.outHeight > 0) {
            options.outWidth to options.outHeight
        } else {
            null
        }
    }

    /** q=100 不超过源大小时直接用 q=100；否则在 70..99 间二分搜索，使输出大小尽量贴近源文件。 */
    @Throws(IOException::class)
    fun encodeMatchingSize(
        bitmap: Bitmap,
        file: File,
        sourceBytes: Long,
    ): Int {
        var bestQuality = MAX_QUALITY
        // The q=100 probe is written to the target file. If it is returned directly, the file
        // already holds the final encoding.
        var bestBytes = writeJpeg(file, bitmap, MAX_QUALITY)
        val at100Bytes = bestBytes
        val at100Ratio = if (sourceBytes > 0) at100Bytes.toDouble() / sourceBytes else -1.0
        KLog.debug(
            TAG,
            "jpegProbe q=$MAX_QUALITY bytes=$at100Bytes srcBytes=$sourceBytes " +
                    "ratio=${"%.3f".format(at100Ratio)} bitmap=${bitmap.width}x${bitmap.height}",
        )

        // With an unknown or zero source size there is nothing to match, so the q=100 file stays.
        if (sourceBytes <= 0L) {
            KLog.warn(TAG, "jpegPick q=$MAX_QUALITY reason=no_source_size")
            return MAX_QUALITY
        }
        if (bestBytes <= sourceBytes) {
            if (at100Ratio < RATIO_FLOOR) {
                KLog.warn(
                    TAG,
                    "${file.name}, jpegPick q=$MAX_QUALITY reason=encoder_floor " +
                            "outBytes=$at100Bytes srcBytes=$sourceBytes " +
                            "ratio=${"%.3f".format(at100Ratio)} " +
                            "tip=camera_jpeg_usually_denser_than_skia_reencode",
                )
            } else {
                KLog.debug(
                    TAG,
                    "jpegPick q=$MAX_QUALITY reason=near_source outBytes=$at100Bytes " +
                            "ratio=${"%.3f".format(at100Ratio)}",
                )
            }
            return MAX_QUALITY
        }

        // The search assumes output size grows with quality. Example: source 3,000,000 bytes, q100
        // = 4,200,000. If q84 gives 2,800,000, low becomes 85. If q92 gives 3,400,000 and q88
        // gives 3,050,000, high drops to 91, then 87. If q86 gives 2,950,000 and q87 gives
        // 3,010,000, the result is 87 (diff 10,000).
        var bestDiff = abs(bestBytes - sourceBytes)
        var low = 70
        var high = MAX_QUALITY - 1
        while (low <= high) {
            val quality = (low + high) / 2
            val bytes = writeJpeg(file, bitmap, quality)
            val diff = abs(bytes - sourceBytes)
            // On equal distance the higher quality wins.
            if (diff < bestDiff || diff == bestDiff && quality > bestQuality) {
                bestQuality = quality
                bestBytes = bytes
                bestDiff = diff
            }
            if (bytes > sourceBytes) {
                high = quality - 1
            } else {
                low = quality + 1
            }
        }

        // The file holds the last probed quality, which may not be the best one. It is rewritten
        // unless it already matches the q=100 bytes.
        if (bestQuality != MAX_QUALITY || file.length() != bestBytes) {
            bestBytes = writeJpeg(file, bitmap, bestQuality)
        }
        KLog.debug(
            TAG,
            "jpegPick q=$bestQuality reason=match_source outBytes=$bestBytes " +
                    "srcBytes=$sourceBytes " +
                    "ratio=${"%.3f".format(bestBytes.toDouble() / sourceBytes)} " +
                    "wasOverAt100=${"%.3f".format(at100Ratio)}",
        )
        return bestQuality
    }

    @Throws(IOException::class)
    private fun writeJpeg(file: File, bitmap: Bitmap, quality: Int): Long {
        // Each probe truncates and rewrites the whole file. A false result from `compress` throws
        // through `check`.
        file.outputStream().use { stream ->
            check(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)) {
                "jpeg compress failed q=$quality"
            }
            stream.flush()
        }
        return file.length()
    }

    private fun replaceFile(source: File, target: File) {
        // A failed delete is only logged. The rename below may then fail, and the overwrite copy
        // is the fallback.
        if (target.exists() && !target.delete()) {
            KLog.error("PhotoEditPath", "replaceFile: delete target failed ${target.absolutePath}")
        }
        if (!source.renameTo(target)) {
            source.copyTo(target, overwrite = true)
            source.delete()
        }
        // After a successful rename the temp file no longer exists; this removes it only if the
        // copy fallback's delete failed.
        if (source.exists()) source.delete()
    }
}
