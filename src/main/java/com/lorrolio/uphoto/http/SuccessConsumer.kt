package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer as Consumer2

class SuccessConsumer<T : Any>(
    val callback: HttpClient.ResultCallback2<T>
) : Consumer2<T> {
    /**
     * Forwards the emitted value unchanged, without mapping or any null check.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
