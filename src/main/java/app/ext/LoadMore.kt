/*
 * Sets a BaseQuickAdapter's load-more state from the page just fetched and reports it to a
 * SwitchListener. configureLoadMore starts with paging switched off and a preload count. After
 * each page, handleLoadMoreResult decides whether more may load. setupLoadMore is the same call
 * with the end view kept visible.
 */
package app.ext

import app.upload.callback.SwitchListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.listener.OnLoadMoreListener

fun <T> BaseQuickAdapter<T, BaseViewHolder>.setupLoadMore(
    list: List<T>?,
    listener: SwitchListener
) {
    handleLoadMoreResult(list, listener, false)
}

fun <T> BaseQuickAdapter<T, BaseViewHolder>.handleLoadMoreResult(
    list: List<T>?,
    listener: SwitchListener,
    isHideLoadMoreView: Boolean
) {
    // With 10 or more items paging continues, and with 1 to 9 it ends. For example, 10 items
    // re-enable auto loading and 9 end it. Null or empty input also ends paging, but reports
    // onEnabledChanged(true) instead of false.
    if (list != null && list.size > 0) {
        listener.onEnabledChanged(false)
        if (list.size < 10) {
            loadMoreModule.loadMoreEnd(isHideLoadMoreView)
            listener.onShow()
        } else {
            loadMoreModule.loadMoreComplete()
            // Paging is switched on here, since configureLoadMore leaves it off.
            loadMoreModule.isEnableLoadMore = true
            loadMoreModule.isAutoLoadMore = true
        }
    } else {
        listener.onEnabledChanged(true)
        loadMoreModule.loadMoreEnd(isHideLoadMoreView)
        listener.onShow()
    }
}

fun <T> BaseQuickAdapter<T, BaseViewHolder>.configureLoadMore(
    loadMoreModule: Int = 2,
    loadMoreListener: OnLoadMoreListener? = null
) {
    // Switches the three module options off, sets the preload count (loadMoreModule), and keeps
    // any earlier listener when none is given.
    this.loadMoreModule.run {
        isEnableLoadMore = false
        isAutoLoadMore = false
        isEnableLoadMoreIfNotFullPage = false
        preLoadNumber = loadMoreModule
        loadMoreListener?.let { setOnLoadMoreListener(it) }
    }
}
