package com.lorrolio.uphoto.http

import bd.g

class DataSuccessConsumer7<T>(
    private val callback: HttpClient.ResponseCallback<T>,
) : g<T> {
    /**
     * Every value goes straight to the callback unchanged, with no filtering here.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
