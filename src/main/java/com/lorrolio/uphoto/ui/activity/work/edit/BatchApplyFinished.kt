/*
 * Main-thread handler for the end of a batch apply. It resets the loading, saving and save-on-exit
 * state, then closes the preview screen and this editor.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.upload.PhotoPreviewActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.media.ActivityTracker

/**
 * 批量应用完成：结束 loading/保存态；无失败且有成功时提示已加入队列；
 * 关闭预览页并结束编辑页。
 */
internal fun PhotoEditActivity.onBatchApplyFinished(result: BatchApplyUploader.Result) {
    viewModel.setLoading(false)
    setSaving(false)
    setSaveOnExit(false)
    KLog.debug("BatchApplyDbg", "UI.3.finishEditActivity")
    // A toast shows only for a clean run: 3 succeeded with 0 failed shows it, while 3 with 1
    // failed or 0 with 0 stays silent.
    if (result.failed == 0 && result.success > 0) {
        showToast(getString(R.string.photo_edit_joined_queue))
    }
    ActivityTracker.instance.finishActivity(PhotoPreviewActivity::class.java)
    finish()
}
