/*
 * Builds a one-click upload selection partition for the disconnected camera, then shows a toast or
 * dialog based on it. execute turns each photo into a candidate and hands the list to
 * OneClickUploadHelper. Each candidate carries the photo's handler, whether that handler is
 * nonzero, and the result of restoring its original path against one scanned edit-file index.
 * onSuccess and onError both clear the activity's camera-busy flag first. On success, the
 * partition's counts pick the dialog, and confirming passes the partition's handlers to the
 * activity.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import app.upload.OtgOfflineDialogs
import upload.listener.TaskCallback

class OneKeyDisconnectTask(
    private val photos: MutableList<UploadPhoto>,
    private val type: OneClickUploadType,
    private val activity: OtgUploadActivity,
) : TaskCallback<OneClickUploadHelper.SelectionPartition> {

    override fun execute(): OneClickUploadHelper.SelectionPartition {
        // The edit-file index is scanned once per run and shared by every photo's path restore in
        // the loop.
        val nameIndex = PhotoEditPaths.scanEditFilesByHandler()
        val candidates =
            ArrayList<OneClickUploadHelper.OneClickCandidate>(photos.size)
        // Candidates keep the input order; a handler of 0 gives false for the candidate's second
        // argument.
        for (photo in photos) {
            candidates.add(
                OneClickUploadHelper.OneClickCandidate(
                    photo.handler,
                    photo.handler != 0,
                    PhotoEditPaths.restoreOriginalPath(photo, nameIndex),
                ),
            )
        }
        val partition = OneClickUploadHelper.buildSelectionPartition(candidates)
        KLog.debug(
            TAG,
            "oneKeyPartition thread=${Thread.currentThread().name} type=$type total=${partition.totalCount} cached=${partition.cachedSize} uncached=${partition.uncachedSize} index=${nameIndex.size}",
        )
        return partition
    }

    override fun onSuccess(partition: OneClickUploadHelper.SelectionPartition?) {
        OtgUploadActivity.setCameraBusy(activity, false)
        finishDisconnectedOneKey(partition)
    }

    override fun onError(e: Throwable) {
        OtgUploadActivity.setCameraBusy(activity, false)
        KLog.error("OtgDisconnect finishDisconnectedOneKey: ${e.message}")
    }

    private fun finishDisconnectedOneKey(partition: OneClickUploadHelper.SelectionPartition?) {
        // A null partition or a finishing activity ends here, so no toast or dialog is raised on a
        // closing activity.
        if (partition == null || activity.isFinishing) return
        // A partition with zero total photos gets the all-uploaded toast instead of a dialog.
        if (partition.totalCount == 0) {
            KLog.debug("照片都已上传完成")
            activity.showMessage(activity.getString(OtgOfflineText.allUploadedToastRes))
            return
        }
        val spec = OtgOfflineText.buildOnekeyDialog(activity, type, partition)
        KLog.debug(
            TAG,
            "show ${spec.dialogId} total=${partition.totalCount} cached=${partition.cachedSize} uncached=${partition.uncachedSize}",
        )
        // CONFIRM uploads the partition on confirm and only logs on cancel; KNOW shows the title
        // and message with no callback.
        when (spec.dialogForm) {
            OtgOfflineText.DialogForm.CONFIRM -> OtgOfflineDialogs.showConfirmDefaultText(
                activity,
                spec.titleRes,
                spec.messageText,
                onConfirm = { uploadPartition(activity, type, partition) },
                onCancel = { logCancel(spec) },
            )
            OtgOfflineText.DialogForm.KNOW -> OtgOfflineDialogs.showKnow(
                activity,
                spec.titleRes,
                spec.messageText,
            )
        }
    }

    companion object {
        private const val TAG = "OtgDisconnect"

        private fun uploadPartition(
            activity: OtgUploadActivity,
            type: OneClickUploadType,
            partition: OneClickUploadHelper.SelectionPartition,
        ) {
            // The partition's handler list and its cached size go to the activity together, along
            // with the upload type chosen for this task.
            OtgUploadActivity.dispatchUpdateCachedHandlers(
                activity,
                type,
                partition.handlers,
                partition.cachedSize,
            )
        }

        private fun logCancel(spec: OtgOfflineText.DialogSpec) {
            KLog.debug("OtgDisconnect cancel ${spec.dialogId}")
        }
    }
}
