/*
 * Holds one photo, its album id and an optional cloud URL in process-wide state for the edit
 * screen to pick up.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.upload.been.UploadPhoto

/**
 * 跨 Activity 暂存待编辑图片；takePendingPhoto() 读取后即清空。
 */
object PendingPhotoHolder {

    private var pendingPhoto: UploadPhoto? = null
    var pendingAlbumId = 0
        private set
    var pendingCloudUrl: String? = null
        private set

    fun setPending(photo: UploadPhoto, albumId: Int, cloudUrl: String? = null) {
        pendingPhoto = photo
        pendingAlbumId = albumId
        // The URL is trimmed, and a blank value becomes null.
        pendingCloudUrl = cloudUrl?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Only the photo is cleared here; the album id and cloud URL stay until the next setPending or
     * clear.
     */
    fun takePendingPhoto(): UploadPhoto? {
        val photo = pendingPhoto
        pendingPhoto = null
        return photo
    }

    fun clear() {
        pendingPhoto = null
        pendingAlbumId = 0
        pendingCloudUrl = null
    }
}
