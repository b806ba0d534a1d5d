/*
 * Rebuilds the fragment's shown photo list from a filter. execute keeps the photos matching
 * predicate, sorts them by UploadPhoto's natural order, and has buildPhotoCache fill
 * fragment.photoList and fragment.dateList. onSuccess then hands those two lists to the photo and
 * date adapters and reports the selected count to the page callback and the listener.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.PhotoListUtils
import app.upload.callback.PhotoSizeListener
import upload.listener.TaskCallback

/**
 * 过滤排序
 * 后台按条件过滤、排序并重建分组缓存，完成后在主线程刷新照片列表与日期栏。
 */
class FilterSortCallback(
    private val photos: List<UploadPhoto>,
    private val predicate: (UploadPhoto) -> Boolean,
    private val fragment: BaseOtgUploadFragment,
    private val listener: PhotoSizeListener?
) : TaskCallback<Boolean> {

    override fun execute(): Boolean {
        val filtered = photos.filter(predicate).toMutableList()
        filtered.sort()
        PhotoListUtils.buildPhotoCache(filtered, fragment.photoList, fragment.dateList, fragment.calendar)
        // Always true: the result reaches onSuccess through the fragment's lists, not through this
        // value.
        return true
    }

    override fun onSuccess(t: Boolean?) {
        fragment.photoAdapter?.let { adapter ->
            fragment.binding.mFastScroller.setFastScrollEnabled(fragment.fastScrollEnabled)
            adapter.setList(fragment.photoList)
        }
        fragment.callback?.onPageStateChanged(fragment.pageState, fragment.getSelectedCount())
        fragment.dateAdapter?.setList(fragment.dateList)
        listener?.onPhotoSize(fragment.getSelectedCount())
        // 等列表处理完本轮布局后再执行
        fragment.binding.mRecyclerView.post { fragment.prefetchVisibleThumbs() }
    }

    override fun onError(e: Throwable) {
        KLog.error(e.message.toString())
    }
}
