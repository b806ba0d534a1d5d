/*
 * Works out which local file a photo-upload record should show, edit, export or upload, and keeps
 * the record's path fields consistent. Prefix checks sort a path into edit output, compose cache,
 * compress output, upload result or original cache. The resolvers chain these checks with
 * file-existence tests in fixed priority orders and write the winning path back onto the
 * UploadPhoto. Edit results are scoped per liveId and found through the bound imageEditPath, the
 * path recorded in AiSettings, then file-name conventions in that live's edit directory.
 * Original-cache lookups use the fileName convention, an inmuu_{handler}_ prefix scan or a
 * prebuilt index, then the path saved under key 0; because many resolvers mutate the photo and
 * persist paths, call order changes what later calls see.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ImageOrientationHelper
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import app.media.MediaFileUtils
import app.log.OtgConstants
import app.upload.UploadPipeline
import java.io.File
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditExporter

/**
 * 编辑上传路径管理：原图缓存、编辑结果与预览/上传源路径解析。
 * 预览/上传只认返回路径，路径不存在则返回 null，不构造兜底路径。
 */
object PhotoEditPaths {

    const val TAG = "PhotoEditPath"

    /**
     * Shared lower bound for ids and file lengths; an id or length must be strictly above it to
     * count.
     */
    private const val ZERO = 0

    // ====== 路径类型判断 ======

