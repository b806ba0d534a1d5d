/*
 * Decides, before upload, whether a photo goes up as an already saved edit or has saved edit
 * parameters applied first. preferSavedEditForUpload only finds an existing edited file and
 * records it on the photo. applySavedEdit exports a new edit from pending per-photo params or the
 * last global params, then marks the photo as applied. Both skip time items, videos, RAW files and
 * photos shown as original.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import java.io.File
import com.lorrolio.uphoto.ui.activity.work.edit.PendingEditParams.clearPendingEditParams
import com.lorrolio.uphoto.ui.activity.work.edit.PendingEditParams.getPendingEditParams
import com.lorrolio.uphoto.ui.activity.work.edit.PendingEditParams.hasPendingEditParams

object PhotoEditUploadHelper {

    @JvmStatic
    fun preferSavedEditForUpload(photo: UploadPhoto): Boolean {
        if (photo.isTimeItem || photo.isVideo || photo.isRaw) return false
        if (photo.isDisplayPreferOriginal) return false
        // A pending apply request, or apply-to-new-shots with saved global params, means the edit
        // must be regenerated, so an existing edited file is not preferred.
        if (photo.isNeedApplyEdit || hasPendingEditParams(photo)) return false
        if (AiSettings.isApplyToNewShots() && AiSettings.getLastParams() != null) return false
        if (photo.isEditUpload && !photo.imageEditPath.isNullOrEmpty() && File(photo.imageEditPath).exists()) {
            return true
        }
        // The current imageEditPath is used only if that file exists and is non-empty. A found
        // path is written back onto the photo and flagged as an edit upload, so this check has
        // side effects.
        val resolved = PhotoEditPaths.resolveEditedPath(photo)
            ?: photo.imageEditPath?.takeIf { File(it).exists() && File(it).length() > 0L }
        if (resolved.isNullOrEmpty()) return false
        photo.imageEditPath = resolved
        photo.isEditUpload = true
        KLog.debug("PhotoEditBeforeUpload", "preferSavedEditForUpload handler=${photo.handler} edit=$resolved")
        return true
    }

    @JvmStatic
    fun applySavedEdit(context: Context, photo: UploadPhoto): Boolean {
        if (photo.isTimeItem || photo.isVideo || photo.isRaw) return false
        if (photo.isDisplayPreferOriginal) return false

        val pendingParams = getPendingEditParams(photo)
        val needApply = photo.isNeedApplyEdit || pendingParams != null
        val useLastAcrossAlbums = AiSettings.isApplyToNewShots() && AiSettings.getLastParams() != null
        if (!needApply && !useLastAcrossAlbums) return false

        // Per-photo pending params take precedence over the last global params.
        val params = pendingParams ?: AiSettings.getLastParams() ?: return false
        val hasPendingApplyRequest = pendingParams != null
        val shouldForceLatest = AiSettings.isApplyToNewShots() && AiSettings.getLastParams() != null

        // If nothing was requested for this photo and an edited file already exists, it is reused.
        // The exception is when apply-to-new-shots is on and no edit has yet been applied for the
        // current upload.
        if (!photo.isNeedApplyEdit && !hasPendingApplyRequest && photo.isEditUpload &&
            !photo.imageEditPath.isNullOrEmpty() && File(photo.imageEditPath).exists()
        ) {
            if (!shouldForceLatest || photo.isEditAppliedForCurrentUpload) {
                return true
            }
            KLog.debug(
                "PhotoEditBeforeUpload",
                "skip stale edit short-circuit handler=${photo.handler} forceLatest",
            )
        }

        return runCatching {
            // Cleared first, so any exception below leaves the photo not marked as an edit upload.
            photo.isEditUpload = false
            PhotoEditPaths.findBestValidPath(photo)?.let { best ->
                photo.imagePreviewPath = best
            }

            // Three sources are tried in order. A null or nonexistent path throws, and the catch
            // turns that into a logged false result.
            val sourcePath = PhotoEditPaths.ensureReadableLocalPath(context, photo)
                ?: PhotoEditPaths.ensurePreviewSource(photo)
                ?: PhotoEditPaths.firstReadableLocalPath(photo)
            if (sourcePath.isNullOrEmpty() || !File(sourcePath).exists()) {
                throw IllegalStateException("no readable source")
            }

            PhotoEditExporter.exportAndApply(context, photo, params)

            val applied = PhotoEditExporter.applyEditedPathForPublish(photo)
            val success = !applied.isNullOrEmpty()
            // Only a non-empty publish path clears the pending flags and params, so a failed
            // export keeps the request pending.
            if (success) {
                photo.isNeedApplyEdit = false
                photo.isEditAppliedForCurrentUpload = true
                clearPendingEditParams(photo)
            }
            success
        }.onFailure {
            KLog.error(
                "PhotoEditBeforeUpload",
                "apply saved params failed handler=${photo.handler} name=${photo.imageName}: ${it.message}",
            )
        }.getOrElse { false }
    }
}
