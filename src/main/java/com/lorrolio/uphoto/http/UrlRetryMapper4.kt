/*
 * Delegates each apply to HttpClient.retryOnError(url, errors), so all retry behaviour for this
 * url lives in that method.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

/**
 * URL请求的错误重试映射器
 */
class UrlRetryMapper4(private val url: String) : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(t: Observable<Throwable>): ObservableSource<*> = HttpClient.retryOnError(url, t)
}
