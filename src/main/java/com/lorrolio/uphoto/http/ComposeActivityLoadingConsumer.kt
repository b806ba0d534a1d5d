package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer as g
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import io.reactivex.rxjava3.disposables.Disposable as c_2

class ComposeActivityLoadingConsumer(
    private val activity: BaseComposeActivity,
    private val shouldShow: Boolean,
) : g<c_2> {
    /**
     * Each call forwards shouldShow with both other flags false; the argument is ignored.
     */
    override fun accept(t: c_2) {
        activity.showLoading(shouldShow, false, false)
    }
}
