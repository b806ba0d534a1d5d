package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource as RequestTask

class RetryOnErrorFunctionC(private val url: String) :
    Function<Observable<Throwable>, RequestTask<*>> {
    /**
     * The retry policy is left to HttpClient.retryOnError for this url.
     */
    override fun apply(errors: Observable<Throwable>): RequestTask<*> {
        return HttpClient.retryOnError(url, errors)
    }
}
