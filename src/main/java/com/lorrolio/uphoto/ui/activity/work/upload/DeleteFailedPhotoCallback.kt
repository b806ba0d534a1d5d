/*
 * When the upload callback completes, it logs the photo's image name and calls the activity's
 * number refresh tick.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import app.callback.UploadCallback
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

internal class DeleteFailedPhotoCallback(
    val photo: UploadPhoto,
    val activity: OtgUploadActivity,
) : UploadCallback {

    override fun onComplete() {
        KLog.info("失败列表查看大图删除删除" + photo.getImageName() + "成功")
        OtgUploadActivity.onNumberRefreshTick(activity)
    }
}
