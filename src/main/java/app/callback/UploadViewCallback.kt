/*
 * A callback interface in which every member has a default body, so an implementer overrides only
 * the events and queries it needs. Event methods default to doing nothing. Queries default to
 * neutral values: zero counts, an empty list, not paused, not loading, not editing, and upload
 * allowed. onPhotoStateChanged is the only default that does work: it forwards the photo to
 * onPhotoUploaded, so overriding onPhotoUploaded alone also catches state changes.
 */
package app.callback

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.PageState

interface UploadViewCallback {
    /**
     * The type is nullable, but the default returns an empty string rather than null; an override
     * may return null, so readers must handle both.
     */
    val filePath: String?
        get() = ""

    fun onReset() {}
    fun onStopUpload(isStopUpload: Boolean) {}
    fun onFileTypeChanged(fileType: FileType) {}
    /**
     * stateOnly is ignored here. An override that doesn't call super stops the forwarding to
     * onPhotoUploaded.
     */
    fun onPhotoStateChanged(photo: UploadPhoto?, stateOnly: Boolean) {
        onPhotoUploaded(photo)
    }

    fun onPhotosReset(photos: List<UploadPhoto>) {}
    fun onPhotoUploaded(photo: UploadPhoto?) {}
    fun onCountChanged(count: Int) {}
    fun onErrorMessage(msg: String?) {}
    fun onClearCache() {}
    fun onRetry() {}
    fun onPhotosAdded(photos: List<UploadPhoto>?) {}
    fun onPhotoCancelled(photo: UploadPhoto) {}
    fun onStorageWarning(isStorageWarn: Boolean) {}
    fun onPhotoAdded(photo: UploadPhoto) {}
    fun onPhotoRemoved(photo: UploadPhoto) {}
    fun onPhotoSelected(photo: UploadPhoto) {}
    fun onUploadReset() {}
    fun onListCleared() {}
    fun onPageStateChanged(photos: List<UploadPhoto>, pageState: PageState) {}
    fun onUploadPaused() {}
    /**
     * Defaults to false, like isLoading and isEditing. canUpload is the only boolean query that
     * defaults to true.
     */
    fun isUploadPaused(): Boolean {
        return false
    }

    /**
     * Defaults to zero, as does selectedCount.
     */
    val pageCount: Int
        get() = 0

    fun onPhotoUpdated(photo: UploadPhoto, isNewPhoto: Boolean, isOneClickUpload: Boolean, isNeedCallBack: Boolean) {}
    fun onPhotoChangedAt(position: Int, photo: UploadPhoto) {}
    fun onUploadStart() {}
    fun onRefresh() {}
    fun retryPhoto(photo: UploadPhoto, listener: UploadCallback?) {}
    fun onPhotosLoaded(photos: List<UploadPhoto>) {}
    fun isLoading(): Boolean {
        return false
    }

    fun onDataLoaded() {}
    /**
     * The default is a read-only empty list from emptyList(), so callers can't add to it.
     */
    val photos2: List<UploadPhoto>
        get() = emptyList()
    fun onAlbumSelected(albumId: Int, albumName: String) {}
    fun onPhotoFailed(photo: UploadPhoto) {}
    fun onPhotoDeleted(photo: UploadPhoto) {}
    fun canUpload(): Boolean {
        return true
    }

    fun isEditing(): Boolean {
        return false
    }

    fun onPhotosUploaded(photos: List<UploadPhoto>) {}
    fun onQuestionViewChanged(isShowQuestionView: Boolean, isHaveCard: Boolean) {}
    fun onScrollStateChanged2(isScrolling: Boolean) {}
    fun onUploadFinished() {}
    fun onConnectionChanged(isConnected: Boolean) {}
    val selectedCount: Int
        get() = 0

    /**
     * The default ignores the listener. In the action methods below, a nullable listener is never
     * called unless an implementer overrides the method.
     */
    fun setListener(listener: UploadCallback) {}

    fun uploadPhotos(photos: List<UploadPhoto>, listener: UploadCallback?) {}
    fun deletePhoto(photo: UploadPhoto, isDelPhotoForCamera: Boolean, listener: UploadCallback?) {}

    fun cancelPhotoUpload(photo: UploadPhoto, listener: UploadCallback?) {}

    fun startPhotoUpload(photo: UploadPhoto, listener: UploadCallback?) {}

    /**
     * The default neither evaluates predicate nor touches photos.
     */
    fun removePhotosIf(photos: List<UploadPhoto>, predicate: Function1<UploadPhoto, Boolean>, listener: UploadCallback?) {}

    fun clearPhotos(isClearPhotos: Boolean, listener: UploadCallback?) {}
}