    fun isManagedPath(path: String?): Boolean {
        // A path is managed when it sits in one of the app's working areas: edit output, compose
        // cache, compress output, or any path with a SUCCESS/FAILED segment. isValidLocalFile
        // rejects every managed path, so anything matched here is never taken as an original.
        if (path.isNullOrEmpty()) return false
        return path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)
            || path.startsWith(OtgConstants.FILE_PATH_PHOTO_CACHE_COMPOSE)
            || isCompressPath(path)
            || isResultPath(path)
    }

    /**
     * True for any file under the edit-output root, whichever liveId subdirectory it is in.
     */
    fun isEditPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)
    }

    fun isComposeCachePath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return path.startsWith(OtgConstants.FILE_PATH_PHOTO_CACHE_COMPOSE)
    }

    fun isCompressPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return path.startsWith(OtgConstants.FILE_PATH_PHOTO_COMPRESS)
    }

    fun isResultPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        // Matched by substring, not by prefix, so a SUCCESS or FAILED directory at any depth
        // counts; for example /x/SUCCESS/a.jpg is a result path.
        return path.contains("/SUCCESS/") || path.contains("/FAILED/")
    }

    /** 是否位于原图缓存目录。 */
    fun isOriginalPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return path.startsWith(OtgConstants.FILE_PATH_PHOTO_ORIGINAL)
    }

    fun isInLiveEditDir(path: String?, liveId: Int): Boolean {
        // Needs a positive liveId. The edit-root check runs first, then the path must start with
        // that live's own directory from getEditPhotoDir.
        if (path.isNullOrEmpty() || liveId <= ZERO) return false
        if (!path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)) return false
        return path.startsWith(OtgConstants.getEditPhotoDir(liveId))
    }

    fun isStaleEditPath(path: String?, liveId: Int): Boolean {
        // Stale means inside the edit root but outside this liveId's directory; null, empty and
        // non-edit paths are never stale. With liveId <= 0 every edit-root path is stale, because
        // isInLiveEditDir then returns false.
        if (path.isNullOrEmpty() || !path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)) return false
        return !isInLiveEditDir(path, liveId)
    }

    /** 是否为 content: 地址。 */
    fun isContentUri(path: String?): Boolean =
        !path.isNullOrEmpty() && path.startsWith("content:")

    fun isReadableFile(path: String?): Boolean {
        // content: addresses are rejected before any file-system access. A path counts only when
        // it is a regular file longer than zero bytes, so empty files and directories fail.
        if (path.isNullOrEmpty() || isContentUri(path)) return false
        val f = File(path)
        return f.isFile && f.length() > ZERO
    }

    /** [isReadableFile] 的静态入口。 */
    @JvmStatic
    fun isReadableLocalFile(path: String?): Boolean = isReadableFile(path)

    /** 是否存在同名 .tmp 文件。 */
    fun hasPendingTmpFile(editFile: File): Boolean =
        File(editFile.absolutePath + ".tmp").exists()

    @JvmStatic
    fun hasReadableLocalPath(photo: UploadPhoto?): Boolean {
        // True when any of imagePath, imagePreviewPath or uri is a readable non-content file;
        // restoreOriginalPath uses this to skip the cache search entirely.
        if (photo == null) return false
        return listOf(photo.imagePath, photo.imagePreviewPath, photo.uri).any { isReadableFile(it) }
    }

    @JvmStatic
    fun firstReadableLocalPath(photo: UploadPhoto?): String? {
        // Same candidate order as hasReadableLocalPath, imagePath first, so the two agree on
        // whether a readable path exists.
        if (photo == null) return null
        return listOf(photo.imagePath, photo.imagePreviewPath, photo.uri)
            .firstOrNull { isReadableFile(it) }
    }

    fun hasContentUri(photo: UploadPhoto?): Boolean {
        if (photo == null) return false
        // Only whether some field holds a content: address matters; the result feeds the state and
        // failure logs.
        return listOf(photo.imagePreviewPath, photo.imagePath, photo.uri).any { isContentUri(it) }
    }

    /** 是否已有可读原图。 */
    @JvmStatic
    fun hasOriginalPath(photo: UploadPhoto?): Boolean {
        if (photo == null) return false
        // First pass accepts a field only when it is under the original-cache root and also a
        // valid unmanaged file.
        for (c in listOf(photo.imagePath, photo.imagePreviewPath, photo.uri)) {
            if (isOriginalPath(c) && isValidLocalFile(c)) return true
        }
        // Next come the fileName convention and the handler-prefix scan; the scan lists the whole
        // original-cache directory.
        if (findEditDirFile(photo) != null || findEditFileByHandlerPrefix(photo) != null) return true
        // Last is the path saved for this handler under key 0, which loadOriginalPath already
        // drops when it is no longer a valid file.
        val pref = loadOriginalPath(photo)
        return pref != null && isOriginalPath(pref) && isValidLocalFile(pref)
    }

    /** 预览、原图、content 顺序取第一个本地可读路径。 */
    fun findReadableLocalPath(photo: UploadPhoto?): String? {
        if (photo == null) return null
        // Priority here is preview, imagePath, uri, unlike hasReadableLocalPath, which starts from
        // imagePath. Managed paths such as edit output are accepted.
        val preview = photo.imagePreviewPath
        if (!preview.isNullOrEmpty() && isReadableFile(preview)) return preview
        val imagePath = photo.imagePath
        if (!imagePath.isNullOrEmpty() && isReadableFile(imagePath)) return imagePath
        val uri = photo.uri
        if (!uri.isNullOrEmpty() && !isContentUri(uri) && isReadableFile(uri)) return uri
        return null
    }

    /** 确保有本地可读源图；content 地址先落地为文件。 */
    fun ensureReadableLocalPath(context: Context, photo: UploadPhoto): String? {
        // Fast path when a readable local file already exists. The pipeline's resolved path wins
        // only if it is readable itself; resolver exceptions are swallowed and the found path is
        // used.
        findReadableLocalPath(photo)?.let { path ->
            val resolved = runCatching { UploadPipeline.getInstance().resolvePhotoPath(photo) }.getOrNull()
            val target = if (resolved != null && isReadableFile(resolved)) resolved else path
            // imagePreviewPath is overwritten only when it is missing or unreadable, so an
            // existing readable preview stays even if target differs.
            if (photo.imagePreviewPath.isNullOrEmpty() || !isReadableFile(photo.imagePreviewPath)) {
                photo.imagePreviewPath = target
            }
            return target
        }
        // With no local file, the first content: address is taken (order: preview, imagePath, uri)
        // and copied to a cache file through MediaFileUtils; a failed or empty copy ends in null.
        val contentCandidate = listOf(photo.imagePreviewPath, photo.imagePath, photo.uri)
            .firstOrNull { isContentUri(it) }
        if (!contentCandidate.isNullOrEmpty()) {
            val cached = runCatching {
                MediaFileUtils.getCachedUriFile(context, Uri.parse(contentCandidate))
            }.getOrNull()
            if (cached != null && cached.exists() && cached.length() > ZERO) {
                var resolvedPath = cached.absolutePath
                val current = photo.imagePath
                // imagePath is replaced when it is empty, a content address, unreadable or
                // managed, but never when it is an upload result. This gives resolvePhotoPath a
                // local file to work from.
                if ((current.isNullOrEmpty() || isContentUri(current) || !isReadableFile(current) || isManagedPath(current))
                    && !isResultPath(current)
                ) {
                    photo.imagePath = resolvedPath
                }
                // The pipeline's answer replaces the raw cache file only when it is readable.
                val resolved = runCatching { UploadPipeline.getInstance().resolvePhotoPath(photo) }.getOrNull()
                if (resolved != null && isReadableFile(resolved)) {
                    resolvedPath = resolved
                }
                // Preview and uri always take the resolved path, while imagePath keeps a result or
                // edit path. For example, an imagePath under /SUCCESS/ stays, and preview and uri
                // become the cached file.
                photo.imagePreviewPath = resolvedPath
                if (!isResultPath(photo.imagePath) && !isEditPath(photo.imagePath)) {
                    photo.imagePath = resolvedPath
                }
                photo.uri = resolvedPath
                // Width, height and EXIF orientation are read again because the source file
                // changed.
                refreshImageSizeFromFile(photo, resolvedPath)
                KLog.debug(TAG, "ensureReadableLocalPath: content->$resolvedPath handler=${photo.handler} name=${photo.imageName}")
                return resolvedPath
            }
            KLog.error(TAG, "ensureReadableLocalPath: uri2File failed content=$contentCandidate handler=${photo.handler} name=${photo.imageName}")
            return null
        }
        KLog.error(TAG, "ensureReadableLocalPath: no file/content handler=${photo.handler} name=${photo.imageName} preview=${photo.imagePreviewPath} imagePath=${photo.imagePath} uri=${photo.uri}")
        return null
    }

    /** 绑定原图缓存（content 地址先落地），返回上传管线解析出的路径。 */
    fun resolveOriginalSourcePath(context: Context, photo: UploadPhoto): String? {
        // A fileName-convention file in the original cache wins and is also saved as the handler's
        // remembered original.
        findEditDirFile(photo)?.let { path ->
            photo.uri = path
            rememberOriginalPath(photo, path)
            return path
        }
        // Otherwise a uri already under the original cache is reused. isValidLocalFile has already
        // excluded managed and content paths.
        if (isOriginalPath(photo.uri) && isValidLocalFile(photo.uri)) {
            rememberOriginalPath(photo, photo.uri)
            return photo.uri
        }
        // For content addresses the order is uri, imagePath, preview. The cached copy fills
        // imagePath only when it is empty or still a content address, and never over a result
        // path; preview and uri are left as they are.
        val contentCandidate = listOf(photo.uri, photo.imagePath, photo.imagePreviewPath)
            .firstOrNull { isContentUri(it) }
        if (!contentCandidate.isNullOrEmpty()) {
            val cached = runCatching {
                MediaFileUtils.getCachedUriFile(context, Uri.parse(contentCandidate))
            }.getOrNull()
            if (cached != null && cached.exists() && cached.length() > ZERO && !isResultPath(photo.imagePath)) {
                if (photo.imagePath.isNullOrEmpty() || isContentUri(photo.imagePath)) {
                    photo.imagePath = cached.absolutePath
                }
            }
        }
        // The returned path always comes from the pipeline, and unlike the other resolver calls in
        // this object, exceptions from it are not caught.
        return UploadPipeline.getInstance().resolvePhotoPath(photo)
    }

    // ====== 日志 ======

    fun logPhotoState(tag: String, photo: UploadPhoto?) {
        // A null photo gives one error line and nothing else. Otherwise one debug line lists every
        // path field with readability flags; the helpers it calls do not modify the photo.
        if (photo == null) {
            KLog.error(TAG, "$tag: photo=null")
            return
        }
        val preview = photo.imagePreviewPath
        val imgPath = photo.imagePath
        KLog.debug(
            TAG,
            "$tag handler=${photo.handler} name=${photo.imageName} liveId=${photo.liveId} albumId=${photo.albumId} " +
                "preview=$preview exists=${isReadableFile(preview)} " +
                "imagePath=$imgPath exists=${isReadableFile(imgPath)} " +
                "editPath=${photo.imageEditPath} editUpload=${photo.isEditUpload} " +
                "uri=${photo.uri} content=${hasContentUri(photo)} bitmap=${photo.bitmap != null} " +
                "resolved=${findReadableLocalPath(photo)}"
        )
    }

    // ====== liveId / albumId ======

    fun ensureLiveAlbumIds(photo: UploadPhoto, intentLiveId: Int, managerLiveId: Int) {
        // liveId is filled from the record's own id, then intentLiveId, then managerLiveId, then
        // the img_{liveId}_{albumId} pattern in the withdrawn, image and preview paths. albumId
        // comes only from the record or those paths.
        var liveId = photo.liveId
        var albumId = photo.albumId
        if (liveId <= ZERO) {
            liveId = intentLiveId.takeIf { it > ZERO } ?: managerLiveId.takeIf { it > ZERO } ?: 0
        }
        if (albumId <= ZERO) {
            albumId = parseAlbumIdFromPaths(
                photo.imageWithdrawnPath,
                photo.imagePath,
                photo.imagePreviewPath
            )
        }
        if (liveId <= ZERO) {
            liveId = parseLiveIdFromPaths(
                photo.imageWithdrawnPath,
                photo.imagePath,
                photo.imagePreviewPath
            )
        }
        // Nothing is written when both ids stay unresolved.
        if (liveId <= ZERO && albumId <= ZERO) return
        // maxOf keeps an existing positive id from being lowered. Example: photo.liveId=0 with
        // intentLiveId=12 stores 12; photo.albumId=5 with a parsed 0 keeps 5.
        photo.setLiveAlbumId(
            maxOf(liveId, photo.liveId),
            maxOf(albumId, photo.albumId)
        )
        KLog.debug(TAG, "ensureLiveAlbumIds liveId=${photo.liveId} albumId=${photo.albumId} name=${photo.imageName}")
    }

    /** 解除其它任务（liveId）编辑目录下的路径绑定。 */
    @JvmStatic
    fun detachCrossLiveBindings(photo: UploadPhoto?, liveId: Int) {
        if (photo == null || liveId <= ZERO) return
        // liveId is overwritten before any check, so the record takes the given liveId even when
        // nothing gets detached.
        photo.liveId = liveId
        val preview = photo.imagePreviewPath
        val editPath = photo.imageEditPath
        val imagePath = photo.imagePath
        // The edit path counts as cross-live when it is under the edit root but outside this
        // liveId's directory; preview and imagePath get the same test through isStaleEditPath.
        val crossPreview = !editPath.isNullOrEmpty() &&
            editPath.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT) &&
            !isInLiveEditDir(editPath, liveId)
        val stalePreview = isStaleEditPath(preview, liveId)
        val stalePath = isStaleEditPath(imagePath, liveId)
        // With no foreign binding, only the pending-edit and edit-upload flags are cleared, and
        // only when one of them was set; paths stay untouched.
        if (!crossPreview && !stalePreview && !stalePath) {
            if (photo.isNeedApplyEdit || photo.isEditUpload) {
                photo.isNeedApplyEdit = false
                photo.isEditAppliedForCurrentUpload = false
                photo.isEditUpload = false
            }
            return
        }
        // With a foreign binding, the edit path and any managed preview are dropped and a
        // restorable original becomes the preview, without size decoding or bitmap clearing. No
        // files are deleted, unlike in clearEditedResultBindings.
        resetPhotoEditBindings(photo, restoreOriginalPreview = true, decodeImageSize = false, clearBitmap = false)
        photo.isNeedApplyEdit = false
        photo.isEditAppliedForCurrentUpload = false
        KLog.debug(TAG, "detachCrossLiveEditBindings h=${photo.handler} liveId=$liveId name=${photo.imageName}")
    }

    // ====== 取预览路径（找不到为 null，展示层再决策） ======

    fun resolvePreviewPath(photo: UploadPhoto?): String? {
        if (photo == null) return null
        // In original-first mode, edited output is skipped, and every fallback excludes managed
        // paths so edit or compose files cannot show up.
        if (photo.isDisplayPreferOriginal) {
            findBestValidPath(photo)?.let { return it }
            val preview = photo.imagePreviewPath
            if (isReadableFile(preview) && !isManagedPath(preview)) return preview
            return listOf(photo.imagePath, photo.uri)
                .firstOrNull { !it.isNullOrEmpty() && !isContentUri(it) && !isManagedPath(it) && File(it).exists() }
        }
        // Otherwise the order is the edited result for the current live, an uploaded path, the
        // best original, then any existing non-content field, managed ones included.
        // resolveEditedPath may clear or rebind edit fields as a side effect.
        resolveEditedPath(photo)?.let { return it }
        findExistingUploadedPath(photo)?.let { return it }
        findBestValidPath(photo)?.let { return it }
        return listOf(photo.imagePreviewPath, photo.imagePath, photo.uri)
            .firstOrNull { !it.isNullOrEmpty() && !isContentUri(it) && File(it).exists() }
    }

    // ====== 编辑 / 上传源 ======

    /** 当前任务的编辑结果：已绑定路径、记录的路径、按文件名约定的路径依次查找。 */
    fun resolveEditedPath(photo: UploadPhoto?): String? {
        if (photo == null) return null
        // The pipeline's current liveId wins over the record's own, and an exception or
        // non-positive value falls back. With no positive id, clearEditedBindings runs, which also
        // deletes a bound file under the edit root.
        val liveId = runCatching { UploadPipeline.getInstance().getLiveId() }.getOrDefault(0).takeIf { it > 0 }
            ?: photo.liveId.takeIf { it > 0 } ?: 0
        if (liveId <= 0) {
            clearEditedBindings(photo)
            return null
        }
        // The record is moved to the resolved liveId, so later checks and the saved keys use it.
        if (photo.liveId != liveId) photo.liveId = liveId
        val bound = photo.imageEditPath
        // A bound file with a sibling .tmp gives null, since the export is treated as unfinished.
        // A bound file from another live is cleared before the remaining lookups.
        if (!bound.isNullOrEmpty() && File(bound).exists()) {
            if (hasPendingTmpFile(File(bound))) return null
            if (isInLiveEditDir(bound, liveId)) return bound
            clearEditedBindings(photo)
        } else {
            // With no bound file, a preview or edit path stale for this live also triggers
            // clearing.
            if (isStaleEditPath(photo.imagePreviewPath, liveId) || isStaleEditPath(photo.imageEditPath, liveId)) {
                clearEditedBindings(photo)
            }
        }
        // Second source is the path recorded in AiSettings for (liveId, handler), accepted only if
        // it exists and lies in this live's directory.
        AiSettings.getEditedPath(liveId, photo.handler)
            ?.takeIf { it.isNotEmpty() && File(it).exists() && isInLiveEditDir(it, liveId) }
            ?.let { path ->
                if (hasPendingTmpFile(File(path))) return null
                photo.imageEditPath = path
                return path
            }
        // Third is the handler-specific JPEG name from PhotoEditExporter in this live's edit
        // directory. A hit is bound and recorded, so the next call returns through the earlier
        // branches.
        val byFileName = File(OtgConstants.getEditPhotoDir(liveId), PhotoEditExporter.buildJpegFileName(photo.imageName, photo.handler))
        if (byFileName.exists() && byFileName.length() > ZERO) {
            if (hasPendingTmpFile(byFileName)) return null
            val p = byFileName.absolutePath
            photo.imageEditPath = p
            AiSettings.saveEditedPath(liveId, photo.handler, p)
            return p
        }
        // Last is the plain JPEG name built from imageName alone, bound and recorded the same way.
        val byJpg = File(OtgConstants.getEditPhotoDir(liveId), PhotoEditExporter.buildPlainJpegFileName(photo.imageName))
        if (byJpg.exists() && byJpg.length() > ZERO) {
            val p = byJpg.absolutePath
            photo.imageEditPath = p
            AiSettings.saveEditedPath(liveId, photo.handler, p)
            return p
        }
        // When nothing is found, a preview stale for this live still causes clearing before null
        // is returned.
        if (isStaleEditPath(photo.imagePreviewPath, liveId)) clearEditedBindings(photo)
        return null
    }

    fun resolveEditedFile(photo: UploadPhoto?): String? {
        // Lighter variant that checks only the handler-specific file name, clears and records
        // nothing, and fills imageEditPath only when it is empty. Returns null whenever the
        // original is preferred for display.
        if (photo == null || photo.isDisplayPreferOriginal) return null
        val liveId = runCatching { UploadPipeline.getInstance().getLiveId() }.getOrDefault(0).takeIf { it > 0 }
            ?: photo.liveId.takeIf { it > 0 } ?: 0
        if (liveId <= 0) return null
        val out = File(OtgConstants.getEditPhotoDir(liveId), PhotoEditExporter.buildJpegFileName(photo.imageName, photo.handler))
        if (out.exists() && out.length() > ZERO) {
            if (hasPendingTmpFile(out)) return null
            val p = out.absolutePath
            if (photo.imageEditPath.isNullOrEmpty()) photo.imageEditPath = p
            return p
        }
        return null
    }

    fun getUploadedPath(photo: UploadPhoto?): String? =
        findExistingUploadedPath(photo)

    fun ensurePreviewSource(photo: UploadPhoto): String? {
        // The preview is accepted as it is, managed or not. imagePath and uri are copied into the
        // preview only when readable and unmanaged, so edit or cache output is never promoted into
        // the preview here.
        val preview = photo.imagePreviewPath
        if (!preview.isNullOrEmpty() && isReadableFile(preview)) {
            KLog.debug(TAG, "ensurePreviewSource: use imagePreviewPath handler=${photo.handler} name=${photo.imageName} path=$preview")
            return preview
        }
        val imagePath = photo.imagePath
        if (!imagePath.isNullOrEmpty() && isReadableFile(imagePath) && !isManagedPath(imagePath)) {
            photo.imagePreviewPath = imagePath
            KLog.debug(TAG, "ensurePreviewSource: fill imagePreviewPath from imagePath handler=${photo.handler} name=${photo.imageName} path=$imagePath")
            return imagePath
        }
        val uri = photo.uri
        if (!uri.isNullOrEmpty() && !isContentUri(uri) && isReadableFile(uri) && !isManagedPath(uri)) {
            photo.imagePreviewPath = uri
            KLog.debug(TAG, "ensurePreviewSource: fill imagePreviewPath from uri handler=${photo.handler} name=${photo.imageName} path=$uri")
            return uri
        }
        KLog.error(
            TAG,
            "ensurePreviewSource: no local file handler=${photo.handler} name=${photo.imageName} " +
                "preview=$preview imagePath=$imagePath uri=$uri content=${hasContentUri(photo)} " +
                "w=${photo.imageWidth} h=${photo.imageHeight} bitmap=${photo.bitmap != null}"
        )
        return null
    }

    fun resolveDisplayPath(photo: UploadPhoto?): String? {
        if (photo == null) return null
        // Original-first mode returns null rather than an edited or managed file when no valid
        // original is found.
        if (photo.isDisplayPreferOriginal) {
            findBestValidPath(photo)?.let { return it }
            listOf(photo.imagePreviewPath, photo.imagePath, photo.uri)
                .firstOrNull { !it.isNullOrEmpty() && !isManagedPath(it) && isReadableFile(it) }
                ?.let { return it }
            return null
        }
        // Otherwise the order is the edited result, the best original, an existing bitmapPath,
        // then the first non-empty unmanaged field. That last step checks no existence, so a
        // content: address can be returned.
        resolveEditedPath(photo)?.let { return it }
        findBestValidPath(photo)?.let { return it }
        photo.bitmapPath?.takeIf { File(it).exists() }?.let { return it }
        return listOf(photo.imagePath, photo.uri, photo.imagePreviewPath)
            .firstOrNull { !it.isNullOrEmpty() && !isManagedPath(it) }
    }

    /**
     * EXIF is read from the best original when there is one, so metadata follows that file rather
     * than the export source.
     */
    fun resolveExifSourcePath(photo: UploadPhoto, exportSourcePath: String): String =
        findBestValidPath(photo) ?: exportSourcePath

    /** Whether an edit may be applied to [photo] as a re-upload: it has been uploaded before. */
    fun needsReUpload(photo: UploadPhoto): Boolean = photo.isUploaded || photo.isOtgUploaded

    // ====== clear / 恢复原图 ======

    @JvmStatic
    fun resetEditBindings(photo: UploadPhoto) =
        resetPhotoEditBindings(photo, restoreOriginalPreview = true, decodeImageSize = false, clearBitmap = false)

    /** 删除编辑结果文件并恢复原图预览。 */
    @JvmStatic
    fun clearEditedResultBindings(photo: UploadPhoto, restoreOriginalPreview: Boolean = true) {
        // liveId is resolved as in resolveEditedPath, but a throwing pipeline is caught here and
        // the record's own id is used.
        val liveId = try {
            UploadPipeline.getInstance().getLiveId().takeIf { it > 0 }
                ?: photo.liveId.takeIf { it > 0 } ?: 0
        } catch (_: Throwable) {
            photo.liveId.takeIf { it > 0 } ?: 0
        }
        if (liveId > 0 && photo.liveId != liveId) photo.liveId = liveId
        // The LinkedHashSet drops duplicate paths, so each file is deleted at most once, in
        // insertion order.
        val candidates = LinkedHashSet<String>()
        // Only paths under the edit root are collected. For a positive liveId the handler-specific
        // name is always added, and the plain-name file only when it is the saved or bound path.
        photo.imageEditPath
            ?.takeIf { it.isNotEmpty() && it.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT) }
            ?.let { candidates.add(it) }
        if (liveId > 0) {
            val savedEditPath = AiSettings.getEditedPath(liveId, photo.handler)
            savedEditPath
                ?.takeIf { it.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT) }
                ?.let { candidates.add(it) }
            val editDir = OtgConstants.getEditPhotoDir(liveId)
            candidates.add(File(editDir, PhotoEditExporter.buildJpegFileName(photo.imageName, photo.handler)).absolutePath)
            val legacyJpg = File(editDir, PhotoEditExporter.buildPlainJpegFileName(photo.imageName))
            if (savedEditPath == legacyJpg.absolutePath || photo.imageEditPath == legacyJpg.absolutePath) {
                candidates.add(legacyJpg.absolutePath)
            }
        }
        // Each delete runs inside runCatching, so a failure on one file stops neither the other
        // deletions nor the reset below.
        candidates.forEach { path ->
            runCatching {
                val file = File(path)
                if (file.exists() && file.isFile) {
                    val ok = file.delete()
                    KLog.debug(TAG, "clearEditedResultBindings delete=$path ok=$ok")
                }
            }
        }
        // Fields are reset after deletion, with size re-decoded and the bitmap dropped; then the
        // saved edit path is removed.
        resetPhotoEditBindings(photo, restoreOriginalPreview, decodeImageSize = true, clearBitmap = true)
        if (liveId > 0) AiSettings.removeEditedPath(liveId, photo.handler)
        logPhotoState("clearEditedResultBindings.done", photo)
    }

    /**
     * Same deletion and reset, but no original preview is restored; resolveEditedPath uses it for
     * bindings from another live or when no live exists.
     */
    fun clearEditedBindings(photo: UploadPhoto) = clearEditedResultBindings(photo, restoreOriginalPreview = false)

    fun findExistingUploadedPath(photo: UploadPhoto?): String? {
        if (photo == null) return null
        // Order: the explicit uploaded path, imagePath when it is a result path, then any existing
        // non-content field. Only existence is checked, so zero-length files pass.
        photo.imageUploadedPath?.takeIf { it.isNotEmpty() && File(it).exists() }?.let { return it }
        photo.imagePath?.takeIf { isResultPath(it) && File(it).exists() }?.let { return it }
        listOf(photo.imagePath, photo.imagePreviewPath, photo.uri)
            .firstOrNull { !it.isNullOrEmpty() && !isContentUri(it) && File(it).exists() }
            ?.let { return it }
        return null
    }

    /** 可恢复为预览的源图：非托管的本地路径优先，否则取 [findBestValidPath]。 */
    fun findRestorablePreviewPath(photo: UploadPhoto): String? =
        listOf(photo.imagePath, photo.uri, photo.imageWithdrawnPath)
            .firstOrNull {
                // A candidate must be a non-empty, non-content, unmanaged path. Existence is not
                // checked here, only inside the findBestValidPath fallback.
                !it.isNullOrEmpty()
                    && !isContentUri(it)
                    && !isManagedPath(it)
                    && !isComposeCachePath(it)
            }
            ?: findBestValidPath(photo)

    /**
     * 绑定缩略图前同步编辑状态：列表项不是管线按名称记录的那一份时，取那一份的编辑标记与编辑结果路径
     * （修图队列只改它拿到的那个对象）。
     */
    fun refreshEditState(photo: UploadPhoto) {
        val name = photo.imageName
        if (name.isNullOrEmpty()) return
        // The pipeline's record is matched by name and capture date within CAPTURE_TOLERANCE_MS.
        // Copying runs only from that record to photo, and a non-empty edit path is copied, so an
        // existing path on photo is never cleared here.
        val recorded = com.lorrolio.uphoto.upload.dao.PhotoContactLookup.findMatchingPhoto(
            UploadPipeline.getInstance().photosByName, name, photo.captureDate,
            com.lorrolio.uphoto.upload.PhotoUploadState.CAPTURE_TOLERANCE_MS
        )
        if (recorded == null || recorded === photo) return
        photo.isNeedApplyEdit = recorded.isNeedApplyEdit
        photo.isEditAppliedForCurrentUpload = recorded.isEditAppliedForCurrentUpload
        recorded.imageEditPath?.takeIf { it.isNotEmpty() }?.let { photo.imageEditPath = it }
    }

    /** 按优先级取第一个有效的原图路径。 */
    fun findBestValidPath(photo: UploadPhoto?): String? {
        if (photo == null) return null
        // Candidates in priority order: the fileName-convention original, the saved original if
        // under the cache root, a uri under the cache root, the withdrawn path, the saved original
        // anywhere, then uri, preview and imagePath. The first that isValidLocalFile accepts wins.
        // Example: with no cache file but a readable imageWithdrawnPath, that path is returned
        // before uri.
        val preferOriginal = loadOriginalPath(photo)
        val convOriginal = findEditDirFile(photo)?.takeIf { File(it).exists() }
        val cachedOriginal = preferOriginal?.takeIf { isOriginalPath(it) }
        val uriOriginal = photo.uri?.takeIf { isOriginalPath(it) }
        return listOf(
            convOriginal,
            cachedOriginal,
            uriOriginal,
            photo.imageWithdrawnPath?.takeIf { it.isNotEmpty() },
            preferOriginal,
            photo.uri,
            photo.imagePreviewPath,
            photo.imagePath
        ).firstOrNull { path -> isValidLocalFile(path) }
    }

    fun loadOriginalPath(photo: UploadPhoto): String? {
        // Originals are keyed by 0 and the handler, unlike edit paths, which are keyed by liveId.
        // A stored path that is no longer a valid file is ignored but not removed.
        val path = AiSettings.getOriginalPath(ZERO, photo.handler) ?: return null
        if (isValidLocalFile(path)) return path
        KLog.debug(TAG, "loadOriginalPathFlexible skip stale handler=${photo.handler} path=$path")
        return null
    }

    fun rememberOriginalPath(photo: UploadPhoto, candidatePath: String?) {
        // Only valid files under the original-cache root are saved, and anything else is logged
        // and skipped, so a written value is always an original-cache path.
        if (!isValidLocalFile(candidatePath)) {
            KLog.debug(TAG, "rememberOriginalPath skip invalid candidate=$candidatePath")
            return
        }
        if (!isOriginalPath(candidatePath)) {
            KLog.debug(TAG, "rememberOriginalPath skip non-original path=$candidatePath")
            return
        }
        // Cannot be null here, since isValidLocalFile returned true for it.
        val path = candidatePath!!
        AiSettings.saveOriginalPath(ZERO, photo.handler, path)
        KLog.debug(TAG, "rememberOriginalPath handler=${photo.handler} path=$path")
    }

    /**
     * 从原图缓存回填 imagePath/uri。
     * [originIndex] 为预建的 handler→原图路径索引；传入时用它代替目录扫描，且不打命中/未命中日志。
     */
    @JvmStatic
    @JvmOverloads
    fun restoreOriginalPath(photo: UploadPhoto?, originIndex: Map<Int, String>? = null): Boolean {
        if (photo == null) return false
        // If some field is already readable, no cache lookup happens: imagePath is repaired from
        // the first readable field only when it is unreadable, and uri is filled only when empty.
        if (hasReadableLocalPath(photo)) {
            val current = photo.imagePath
            if (current.isNullOrEmpty() || !isReadableFile(current)) {
                val best = firstReadableLocalPath(photo)
                if (!best.isNullOrEmpty()) {
                    photo.imagePath = best
                    if (photo.uri.isNullOrEmpty()) photo.uri = best
                }
            }
            return true
        }
        // Lookup order: fileName convention, then the prefix scan or the given index, then the
        // saved original. Each later source is tried only when the earlier ones miss.
        val conv = findEditDirFile(photo)
        val byPrefix = if (conv == null) {
            if (originIndex == null) {
                findEditFileByHandlerPrefix(photo)
            } else {
                originIndex[photo.handler]?.takeIf { isValidLocalFile(it) }
            }
        } else {
            null
        }
        val pref = if (conv == null && byPrefix == null) {
            loadOriginalPath(photo)?.takeIf { isValidLocalFile(it) }
        } else {
            null
        }
        val path = when {
            conv != null -> conv
            byPrefix != null -> byPrefix
            pref != null -> pref
            else -> null
        }
        // A miss is logged only when no index was passed, which keeps indexed batch calls quiet.
        if (path.isNullOrEmpty() || !isReadableFile(path)) {
            if (originIndex == null) logOriginalCacheMiss(photo)
            return false
        }
        val source = when {
            conv != null -> "convention"
            byPrefix != null -> "handlerPrefix"
            else -> "pref"
        }
        if (originIndex == null) {
            KLog.debug(TAG, "OtgOriginCache HIT via=$source name=${photo.imageName} h=${photo.handler} path=$path")
        }
        // imagePath is replaced only when unreadable and uri only when empty; the hit is then
        // remembered so loadOriginalPath finds it next time.
        if (photo.imagePath.isNullOrEmpty() || !isReadableFile(photo.imagePath)) {
            photo.imagePath = path
        }
        if (photo.uri.isNullOrEmpty()) photo.uri = path
        rememberOriginalPath(photo, path)
        return true
    }

    fun logOriginalCacheMiss(photo: UploadPhoto) {
        // convExists reports whether the fileName-convention path exists at all, even where
        // isValidLocalFile would reject it.
        val name = photo.fileName
        val conv = name?.let { OtgConstants.getOriginalDir() + it }
        KLog.warn(
            TAG,
            "OtgOriginCache MISS name=${photo.imageName} h=${photo.handler} live=${photo.liveId} capture=${photo.captureDate} " +
                "fileName=$name memPath=${photo.imagePath} convExists=${conv?.let { File(it).exists() }}"
        )
    }

    fun isValidLocalFile(path: String?): Boolean {
        // Stricter than isReadableFile because managed paths are also rejected, so edit output,
        // caches and upload results never count as originals. A regular file of at least one byte
        // is required.
        if (path.isNullOrEmpty() || path.startsWith("content:") || isManagedPath(path)) return false
        val file = File(path)
        return file.isFile && file.length() > ZERO
    }

    /** 原图缓存目录下按 fileName 约定的路径，文件有效时返回。 */
    fun findEditDirFile(photo: UploadPhoto): String? {
        // The path is built by plain string concatenation, so it relies on getOriginalDir ending
        // with a separator.
        val fileName = photo.fileName?.takeIf { it.isNotEmpty() } ?: return null
        val path = "${OtgConstants.getOriginalDir()}$fileName"
        return path.takeIf { isValidLocalFile(it) }
    }

    /** 按 inmuu_{handler}_ 前缀在原图缓存目录中查找。 */
    fun findEditFileByHandlerPrefix(photo: UploadPhoto): String? {
        // Handler 0 is rejected. The first match in listFiles order is returned, and that order is
        // not sorted, so with several matches the choice is not fixed.
        if (photo.handler == 0) return null
        val dir = File(OtgConstants.getOriginalDir())
        if (!dir.isDirectory) return null
        // The trailing underscore keeps handler 12 from matching a file named inmuu_123_.
        val prefix = "inmuu_${photo.handler}_"
        return dir.listFiles()
            ?.firstOrNull { it.isFile && it.name.startsWith(prefix) && isValidLocalFile(it.absolutePath) }
            ?.absolutePath
    }

    /** 遍历原图缓存目录，按 handler 建索引。 */
    @JvmStatic
    fun scanEditFilesByHandler(): Map<Int, String> {
        val dir = File(OtgConstants.getOriginalDir())
        if (!dir.isDirectory) return emptyMap()
        val files = dir.listFiles() ?: return emptyMap()
        // Capacity is at least 16. putIfAbsent keeps the first file seen for each handler, in
        // listFiles order.
        val map = HashMap<Int, String>(files.size.coerceAtLeast(16))
        for (f in files) {
            if (!f.isFile) continue
            val handler = parseHandlerFromFileName(f.name) ?: continue
            val path = f.absolutePath
            if (!isValidLocalFile(path)) continue
            map.putIfAbsent(handler, path)
        }
        return map
    }

    /** 从 inmuu_{handler}_... 文件名解析 handler。 */
    @JvmStatic
    fun parseHandlerFromFileName(name: String): Int? {
        if (!name.startsWith("inmuu_")) return null
        // 6 is the length of the inmuu_ prefix, so the search for the next underscore starts right
        // after it, and a result of 6 means an empty handler. Example: inmuu_42_a.jpg gives 42,
        // inmuu__x gives null, and a non-numeric segment gives null through toIntOrNull.
        val secondUnderscore = name.indexOf('_', 6)
        if (secondUnderscore <= 6) return null
        return name.substring(6, secondUnderscore).toIntOrNull()
    }

    fun refreshImageSizeFromFile(photo: UploadPhoto, path: String?) {
        if (path.isNullOrEmpty() || !File(path).exists()) return
        runCatching {
            // A bounds-only decode reads dimensions without allocating pixels. Size and
            // orientation are written only when both dimensions are positive, and any exception is
            // swallowed, leaving the fields unchanged.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            if (options.outWidth > ZERO && options.outHeight > ZERO) {
                photo.imageWidth = options.outWidth
                photo.imageHeight = options.outHeight
                val exif = ImageOrientationHelper.readExifOrientation(path)
                photo.orientation = exif
                KLog.debug(TAG, "refreshImageSizeFromFile path=$path ${options.outWidth}x${options.outHeight} orientation=$exif")
            }
        }
    }

    fun resetPhotoEditBindings(
        photo: UploadPhoto,
        restoreOriginalPreview: Boolean,
        decodeImageSize: Boolean,
        clearBitmap: Boolean = true
    ) {
        // The preview is dropped when it points into the edit, compose or any other managed area;
        // without restoration it can stay null.
        photo.imageEditPath = null
        photo.imagePreviewPath.takeIf {
            !it.isNullOrEmpty() && (isEditPath(it) || isComposeCachePath(it) || isManagedPath(it))
        }?.let { photo.imagePreviewPath = null }
        photo.isEditUpload = false
        if (clearBitmap) photo.bitmap = null
        if (!restoreOriginalPreview) return
        // The restored source becomes the preview. imagePath and uri are replaced together only
        // when imagePath is empty or managed and is not a result path.
        findRestorablePreviewPath(photo)?.let { source ->
            photo.imagePreviewPath = source
            if (!isResultPath(photo.imagePath) && (photo.imagePath.isNullOrEmpty() || isManagedPath(photo.imagePath) || isComposeCachePath(photo.imagePath))) {
                photo.imagePath = source
                photo.uri = source
            }
            if (decodeImageSize) refreshImageSizeFromFile(photo, source)
        }
    }

    /** 从 img_{liveId}_{albumId} 形式的路径解析 liveId。 */
    fun parseLiveIdFromPaths(vararg paths: String?): Int {
        for (path in paths) {
            if (path.isNullOrEmpty()) continue
            // The first path with an img_{a}_{b} match and a positive first group wins, and later
            // paths are tried otherwise. Example: /x/img_12_34/p.jpg gives 12; digits beyond Int
            // range fail toIntOrNull and count as 0.
            val liveMatch = Regex("""img_(\d+)_(\d+)""").find(path)
            if (liveMatch != null) {
                val id = liveMatch.groupValues.getOrNull(1)?.toIntOrNull() ?: 0
                if (id > 0) return id
            }
        }
        return 0
    }

    /** 从 img_{liveId}_{albumId} 形式的路径解析 albumId。 */
    fun parseAlbumIdFromPaths(vararg paths: String?): Int {
        for (path in paths) {
            if (path.isNullOrEmpty()) continue
            // Same scan as parseLiveIdFromPaths but using the second group, so /x/img_12_34/p.jpg
            // gives 34. Only the first match in each path is examined.
            val albumMatch = Regex("""img_(\d+)_(\d+)""").find(path)
            if (albumMatch != null) {
                val id = albumMatch.groupValues.getOrNull(2)?.toIntOrNull() ?: 0
                if (id > 0) return id
            }
        }
        return 0
    }
}
