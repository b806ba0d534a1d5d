package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Function as ResultMapper
import io.reactivex.rxjava3.core.Observable as ApiRequest
import io.reactivex.rxjava3.core.ObservableSource as ApiRequestSource

class RetryWhenFunctionC(
    val url: String
) : ResultMapper<ApiRequest<Throwable>, ApiRequestSource<*>> {
    /**
     * Each call builds the retry source from errors and this url via retryOnError.
     */
    override fun apply(errors: ApiRequest<Throwable>): ApiRequestSource<*> {
        return HttpClient.retryOnError(url, errors)
    }
}
