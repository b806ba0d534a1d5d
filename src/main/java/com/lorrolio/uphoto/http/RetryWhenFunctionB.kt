package com.lorrolio.uphoto.http

import functions.ResultMapper
import reactive.ApiRequest
import reactive.ApiRequestSource

class RetryWhenFunctionB<T, R>(
    val url: String
) : ResultMapper<ApiRequest<Throwable>, ApiRequestSource<*>> {
    /**
     * Each call builds the retry source from errors and this url via retryOnError.
     */
    override fun apply(errors: ApiRequest<Throwable>): ApiRequestSource<*> {
        return HttpClient.Api.retryOnError(HttpClient.Companion, url, errors)
    }
}
