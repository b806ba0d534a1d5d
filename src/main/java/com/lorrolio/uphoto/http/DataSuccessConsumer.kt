package com.lorrolio.uphoto.http

import bd.g

/**
 * 统一响应回调的成功消费者
 * 用于在 RxJava 流中处理成功响应
 */
class DataSuccessConsumer<T>(
    private val callback: HttpClient.ResponseCallback<T>,
) : g<T> {
    /**
     * Every value goes straight to the callback unchanged, with no filtering here.
     */
    override fun accept(data: T) {
        callback.onSuccess(data)
    }
}
