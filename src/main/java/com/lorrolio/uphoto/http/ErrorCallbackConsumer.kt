package com.lorrolio.uphoto.http

import functions.Consumer2

class ErrorCallbackConsumer<T>(
    val callback: HttpClient.ProgressCallback<T>
) : Consumer2<Throwable> {
    /**
     * Every error goes to reportError together with the callback given at construction.
     */
    override fun accept(error: Throwable) {
        HttpClient.Api.reportError(HttpClient.Companion, error, callback)
    }
}
