/*
 * On each Disposable it receives, ignores it and calls the activity's showLoading with the stored
 * show flag and two false arguments.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import io.reactivex.rxjava3.disposables.Disposable

class ShowLoadingActivityConsumer(
    private val activity: BaseComposeActivity,
    private val show: Boolean
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        activity.showLoading(show, false, false)
    }
}
