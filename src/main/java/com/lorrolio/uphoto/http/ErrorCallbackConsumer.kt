package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer as Consumer2

class ErrorCallbackConsumer<T : Any>(
    val callback: HttpClient.ProgressCallback<T>
) : Consumer2<Throwable> {
    /**
     * Every error goes to handleError together with the callback given at construction.
     */
    override fun accept(error: Throwable) {
        HttpClient.handleError(error, callback)
    }
}
