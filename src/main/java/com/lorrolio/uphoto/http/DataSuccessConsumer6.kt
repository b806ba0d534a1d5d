package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer as g

class DataSuccessConsumer6<T : Any>(
    private val callback: HttpClient.ProgressCallback<T>,
) : g<T> {
    /**
     * Goes to a ProgressCallback and passes each value through unchanged.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
