/*
 * Picks which file on disk an UploadPhoto should use for display, edit preview, original backup
 * and exported edit result, and keeps the photo's path fields (imagePath, imagePreviewPath, uri,
 * imageEditPath) in line with that choice. Prefix predicates sort paths into generated ones (edit,
 * compose, compress, upload result) and source ones, and the resolvers walk ordered candidate
 * lists filtered by those predicates. Edit results are scoped to a live id: the pipeline's current
 * live id wins over photo.liveId, and edit files outside that live's edit directory are unbound
 * through resetPhotoPaths. Remembered original and edit paths are kept in AiSettings, while a
 * per-handler map guarded by the object's monitor memoizes exported-edit lookups for three
 * seconds. Many lookups also write to the photo passed in, so calling a getter can change its
 * fields.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import app.log.OtgConstants
import app.photofiles.PhotoFileUtils
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ImageOrientationHelper
import com.lorrolio.uphoto.upload.ConventionMatcher
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.PhotoPathResolver
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import java.io.File
import config.DebugConfig

object PhotoEditPathResolver {

    private const val TAG = "PhotoEditPath"
    private const val CACHE_TTL_MS = 3000L
    /**
     * Maps a photo handler to its exported edit path and the elapsedRealtime of the lookup. An
     * empty string records a miss, so misses are cached too. Only the synchronized methods touch
     * it.
     */
    private val pathCache = HashMap<Int, Pair<String, Long>>()

    fun isContentUri(path: String?): Boolean =
        !path.isNullOrEmpty() && path.startsWith("content:")

    fun isEditPath(path: String?): Boolean =
        !path.isNullOrEmpty() && path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)

    fun isOriginalPath(path: String?): Boolean =
        !path.isNullOrEmpty() && path.startsWith(OtgConstants.FILE_PATH_PHOTO_ORIGINAL)

    fun isComposePath(path: String?): Boolean =
        !path.isNullOrEmpty() && path.startsWith(OtgConstants.FILE_PATH_PHOTO_CACHE_COMPOSE)

    fun isCompressPath(path: String?): Boolean =
        !path.isNullOrEmpty() && path.startsWith(OtgConstants.FILE_PATH_PHOTO_COMPRESS)

    /**
     * Matches a SUCCESS or FAILED segment anywhere in the path, not only as a prefix, so
     * "/any/dir/SUCCESS/a.jpg" counts as an upload result.
     */
    fun isUploadResultPath(path: String?): Boolean =
        !path.isNullOrEmpty() &&
            (path.contains("/SUCCESS/") || path.contains("/FAILED/"))

    /**
     * Original-directory paths are not in this set, so files there count as source files.
     */
    fun isGeneratedPath(path: String?): Boolean =
        !path.isNullOrEmpty() &&
            (isEditPath(path) ||
                isComposePath(path) ||
                isCompressPath(path) ||
                isUploadResultPath(path))

    /**
     * Unlike isReadableFile, this also rejects generated paths. Zero-length files are refused, so
     * an empty file that is still being written is never taken as a source.
     */
    fun isUsableLocalFile(path: String?): Boolean {
        if (path.isNullOrEmpty() || path.startsWith("content:")) return false
        if (isGeneratedPath(path)) return false
        val file = File(path)
        return file.isFile && file.length() > 0
    }

    /** Parses the album id (second number) from img_{liveId}_{albumId} names; 0 if absent. */
    fun parseAlbumIdFromPaths(vararg paths: String?): Int {
        // Only the first img_ match in each path is used. For ".../img_12_34.jpg" the result is
        // 34. A path whose second number is 0 or overflows Int is skipped and the next path is
        // tried.
        val regex = Regex("""img_(\d+)_(\d+)""")
        for (path in paths) {
            val name = path.orEmpty()
            val match = regex.find(name) ?: continue
            val albumId = match.groupValues[2].toIntOrNull() ?: continue
            if (albumId > 0) return albumId
        }
        return 0
    }

    /**
     * Runs the same scan as parseAlbumIdFromPaths but reads the first number, so "img_12_34"
     * yields 12.
     */
    fun parseLiveIdFromPaths(vararg paths: String?): Int {
        val regex = Regex("""img_(\d+)_(\d+)""")
        for (path in paths) {
            val name = path.orEmpty()
            val match = regex.find(name) ?: continue
            val liveId = match.groupValues[1].toIntOrNull() ?: continue
            if (liveId > 0) return liveId
        }
        return 0
    }

    /**
     * A sibling file with ".tmp" appended marks an export that is still being written. Callers
     * treat the main file as not ready while that sibling exists.
     */
    fun hasPendingTempFile(file: File): Boolean =
        File("${file.absolutePath}.tmp").exists()

    /**
     * Needs both the generic edit prefix and this live's edit directory as prefixes. A liveId of 0
     * or below always gives false.
     */
    fun isInLiveEditDir(path: String?, liveId: Int): Boolean {
        if (path.isNullOrEmpty() || liveId <= 0) return false
        if (!isEditPath(path)) return false
        val expectedDir = OtgConstants.getEditPhotoDir(liveId)
        return path.startsWith(expectedDir)
    }

    /**
     * Only edit paths can be cross-live. With liveId <= 0 every edit path counts as cross-live,
     * because isInLiveEditDir then returns false.
     */
    fun isCrossLiveEditPath(path: String?, liveId: Int): Boolean {
        if (path.isNullOrEmpty()) return false
        if (!isEditPath(path)) return false
        return !isInLiveEditDir(path, liveId)
    }

    @JvmStatic
    fun getFallbackImagePath(photo: UploadPhoto?): String? {
        // A generated imagePath is never returned as a fallback. The result is null when neither
        // the fresh cache nor a source imagePath is available.
        return PhotoPathResolver.getFreshCachedPath(photo)
            ?: photo?.imagePath?.takeIf { !isGeneratedPath(it) }
    }

    /**
     * Unlike isUsableLocalFile, generated files such as edit exports are accepted here.
     */
    fun isReadableFile(path: String?): Boolean {
        if (path.isNullOrEmpty() || isContentUri(path)) return false
        val file = File(path)
        return file.isFile && file.length() > 0
    }

    /** Static entry point for [isReadableFile]. */
    @JvmStatic
    fun isReadablePath(path: String?): Boolean = isReadableFile(path)

    @JvmStatic
    fun getIdFromName(name: String): Int? = PhotoPathResolver.parseHandler(name)

    @JvmStatic
    fun getFirstExistingPath(photo: UploadPhoto?): String? {
        if (photo == null) return null
        // imagePath is preferred over the preview and the uri. Content URIs never match, because
        // isReadableFile rejects them.
        return listOf(photo.imagePath, photo.imagePreviewPath, photo.uri)
            .firstOrNull { isReadableFile(it) }
    }

    fun hasContentUri(photo: UploadPhoto?): Boolean {
        photo ?: return false
        return listOf(photo.imagePreviewPath, photo.imagePath, photo.uri).any { isContentUri(it) }
    }

    @JvmStatic
    fun hasLocalPath(photo: UploadPhoto?): Boolean {
        photo ?: return false
        return listOf(photo.imagePath, photo.imagePreviewPath, photo.uri).any { path ->
            !path.isNullOrEmpty() && !isContentUri(path)
        }
    }

    /** Fills empty source fields from the cached path when no local path is set. */
    @JvmStatic
    fun ensureSourcePaths(photo: UploadPhoto?): Boolean {
        photo ?: return false
        // Returns true as soon as any field holds a non-content string, without checking that the
        // file is readable.
        if (hasLocalPath(photo)) return true

        // At this point every field is empty or a content URI. Content URIs are kept and only the
        // empty fields take the cached path.
        val cached = PhotoPathResolver.getFreshCachedPath(photo) ?: return false
        if (photo.imagePath.isNullOrEmpty()) photo.imagePath = cached
        if (photo.uri.isNullOrEmpty()) photo.uri = cached
        if (photo.imagePreviewPath.isNullOrEmpty()) photo.imagePreviewPath = cached
        return true
    }

    @JvmStatic
    fun hasReadableFile(photo: UploadPhoto?): Boolean {
        photo ?: return false
        return listOf(photo.imagePath, photo.imagePreviewPath, photo.uri).any { isReadableFile(it) }
    }

    /** 剥离属于其他 live 的编辑预览/结果，避免错绑。 */
    @JvmStatic
    fun detachCrossLiveEditBindings(photo: UploadPhoto?, liveId: Int) {
        photo ?: return
        if (liveId <= 0) return
        // photo.liveId is overwritten before any check, so the photo adopts this live even when
        // nothing gets detached.
        photo.liveId = liveId

        val editPath = photo.imageEditPath
        val previewCross = isCrossLiveEditPath(photo.imagePreviewPath, liveId)
        val imageCross = isCrossLiveEditPath(photo.imagePath, liveId)
        // Same rule as isCrossLiveEditPath, applied to imageEditPath.
        val editCross = !editPath.isNullOrEmpty()
            && isEditPath(editPath)
            && !isInLiveEditDir(editPath, liveId)

        // On both branches the photo ends with needApplyEdit, editAppliedForCurrentUpload and
        // isEditUpload all false.
        if (!editCross && !previewCross && !imageCross) {
            if (photo.isNeedApplyEdit() || photo.isEditUpload) {
                photo.setNeedApplyEdit(false)
                photo.setEditAppliedForCurrentUpload(false)
                photo.isEditUpload = false
            }
            return
        }

        // Keeps the bitmap and points the preview back at the original backup, without re-decoding
        // the size.
        resetPhotoPaths(photo, restoreOriginalPreview = true, decodeImageSize = false, clearBitmap = false)
        photo.setNeedApplyEdit(false)
        photo.setEditAppliedForCurrentUpload(false)
        KLog.debug(TAG, "detachCrossLiveEditBindings h=${photo.handler} liveId=$liveId name=${photo.imageName}")
    }

    /** 清除编辑预览与导出文件，回落到原图。 */
    @JvmStatic
    fun clearEditedResultBindings(
        photo: UploadPhoto,
        restoreOriginalPreview: Boolean = true
    ) {
        // A failing pipeline lookup counts as live id 0, and photo.liveId is then the fallback. A
        // positive result is written back to the photo.
        var liveId = runCatching {
            UploadPipeline.getInstance2().getCurrentLiveId()
        }.getOrNull() ?: 0
        if (liveId <= 0 && photo.liveId > 0) liveId = photo.liveId
        if (liveId > 0 && photo.liveId != liveId) photo.liveId = liveId

        // The linked set drops duplicates when the stored, remembered and export paths coincide,
        // so each file is deleted at most once.
        val deletePaths = linkedSetOf<String>()
        photo.imageEditPath
            ?.takeIf { it.isNotEmpty() && isEditPath(it) }
            ?.let { deletePaths.add(it) }

        // Without a live id only the photo's own edit path is deleted, because the remembered path
        // and the export names are scoped to a live.
        if (liveId > 0) {
            val rememberedEditPath = AiSettings.getEditedPath(liveId, photo.handler)
            rememberedEditPath
                ?.takeIf { isEditPath(it) }
                ?.let { deletePaths.add(it) }

            val editDir = OtgConstants.getEditPhotoDir(liveId)
            val exportName = PhotoEditExporter
                .buildJpegFileName(photo.imageName, photo.handler)
            deletePaths.add(File(editDir, exportName).absolutePath)
            // The plain name depends only on imageName, so that file is deleted only when it is
            // already bound to this photo as its remembered or current edit path.
            val fallbackJpg = File(editDir, PhotoEditExporter.buildPlainJpegFileName(photo.imageName))
            if (fallbackJpg.absolutePath == rememberedEditPath
                || fallbackJpg.absolutePath == photo.imageEditPath
            ) {
                deletePaths.add(fallbackJpg.absolutePath)
            }
        }

        // Each deletion runs in its own runCatching, so one failure does not stop the rest.
        // Missing files are skipped without a log.
        deletePaths.forEach { path ->
            runCatching {
                val file = File(path)
                if (file.exists() && file.isFile) {
                    val ok = file.delete()
                    KLog.debug(TAG, "clearEditedResultBindings delete=$path ok=$ok")
                }
            }
        }

        // The size is re-read only when a dimension is unknown (<= 0). The bitmap is dropped
        // through the default clearBitmap.
        resetPhotoPaths(
            photo,
            restoreOriginalPreview,
            decodeImageSize = photo.imageWidth <= 0 || photo.imageHeight <= 0
        )
        if (liveId > 0) {
            // The remembered edit path is removed after the files are gone, so
            // getEditedPathForLive cannot rebind a deleted export.
            AiSettings.removeEditedPath(liveId, photo.handler)
        }
        logPhotoState("clearEditedResultBindings.done", photo)
    }

    /** 只清编辑结果，不恢复原图预览。 */
    fun clearEditBindings(photo: UploadPhoto) {
        clearEditedResultBindings(photo, restoreOriginalPreview = false)
    }

    /** 清除编辑绑定并恢复原图预览，保留 bitmap。 */
    @JvmStatic
    fun resetEditPaths(photo: UploadPhoto) {
        resetPhotoPaths(photo, restoreOriginalPreview = true, decodeImageSize = false, clearBitmap = false)
    }

    /** 读取记住的原图路径：必须是可用本地文件且与照片匹配。 */
    fun loadOriginalPath(photo: UploadPhoto): String? {
        // Originals are stored under live id 0, so a remembered original applies across lives for
        // the same handler.
        val remembered = AiSettings.getOriginalPath(0, photo.handler) ?: return null
        // A stale entry is not removed from AiSettings; it is just ignored on each call.
        if (isUsableLocalFile(remembered) && ConventionMatcher.matchesFilePath(photo, remembered)) {
            return remembered
        }
        KLog.debug(TAG, "loadOriginalPathFlexible skip stale handler=${photo.handler} path=$remembered")
        return null
    }

    @JvmStatic
    fun getOriginIndexMap(): Map<Int, List<String>> {
        return PhotoPathResolver.indexLocalFiles()
    }

    @JvmStatic
    @JvmOverloads
    fun isInOriginIndex(photo: UploadPhoto?, originIndex: Map<Int, List<String>>? = null): Boolean {
        return PhotoPathResolver.hasLocalCopy(photo, originIndex)
    }

    @JvmStatic
    @JvmOverloads
    fun isInOriginIndexFallback(
        photo: UploadPhoto?,
        originIndex: Map<Int, List<String>>? = null
    ): Boolean {
        return PhotoPathResolver.checkLocalCopy(photo, originIndex)
    }

    @Synchronized
    fun evictCachedEditPath(handler: Int) {
        // Call this after writing or deleting an export; otherwise getCachedEditPath can return
        // the old result for up to three seconds.
        pathCache.remove(handler)
    }

    fun ensureLiveAlbumIds(
        photo: UploadPhoto,
        intentLiveId: Int,
        managerLiveId: Int
    ) {
        var liveId = photo.liveId
        var albumId = photo.albumId
        // Order of preference: the photo's own id, then the intent's, then the manager's. Path
        // parsing runs only when all of them are non-positive.
        if (liveId <= 0) liveId = intentLiveId.takeIf { it > 0 } ?: managerLiveId.takeIf { it > 0 } ?: 0
        if (albumId <= 0) {
            albumId = parseAlbumIdFromPaths(
                photo.imageWithdrawnPath,
                photo.imagePath,
                photo.imagePreviewPath
            )
        }
        if (liveId <= 0) {
            liveId = parseLiveIdFromPaths(
                photo.imageWithdrawnPath,
                photo.imagePath,
                photo.imagePreviewPath
            )
        }
        if (liveId <= 0 && albumId <= 0) return
        // coerceAtLeast never lowers an existing positive id. For example, photo.liveId 0 with
        // intentLiveId 7 sets 7, and albumId 0 with a parsed 34 sets 34.
        photo.setLiveAlbumId(liveId.coerceAtLeast(photo.liveId), albumId.coerceAtLeast(photo.albumId))
        KLog.debug(TAG, "ensureLiveAlbumIds liveId=${photo.liveId} albumId=${photo.albumId} name=${photo.imageName}")
    }

    fun ensurePreviewSource(photo: UploadPhoto): String? {
        val preview = photo.imagePreviewPath
        // Tries the preview, then imagePath, then uri. A generated imagePath or uri is refused,
        // but a generated preview is accepted as it stands.
        if (!preview.isNullOrEmpty() && isReadableFile(preview)) {
            KLog.debug(TAG, "ensurePreviewSource: use imagePreviewPath handler=${photo.handler} name=${photo.imageName} path=$preview")
            return preview
        }
        val imagePath = photo.imagePath
        if (!imagePath.isNullOrEmpty() && isReadableFile(imagePath) && !isGeneratedPath(imagePath)) {
            photo.imagePreviewPath = imagePath
            KLog.debug(TAG, "ensurePreviewSource: fill imagePreviewPath from imagePath handler=${photo.handler} name=${photo.imageName} path=$imagePath")
            return imagePath
        }
        val uri = photo.uri
        if (!uri.isNullOrEmpty() && !isContentUri(uri) && isReadableFile(uri) && !isGeneratedPath(uri)) {
            photo.imagePreviewPath = uri
            KLog.debug(TAG, "ensurePreviewSource: fill imagePreviewPath from uri handler=${photo.handler} name=${photo.imageName} path=$uri")
            return uri
        }
        KLog.warn(
            TAG,
            "ensurePreviewSource: no local file handler=${photo.handler} name=${photo.imageName} preview=$preview imagePath=$imagePath uri=$uri content=${hasContentUri(photo)} w=${photo.imageWidth} h=${photo.imageHeight} bitmap=${photo.bitmap != null}"
        )
        return null
    }

    /** Content URI 转为可读本地路径，并同步 imagePreviewPath / imagePath / uri。 */
    fun ensureReadableLocalPath(context: Context, photo: UploadPhoto): String? {
        // First stage: some field already names a readable file. The resolver's local path
        // overrides it when that path is readable.
        var readable = getReadablePreviewPath(photo)
        if (readable != null) {
            runCatching { PhotoPathResolver.getLocalPathFor(photo) }.getOrNull()
                ?.takeIf { isReadableFile(it) }?.let { resolved ->
                    readable = resolved
                }
            // The preview is overwritten only when it is empty or unreadable.
            if (photo.imagePreviewPath.isNullOrEmpty() || !isReadableFile(photo.imagePreviewPath)) {
                photo.imagePreviewPath = readable
            }
            return readable
        }

        // Second stage: no field is readable, but the resolver may know of a local copy.
        runCatching { PhotoPathResolver.getLocalPathFor(photo) }.getOrNull()
            ?.takeIf { isReadableFile(it) }?.let { resolved ->
                if (photo.imagePreviewPath.isNullOrEmpty()) {
                    photo.imagePreviewPath = resolved
                }
                return resolved
            }

        // Last stage: the first content URI, checked in preview, imagePath, uri order, is copied
        // to a local file through PhotoFileUtils.
        val content = listOf(photo.imagePreviewPath, photo.imagePath, photo.uri)
            .firstOrNull { isContentUri(it) }
        if (content.isNullOrEmpty()) {
            KLog.warn(TAG, "ensureReadableLocalPath: no file/content handler=${photo.handler} name=${photo.imageName} preview=${photo.imagePreviewPath} imagePath=${photo.imagePath} uri=${photo.uri}")
            return null
        }

        val file = runCatching {
            PhotoFileUtils.fetchLocalFile(context, Uri.parse(content))
        }.getOrNull()
        if (file == null || !file.exists() || file.length() <= 0) {
            KLog.warn(TAG, "ensureReadableLocalPath: uri2File failed content=$content handler=${photo.handler} name=${photo.imageName}")
            return null
        }

        var localPath = file.absolutePath
        // imagePath takes the fresh copy when it is missing, a content URI, unreadable or
        // generated. Upload-result paths are always kept.
        if ((photo.imagePath.isNullOrEmpty() || isContentUri(photo.imagePath)
                || !isReadableFile(photo.imagePath) || isGeneratedPath(photo.imagePath))
            && !isUploadResultPath(photo.imagePath)
        ) {
            photo.imagePath = localPath
        }
        // A readable path from the resolver wins over the fresh copy.
        runCatching { PhotoPathResolver.getLocalPathFor(photo) }.getOrNull()
            ?.takeIf { isReadableFile(it) }?.let { resolved ->
                localPath = resolved
            }
        photo.imagePreviewPath = localPath
        // Edit and upload-result paths stay in imagePath. The preview and the uri always take the
        // final path.
        if (!isUploadResultPath(photo.imagePath) && !isEditPath(photo.imagePath)) {
            photo.imagePath = localPath
        }
        photo.setUri(localPath)
        // Width, height and orientation are re-read from the chosen file.
        refreshImageSizeFromFile(photo, localPath)
        KLog.debug(TAG, "ensureReadableLocalPath: content->$localPath handler=${photo.handler} name=${photo.imageName}")
        return localPath
    }

    /** 显示路径优先用户编辑图，其次缓存图。 */
    fun getDisplayPath(photo: UploadPhoto?): String? {
        photo ?: return null
        // Prefer-original mode never returns edit results. Generated and unreadable candidates are
        // skipped.
        if (photo.isDisplayPreferOriginal) {
            return getCachedPath(photo)
                ?: listOf(photo.imagePreviewPath, photo.imagePath, photo.uri).firstOrNull {
                    !it.isNullOrEmpty() && !isGeneratedPath(it) && isReadableFile(it)
                }
        }
        // Order: live-scoped edit result, cache, bitmapPath if its file exists, then the first
        // non-generated field. The last step has no existence or content-URI check, so it can
        // return a uri string that is not a file path.
        return getEditedPathForLive(photo)
            ?: getCachedPath(photo)
            ?: photo.bitmapPath?.takeIf { it.isNotEmpty() && File(it).exists() }
            ?: listOf(photo.imagePath, photo.uri, photo.imagePreviewPath).firstOrNull {
                !it.isNullOrEmpty() && !isGeneratedPath(it)
            }
    }

    /** 编辑预览优先用户编辑图，再回落原图。 */
    fun getPreviewPath(photo: UploadPhoto?): String? {
        photo ?: return null
        if (photo.isDisplayPreferOriginal) {
            // In prefer-original mode the cache comes first, then a readable non-generated
            // preview, then an existing non-generated imagePath or uri.
            return getCachedPath(photo)
                ?: photo.imagePreviewPath.takeIf { isReadableFile(it) && !isGeneratedPath(it) }
                ?: listOf(photo.imagePath, photo.uri).firstOrNull {
                    !it.isNullOrEmpty() && !isContentUri(it) && !isGeneratedPath(it) && File(it).exists()
                }
        }
        // Here getExistingLocalPath comes before the cache, so an uploaded copy or an
        // upload-result file outranks the cached original. The final fallback needs the file to
        // exist but allows generated files.
        return getEditedPathForLive(photo)
            ?: getExistingLocalPath(photo)
            ?: getCachedPath(photo)
            ?: listOf(photo.imagePreviewPath, photo.imagePath, photo.uri).firstOrNull {
                !it.isNullOrEmpty() && !isContentUri(it) && File(it).exists()
            }
    }

    /** 原图备份路径：优先原始字段，最后回落缓存路径。 */
    fun findOriginalBackupPath(photo: UploadPhoto): String? {
        // Order: imagePath, uri, withdrawn path. There is no existence check, so a non-generated
        // path to a missing file is returned before the cache is tried.
        return listOf(photo.imagePath, photo.uri, photo.imageWithdrawnPath)
            .firstOrNull { path ->
                !path.isNullOrEmpty() &&
                    !isContentUri(path) &&
                    !isGeneratedPath(path) &&
                    !isComposePath(path)
            }
            ?: getCachedPath(photo)
    }

    /**
     * Differs from getFirstExistingPath only in order: the preview comes first here.
     */
    fun getReadablePreviewPath(photo: UploadPhoto?): String? {
        photo ?: return null
        return listOf(photo.imagePreviewPath, photo.imagePath, photo.uri).firstOrNull { path ->
            !path.isNullOrEmpty() && !isContentUri(path) && isReadableFile(path)
        }
    }

    fun getExistingLocalPath(photo: UploadPhoto?): String? {
        photo ?: return null
        val uploadedPath = photo.imageUploadedPath
        // An existing imageUploadedPath wins. After that, an upload-result imagePath is taken; the
        // !! is reached only after isUploadResultPath has confirmed it is non-empty.
        if (!uploadedPath.isNullOrEmpty() && File(uploadedPath).exists()) return uploadedPath
        val imagePath = photo.imagePath
        if (isUploadResultPath(imagePath) && File(imagePath!!).exists()) return imagePath
        return listOf(photo.imagePath, photo.imagePreviewPath, photo.uri)
            .firstOrNull { path ->
                !path.isNullOrEmpty() && !isContentUri(path) && File(path).exists()
            }
    }

    fun resolveExifSource(photo: UploadPhoto, exportSourcePath: String): String =
        getCachedPath(photo) ?: exportSourcePath

    fun getLocalPath(photo: UploadPhoto?): String? = getExistingLocalPath(photo)

    /** 按 handler 缓存导出的编辑路径，3 秒内直接复用。 */
    @Synchronized
    fun getCachedEditPath(photo: UploadPhoto?): String? {
        photo ?: return null
        if (photo.handler == 0) return null
        val now = SystemClock.elapsedRealtime()
        val cached = pathCache[photo.handler]
        if (cached != null && (now - cached.second) <= CACHE_TTL_MS) {
            return cached.first.takeIf { it.isNotEmpty() }
        }
        val filePath = findExportedEditFile(photo).orEmpty()
        // Size cap: once more than 1024 handlers are held, the whole map is dropped instead of
        // single entries.
        if (pathCache.size > 1024) pathCache.clear()
        pathCache[photo.handler] = Pair(filePath, now)
        return filePath.takeIf { it.isNotEmpty() }
    }

    fun getCachedPath(photo: UploadPhoto?): String? =
        PhotoPathResolver.getCachedPath(photo)

    fun getEditedPathForLive(photo: UploadPhoto?): String? {
        photo ?: return null
        // The pipeline's current live id wins over the photo's. If neither is positive,
        // clearEditBindings runs, which can delete the photo's edit file.
        val liveId = runCatching { UploadPipeline.getInstance2().getCurrentLiveId() }.getOrNull() ?: 0
        val targetLiveId = when {
            liveId > 0 -> liveId
            photo.liveId > 0 -> photo.liveId
            else -> 0
        }
        if (targetLiveId <= 0) {
            clearEditBindings(photo)
            return null
        }
        if (photo.liveId != targetLiveId) photo.liveId = targetLiveId

        val current = photo.imageEditPath
        // A pending .tmp means the export is in progress, so null is returned without trying the
        // other sources and a partial file is never shown.
        if (!current.isNullOrEmpty() && File(current).exists()) {
            if (hasPendingTempFile(File(current))) return null
            if (isInLiveEditDir(current, targetLiveId)) return current
            // An existing edit file from another live's directory is unbound here. The
            // search then continues with this live's remembered and export paths.
            resetPhotoPaths(photo, restoreOriginalPreview = false, decodeImageSize = false)
        } else if (isCrossLiveEditPath(photo.imagePreviewPath, targetLiveId)
            || isCrossLiveEditPath(photo.imageEditPath, targetLiveId)
        ) {
            resetPhotoPaths(photo, restoreOriginalPreview = false, decodeImageSize = false)
        }

        // The remembered path is used only if it is non-empty, exists and lies in this live's edit
        // directory.
        AiSettings.getEditedPath(targetLiveId, photo.handler)
            ?.takeIf { it.isNotEmpty() && File(it).exists() && isInLiveEditDir(it, targetLiveId) }
            ?.let { remembered ->
                if (hasPendingTempFile(File(remembered))) return null
                photo.imageEditPath = remembered
                return remembered
            }

        val exportName = PhotoEditExporter.buildJpegFileName(photo.imageName, photo.handler)
        var file = File(OtgConstants.getEditPhotoDir(targetLiveId), exportName)
        // A found export is saved in AiSettings, so later calls succeed at the remembered-path
        // step.
        if (file.exists() && file.length() > 0) {
            if (hasPendingTempFile(file)) return null
            val resolvedPath = file.absolutePath
            photo.imageEditPath = resolvedPath
            AiSettings.saveEditedPath(targetLiveId, photo.handler, resolvedPath)
            return resolvedPath
        }

        // The plain-name file is accepted without the .tmp check that the handler-based export
        // gets.
        file = File(OtgConstants.getEditPhotoDir(targetLiveId), PhotoEditExporter.buildPlainJpegFileName(photo.imageName))
        if (file.exists() && file.length() > 0) {
            val resolvedPath = file.absolutePath
            photo.imageEditPath = resolvedPath
            AiSettings.saveEditedPath(targetLiveId, photo.handler, resolvedPath)
            return resolvedPath
        }
        // When nothing matched and the preview still points into another live's edit directory,
        // edit bindings are cleared.
        if (isCrossLiveEditPath(photo.imagePreviewPath, targetLiveId)) {
            clearEditBindings(photo)
        }
        return null
    }

    fun refreshImageSizeFromFile(photo: UploadPhoto, path: String?) {
        // Missing files are ignored. inJustDecodeBounds reads only the header, so no pixel memory
        // is used. Undecodable files leave the size and orientation unchanged, and exceptions are
        // swallowed.
        if (path.isNullOrEmpty() || !File(path).exists()) return
        runCatching {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, opts)
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                photo.imageWidth = opts.outWidth
                photo.imageHeight = opts.outHeight
                // 尺寸变化后按文件重新判定方向。
                val newOrientation = ImageOrientationHelper.readExifOrientation(path)
                photo.orientation = newOrientation
                KLog.debug(
                    TAG,
                    "refreshImageSizeFromFile path=$path ${opts.outWidth}x${opts.outHeight} orientation=$newOrientation"
                )
            }
        }
    }

    /**
     * Unlike getEditedPathForLive, only the handler-based export name is checked. An existing
     * imageEditPath is never overwritten, only filled when empty.
     */
    fun findExportedEditFile(photo: UploadPhoto?): String? {
        photo ?: return null
        if (photo.isDisplayPreferOriginal) {
            return null
        }
        val liveId = runCatching {
            UploadPipeline.getInstance2().getCurrentLiveId()
        }.getOrNull()?.takeIf { it > 0 } ?: photo.liveId.takeIf { it > 0 } ?: 0
        if (liveId <= 0) {
            return null
        }
        val exportName = PhotoEditExporter
            .buildJpegFileName(photo.imageName, photo.handler)
        val file = File(OtgConstants.getEditPhotoDir(liveId), exportName)
        if (!file.exists() || file.length() <= 0) return null
        if (hasPendingTempFile(file)) return null
        if (photo.imageEditPath.isNullOrEmpty()) {
            photo.imageEditPath = file.absolutePath
        }
        return file.absolutePath
    }

    /** 按 captureDate 匹配原图，必要时把 content 转为本地文件，最后交给 UploadPipeline 解析。 */
    fun resolvePhotoPath(context: Context, photo: UploadPhoto): String? {
        // The capture-date match in the original directory is tried first, and a hit is also
        // remembered as the original.
        findPathByCaptureDate(photo)?.let { cached ->
            photo.setUri(cached)
            rememberOriginalPath(photo, cached)
            return cached
        }

        // Next comes a uri that already points to a usable file in the original directory.
        if (isOriginalPath(photo.uri) && isUsableLocalFile(photo.uri)) {
            rememberOriginalPath(photo, photo.uri)
            return photo.uri
        }

        // A content copy updates imagePath only when it is empty or a content URI and not an
        // upload result. The return value always comes from UploadPipeline.getEditPath, whether or
        // not the copy worked.
        val contentPath = listOf(photo.uri, photo.imagePath, photo.imagePreviewPath)
            .firstOrNull { isContentUri(it) }
        if (!contentPath.isNullOrEmpty()) {
            runCatching {
                PhotoFileUtils.fetchLocalFile(context, Uri.parse(contentPath))
            }.getOrNull()?.takeIf { it.exists() && it.length() > 0 }?.let { local ->
                val shouldSyncImagePath =
                    !isUploadResultPath(photo.imagePath)
                        && (photo.imagePath.isNullOrEmpty() || isContentUri(photo.imagePath))
                if (shouldSyncImagePath) {
                    photo.imagePath = local.absolutePath
                }
            }
        }
        return UploadPipeline.getInstance2().getEditPath(photo)
    }

    fun rememberOriginalPath(photo: UploadPhoto, candidatePath: String?) {
        // Only a non-empty, non-generated file under the original directory is saved, keyed by
        // live id 0 to match loadOriginalPath.
        if (!isUsableLocalFile(candidatePath)) {
            KLog.debug(TAG, "rememberOriginalPath skip invalid candidate=$candidatePath")
            return
        }
        if (!isOriginalPath(candidatePath)) {
            KLog.debug(TAG, "rememberOriginalPath skip non-original path=$candidatePath")
            return
        }
        // The !! cannot fail, because isUsableLocalFile has already returned true for this value.
        AiSettings.saveOriginalPath(0, photo.handler, candidatePath!!)
        KLog.debug(TAG, "rememberOriginalPath handler=${photo.handler} path=$candidatePath")
    }

    fun logPhotoState(tag: String, photo: UploadPhoto?) {
        if (photo == null) {
            KLog.warn(TAG, "$tag: photo=null")
            return
        }
        // Without verbose mode the log leaves out the uri, the content flag and the resolved
        // preview.
        val verbose = DebugConfig.isVerbose()
        val summary =
            "$tag handler=${photo.handler} name=${photo.imageName} liveId=${photo.liveId} albumId=${photo.albumId} " +
                "preview=${photo.imagePreviewPath} exists=${isReadableFile(photo.imagePreviewPath)} " +
                "imagePath=${photo.imagePath} exists=${isReadableFile(photo.imagePath)} " +
                "editPath=${photo.imageEditPath} editUpload=${photo.isEditUpload} bitmap=${photo.bitmap != null}"
        if (!verbose) {
            KLog.debug(TAG, summary)
            return
        }
        val resolved = getReadablePreviewPath(photo)
        KLog.debug(
            TAG,
            "$summary uri=${photo.uri} content=${hasContentUri(photo)} resolved=$resolved"
        )
    }

    /**
     * Clears the edit binding and any generated preview first. Then, if asked, it rebinds the
     * preview to findOriginalBackupPath, which ignores the preview field.
     */
    private fun resetPhotoPaths(
        photo: UploadPhoto,
        restoreOriginalPreview: Boolean,
        decodeImageSize: Boolean,
        clearBitmap: Boolean = true
    ) {
        photo.imageEditPath = null
        photo.imagePreviewPath?.takeIf { it.isNotEmpty() }?.let { preview ->
            if (preview.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)
                || isComposePath(preview)
                || isGeneratedPath(preview)
            ) {
                photo.imagePreviewPath = null
            }
        }
        photo.isEditUpload = false
        if (clearBitmap) {
            photo.bitmap = null
        }
        if (restoreOriginalPreview) {
            findOriginalBackupPath(photo)?.takeIf { it.isNotEmpty() }?.let { original ->
                photo.imagePreviewPath = original
                // imagePath and uri move to the original only when imagePath is empty or generated
                // and is not an upload result.
                if (!isUploadResultPath(photo.imagePath)
                    && (photo.imagePath.isNullOrEmpty()
                        || isGeneratedPath(photo.imagePath)
                        || isComposePath(photo.imagePath))
                ) {
                    photo.imagePath = original
                    photo.setUri(original)
                }
                if (decodeImageSize) {
                    refreshImageSizeFromFile(photo, original)
                }
            }
        }
    }

    /** 在原图目录里按 captureDate 的候选值匹配图片。 */
    fun findPathByCaptureDate(photo: UploadPhoto): String? {
        // Each candidate timestamp from ConventionMatcher is tried in order, and the first usable
        // file wins. A missing name or a captureDate <= 0 gives null.
        val name = photo.imageName ?: return null
        if (photo.captureDate <= 0) return null
        val dirPath = OtgConstants.getOriginalDir()
        for (candidateTs in ConventionMatcher.candidateCaptureDates(photo.captureDate)) {
            val expectedName = PhotoFileUtils.buildFileName(name, photo.handler, candidateTs)
            // The directory string is joined to the name without adding a separator.
            val path = dirPath + expectedName
            if (isUsableLocalFile(path)) return path
        }
        return null
    }

    fun findMatchingCacheFile(photo: UploadPhoto): String? {
        val handler = photo.handler
        if (handler == 0) return null
        val cacheDir = File(OtgConstants.getOriginalDir())
        if (!cacheDir.isDirectory) return null
        // File.listFiles gives no order, so when several files match, the one returned depends on
        // the file system.
        return cacheDir.listFiles()
            ?.firstOrNull { file ->
                file.isFile
                    && file.name.startsWith("inmuu_${handler}_")
                    && isUsableLocalFile(file.absolutePath)
                    && ConventionMatcher.matchesFileName(photo, file.name)
            }
            ?.absolutePath
    }
}
