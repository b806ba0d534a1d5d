package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.ui.adapter.OtgUploadAdapter
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.PhotoListUtils
import app.upload.callback.PhotoSizeListener
import upload.listener.TaskCallback

/**
 * Queued on the fragment's list thread behind the work submitted before it, then computes the
 * deletion from adapter.data and applies it on the main thread with layout suppressed.
 */
class PhotoDeleteCallback(
    private val photo: UploadPhoto,
    private val adapter: OtgUploadAdapter,
    private val fragment: BaseOtgUploadFragment,
    private val dateAdapter: PhotoDateAdapter,
    private val listener: PhotoSizeListener?,
    // 删除处理完成后调用
    private val onDone: () -> Unit
) : TaskCallback<Unit> {
    // The list is not read here: another deletion may be changing it on the main thread, and
    // indices read before that change would remove the wrong rows.
    override fun execute() {
    }

    override fun onSuccess(unit: Unit) {
        try {
            fragment.binding.mRecyclerView.stopScroll()
            fragment.binding.mRecyclerView.suppressLayout(true)
            // Computed against the list as the deletions before this one left it.
            val resolvedDeleteInfo = PhotoListUtils.findDeleteInfo(photo, adapter.data)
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
