/*
 * Forwards each emitted value unchanged to the stored callback's onSuccess.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

class SuccessConsumer<T : Any>(
    val callback: HttpClient.ResultCallback2<T>
) : Consumer<T> {
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
