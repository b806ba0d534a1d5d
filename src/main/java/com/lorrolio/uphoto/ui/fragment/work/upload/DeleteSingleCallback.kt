/*
 * Removes one photo from the upload list: execute builds a PhotoDeleteInfo from the photo and the
 * adapter's current data, and onSuccess receives that info and applies it to the photo and date
 * adapters. While the info is applied, scrolling is stopped and RecyclerView layout is suppressed,
 * and the finally block lifts the suppression even if applying throws. Success and error both end
 * by calling the optional UploadCallback.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import app.callback.UploadCallback
import upload.listener.TaskCallback
import com.lorrolio.uphoto.ui.adapter.OtgUploadAdapter
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.upload.been.PhotoDeleteInfo
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.PhotoListUtils

/**
 * onDone runs from both of the first two applyDeleteInfo lambdas, each time after the adapter's
 * pending state is cleared; when callback is null, no completion is signalled.
 */
class DeleteSingleCallback(
    private val photo: UploadPhoto,
    private val photoAdapter: OtgUploadAdapter,
    private val fragment: BaseOtgUploadFragment,
    private val dateAdapter: PhotoDateAdapter,
    private val callback: UploadCallback?,
    private val onDone: () -> Unit
) : TaskCallback<PhotoDeleteInfo> {

    override fun execute(): PhotoDeleteInfo {
        // Reads photoAdapter.data as it is when execute runs; onSuccess can rebuild the info from
        // the list as it is later.
        return PhotoListUtils.buildDeleteInfo(photo, photoAdapter.data)
    }

    override fun onSuccess(info: PhotoDeleteInfo) {
        try {
            // Scrolling is stopped and layout is suppressed so the lists can be changed without
            // the RecyclerView laying out in the middle of the update.
            fragment.getBinding().mRecyclerView.stopScroll()
            fragment.getBinding().mRecyclerView.suppressLayout(true)

            var deleteInfo = info
            // The target was not found while more items remain: compute the info again.
            if (deleteInfo.targetIndex == -1 && deleteInfo.removeCount == 2 && photoAdapter.data.size > 2) {
                // Example: with 5 items and a first result of targetIndex -1 and removeCount 2,
                // the info is rebuilt once; with only 2 items, the first result is used as it is.
                deleteInfo = PhotoListUtils.buildDeleteInfo(photo, photoAdapter.data)
            }

            PhotoListUtils.applyDeleteInfo(
                deleteInfo,
                photoAdapter.data,
                dateAdapter.data,
                {
                    photoAdapter.clearPending()
                    onDone()
                },
                {
                    photoAdapter.clearPending()
                    onDone()
                    KLog.info("${photo.imageName}, 删除当前项。photos.size = ${fragment.cameraManager.allPhotos().size}; ${javaClass.simpleName}.photoDataSize = ${fragment.selectedCount}")
                },
                { position, removeCount ->
                    applyDeletedIndex(fragment, position.toLong(), removeCount)
                }
            )

            // Pending data is discarded and both adapters are fully refreshed before the sticky
            // header is recomputed.
            photoAdapter.discardPendingData()
            photoAdapter.notifyDataSetChanged()
            dateAdapter.notifyDataSetChanged()
            fragment.updateStickyHeader()
        } finally {
            fragment.getBinding().mRecyclerView.suppressLayout(false)
        }
        // Reached only if the try block finished without throwing.
        callback?.onComplete()
    }

    override fun onError(e: Throwable) {
        // The list is left unchanged here, but callers are still released through onComplete.
        KLog.error("onRemovePhotoCallBack ${fragment.pageState}: ${e.message}")
        callback?.onComplete()
    }

    companion object {
        /**
         * The index parameter receives the caller's removeCount and is paired with id in a
         * single-entry map.
         */
        private fun applyDeletedIndex(fragment: BaseOtgUploadFragment, id: Long, index: Int) {
            fragment.applyDeletes(mutableMapOf(id to index))
        }
    }
}
