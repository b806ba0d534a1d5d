package app.status

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Posts work to the main thread. Everything posted through one implementer carries it as the
 * token, so removeCallbacks() drops exactly that implementer's pending work.
 */
interface HandlerAction {

    fun post(runnable: Runnable): Boolean = postDelayed(runnable, 0)

    fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean {
        val delay = if (delayMillis < 0) 0L else delayMillis
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + delay)
    }

    fun removeCallbacks(runnable: Runnable) {
        HANDLER.removeCallbacks(runnable)
    }

    fun removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this)
    }

    companion object {
        @JvmField
        val HANDLER = Handler(Looper.getMainLooper())
    }
}
