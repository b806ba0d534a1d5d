package com.lorrolio.uphoto.http

import app.error.ErrorInfo
import io.reactivex.rxjava3.functions.Function as o
import com.lorrolio.uphoto.http.error.ImageNotFoundException
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File
import io.reactivex.rxjava3.core.Observable as g0_2
import io.reactivex.rxjava3.core.ObservableSource as l0_2

/**
 * 上传重试函数（负责判断是否重试）
 */
class UploadRetryFunction(
    private val url: String,
    private val file: File,
    private val maxRetries: Int,
) : o<Pair<Throwable, Int>, l0_2<out Long>> {
    override fun apply(t: Pair<Throwable, Int>): l0_2<out Long> {
        val (error, retryCount) = t

        // These checks run before shouldRetry. A missing or unreadable file ends retries with
        // ImageNotFoundException, which replaces the original error.
        if (url.isEmpty()) {
            return g0_2.error(ImageNotFoundException("文件路径为空"))
        }
        if (!file.exists()) {
            return g0_2.error(ImageNotFoundException("文件不存在"))
        }
        if (!file.canRead()) {
            return g0_2.error(ImageNotFoundException("文件不可读取"))
        }

        val errorInfo = ErrorInfo(error)
        val allowRetry = HttpClient.shouldRetry(errorInfo, retryCount, true)

        if (!allowRetry) {
            // Non-retryable errors pass on as the original throwable.
            return g0_2.error(error)
        }

        val errorType = error.javaClass.name
        KLog.warn("文件上传重试: ($retryCount/$maxRetries), error: $errorType, errorCode=${errorInfo.errorCode}, filePath=$url")
        // Retryable errors always return 0L, whatever retryCount is.
        return g0_2.just(0L)
    }
}
