/*
 * Decides from an error and a retry count whether a request may retry: it rethrows the error when
 * HttpClient.shouldRetry refuses or the count has reached 2, and otherwise logs and returns the
 * count.
 */
package com.lorrolio.uphoto.http

import app.error.ErrorInfo
import io.reactivex.rxjava3.functions.BiFunction
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/**
 * 重试判断函数
 */
class RetryDecisionFunction(private val url: String) : BiFunction<Throwable, Int, Int> {
    override fun apply(t: Throwable, u: Int): Int {
        val errorInfo = ErrorInfo(t)
        val allowRetry = HttpClient.shouldRetry(errorInfo, u, false)
        if (!allowRetry) {
            throw t
        }

        // 最多重试 2 次
        if (u >= 2) {
            KLog.warn("接口重试: ($u/2), errorCode=${errorInfo.errorCode}, 超过最大重试次数, 停止重试: $url")
            throw t
        }

        KLog.warn("接口重试: ($u/2), errorCode=${errorInfo.errorCode}, url=$url")
        return u
    }
}
