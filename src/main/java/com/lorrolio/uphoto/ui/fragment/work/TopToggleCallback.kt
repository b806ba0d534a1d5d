/*
 * Reloads the list through the fragment's own onRefresh, the same path a pull-to-refresh takes.
 */
package com.lorrolio.uphoto.ui.fragment.work

import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient

/**
 * 置顶/取消置顶的结果：置顶项只随第一页加载，所以从第一页重新加载。
 */
class TopToggleCallback(private val bean: LiveBean, private val fragment: LiveListFragment) :
    HttpClient.ResultCallback<String> {
    override fun onSuccess(data: String) {
        fragment.onRefresh(fragment.binding.mSmartRefreshLayout)
    }
}
