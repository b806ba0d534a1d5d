/*
 * Decides, for each (error, retry count) pair, whether a file upload may try again, returning an
 * Observable that either emits 0L or fails. The file checks run first, so an empty path or a
 * missing or unreadable file ends the chain with ImageNotFoundException whatever the original
 * error was. Only after those checks does HttpClient.shouldRetry rule on the error, with its flag
 * set to true. maxRetries appears only in the log text.
 */
package com.lorrolio.uphoto.http

import app.error.ErrorInfo
import io.reactivex.rxjava3.functions.Function
import com.lorrolio.uphoto.http.error.ImageNotFoundException
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

/**
 * 上传重试函数（负责判断是否重试）
 */
class UploadRetryFunction(
    private val url: String,
    private val file: File,
    private val maxRetries: Int,
) : Function<Pair<Throwable, Int>, ObservableSource<out Long>> {
    override fun apply(t: Pair<Throwable, Int>): ObservableSource<out Long> {
        val (error, retryCount) = t

        // These checks run before the retry decision, so the file is rechecked on every attempt.
        if (url.isEmpty()) {
            return Observable.error(ImageNotFoundException("文件路径为空"))
        }
        if (!file.exists()) {
            return Observable.error(ImageNotFoundException("文件不存在"))
        }
        if (!file.canRead()) {
            return Observable.error(ImageNotFoundException("文件不可读取"))
        }

        val errorInfo = ErrorInfo(error)
        val allowRetry = HttpClient.shouldRetry(errorInfo, retryCount, true)

        if (!allowRetry) {
            return Observable.error(error)
        }

        val errorType = error.javaClass.name
        KLog.warn("文件上传重试: ($retryCount/$maxRetries), error: $errorType, errorCode=${errorInfo.errorCode}, filePath=$url")
        // A single 0L value is the go-ahead; every refusal path instead returns an error source
        // that emits no value.
        return Observable.just(0L)
    }
}
