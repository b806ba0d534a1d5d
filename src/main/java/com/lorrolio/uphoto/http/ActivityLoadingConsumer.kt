/*
 * Turns receipt of a Disposable into a loading call on the given BaseActivity, passing shouldShow
 * and two false flags while ignoring the Disposable itself.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.ui.activity.BaseActivity
import io.reactivex.rxjava3.disposables.Disposable

/**
 * BaseActivity 加载状态消费者
 */
class ActivityLoadingConsumer(
    private val activity: BaseActivity<*>,
    private val shouldShow: Boolean,
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        activity.showLoading(shouldShow, false, false)
    }
}
