package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer as g
import com.lorrolio.uphoto.ui.activity.BaseActivity
import io.reactivex.rxjava3.disposables.Disposable as c_2

/**
 * BaseActivity 加载状态消费者
 */
class ActivityProgressConsumer2(
    private val activity: BaseActivity<*>,
) : g<c_2> {
    /**
     * Unlike the dialog consumers, this always calls showLoading with both flags true.
     */
    override fun accept(t: c_2) {
        activity.showLoading(true, true)
    }
}
