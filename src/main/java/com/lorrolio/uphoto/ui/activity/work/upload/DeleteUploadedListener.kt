/*
 * Upload callback bound to one photo and the activity; on completion it logs that photo's
 * imageName as deleted, then calls the activity's onNumberRefreshTick.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import app.callback.UploadCallback
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/** 删除已上传照片回调。 */
class DeleteUploadedListener(
    private val photo: UploadPhoto,
    private val activity: OtgUploadActivity
) : UploadCallback {

    override fun onComplete() {
        KLog.info("已上传列查看大图删除删除" + photo.imageName + "成功")
        activity.onNumberRefreshTick()
    }
}
