/*
 * Loads the stored photo states for the fragment's liveId from the pipeline, puts each one back
 * into the pipeline as an UploadPhoto, and counts the states for an end-to-end log. Just before
 * returning, execute writes an elapsed-realtime stamp into the shared LongRef, and onSuccess reads
 * it to log the delay until the result was handled, next to the total time since startMillis.
 * onSuccess then either empties both adapters and hides the sticky header, or only refreshes them,
 * and finally signals the optional callback; errors are only logged.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.os.SystemClock
import android.view.View
import app.callback.UploadCallback
import app.log.OtgE2eLogger
import photostate.PhotoStateUtils
import upload.listener.TaskCallback
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import kotlin.jvm.internal.Ref

/**
 * startedAt is a LongRef so that the stamp written in execute can be read back in onSuccess.
 */
class LoadPhotoStatesCallback(
    private val cacheManager: UploadPipeline,
    private val fragment: BaseOtgUploadFragment,
    private val startedAt: Ref.LongRef,
    private val clearPhotos: Boolean,
    private val startMillis: Long,
    private val callback: UploadCallback?
) : TaskCallback<Boolean> {

    override fun execute(): Boolean {
        val photoContacts = cacheManager.queryPhotoContacts(fragment.liveId)
        KLog.debug("初始化数据库数据：photoContacts.size = ${photoContacts.size}")
        var uploaded = 0
        var revoked = 0
        var other = 0
        photoContacts.forEach { photoContact ->
            when {
                PhotoStateUtils.isUploaded(photoContact.photoState) -> uploaded++
                photoContact.photoState == 8 -> revoked++
                !PhotoStateUtils.isIgnoredState(photoContact.photoState) -> other++
            }
            // Every record is stored, whatever bucket it was counted in, including ignored states.
            cacheManager.putPhoto(
                UploadPhoto(
                    photoContact.handleId,
                    photoContact.photoName,
                    photoContact.photoDate,
                    photoContact.photoState
                )
            )
        }
        OtgE2eLogger.error(
            "状态回填",
            "读库 直播间=${fragment.liveId} 页面=${LoadPhotoStatesCallback::class.java.simpleName} 记录数=${photoContacts.size} " +
                "已上传=$uploaded 已撤回=$revoked 其它=$other"
        )
        OtgE2eLogger.error(
            "状态回填",
            fragment.cameraManager.describeStateTable("读库写入后")
        )
        // Stamped as the last step, so the gap logged in onSuccess covers only the time from the
        // end of execute to onSuccess; e.g. a stamp at 5000 and a handler at 5040 give 40ms.
        startedAt.element = SystemClock.elapsedRealtime()
        return true
    }

    override fun onSuccess(t: Boolean) {
        KLog.info(
            "isClearPhotos = $clearPhotos, " +
                "照片状态初始化完成, 耗时 = ${System.currentTimeMillis() - startMillis}, " +
                "主线程排队 = ${SystemClock.elapsedRealtime() - startedAt.element}ms"
        )
        OtgE2eLogger.error(
            "状态回填",
            "读库完成 ${fragment.cameraManager.describeStateTable("回到主线程")}"
        )
        // When clearing, both adapters are emptied, so the sticky header is hidden as well.
        if (clearPhotos) {
            fragment.photoAdapter?.let {
                it.data.clear()
                it.notifyDataSetChanged()
            }
            fragment.dateAdapter?.let {
                it.data.clear()
                it.notifyDataSetChanged()
            }
            fragment.getBinding().mStickyHeadContainer.visibility = View.GONE
        } else {
            KLog.info("initDaoPhotosState 刷新照片列表")
            fragment.photoAdapter?.notifyDataSetChanged()
            fragment.dateAdapter?.notifyDataSetChanged()
        }
        // Called after either branch has refreshed the adapters.
        callback?.onComplete()
    }

    override fun onError(e: Throwable) {
        // Unlike onSuccess, this path does not call callback.
        KLog.error(e.message)
    }
}
