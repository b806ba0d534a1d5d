package com.lorrolio.uphoto.http

import functions.Consumer

class ResultSuccessConsumer<T>(private val callback: ApiClient.ResultCallback<T>) : Consumer<T> {
    /**
     * Forwards each value unchanged to the ResultCallback's onSuccess.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
