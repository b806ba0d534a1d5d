/*
 * For retryWhen, forwards the stream of upstream errors together with this url to
 * HttpClient.retryOnError and returns its result.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

class RetryWhenFunctionB(
    val url: String
) : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        return HttpClient.retryOnError(url, errors)
    }
}
