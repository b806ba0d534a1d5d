package app.ext

import app.upload.callback.SwitchListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import loadmore.LoadMoreListener

fun <T> BaseQuickAdapter<T, BaseViewHolder>.setupLoadMore(
    list: List<T>?,
    listener: SwitchListener
) {
    // Keeps the load-more view visible when loading ends.
    handleLoadMoreResult(list, listener, false)
}

fun <T> BaseQuickAdapter<T, BaseViewHolder>.handleLoadMoreResult(
    list: List<T>?,
    listener: SwitchListener,
    isHideLoadMoreView: Boolean
) {
    // A page under 10 items is taken as the last one, e.g. 9 items ends loading. Null or empty
    // ends it too and passes true to the listener.
    if (list != null && list.size > 0) {
        listener.onEnabledChanged(false)
        if (list.size < 10) {
            loadMoreModule.loadMoreEnd(isHideLoadMoreView)
            listener.onShow()
        } else {
            loadMoreModule.loadMoreComplete()
            loadMoreModule.G(true)
            loadMoreModule.F(true)
        }
    } else {
        listener.onEnabledChanged(true)
        loadMoreModule.loadMoreEnd(isHideLoadMoreView)
        listener.onShow()
    }
}

fun <T> BaseQuickAdapter<T, BaseViewHolder>.configureLoadMore(
    preLoadNum: Int = 2,
    listener: LoadMoreListener? = null
) {
    // Switches the three module options off, sets the preload count, and keeps any earlier
    // listener when none is given.
    loadMoreModule.run {
        G(false)
        F(false)
        I(false)
        preLoadNumber = preLoadNum
        listener?.let { setOnLoadMoreListener(it) }
    }
}
