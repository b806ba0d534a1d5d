/*
 * Passes every emitted value straight to the stored ResultCallback's onSuccess.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

class SuccessConsumerB<T : Any>(
    val callback: HttpClient.ResultCallback<T>
) : Consumer<T> {
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
