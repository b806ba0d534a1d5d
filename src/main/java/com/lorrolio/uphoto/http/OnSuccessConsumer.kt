/*
 * Passes each emitted item unchanged to the wrapped callback's onSuccess and does nothing else.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

class OnSuccessConsumer<T : Any>(private val callback: HttpClient.ResultCallback<T>) : Consumer<T> {
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
