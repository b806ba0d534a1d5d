/*
 * Forwards each value to a ProgressCallback's onSuccess, rather than a ResultCallback's.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

class DataSuccessConsumer6<T : Any>(
    private val callback: HttpClient.ProgressCallback<T>,
) : Consumer<T> {
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
