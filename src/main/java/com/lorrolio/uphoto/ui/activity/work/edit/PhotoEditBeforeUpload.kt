/*
 * Decides, just before upload, whether an image goes up with its saved edit, either by reusing an
 * edited file or by exporting a new one. applySavedEditBeforeUpload takes the edit params from the
 * photo's pending params, or else from AiSettings. As it runs, it writes isEditUpload,
 * imagePreviewPath, isNeedApplyEdit and isEditAppliedForCurrentUpload on the photo.
 * preferSavedEditForUpload never exports and declines whenever a needed edit, pending params or
 * the apply-to-new-shots setting is in play, so it only points the photo at an edited image that
 * is already saved.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import java.io.File
import com.lorrolio.uphoto.ui.activity.work.edit.PendingEditParams

/**
 * Pre-upload preparation of edited photos.
 */
object PhotoEditBeforeUpload {

    private const val TAG = "PhotoEditBeforeUpload"

    /**
     * Applies the edit saved for [photo] before upload. An existing edited file is reused unless the latest
     * engine must be applied; otherwise runs [PhotoEditExportHelper.exportPhoto], which may be slow.
     *
     * @return whether an edit is applied to the upload.
     */
    @JvmStatic
    fun applySavedEditBeforeUpload(
        context: Context,
        photo: UploadPhoto,
    ): Boolean {
        if (photo.isTimeItem) return false
        if (photo.isVideo || photo.isRaw) return false
        if (photo.isDisplayPreferOriginal) {
            return false
        }
        val savedEngine = PendingEditParams.getPendingEditParams(photo)
        // Leaves early only when nothing asks for an edit: no apply flag, no pending params, and
        // no apply-to-new-shots setting with last params present.
        if (!photo.isNeedApplyEdit && savedEngine == null
            && !(AiSettings.isApplyToNewShots() && AiSettings.getLastParams() != null)
        ) {
            return false
        }
        // Pending params for this photo win over the global last params.
        val engine = savedEngine
            ?: AiSettings.getLastParams()
            ?: return false
        val forceLatestEngine = AiSettings.isApplyToNewShots() && AiSettings.getLastParams() != null
        // A usable edited file is reused without exporting. The exception is when the latest
        // engine is forced and this upload has not yet applied it; then the edit is redone with
        // the latest engine.
        if (!photo.isNeedApplyEdit && savedEngine == null
            && photo.isEditUpload
            && !photo.imageEditPath.isNullOrEmpty()
            && File(photo.imageEditPath).exists()
        ) {
            if (forceLatestEngine && !photo.isEditAppliedForCurrentUpload) {
                KLog.info(
                    TAG,
                    "skip stale edit short-circuit handler=${photo.handler} forceLatest",
                )
            } else {
                return true
            }
        }
        // Any exception inside, including the error() below, is logged and turned into false.
        return runCatching {
            // Cleared before export, so a failed export leaves the photo marked as not uploading
            // an edit.
            photo.isEditUpload = false
            PhotoEditPathResolver.getCachedPath(photo)?.let { photo.imagePreviewPath = it }
            // Takes the first non-null of three sources: readable local path, then preview source,
            // then first existing path.
            val source = PhotoEditPathResolver.ensureReadableLocalPath(context, photo)
                ?: PhotoEditPathResolver.ensurePreviewSource(photo)
                ?: PhotoEditPathResolver.getFirstExistingPath(photo)
            if (source.isNullOrEmpty() || !File(source).exists()) {
                error("no readable source")
            }
            PhotoEditExportHelper.exportPhoto(context, photo, engine)
            val outPath = PhotoEditExportHelper.applyEditForPublish(photo)
            val ok = !outPath.isNullOrEmpty()
            if (ok) {
                // The flags change and the pending params are cleared only when publish produced a
                // path. A failed apply keeps them for a later retry.
                photo.isNeedApplyEdit = false
                photo.isEditAppliedForCurrentUpload = true
                PendingEditParams.clearPendingEditParams(photo)
            }
            ok
        }.getOrElse { e ->
            KLog.error(TAG, "apply saved params failed handler=${photo.handler} name=${photo.imageName}: ${e.message}")
            false
        }
    }

    /** Switches [photo] to its saved edited image for upload when one exists. */
    @JvmStatic
    fun preferSavedEditForUpload(photo: UploadPhoto): Boolean {
        if (photo.isTimeItem || photo.isVideo || photo.isRaw) return false
        if (photo.isDisplayPreferOriginal) return false
        if (photo.isNeedApplyEdit || PendingEditParams.hasPendingEditParams(photo)) return false
        if (AiSettings.isApplyToNewShots() && AiSettings.getLastParams() != null) return false
        // An existing edited file already flagged for upload needs no further change.
        if (photo.isEditUpload && !photo.imageEditPath.isNullOrEmpty() && File(photo.imageEditPath).exists()) {
            return true
        }
        // Falls back to the photo's own edit path only when that file exists and is non-empty.
        val savedEditPath = PhotoEditPathResolver.getEditedPathForLive(photo)
            ?: photo.imageEditPath?.takeIf { File(it).exists() && File(it).length() > 0L }
        if (!savedEditPath.isNullOrEmpty()) {
            photo.imageEditPath = savedEditPath
            photo.setEditUpload(true)
            KLog.info(TAG, "preferSavedEditForUpload handler=${photo.handler} edit=$savedEditPath")
            return true
        }
        return false
    }
}
