package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer as g
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import io.reactivex.rxjava3.disposables.Disposable as c_2

/**
 * BaseFragment 加载状态消费者
 */
class FragmentLoadingConsumer(
    private val fragment: BaseFragment<*>,
) : g<c_2> {
    /**
     * Always calls showLoading(true, false), whatever the argument, so it cannot be suppressed.
     */
    override fun accept(t: c_2) {
        fragment.showLoading(true, false)
    }
}
