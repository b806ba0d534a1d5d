/*
 * Swallows every Throwable it receives, neither logging it nor rethrowing it.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

/**
 * 忽略错误的消费者
 */
object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // 不需要处理错误
    }
}
