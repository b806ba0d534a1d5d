package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Function as o
import io.reactivex.rxjava3.core.Observable as g0_2
import io.reactivex.rxjava3.core.ObservableSource as l0_2

/**
 * URL请求的错误重试映射器
 */
class UrlRetryMapper(private val url: String) : o<g0_2<Throwable>, l0_2<*>> {
    /**
     * Retry decisions are delegated to HttpClient, keyed by the url given at construction.
     */
    override fun apply(t: g0_2<Throwable>): l0_2<*> = HttpClient.retryOnError(url, t)
}
