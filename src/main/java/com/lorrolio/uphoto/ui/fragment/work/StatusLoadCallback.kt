package com.lorrolio.uphoto.ui.fragment.work

import app.upload.callback.SwitchListener

/**
 * 一页直播加载完成：结束下拉刷新，第一页替换列表（置顶项已先放入），之后的页追加在末尾。
 */
class StatusLoadCallback(private val fragment: LiveListFragment, private val append: Boolean) : SwitchListener {

    override fun onShow() {
        // The last page has arrived; the adapter shows its empty view when nothing was loaded.
        fragment.binding.mSmartRefreshLayout.finishRefresh()
    }

    override fun onEnabledChanged(enable: Boolean) {
        fragment.binding.mSmartRefreshLayout.finishRefresh()
        val adapter = fragment.mAdapter
        // On the first page of photo lives the pinned items were set just before, so the page
        // goes after them.
        val hasTopItems = fragment.pageNum == 1 && "1" == fragment.photoLive && fragment.topList != null
        if (append || fragment.pageNum > 1 || hasTopItems) {
            adapter.addData(fragment.bottomList)
        } else {
            adapter.setList(fragment.bottomList)
        }
        // enable is true only for an empty page, which leaves the page number where it is.
        if (!enable) fragment.pageNum++
    }
}
