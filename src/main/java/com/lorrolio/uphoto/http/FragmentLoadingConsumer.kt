/*
 * On each Disposable, calls the fragment's showLoading with the fixed arguments true and false; no
 * flag is configurable here.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import io.reactivex.rxjava3.disposables.Disposable

/**
 * BaseFragment 加载状态消费者
 */
class FragmentLoadingConsumer(
    private val fragment: BaseFragment<*>,
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        fragment.showLoading(true, false)
    }
}
