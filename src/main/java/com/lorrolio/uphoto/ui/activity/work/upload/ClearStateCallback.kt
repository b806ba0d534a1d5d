/*
 * Reacts to the outcome of a clear operation. On success it posts clearState to the UI thread, and
 * on failure it only logs. clearState resets the pipeline's in-memory upload states and rewrites
 * its cache to disk. It then refreshes the progress dialog, the un-uploaded fragment, the
 * secondary handler and the counters, logging the state table before and after.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import app.callback.ClearCallback
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.log.OtgE2eLogger

class ClearStateCallback(
    private val activity: OtgUploadActivity,
    private val cacheManager: UploadPipeline
) : ClearCallback {
    override fun onSuccess() {
        // clearState updates dialogs and fragments, so it is posted with runOnUiThread instead of
        // running on the callback's own thread.
        activity.runOnUiThread {
            clearState(cacheManager, activity)
        }
    }

    override fun onError(throwable: Throwable) {
        OtgE2eLogger.warn(
            "清空状态",
            "删库失败 直播间=${activity.liveId} ${throwable.message}"
        )
        KLog.warn("删除失败：${throwable.message}")
    }

    companion object {
        @JvmStatic
        fun clearState(cache: UploadPipeline, act: OtgUploadActivity) {
            // Any throwable from a step is caught and logged, so a failure part-way leaves the
            // later steps unrun and shows no toast.
            try {
                OtgE2eLogger.error(
                    "清空状态",
                    "数据库已删 ${cache.describeStateTable("刷新界面前")}"
                )
                // Memory is reset before the cache is rewritten, so the disk copy holds the
                // cleared states.
                cache.resetInMemoryUploadStates()
                cache.rewriteCacheToDisk()
                act.progressDialog?.onRetry()
                act.unUploadFragment?.onUploadReset()
                act.secondaryHandler?.onUploadReset()
                act.progressDialog?.onUploadPaused()
                act.unUploadFragment?.onStopUpload(clearText = false)
                act.progressDialog?.onPhotoStateChanged(null, true)
                act.onNumberRefreshTick()

                OtgE2eLogger.error(
                    "清空状态",
                    "界面已刷新 ${cache.describeStateTable("刷新后")}"
                )
                act.showToast("已清空上传状态")
            } catch (e: Throwable) {
                OtgE2eLogger.warn(
                    "清空状态",
                    "界面刷新失败 直播间=${act.liveId} ${e.message}"
                )
                KLog.warn("清空状态失败: ${e.message}")
            }
        }
    }
}
