/*
 * Polls an upload until a shared finished flag is set, rescheduling itself every 3000 ms. Once it
 * gives up, it sets the flag, disposes the stored Disposable and reports a SocketTimeoutException
 * through onError.
 */
package com.lorrolio.uphoto.http

import android.os.Handler
import android.os.SystemClock
import com.blankj.utilcode.util.NetworkUtils
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import io.reactivex.rxjava3.disposables.Disposable
import app.error.ErrorInfo
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class UploadTimeoutTask(
    private val finished: AtomicBoolean,
    private val startTime: Long,
    private val timeoutMs: Long,
    private val url: String,
    private val disposableRef: AtomicReference<*>,
    private val callback: HttpClient.ProgressCallback<*>,
    private val handler: android.os.Handler
) : Runnable {
    override fun run() {
        if (finished.get()) return
        val elapsed = SystemClock.elapsedRealtime() - startTime
        val offline = !NetworkUtils.isConnected()
        // 离线超过 8s 或超过 timeoutMs 即中断，否则 3s 后再检查
        if ((!offline || elapsed < 8000L) && elapsed < timeoutMs) {
            handler.postDelayed(this, 3000)
            return
        }
        // Re-checked atomically, because a success or error consumer may have set the flag since
        // the get above.
        if (finished.compareAndSet(false, true)) {
            KLog.info("上传中断(${elapsed}ms offline=$offline): ${url.substringAfterLast('/')}")
            (disposableRef.get() as Disposable?)?.dispose()
            callback.onError(
                ErrorInfo(
                    SocketTimeoutException("upload abort elapsed=$elapsed offline=$offline")
                )
            )
        }
    }
}
