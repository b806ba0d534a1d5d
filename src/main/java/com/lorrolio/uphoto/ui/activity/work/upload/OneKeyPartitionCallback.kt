/*
 * Checks a one-key upload selection off the main thread. execute() turns each photo into a
 * candidate that records whether its handler is nonzero and whether it appears in the origin
 * index, then lets OtgOriginCache summarize the candidates into a partition. onSuccess() clears
 * the activity's one-click running flag, then shows either a toast when nothing remains or a
 * dialog built by OtgOfflineText. Confirming that dialog continues with only the cached handlers.
 * onError() also clears the flag, so it is reset on both outcomes.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.OtgOriginCache
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import upload.listener.TaskCallback
import app.log.OtgOfflineDialogs

internal class OneKeyPartitionCallback(
    val photos: List<UploadPhoto>,
    val type: OneClickUploadType?,
    val activity: OtgUploadActivity,
) : TaskCallback<OtgOriginCache.SelectionPartition?> {

    override fun execute(): OtgOriginCache.SelectionPartition? {
        // The origin index map is fetched once and reused for every photo's fallback lookup.
        val index: Map<Int, List<String>> = PhotoEditPathResolver.getOriginIndexMap()
        val candidates: MutableList<OtgOriginCache.OneClickCandidate> =
            java.util.ArrayList<OtgOriginCache.OneClickCandidate>(photos.size)
        for (p in photos) {
            // A handler of 0 marks the candidate as having no camera handle: handler 0 gives false
            // and handler 12 gives true.
            candidates.add(
                OtgOriginCache.OneClickCandidate(
                    p.getHandler(), p.getHandler() != 0,
                    PhotoEditPathResolver.isInOriginIndexFallback(p, index)
                )
            )
        }
        val part: OtgOriginCache.SelectionPartition =
            OtgOriginCache.summarizeSelection(candidates)
        KLog.info(
            "OtgDisconnect", "oneKeyPartition thread=" + Thread.currentThread().getName()
                    + " type=" + type
                    + " total=" + part.totalCount
                    + " cached=" + part.cachedSize
                    + " uncached=" + part.uncachedSize
                    + " index=" + index.size
        )
        return part
    }

    override fun onSuccess(part: OtgOriginCache.SelectionPartition?) {
        // The flag is cleared before the null and finishing checks, so a null partition or a
        // finishing activity never leaves one-click marked as running.
        OtgUploadActivity.setOneClickRunning(activity, false)
        if (part == null || activity.isFinishing()) {
            return
        }
        // A total of zero shows the all-uploaded toast and no dialog.
        if (part.totalCount == 0) {
            KLog.info("照片都已上传完成")
            activity.showMessage(activity.getString(OtgOfflineText.getAllUploadedToast()))
            return
        }
        val spec: OtgOfflineText.DialogSpec =
            OtgOfflineText.buildOnekeyDisconnectDialog(activity, type, part)
        KLog.info(
            "OtgDisconnect", "show " + spec.dialogKey
                    + " total=" + part.totalCount
                    + " cached=" + part.cachedSize
                    + " uncached=" + part.uncachedSize
        )
        // The KNOW form only informs. The CONFIRM form uses default buttons: confirm continues
        // with the cached subset, and cancel only logs the dialog key.
        when (spec.dialogForm) {
            OtgOfflineText.DialogForm.KNOW -> OtgOfflineDialogs.showKnow(
                activity, spec.titleRes,
                spec.messageText
            )

            OtgOfflineText.DialogForm.CONFIRM -> OtgOfflineDialogs.showConfirmWithDefaultButtons(
                activity,
                spec.titleRes,
                spec.messageText,
                onConfirm = { retryOneKeyPartition(activity, type, part) },
                onCancel = { logDisconnectCancel(spec) })
        }
    }

    override fun onError(e: Throwable) {
        OtgUploadActivity.setOneClickRunning(activity, false)
        KLog.warn("OtgDisconnect finishDisconnectedOneKey: " + e.message)
    }

    companion object {
        private fun retryOneKeyPartition(
            activity: OtgUploadActivity, type: OneClickUploadType?,
            part: OtgOriginCache.SelectionPartition
        ) {
            // The one-click upload restarts with the partition's cached handler list and cached
            // size, so uncached photos are left out.
            OtgUploadActivity.onOneClickChanged(
                activity, type, part.cachedHandlerList,
                part.cachedSize
            )
        }

        private fun logDisconnectCancel(spec: OtgOfflineText.DialogSpec) {
            KLog.info("OtgDisconnect cancel " + spec.dialogKey)
        }
    }
}
