package com.lorrolio.uphoto.http

import functions.Consumer

class OnSuccessConsumerB<T>(private val callback: ApiClient.HttpCallback<T>) : Consumer<T> {
    /**
     * Forwards each emitted value unchanged to the callback's onSuccess.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
