package com.lorrolio.uphoto.http

import functions.Function
import reactive.Observable
import reactive.RequestTask

class RetryOnErrorFunctionC<T, R>(private val url: String) :
    Function<Observable<Throwable>, RequestTask<*>> {
    /**
     * The retry policy is left to ApiClient.buildRetry for this url.
     */
    override fun apply(errors: Observable<Throwable>): RequestTask<*> {
        return ApiClient.buildRetry(url, errors)
    }
}
