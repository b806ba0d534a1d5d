/*
 * On each call the Disposable goes unused, and the fragment's onLoadingRequested receives the
 * stored flag followed by false, false.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import io.reactivex.rxjava3.disposables.Disposable

class ShowLoadingConsumerB(
    val fragment: BaseFragment<*>,
    val flag: Boolean
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        fragment.onLoadingRequested(flag, false, false)
    }
}
