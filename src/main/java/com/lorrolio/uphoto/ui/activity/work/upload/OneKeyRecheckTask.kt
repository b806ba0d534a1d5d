/*
 * Runs a one-key upload in three stages. execute rechecks the selected indices in the background
 * and keeps photos still present in the origin index map. onResult resets the activity's
 * mCameraManager, enqueues those photos and notifies the UI. A named thread then runs the edit
 * pipeline, which aborts once the activity finishes or the manager is stopped. popupCount only
 * serves to warn when fewer photos were enqueued than were offered.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.log.OtgE2eLogger
import upload.listener.TaskCallback

/**
 * 一键上传：在后台重新校验所选照片，再在主线程入队上传。
 */
class OneKeyRecheckTask(
    private val indices: List<Int>,
    private val popupCount: Int,
    private val activity: OtgUploadActivity
) : TaskCallback<List<UploadPhoto>?> {

    override fun execute(): List<UploadPhoto> {
        val originIndex = PhotoEditPathResolver.getOriginIndexMap()
        val alive = ArrayList<UploadPhoto>()
        // Null photos and photos missing from the origin map are dropped without notice; for
        // example, indices [0,1,2] with photo 1 gone yield two alive photos.
        for (photoIndex in indices) {
            val photo = activity.mCameraManager.getPhoto(photoIndex)
            if (photo != null && PhotoEditPathResolver.isInOriginIndexFallback(photo, originIndex)) {
                alive.add(photo)
            }
        }
        KLog.info(
            "OtgDisconnect",
            "oneKeyRecheck thread=" + Thread.currentThread().name
                + " popup=" + popupCount + " alive=" + alive.size
        )
        return alive
    }

    override fun onResult(alive: List<UploadPhoto>?) {
        // Nothing is shown or enqueued once the activity is finishing.
        if (activity.isFinishing) {
            return
        }
        val photos = alive ?: emptyList()
        // A null or empty result means no selected photo survived the recheck, so only the
        // cache-expired toast appears.
        if (photos.isEmpty()) {
            activity.showToast(activity.getString(OtgOfflineText.getCacheExpiredToast()))
            return
        }
        val doSubmit = true
        // The stopped flag is cleared first; otherwise shouldAbort would end the pipeline
        // immediately. Resetting the queue leaves only this batch in it.
        activity.mCameraManager.setStopped(false)
        activity.mCameraManager.resetQueue()
        val enqueuedList = ArrayList<UploadPhoto>(photos.size)
        val doInMainStartMs = System.currentTimeMillis()
        for (photo in photos) {
            photo.setLiveAlbumId(activity.activityId, activity.photoNum)
                .setOneClickUpload(doSubmit)
                .setPhotoState(3)
            // The handler is removed from the uploaded and failed records before the photo is
            // enqueued again.
            activity.mCameraManager.removeUploaded(photo.getHandler())
            activity.mCameraManager.removeFailed(photo.getHandler())
            activity.mCameraManager.enqueue(photo)
            enqueuedList.add(photo)
        }
        val doInMainMs = System.currentTimeMillis() - doInMainStartMs
        if (enqueuedList.isNotEmpty()) {
            activity.mCameraManager.setOneKeyUploading(doSubmit)
            activity.progressDialog?.onPhotoStateChanged(null, doSubmit)
            activity.unUploadFragment?.onPhotosAdded(enqueuedList)
            activity.secondaryHandler?.onPhotosUploaded(enqueuedList)
            // This is the UI notification time alone, total elapsed minus the loop; for example,
            // 40 ms elapsed with a 15 ms loop gives 25.
            val uiDoneMs = System.currentTimeMillis() - doInMainStartMs - doInMainMs
            OtgE2eLogger.error(
                "OTG-JANK",
                "startLocalOneKey doInMain stateMs=" + doInMainMs
                    + " n=" + enqueuedList.size
                    + " uiDoneMs=" + uiDoneMs
                    + " thread=" + Thread.currentThread().name
            )
            Thread(
                Runnable { logPipelineDone(enqueuedList, activity) },
                "otgOneKeyPipeline"
            ).start()
            // Fewer enqueued than popupCount means photos vanished during the recheck; for
            // example, popup 5 with actual 3 logs a warning.
            if (enqueuedList.size < popupCount) {
                KLog.warn(
                    "OtgDisconnect",
                    "partial enqueue popup=" + popupCount + " actual=" + enqueuedList.size
                )
            }
        }
    }

    override fun onError(e: Throwable) {
        KLog.warn("OtgDisconnect startLocalOneKey: " + e.message)
    }

    companion object {
        /** 运行编辑管线（可中断）并记录耗时 */
        @JvmStatic
        private fun logPipelineDone(list: ArrayList<UploadPhoto>, activity: OtgUploadActivity) {
            val doneMs = System.currentTimeMillis()
            val enqueued = PhotoEditPipeline.enqueueBatchAbortable(
                list
            ) { shouldAbort(activity) }
            val totalMs = System.currentTimeMillis() - doneMs
            OtgE2eLogger.error(
                "OTG-JANK",
                "startLocalOneKey pipeline done n=" + enqueued.size + "/" + list.size
                    + " ms=" + totalMs
                    + " thread=" + Thread.currentThread().name
            )
        }

        /** 页面关闭或相机流程已停止时中断管线 */
        @JvmStatic
        private fun shouldAbort(activity: OtgUploadActivity): Boolean = activity.isFinishing || activity.mCameraManager.isStopped()
    }
}
