package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer as g
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import io.reactivex.rxjava3.disposables.Disposable as c_2

/**
 * BaseFragment 加载状态消费者
 */
class FragmentLoadingConsumer2(
    private val fragment: BaseFragment<*>,
    private val shouldShow: Boolean,
) : g<c_2> {
    /**
     * Forwards shouldShow with both remaining flags false; the argument itself is ignored.
     */
    override fun accept(t: c_2) {
        fragment.onLoadingRequested(shouldShow, false, false)
    }
}
