/*
 * Removes a given set of photos from the upload list. execute only builds a BatchRemovePlan from
 * photos and the adapter's current data, and onSuccess applies that plan to the same adapter.data,
 * drops emptied date entries through fragment.removeDateItems, and redraws the whole list. The
 * listener's onComplete runs when onSuccess finishes, even if nothing matched, while onError only
 * logs.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import com.lorrolio.uphoto.entity.BatchRemovePlan
import com.lorrolio.uphoto.ui.adapter.OtgUploadAdapter
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.PhotoListUtils
import app.upload.callback.PhotoSizeListener
import upload.listener.TaskCallback

/**
 * 批量删除照片的回调
 * @param photos 要删除的照片列表
 */
class BatchRemoveCallback(
    private val photos: List<UploadPhoto>,
    private val adapter: OtgUploadAdapter,
    private val listener: PhotoSizeListener?,
    private val fragment: BaseOtgUploadFragment
) : TaskCallback<BatchRemovePlan> {

    override fun execute(): BatchRemovePlan {
        return PhotoListUtils.buildBatchRemovePlan(photos, adapter.data)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccess(plan: BatchRemovePlan) {
        KLog.debug("开始删除 removeIndices.size = ${plan.removeIndices.size}")
        // With nothing to remove, the list and RecyclerView are left untouched, but the listener
        // is still told the pass is done.
        if (plan.removeIndices.isEmpty()) {
            listener?.onComplete()
            return
        }
        try {
            // 删除期间停止滚动并暂停布局
            fragment.binding.mRecyclerView.stopScroll()
            fragment.binding.mRecyclerView.suppressLayout(true)
            PhotoListUtils.applyBatchRemovePlan(
                plan = plan,
                mPhotos = adapter.data,
                onDeleteDateItems = { fragment.removeDateItems(it) }
            )
            KLog.debug("删除数据处理完成，刷新适配器 photoAdapter.data.size = ${adapter.data.size}")
            adapter.notifyDataSetChanged()
        } finally {
            // Runs even when applying the plan throws, so layout is never left suppressed; in that
            // case onComplete below is skipped.
            fragment.binding.mRecyclerView.suppressLayout(false)
        }
        listener?.onComplete()
    }

    override fun onError(e: Throwable) {
        KLog.error("onRemovePhotoItems: ${fragment.pageState}: ${e.message}")
    }
}
