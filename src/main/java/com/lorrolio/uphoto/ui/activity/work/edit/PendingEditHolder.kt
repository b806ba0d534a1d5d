/*
 * Holds one pending photo, an album id and an optional cloud URL in process-wide state between a
 * caller that sets them and one that reads them; takePhoto hands the photo out once.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.upload.been.UploadPhoto

object PendingEditHolder {
    private var pendingPhoto: UploadPhoto? = null
    var pendingAlbumId: Int = 0
        private set
    var pendingCloudUrl: String? = null
        private set

    fun setPending(photo: UploadPhoto, albumId: Int, cloudUrl: String? = null) {
        pendingPhoto = photo
        pendingAlbumId = albumId
        // Blank or whitespace-only URLs are stored as null.
        pendingCloudUrl = cloudUrl?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun clear() {
        pendingPhoto = null
        pendingAlbumId = 0
        pendingCloudUrl = null
    }

    fun takePhoto(): UploadPhoto? {
        val photo = pendingPhoto
        pendingPhoto = null
        return photo
    }
}
