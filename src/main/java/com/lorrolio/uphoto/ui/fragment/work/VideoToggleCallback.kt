/*
 * Closes the dialog and reloads the list only once the open or close request has succeeded.
 */
package com.lorrolio.uphoto.ui.fragment.work

import androidx.fragment.app.DialogFragment
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient

/**
 * 开启/关闭（发布/隐藏）直播的结果：关闭弹窗并重新加载列表与各页签数量。
 */
class VideoToggleCallback(
    private val bean: LiveBean,
    private val fragment: LiveListFragment,
    private val dialog: DialogFragment,
) : HttpClient.ResultCallback<String> {
    override fun onSuccess(data: String) {
        // The dialog is dismissed before the reload, and only success reaches here, so a failed
        // request leaves it open.
        dialog.dismiss()
        fragment.onRefresh(fragment.binding.mSmartRefreshLayout)
    }
}
