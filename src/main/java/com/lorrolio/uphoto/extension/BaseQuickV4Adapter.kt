package com.lorrolio.uphoto.extension

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.upload.callback.SwitchListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

/**
 * 创建一个 Header Adapter
 */
fun createHeaderAdapter(headerView: View): BaseQuickAdapter<Unit, HeaderViewHolder> {
    return object : BaseQuickAdapter<Unit, HeaderViewHolder>() {
        override fun onBindViewHolder(
            holder: HeaderViewHolder,
            position: Int,
            item: Unit?
        ) {}
        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): HeaderViewHolder {
            return HeaderViewHolder(headerView)
        }
    }.also { adapter ->
        // 设置单个元素作为列表数据
        adapter.submitList(listOf(Unit))
    }
}

/**
 * 为列表 Adapter 添加加载更多
 *
 * @param adapter 外层列表数据 Adapter
 * @param onLoadMore 加载更多动作回调
 * @param smartRefreshLayout 下拉刷新布局，刷新中不加载更多
 * @param initialLoad 距离底部几条数据时执行加载更多，默认 2条
 * @param headerAdapter header 数据 adapter
 */
fun <T : Any> attachLoadMore(
    adapter: BaseQuickAdapter<T, *>,
    onLoadMore: () -> Unit,
    smartRefreshLayout: RefreshLayout? = null,
    initialLoad: Int = 2,
    headerAdapter: BaseQuickAdapter<*, *>? = null
): QuickAdapterHelper {
    // 创建 helper 并设置加载更多监听
    val loadMoreModule = QuickAdapterHelper.Builder(adapter)
        .setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun onLoad() {
                onLoadMore()
            }

            override fun isAllowLoading(): Boolean {
                // A null refresh layout never blocks loading; only a refresh in progress does.
                return !(smartRefreshLayout?.isRefreshing ?: false)
            }

            // Runs the same action as onLoad(), so both paths request another page.
            override fun onFailRetry() {
                onLoadMore()
            }
        })
        .build()
    loadMoreModule.trailingLoadStateAdapter?.preloadSize = initialLoad
    
    // 如果有 headerAdapter，将其加入 helper
    if (headerAdapter != null) {
        loadMoreModule.addBeforeAdapter(headerAdapter)
    }
    
    return loadMoreModule
}

/**
 * 设置 PageResult 数据
 */
fun <T> QuickAdapterHelper.setPageResult(
    loadedList: List<T>?,
    isReset: Boolean,
    pageSize: Int = 20,
    listener: SwitchListener
){
    // A null or empty page passes true to the listener; any non-empty page passes false.
    if (loadedList.isNullOrEmpty()){
        listener.onEnabledChanged(true)
        // On reset with no items, no load state is shown instead of NotLoading(true).
        if (isReset){
            trailingLoadState = LoadState.None
        }else{
            trailingLoadState = LoadState.NotLoading(true)
        }
    }else{
        listener.onEnabledChanged(false)
        // A short page, e.g. 15 items with pageSize 20, gives NotLoading(true); 20 or more gives
        // NotLoading(false).
        if (loadedList.size < pageSize){
            trailingLoadState = LoadState.NotLoading(true)
        }else{
            trailingLoadState = LoadState.NotLoading(false)
        }
    }
}

/**
 * The same, called on the list adapter.
 */
@JvmName("attachLoadMoreTo")
fun <T : Any> BaseQuickAdapter<T, *>.attachLoadMore(
    loadMore: () -> Unit,
    refreshLayout: RefreshLayout? = null,
    enableLoadMoreIfNotFullPage: Int = 2,
    headerAdapter: BaseQuickAdapter<*, *>? = null
): QuickAdapterHelper = attachLoadMore(this, loadMore, refreshLayout, enableLoadMoreIfNotFullPage, headerAdapter)

@JvmName("attachLoadMoreWith")
fun <T : Any> BaseQuickAdapter<T, *>.attachLoadMore(onLoadMore: () -> Unit): QuickAdapterHelper = attachLoadMore(this, onLoadMore)
