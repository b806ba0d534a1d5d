/*
 * Delivers an upload result to the callback only when it wins the finished flag.
 */
package com.lorrolio.uphoto.http

import android.os.Handler
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicBoolean

class TimeoutCancelSuccessConsumer<T : Any>(
    private val finished: AtomicBoolean,
    private val handler: Handler,
    private val timeoutTask: UploadTimeoutTask,
    private val callback: HttpClient.ProgressCallback<T>
) : Consumer<T> {
    override fun accept(data: T) {
        // A later success after a timeout or error has set the flag is dropped, so onSuccess fires
        // at most once per flag.
        if (!finished.compareAndSet(false, true)) return
        handler.removeCallbacks(timeoutTask)
        callback.onSuccess(data)
    }
}
