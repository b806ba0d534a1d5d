/*
 * Re-queues photos for upload. execute() runs off the main thread and decides, photo by photo,
 * whether to put each one back on the camera download queue and the edit pipeline. onSuccess()
 * hands the boolean to reUploadPhotos, which refreshes the progress dialog, the secondary handler
 * and the un-upload fragment, then shows a toast. execute() returns true whenever its loop
 * finishes.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import upload.listener.TaskCallback

internal class ReUploadPhotosCallback(
    val photos: MutableList<UploadPhoto>,
    val activity: OtgUploadActivity,
) : TaskCallback<Boolean> {

    private val cameraManager
        get() = OtgUploadActivity.getCameraManager(activity)

    override fun onSuccess(result: Boolean) {
        reUploadPhotos(result)
    }

    override fun execute(): Boolean {
        for (photo in photos) {
            var shouldEnqueueDownload = false
            // In the isSonyFujiLumix case every photo is re-enqueued without checking the queue.
            // Otherwise, only a photo already in the queue with the camera connected gets the
            // lookup by handle, and every other photo falls through to re-enqueue.
            if (cameraManager.isSonyFujiLumix) {
                shouldEnqueueDownload = true
            } else if (cameraManager.isInQueue(photo.getHandler())) {
                if (cameraManager.isConnected) {
                    KLog.info("相机连接中加入下载队列：" + photo.getImageName())
                    val p = cameraManager.getPhotoByHandle(photo.getHandler())
                    // The photo is compared with the camera's current photo for its handler. A
                    // match only refreshes the progress dialog entry; a mismatch sets state 3 and
                    // re-enqueues the photo.
                    if (p == photo) {
                        KLog.info(photo.getImageName() + ", 相机内存在该照片")
                        OtgUploadActivity.getProgressDialog(activity)?.onPhotoUpdated(photo, false, false, false)
                    } else {
                        KLog.info(photo.getImageName() + ", 相机内不存在该照片")
                        photo.setPhotoState(3)
                        cameraManager.addToDownloadQueue(photo)
                        PhotoEditPipeline.enqueue(photo)
                    }
                } else {
                    shouldEnqueueDownload = true
                }
            } else {
                shouldEnqueueDownload = true
            }

            // The fallback path sets the same state 3 and uses the same order as the mismatch
            // branch: download queue first, then the edit pipeline.
            if (shouldEnqueueDownload) {
                KLog.info("索尼即拍即传或上传成功、失败列表点重新上传时，相机内不包含该照片")
                photo.setPhotoState(3)
                cameraManager.addToDownloadQueue(photo)
                PhotoEditPipeline.enqueue(photo)
            }
        }
        return true
    }

    fun reUploadPhotos(isDownload: Boolean) {
        // The progress dialog is reset with null only for batches of more than one photo; a single
        // photo skips this step.
        if (photos.size > 1) {
            OtgUploadActivity.getProgressDialog(activity)?.onPhotoUploaded(null)
        }

        KLog.info("onReUploadPhotos: photos.size = ${photos.size}")
        OtgUploadActivity.getSecondaryHandler(activity)?.onPhotosLoaded(photos)
        OtgUploadActivity.getUnUploadFragment(activity)?.onPhotosAdded(photos)
        activity.showMessage("已加入重传队列")
    }

    override fun onError(e: Throwable) {
        KLog.warn(e.message)
    }
}
