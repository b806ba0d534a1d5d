/*
 * Passes each value unchanged to the ResultCallback's onSuccess, keeping no state of its own.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

/**
 * 统一响应回调的成功消费者
 * 用于在 RxJava 流中处理成功响应
 */
class DataSuccessConsumer<T : Any>(
    private val callback: HttpClient.ResultCallback<T>,
) : Consumer<T> {
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
