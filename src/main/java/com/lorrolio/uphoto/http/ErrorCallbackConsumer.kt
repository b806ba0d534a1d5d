package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

class ErrorCallbackConsumer<T : Any>(
    val callback: HttpClient.ProgressCallback<T>
) : Consumer<Throwable> {
    /**
     * Every error goes to handleError together with the callback given at construction.
     */
    override fun accept(error: Throwable) {
        HttpClient.handleError(error, callback)
    }
}
