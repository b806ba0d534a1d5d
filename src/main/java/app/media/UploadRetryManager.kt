/*
 * Keeps one process-wide retry count per photo in a concurrent map, keyed by the photo's handler
 * value, so photos that share a handler share a count. canRetry compares the count with a limit
 * the caller supplies, while clearRetry and reset remove counts.
 */
package app.media

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.util.concurrent.ConcurrentHashMap

class UploadRetryManager private constructor() {

    private val retryCounts = ConcurrentHashMap<Int, Int>()

    fun canRetry(photo: UploadPhoto, maxRetryCount: Int): Boolean {
        val handler = photo.handler
        val currentRetryCount = retryCounts.getOrDefault(handler, 0)
        return currentRetryCount < maxRetryCount
    }

    fun incrementRetry(photo: UploadPhoto) {
        val handler = photo.handler
        // merge stores 1 for an unseen handler and otherwise adds one in a single atomic step, so
        // concurrent increments are not lost.
        val newRetryCount = retryCounts.merge(handler, 1) { old, one -> old + one }
        KLog.debug(TAG, "照片 ${photo.imageName} 第 $newRetryCount 次重试, 延迟 ${RETRY_DELAY_MS}ms")
    }

    fun clearRetry(photo: UploadPhoto) {
        val handler = photo.handler
        retryCounts.remove(handler)
    }

    fun reset() {
        retryCounts.clear()
    }

    fun getRetryCount(photo: UploadPhoto): Int {
        val handler = photo.handler
        return retryCounts.getOrDefault(handler, 0)
    }

    fun getRetryDelay(photo: UploadPhoto): Long {
        // The delay is a fixed 10 s, whatever the photo or its retry count.
        val delay = RETRY_DELAY_MS
        return delay
    }

    companion object {
        private const val TAG = "UploadRetryManager"
        private const val RETRY_DELAY_MS = 10000L

        @Volatile
        private var instance: UploadRetryManager? = null

        fun getInstance(): UploadRetryManager {
            // This is double-checked locking: the volatile field lets the unlocked read see a
            // fully built instance. The recheck inside the lock stops two threads from both
            // creating one.
            var current = instance
            if (current == null) {
                synchronized(this) {
                    current = instance
                    if (current == null) {
                        current = UploadRetryManager()
                        instance = current
                    }
                }
            }
            return current!!
        }
    }
}
