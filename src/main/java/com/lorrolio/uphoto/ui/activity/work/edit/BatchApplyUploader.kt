/*
 * Applies one set of edit parameters to a list of upload photos on the Default dispatcher. It then
 * hands the prepared photos to the upload side through an EventBus event posted from the main
 * thread. For the whole run the shared UploadPipeline is marked as batch-applying, and that mark
 * is cleared in finally. Each non-time photo whose pipeline state allows retry gets the serialized
 * params and goes into a local list (re-upload) or a download list. When the pipeline is OTG and
 * OTG is disconnected, non-re-upload photos are marked failed instead of being queued.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import org.greenrobot.eventbus.EventBus
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.event.BatchApplyEnqueueEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.upload.UploadPipeline
import camera.upload.UploadStatus

/**
 * 把当前修图参数批量应用到照片,并加入上传队列。
 */
object BatchApplyUploader {

    /**
     * Shared tag for this object's log lines; the messages are numbered in step order 1 to 6.
     */
    const val LOG_TAG = "BatchApplyDbg"

    /**
     * success counts photos queued in either list; failed counts OTG-offline photos and
     * exceptions; skipped counts photos whose state cannot retry; firstError keeps only the first
     * failure.
     */
    data class Result(
        val success: Int,
        val failed: Int,
        val skipped: Int = 0,
        val firstError: String? = null
    )

    /**
     * Time items are dropped before any counting, so they appear in no Result field.
     */
    suspend fun applyAndEnqueue(
        context: Context,
        params: EditParams,
        photos: List<UploadPhoto>,
        syncNewShots: Boolean
    ): Result = withContext(Dispatchers.Default) {
        val tStart = System.currentTimeMillis()
        val items = ArrayList<UploadPhoto>()
        for (p in photos) if (!p.isTimeItem) items.add(p)
        KLog.debug(LOG_TAG, "1.start count=${items.size}(raw=${photos.size}) syncNewShots=$syncNewShots" +
                " filter=${params.filterIdValue} intensity=${params.filterIntensityValue}" +
                " thread=${Thread.currentThread().name}")

        /**
         * Saved before any photo is touched, so these settings persist even if the loop later
         * fails.
         */
        AiSettings.saveLastParams(params)
        AiSettings.setApplyToNewShots(syncNewShots)
        val pipeline = UploadPipeline.getInstance()
        pipeline.setSkipWaitingPhotos(false)
        pipeline.setBatchApplying(true)
        try {

        // Serialized once, and the same string is attached to every photo.
        val paramsStr = PendingEditParams.serialize(params)
        val localPhotos = ArrayList<UploadPhoto>(items.size)
        val downloadPhotos = ArrayList<UploadPhoto>(items.size)
        var failed = 0
        var skipped = 0
        var firstError: String? = null
        // Read once before the loop, so a reconnect or disconnect during the loop does not change
        // the routing.
        val otgOffline = pipeline.uploadType == UploadType.OTG &&
            OtgConnState.current() == OtgConnState.DISCONNECTED
        var tPrev = tStart
        for ((idx, photo) in items.withIndex()) {
            val state = pipeline.getPhotoStateByName(photo)
            val reUpload = PhotoEditPaths.needsReUpload(photo)
            val isRetryable = UploadStatus.canRetry(state!!)
            // Non-retryable photos get no params and count only as skipped.
            if (!isRetryable) {
                skipped++
                continue
            }
            // An exception in any step counts the photo as failed, but setters that already ran
            // before the throw keep their effect on the photo.
            val ok = runCatching {
                PhotoEditPaths.ensureLiveAlbumIds(photo, photo.liveId, pipeline.liveId)
                PendingEditParams.setPendingEditParamsJson(photo, paramsStr)
                photo.setNeedApplyEdit(true)
                photo.setPreferManualEditForUpload(false)
                photo.setEditAppliedForCurrentUpload(false)
                photo.setReUpload(reUpload)
                // Re-upload photos go to the local list whatever the OTG state is.
                if (reUpload) {
                    photo.setPhotoState(3)
                    localPhotos.add(photo)
                } else if (otgOffline) {
                    // OTG 已断开,原图读不到:不入队,直接记为失败
                    failed++
                    if (firstError == null) {
                        firstError = "原图不可读 handler=" + photo.handler +
                            " name=" + photo.imageName
                    }
                    photo.setPhotoState(-1).setError("原图不可读，未应用修图")
                } else {
                    photo.setPhotoState(1)
                    downloadPhotos.add(photo)
                }
            }.isSuccess
            if (!ok) {
                failed++
                if (firstError == null) firstError = "handler=${photo.handler} name=${photo.imageName}"
            }
            // Logs the first item, the last item and every 500th item: with 1200 items it logs at
            // idx 0, 499, 999 and 1199.
            if (idx == 0 || idx == items.lastIndex || (idx + 1) % 500 == 0) {
                val tNow = System.currentTimeMillis()
                KLog.debug(LOG_TAG, "2.prepare progress=${idx + 1}/${items.size}" +
                        " local=${localPhotos.size} download=${downloadPhotos.size}" +
                        " skipped=$skipped failed=$failed" +
                        " stepMs=${tNow - tPrev} totalMs=${tNow - tStart}")
                tPrev = tNow
            }
        }

        // Example: 10 photos with 2 time items and 1 non-retryable leave 7; 3 re-uploads and 4
        // downloads give success 7 and skipped 1.
        val success = localPhotos.size + downloadPhotos.size
        val tAfterPrepare = System.currentTimeMillis()
        KLog.debug(LOG_TAG, "3.prepared done success=$success local=${localPhotos.size}" +
                " download=${downloadPhotos.size} skipped=$skipped failed=$failed" +
                " firstError=$firstError prepareMs=${tAfterPrepare - tStart}")

        // When nothing is queued, no event is posted, so subscribers see nothing for this call.
        if (success > 0) {
            withContext(Dispatchers.Main) {
                val tBeforePost = System.currentTimeMillis()
                KLog.debug(LOG_TAG, "4.postEvent MAIN local=${localPhotos.size}" +
                        " download=${downloadPhotos.size} switchMainMs=${tBeforePost - tAfterPrepare}")
                EventBus.getDefault().post(BatchApplyEnqueueEvent(localPhotos, downloadPhotos))
                val tAfterPost = System.currentTimeMillis()
                KLog.debug(LOG_TAG, "5.postEvent returned postMs=${tAfterPost - tBeforePost}" +
                        " totalMs=${tAfterPost - tStart}")
            }
        } else {
            KLog.warn(LOG_TAG, "6.skip postEvent success=0 prepareMs=${tAfterPrepare - tStart}")
        }

        Result(
            success = success,
            failed = failed,
            skipped = skipped,
            firstError = firstError
        )
        } finally {
            // Runs on return, exception or cancellation, so the pipeline is never left in
            // batch-apply mode after this call.
            pipeline.setBatchApplying(false)
        }
    }
}
