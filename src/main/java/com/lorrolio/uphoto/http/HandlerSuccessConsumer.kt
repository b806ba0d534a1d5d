package com.lorrolio.uphoto.http

import bd.g

/**
 * Handler消费者
 */
class HandlerSuccessConsumer<T>(
    private val callback: HttpClient.ResultHandler<T>,
) : g<T> {
    /**
     * Forwards to a ResultHandler rather than a ResponseCallback, and passes the value unchanged.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
