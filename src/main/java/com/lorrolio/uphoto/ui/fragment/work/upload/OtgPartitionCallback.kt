/*
 * Task callback that decides how to offer a one-click upload of the given photos. execute scans
 * edited files once and builds a candidate for each photo from its handler, whether its camera
 * state allows a retry, and whether its original is cached locally. It then passes the candidates
 * to buildSelectionPartition. onResult shows a toast when nothing is left, or else a dialog built
 * from the partition, whose confirm path calls the fragment's uploadPartPhotos. onError logs the
 * failure and, if the fragment is still attached, shows the cache-expired toast.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.upload.OtgOfflineDialogs
import upload.listener.TaskCallback
import camera.upload.UploadStatus

class OtgPartitionCallback(
    private val photos: List<UploadPhoto>,
    private val fragment: BaseOtgUploadFragment,
) : TaskCallback<OneClickUploadHelper.SelectionPartition> {

    override fun execute(): OneClickUploadHelper.SelectionPartition {
        val cache = PhotoEditPaths.scanEditFilesByHandler()
        val candidates = photos.map { p ->
            val canRetry = p.handler != 0 && UploadStatus.canRetry(fragment.mCameraManager.getPhotoState(p))
            // Reuses the handler cache scanned once above instead of rescanning for each photo.
            val originCached = PhotoEditPaths.restoreOriginalPath(p, cache)
            OneClickUploadHelper.OneClickCandidate(p.handler, canRetry, originCached)
        }
        val p = OneClickUploadHelper.buildSelectionPartition(candidates)
        KLog.debug(
            "OtgDisconnect",
            "multiPartition thread=${Thread.currentThread().name} " +
                    "size=${photos.size} total=${p.totalCount} cached=${p.cachedSize} uncached=${p.uncachedSize}"
        )
        return p
    }

    override fun onResult(p: OneClickUploadHelper.SelectionPartition?) {
        // A null partition or a detached fragment ends here, since everything below touches the
        // fragment's UI.
        if (p == null || !fragment.isAdded) return
        // Zero candidates means nothing is left to upload, so a toast is shown instead of a
        // dialog.
        if (p.totalCount == 0) {
            KLog.debug("照片都已上传完成")
            fragment.showMessage(fragment.getString(OtgOfflineText.allUploadedToastRes))
            return
        }
        val spec = OtgOfflineText.buildMultiDialog(fragment.attachActivity, p)
        KLog.debug(
            "OtgDisconnect",
            "show ${spec.dialogId} total=${p.totalCount} " +
                    "cached=${p.cachedSize} uncached=${p.uncachedSize}"
        )
        // KNOW is purely informational; CONFIRM starts the partial upload on confirm and only logs
        // the cancel.
        when (spec.dialogForm) {
            OtgOfflineText.DialogForm.KNOW ->
                OtgOfflineDialogs.showKnow(fragment.attachActivity, spec.titleRes, spec.messageText)
            OtgOfflineText.DialogForm.CONFIRM ->
                OtgOfflineDialogs.showConfirmDefaultText(
                    fragment.attachActivity, spec.titleRes, spec.messageText,
                    onConfirm = { dispatchUploadPart(fragment, p, photos) },
                    onCancel = { logCancel(spec) },
                )
        }
    }

    override fun onError(e: Throwable) {
        KLog.error("OtgDisconnect", "multiPartition: ${e.message}")
        // The error is always logged, but the toast is shown only while the fragment is attached.
        if (!fragment.isAdded) return
        fragment.showMessage(fragment.getString(OtgOfflineText.cacheExpiredToastRes))
    }

    companion object {
        private fun logCancel(spec: OtgOfflineText.DialogSpec) {
            KLog.debug("OtgDisconnect", "cancel ${spec.dialogId}")
        }

        /**
         * Passes the partition together with the full photo list to the fragment's
         * uploadPartPhotos.
         */
        internal fun dispatchUploadPart(
            fragment: BaseOtgUploadFragment,
            part: OneClickUploadHelper.SelectionPartition,
            allPhotos: List<UploadPhoto>,
        ) {
            fragment.uploadPartPhotos(part, allPhotos)
        }
    }
}
