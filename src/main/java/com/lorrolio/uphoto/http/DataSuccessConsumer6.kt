package com.lorrolio.uphoto.http

import bd.g

class DataSuccessConsumer6<T>(
    private val callback: HttpClient.ProgressCallback<T>,
) : g<T> {
    /**
     * Goes to a ProgressCallback and passes each value through unchanged.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
