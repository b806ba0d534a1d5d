package com.lorrolio.uphoto.extension

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.upload.callback.SwitchListener
import paging.PageInfo
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.a_2
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

/**
 * 创建一个 Header Adapter
 */
fun createHeaderAdapter(headerView: View): BaseQuickAdapter<Unit, HeaderViewHolder> {
    return object : BaseQuickAdapter<Unit, HeaderViewHolder>() {
        override fun h0(
            holder: HeaderViewHolder,
            position: Int,
            item: Unit?
        ) {}
        override fun j0(context: Context, parent: ViewGroup, viewType: Int): HeaderViewHolder {
            return HeaderViewHolder(headerView)
        }
    }.also { adapter ->
        // 设置单个元素作为列表数据
        adapter.V0(listOf(Unit))
    }
}

/**
 * 为列表 Adapter 添加加载更多
 *
 * @param adapter 外层列表数据 Adapter
 * @param onLoadMore 加载更多动作回调
 * @param pageInfo 分页数据
 * @param preloadSize 距离底部几条数据时执行加载更多，默认 2条
 * @param headerAdapter header 数据 adapter
 */
fun <T> attachLoadMore(
    adapter: BaseQuickAdapter<T, *>,
    onLoadMore: () -> Unit,
    pageInfo: PageInfo? = null,
    preloadSize: Int = 2,
    headerAdapter: BaseQuickAdapter<*, *>? = null
): a_2 {
    // 创建 helper 并设置加载更多监听
    val loadMoreModule = a_2.c_2(adapter)
        .j(preloadSize)
        .k(object : TrailingLoadStateAdapter.a_2 {
            override fun a() {
                onLoadMore()
            }

            override fun b(): Boolean {
                // A null pageInfo never blocks loading; only an explicit isLoadBlocked does.
                return !(pageInfo?.isLoadBlocked ?: false)
            }

            // Runs the same action as a(), so both paths request another page.
            override fun c() {
                onLoadMore()
            }
        })
        .b()
    
    // 如果有 headerAdapter，将其加入 helper
    if (headerAdapter != null) {
        loadMoreModule.d(headerAdapter)
    }
    
    return loadMoreModule
}

/**
 * 设置 PageResult 数据
 */
fun <T> a_2.setPageResult(
    list: List<T>?,
    isReset: Boolean,
    pageSize: Int = 20,
    listener: SwitchListener
){
    // A null or empty page passes true to the listener; any non-empty page passes false.
    if (list.isNullOrEmpty()){
        listener.onEnabledChanged(true)
        // On reset with no items, state b is used instead of d(true).
        if (isReset){
            q(com.chad.library.adapter4.loadState.a_2.c_2.b)
        }else{
            q(com.chad.library.adapter4.loadState.a_2.d(true))
        }
    }else{
        listener.onEnabledChanged(false)
        // A short page, e.g. 15 items with pageSize 20, gives d(true); 20 or more gives d(false).
        if (list.size < pageSize){
            q(com.chad.library.adapter4.loadState.a_2.d(true))
        }else{
            q(com.chad.library.adapter4.loadState.a_2.d(false))
        }
    }
}
