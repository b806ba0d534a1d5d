/*
 * Logs only the throwable's message through KLog.error, so its class and stack trace are not
 * recorded.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/**
 * 错误日志消费者
 */
object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        KLog.error(t.message)
    }
}
