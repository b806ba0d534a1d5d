/*
 * Builds a cached/uncached partition in doInBackground. In onResult it then starts the batch at
 * once, shows an acknowledge-only dialog that aborts, or shows a confirm dialog that hands off to
 * retryPartition. Every other outcome calls resetBatchApplyState: a closing activity, a null
 * result, cancel, a dialog that failed to show, and an error.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import app.upload.OtgOfflineDialogs
import app.upload.UploadPipeline
import camera.upload.UploadStatus
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import upload.listener.TaskCallback

/**
 * 按是否有本地原图缓存拆分所选照片，再按 OTG 连接状态直接批量处理或弹窗提示。
 */
private class OtgPartitionCallback(
    private val photos: List<UploadPhoto>,
    private val activity: PhotoEditActivity,
    private val batchApply: Boolean,
    private val params: EditParams,
) : TaskCallback<OneClickUploadHelper.SelectionPartition> {

    override fun doInBackground(): OneClickUploadHelper.SelectionPartition {
        // One scan of edit files is shared by every photo rather than rescanned per photo.
        val editScanCache = PhotoEditPaths.scanEditFilesByHandler()
        val candidates = photos.map { photo ->
            OneClickUploadHelper.OneClickCandidate(
                handler = photo.handler,
                canUpload = photo.handler != 0 && UploadStatus.canRetry(UploadPipeline.getInstance3().getPhotoState(photo).toInt()),
                hasOriginalCache = PhotoEditPaths.restoreOriginalPathFromCache(photo, editScanCache),
            )
        }
        return OneClickUploadHelper.buildSelectionPartition(candidates).also {
            KLog.debug(
                "OtgDisconnect",
                "gate.partition thread=${Thread.currentThread().name} total=${it.totalCount} cached=${it.cachedSize} uncached=${it.uncachedSize}",
            )
        }
    }

    override fun onResult(partition: OneClickUploadHelper.SelectionPartition?) {
        // A closing activity gets no dialog and no batch, only a reset.
        if (activity.isFinishing || activity.isDestroyed) {
            activity.resetBatchApplyState()
            return
        }
        if (partition == null) {
            activity.resetBatchApplyState()
            return
        }
        val connState = OtgConnState.current()
        val spec = OtgOfflineText.buildEditDialog(
            context = activity,
            state = connState,
            partition = partition,
        )
        // No dialog spec means this connection state needs no prompt, so the whole selection
        // starts right away.
        if (spec == null) {
            KLog.debug(
                "OtgDisconnect",
                "gate.proceed conn=$connState total=${partition.totalCount}",
            )
            activity.dismissAndStartBatchApply(photos, batchApply, params)
            return
        }

        KLog.debug(
            "OtgDisconnect",
            "gate.show ${spec.dialogId} conn=$connState " +
                "total=${partition.totalCount} cached=${partition.cachedSize} uncached=${partition.uncachedSize}",
        )
        when (spec.formType) {
            // This dialog only informs, so the batch is aborted whether or not it was shown.
            OtgOfflineText.DialogForm.KNOW -> {
                val shown = OtgOfflineDialogs.showKnow(
                    activity = activity,
                    titleRes = spec.titleRes,
                    message = spec.messageText,
                )
                KLog.debug("OtgDisconnect", "gate.abort ${spec.dialogId} shown=$shown")
                activity.resetBatchApplyState()
            }
            OtgOfflineText.DialogForm.CONFIRM -> {
                val shown = OtgOfflineDialogs.showConfirmDefaultText(
                    activity = activity,
                    titleRes = spec.titleRes,
                    message = spec.messageText,
                    onConfirm = { activity.retryPartition(photos, batchApply, params, partition) },
                    onCancel = {
                        KLog.debug("OtgDisconnect", "gate.cancel ${spec.dialogId}")
                        activity.resetBatchApplyState()
                    },
                )
                // A dialog that failed to show is handled like a cancel.
                if (!shown) {
                    activity.resetBatchApplyState()
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        KLog.error("OtgDisconnect", "gate.error ${e.message}")
        activity.resetBatchApplyState()
    }
}
