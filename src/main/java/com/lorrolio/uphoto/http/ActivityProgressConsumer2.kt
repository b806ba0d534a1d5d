/*
 * On each Disposable, calls the activity's two-argument showLoading with both flags true, unlike
 * the three-argument loading consumers.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.ui.activity.BaseActivity
import io.reactivex.rxjava3.disposables.Disposable

/**
 * BaseActivity 加载状态消费者
 */
class ActivityProgressConsumer2(
    private val activity: BaseActivity<*>,
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        activity.showLoading(true, true)
    }
}
