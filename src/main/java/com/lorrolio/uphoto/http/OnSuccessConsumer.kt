package com.lorrolio.uphoto.http

import functions.Consumer

/**
 * Forwards each emitted value unchanged to the callback's onSuccess.
 */
class OnSuccessConsumer<T>(private val callback: ApiClient.HttpCallback<T>) : Consumer<T> {
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
