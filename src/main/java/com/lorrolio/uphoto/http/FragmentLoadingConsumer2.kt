/*
 * Unlike FragmentLoadingConsumer, this one calls onLoadingRequested(shouldShow, false, false) on
 * the fragment rather than showLoading, so the caller chooses whether to show loading.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import io.reactivex.rxjava3.disposables.Disposable

/**
 * BaseFragment 加载状态消费者
 */
class FragmentLoadingConsumer2(
    private val fragment: BaseFragment<*>,
    private val shouldShow: Boolean,
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        fragment.onLoadingRequested(shouldShow, false, false)
    }
}
