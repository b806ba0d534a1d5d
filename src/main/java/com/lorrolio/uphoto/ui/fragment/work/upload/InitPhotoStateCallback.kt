/*
 * Loads the stored upload records for the pipeline's current liveId into its in-memory index by
 * name, then empties or redraws the photo and date lists. execute turns each record into a new
 * UploadPhoto with its handle, name, date and state and passes it to putPhotoByName. onSuccess
 * uses clearPhotos to choose between clearing both adapters' data and hiding the sticky header, or
 * only redrawing them, then calls the listener's onComplete. startTime is used only to log how
 * long the pass took.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.view.View
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.upload.UploadPipeline
import app.upload.callback.PhotoSizeListener
import upload.listener.TaskCallback

/**
 * 初始化照片的上传状态
 * 后台读取数据库记录写回内存索引，完成后在主线程清空或刷新列表。
 */
class InitPhotoStateCallback(
    private val pipeline: UploadPipeline,
    private val clearPhotos: Boolean,
    private val startTime: Long,
    private val fragment: BaseOtgUploadFragment,
    private val listener: PhotoSizeListener?
) : TaskCallback<Boolean> {
    override fun execute(): Boolean {
        val allDaoPhotos = pipeline.queryPhotoContacts(pipeline.liveId)
        KLog.warn("初始化数据库数据：photoContacts.size = ${allDaoPhotos.size}")
        // 将数据库记录逐条写回内存索引
        allDaoPhotos.forEach { raw ->
            pipeline.putPhotoByName(
                UploadPhoto(
                    raw.handleId,
                    raw.photoName,
                    raw.photoDate,
                    raw.photoState
                )
            )
        }
        return true
    }

    override fun onSuccess(t: Boolean) {
        KLog.debug("isClearPhotos = $clearPhotos, 照片状态初始化完成, 耗时 = ${System.currentTimeMillis() - startTime}")
        if (clearPhotos) {
            fragment.photoAdapter?.apply {
                data.clear()
                notifyDataSetChanged()
            }
            fragment.dateAdapter?.apply {
                data.clear()
                notifyDataSetChanged()
            }
            fragment.binding.mStickyHeadContainer.visibility = View.GONE
        } else {
            KLog.debug("initDaoPhotosState 刷新照片列表")
            fragment.photoAdapter?.notifyDataSetChanged()
            fragment.dateAdapter?.notifyDataSetChanged()
        }
        listener?.onComplete()
    }

    override fun onError(e: Throwable) {
        // A failure is only logged, and onComplete is not called on this path.
        KLog.error(e.message)
    }
}
