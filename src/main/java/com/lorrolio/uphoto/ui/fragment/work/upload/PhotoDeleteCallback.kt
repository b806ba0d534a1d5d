package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.ui.adapter.OtgUploadAdapter
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.upload.been.PhotoDeleteInfo
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.PhotoListUtils
import app.upload.callback.PhotoSizeListener
import upload.listener.TaskCallback

/**
 * Computes the deletion in the background from adapter.data and applies it on the main thread with
 * layout suppressed.
 */
class PhotoDeleteCallback(
    private val photo: UploadPhoto,
    private val adapter: OtgUploadAdapter,
    private val fragment: BaseOtgUploadFragment,
    private val dateAdapter: PhotoDateAdapter,
    private val listener: PhotoSizeListener?,
    // 删除处理完成后调用
    private val onDone: () -> Unit
) : TaskCallback<PhotoDeleteInfo> {
    override fun execute(): PhotoDeleteInfo {
        return PhotoListUtils.findDeleteInfo(photo, adapter.data)
    }

    override fun onSuccess(deleteInfo: PhotoDeleteInfo) {
        try {
            fragment.binding.mRecyclerView.stopScroll()
            fragment.binding.mRecyclerView.suppressLayout(true)
            // A result with no target and two removals, while more than two items remain, is
            // recomputed against the current data. The list may have changed after execute ran.
            val resolvedDeleteInfo = if (
                deleteInfo.targetIndex == -1 &&
                deleteInfo.removeCount == 2 &&
                adapter.data.size > 2
            ) {
                PhotoListUtils.findDeleteInfo(photo, adapter.data)
            } else {
                deleteInfo
            }
            PhotoListUtils.applyDeleteInfo(
                deleteInfo = resolvedDeleteInfo,
                mPhotos = adapter.data,
                dateBeans = dateAdapter.data,
                onClearList = { adapter.clearCachedPhotos(); onDone() },
                onDeletePhoto = { adapter.clearCachedPhotos(); onDone(); KLog.debug(photo.imageName + ", 删除当前项。photos.size = ${fragment.mCameraManager.photoList.size}; ${this@PhotoDeleteCallback.javaClass.simpleName}.photoDataSize = ${fragment.getSelectedCount()}") },
                onDeleteDateItems = { key: Long, count: Int -> fragment.removeDateItems(mutableMapOf(key to count)) }
            )
            adapter.notifyDataSetChanged()
            dateAdapter.notifyDataSetChanged()
        } finally {
            fragment.binding.mRecyclerView.suppressLayout(false)
        }
        listener?.onComplete()
    }

    override fun onError(e: Throwable) {
        KLog.error("onRemovePhotoCallBack ${fragment.pageState}: ${e.message}")
        listener?.onComplete()
    }
}
