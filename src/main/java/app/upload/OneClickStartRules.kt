/*
 * Decides whether a one-click download may start: only once it has been started and not yet
 * posted, and while the download set and both queues are empty.
 */
package app.upload

object OneClickStartRules {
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
