/*
 * Reports an upload error through HttpClient.handleError, but only if it is the first to claim the
 * finished flag.
 */
package com.lorrolio.uphoto.http

import android.os.Handler
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicBoolean

class TimeoutCancelErrorConsumer<T : Any>(
    private val finished: AtomicBoolean,
    private val handler: Handler,
    private val timeoutTask: UploadTimeoutTask,
    private val callback: HttpClient.ProgressCallback<T>
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // If success or UploadTimeoutTask already set the same flag, this error is dropped;
        // otherwise the pending timeout check is cancelled.
        if (!finished.compareAndSet(false, true)) return
        handler.removeCallbacks(timeoutTask)
        HttpClient.handleError(error, callback)
    }
}
