/*
 * Each accepted value goes unchanged to ResultCallback.onSuccess; nothing else happens.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

class DataSuccessConsumer3<T : Any>(
    private val callback: HttpClient.ResultCallback<T>,
) : Consumer<T> {
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
