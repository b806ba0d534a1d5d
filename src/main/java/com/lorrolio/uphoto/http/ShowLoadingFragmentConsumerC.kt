/*
 * On each Disposable received, ignores it and calls the fragment's showLoading with the stored
 * show flag and two false arguments.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import io.reactivex.rxjava3.disposables.Disposable

class ShowLoadingFragmentConsumerC(
    private val fragment: BaseFragment<*>,
    private val show: Boolean
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        fragment.showLoading(show, false, false)
    }
}
