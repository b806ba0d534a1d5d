/*
 * Stores the binder on the activity and requests the photo's info first, then either returns early
 * or queues a big-photo request on the task scheduler.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import scheduler.TaskScheduler

/**
 * 相机服务连接后查询照片信息；已有可用的本地路径时不再拉取大图。
 */
private class CameraConnection(
    private val activity: PhotoEditActivity,
    private val photoIndex: Int,
    private val photo: UploadPhoto,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        val binder = service as CameraService.CameraBinder
        activity.cameraConnection = binder
        activity.cameraManager.getPhotoInfo(photoIndex)
        val cachedPath = PhotoEditPaths.findReadableLocalPath(photo)
        // A cached path skips the download unless the preview comes from the original and that
        // path is managed; for example, isPreviewFromOriginal true with a managed path still
        // downloads.
        if (!cachedPath.isNullOrEmpty() && (!activity.isPreviewFromOriginal || !PhotoEditPaths.isManagedPath(cachedPath))) {
            KLog.debug("PhotoEdit", "bindCameraService: skip download path=${cachedPath}")
            return
        }
        KLog.debug("PhotoEdit", "bindCameraService: lookBigPhoto handler=${photo.handler}")
        TaskScheduler.execute(
            { activity.cameraConnection?.requestBigPhoto(photo) },
            "lookBigPhoto",
            Int.MAX_VALUE,
        )
    }

    override fun onServiceDisconnected(name: ComponentName) {}
}
