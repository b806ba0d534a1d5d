/*
 * Re-queues the given photos for upload, then refreshes the lists and shows a toast. A photo takes
 * a separate path only when original-only mode is off, its handle is queued, and fast upload mode
 * is on. In that case, a photo equal to the manager's cached copy is only added to the all-photos
 * list. Any other photo, in either path, is set to state 3, stored by name and enqueued in
 * PhotoEditPipeline. execute always returns true, and onSuccess ignores the value.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import upload.listener.TaskCallback

class ReUploadTask(
    private val photos: MutableList<UploadPhoto>,
    private val activity: OtgUploadActivity,
) : TaskCallback<Boolean> {

    override fun onSuccess(result: Boolean) {
        reUploadPhotos(result)
    }

    override fun execute(): Boolean {
        for (photo in photos) {
            if (!OtgUploadActivity.getCameraManager(activity).shouldUseOriginalOnly()) {
                if (OtgUploadActivity.getCameraManager(activity).isHandleQueued(photo.handler)) {
                    if (OtgUploadActivity.getCameraManager(activity).isFastUploadMode()) {
                        KLog.debug("相机连接中加入下载队列：" + photo.imageName)
                        // This compares the manager's photo info for the handler with the given
                        // photo, using that class's equals.
                        if (OtgUploadActivity.getCameraManager(activity).getPhotoInfo(photo.handler)
                                .equals(photo)
                        ) {
                            KLog.debug(photo.imageName + ", 相机内存在该照片")
                            OtgUploadActivity.getAllList(activity)
                                ?.addPhoto(photo, false, false, false)
                            continue
                        }
                        KLog.info(photo.imageName + ", 相机内不存在该照片")
                        photo.setPhotoState(3)
                        OtgUploadActivity.getCameraManager(activity).putPhotoByName(photo)
                        PhotoEditPipeline.enqueue(photo)
                        continue
                    }
                }
            }
            KLog.debug("索尼即拍即传或上传成功、失败列表点重新上传时，相机内不包含该照片")
            photo.setPhotoState(3)
            OtgUploadActivity.getCameraManager(activity).putPhotoByName(photo)
            PhotoEditPipeline.enqueue(photo)
        }
        return true
    }

    override fun onError(e: Throwable) {
        KLog.error(e.message)
    }

    fun reUploadPhotos(success: Boolean) {
        // The all-photos list is refreshed only for more than one photo; a single re-upload skips
        // it.
        if (photos.size > 1) {
            OtgUploadActivity.getAllList(activity)?.onPhotoChanged(null)
        }
        KLog.debug("onReUploadPhotos: photos.size = " + photos.size)
        // Both fragments receive the same list, including photos that were only added to the
        // all-photos list.
        OtgUploadActivity.getUploadingFragment(activity)?.onPhotosLoaded(photos)
        OtgUploadActivity.getUnUploadFragment(activity)?.onPhotosAdded(photos)
        activity.showMessage("已加入重传队列")
    }
}
