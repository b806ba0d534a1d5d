/*
 * Upload-state helpers: countMatchingStates counts entries PhotoStateUtils treats as remaining,
 * and both checks require that count above zero.
 */
package app.log

import photostate.PhotoStateUtils

object UploadStateHelper {

    @JvmStatic
    fun countMatchingStates(states: Iterable<Int>): Int {
        return states.count { PhotoStateUtils.isRemaining(it) }
    }

    @JvmStatic
    fun hasRemaining(remainingCount: Int): Boolean =
        remainingCount > 0

    @JvmStatic
    fun hasPendingOfflineUpload(
        pendingOfflineUpload: Boolean,
        remainingCount: Int
    ): Boolean =
        pendingOfflineUpload && remainingCount > 0
}
