package com.lorrolio.uphoto.http

import functions.Consumer2

class SuccessConsumer<T>(
    val callback: HttpClient.ResultCallback2<T>
) : Consumer2<T> {
    /**
     * Forwards the emitted value unchanged, without mapping or any null check.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
