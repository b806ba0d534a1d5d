/*
 * Small upload-state predicates: the count covers states that UploadStatus reports as in progress,
 * and a pending offline upload is reported only when the flag is set and the remaining count is
 * positive.
 */
package app.upload

import camera.upload.UploadStatus

object UploadStateCounts {
    @JvmStatic
    fun countMatchingStates(states: Iterable<Int>): Int {
        var count = 0
        for (state in states) {
            if (UploadStatus.isInProgress(state)) {
                count++
            }
        }
        return count
    }

    @JvmStatic
    fun hasRemaining(remainingCount: Int): Boolean = remainingCount > 0

    @JvmStatic
    fun hasPendingOfflineUpload(
        pendingOfflineUpload: Boolean,
        remainingCount: Int,
    ): Boolean = pendingOfflineUpload && hasRemaining(remainingCount)
}
