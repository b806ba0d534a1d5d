package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

/**
 * Handler消费者
 */
class HandlerSuccessConsumer<T : Any>(
    private val callback: HttpClient.ResultCallback2<T>,
) : Consumer<T> {
    /**
     * Forwards to a ResultCallback2 rather than a ResponseCallback, and passes the value unchanged.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
