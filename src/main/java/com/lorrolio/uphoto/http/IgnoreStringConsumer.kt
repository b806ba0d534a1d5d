/*
 * Accepts any String and discards it; one shared stateless instance.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

/**
 * 忽略值的消费者
 */
object IgnoreStringConsumer : Consumer<String> {
    override fun accept(t: String) {
        // 不需要处理响应
    }
}
