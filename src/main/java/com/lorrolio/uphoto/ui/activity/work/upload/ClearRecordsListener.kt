/*
 * Upload callback for clearing records that, on completion, logs the event and calls the
 * activity's onNumberRefreshTick.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import app.callback.UploadCallback
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/** 清空上传记录回调。 */
class ClearRecordsListener(
    private val activity: OtgUploadActivity
) : UploadCallback {

    override fun onComplete() {
        KLog.info("清空已上传记录")
        activity.onNumberRefreshTick()
    }
}
