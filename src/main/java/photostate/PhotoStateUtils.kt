package photostate

import camera.upload.UploadStatus

/**
 * Predicates over an UploadPhoto state (see [UploadStatus]).
 */
object PhotoStateUtils {

    /** Not uploaded, withdrawn, or failed to download or upload: the photo may be queued again. */
    @JvmStatic
    fun canUpload(state: Int): Boolean = UploadStatus.canRetry(state)

    /** Waiting for sync, syncing, waiting for upload or uploading: the upload may be withdrawn. */
    @JvmStatic
    fun canWithdraw(state: Int): Boolean = UploadStatus.isInProgress(state)

    @JvmStatic
    fun isSuccess(state: Int): Boolean = state == UploadStatus.UPLOADED

    @JvmStatic
    fun isUploaded(state: Int): Boolean = UploadStatus.isUploaded(state)

    @JvmStatic
    fun isUploading(state: Int): Boolean = UploadStatus.isUploading(state)

    /** Waiting for sync, syncing or waiting for upload. */
    @JvmStatic
    fun isPending(state: Int): Boolean = UploadStatus.isPendingSync(state)

    /** Still on its way: waiting, syncing or uploading. */
    @JvmStatic
    fun isRemaining(state: Int): Boolean = UploadStatus.isInProgress(state)

    @JvmStatic
    fun isRevoked(state: Int): Boolean = UploadStatus.isRevoked(state)

    /** The original is on the phone: downloaded and waiting, uploading or uploaded. */
    @JvmStatic
    fun isCachedState(state: Int): Boolean =
        state == UploadStatus.WAITING_UPLOAD || state == UploadStatus.UPLOADING || state == UploadStatus.UPLOADED

    /** Deleted or withdrawn by the user. */
    @JvmStatic
    fun isUploadExcluded(state: Int): Boolean = state == UploadStatus.DELETED || state == UploadStatus.REVOKED

    /** States that say nothing about an upload: not uploaded, or not logged in. */
    @JvmStatic
    fun isIgnoredState(state: Int): Boolean = state == UploadStatus.NOT_UPLOADED || state == UploadStatus.NOT_LOGGED_IN

    @JvmStatic
    fun describe(state: Int): String = UploadStatus.getStatusText(state)
}
