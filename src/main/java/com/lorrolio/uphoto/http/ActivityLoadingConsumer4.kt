package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer as g
import com.lorrolio.uphoto.ui.activity.BaseActivity
import io.reactivex.rxjava3.disposables.Disposable as c_2

/**
 * BaseActivity 加载状态消费者
 */
class ActivityLoadingConsumer4(
    private val activity: BaseActivity<*>,
    private val shouldShow: Boolean,
) : g<c_2> {
    /**
     * Each call forwards shouldShow with both other flags false; the argument is ignored.
     */
    override fun accept(t: c_2) {
        activity.showLoading(shouldShow, false, false)
    }
}
