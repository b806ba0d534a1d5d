/*
 * Decides whether a one-click download may be posted: true only when it has started, was not yet
 * posted, and the download set and both queues are empty.
 */
package app.log

internal object OneClickPostGate {

    @JvmStatic
    fun canStartOneClickDownload(
        oneClickStarted: Boolean,
        downloadSetEmpty: Boolean,
        oneClickDownloadQueueEmpty: Boolean,
        downloadQueueEmpty: Boolean,
        alreadyPosted: Boolean = false
    ): Boolean {
        return oneClickStarted &&
                !alreadyPosted &&
                downloadSetEmpty &&
                oneClickDownloadQueueEmpty &&
                downloadQueueEmpty
    }
}
