/*
 * Ignores the Int and returns a source that emits a single 0L, matching the go-ahead value
 * UploadRetryFunction emits.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

object ZeroDelayFunction : Function<Int, ObservableSource<out Long>> {
    override fun apply(t: Int): ObservableSource<out Long> = Observable.just(0L)
}
