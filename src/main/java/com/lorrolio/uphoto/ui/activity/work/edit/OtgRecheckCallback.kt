/*
 * Chooses which photos still qualify in the background, then either starts the batch with that
 * subset or aborts with a reset and a cache-expired toast. While the link is down, the partition's
 * handlers are the source, not the passed photo list.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import app.upload.UploadPipeline
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import upload.listener.TaskCallback

/**
 * OTG 断开时重新校验所选照片，仅对仍有本地缓存的照片执行批量处理。
 */
private class OtgRecheckCallback(
    private val photos: List<UploadPhoto>,
    private val partition: OneClickUploadHelper.SelectionPartition,
    private val activity: PhotoEditActivity,
    private val batchApply: Boolean,
    private val params: EditParams,
) : TaskCallback<List<UploadPhoto>> {

    override fun doInBackground(): List<UploadPhoto> {
        // Any other connection state returns the original photos unchanged, with no cache check.
        if (OtgConnState.current() != OtgConnState.DISCONNECTED) {
            return photos
        }
        // Info is fetched fresh per handler, and handlers with no info or no restorable cached
        // original drop out; for example, three handlers with one expired cache yield two photos.
        return partition.handlers.mapNotNull { handler ->
            UploadPipeline.getInstance3().getPhotoInfo(handler)
                ?.takeIf { PhotoEditPaths.restoreOriginalPathFromCache(it) }
        }.also {
            KLog.debug(
                "OtgDisconnect",
                "gate.recheck thread=${Thread.currentThread().name} popup=${partition.cachedSize} alive=${it.size}",
            )
        }
    }

    override fun onResult(subset: List<UploadPhoto>?) {
        val alive = subset.orEmpty()
        // A null result counts as empty, and an empty subset is treated like expired cache.
        if (activity.isFinishing || activity.isDestroyed || alive.isEmpty()) {
            KLog.warn(
                "OtgDisconnect",
                "gate.recheck empty -> abort",
            )
            activity.resetBatchApplyState()
            activity.showToast(activity.getString(OtgOfflineText.cacheExpiredToastRes))
            return
        }
        KLog.debug(
            "OtgDisconnect",
            "gate.proceed subset=${alive.size}",
        )
        activity.dismissAndStartBatchApply(alive, batchApply, params)
    }

    /**
     * Errors end the same way as an empty subset.
     */
    override fun onError(e: Throwable) {
        KLog.error("OtgDisconnect", "gate.recheck.error ${e.message}")
        activity.resetBatchApplyState()
        activity.showToast(activity.getString(OtgOfflineText.cacheExpiredToastRes))
    }
}
