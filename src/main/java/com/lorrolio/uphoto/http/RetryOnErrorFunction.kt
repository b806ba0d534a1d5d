package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

class RetryOnErrorFunction(private val url: String) :
    Function<Observable<Throwable>, ObservableSource<*>> {
    /**
     * The retry policy is left to HttpClient.retryOnError for this url.
     */
    override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        return HttpClient.retryOnError(url, errors)
    }
}
