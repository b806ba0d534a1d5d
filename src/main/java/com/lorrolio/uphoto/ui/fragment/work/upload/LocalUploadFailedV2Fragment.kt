/*
 * Lists the local uploads of one album that failed and keeps a persisted error record in step with
 * them. Each failed photo that is added is saved through ConfigManager under its live id, album id
 * and image name, and an empty state clears every record for that live and album pair. Photos are
 * matched by name and date, and switching albums uses the local path pattern together with the
 * LOCAL upload type.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.upload.callback.PhotoPageView
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.utils.ConfigManager

class LocalUploadFailedV2Fragment : BaseUploadFailedFragment() {

    companion object {
        fun newInstance(activityId: Int, albumId: Int, albumName: String, fileType: Int, listener: PhotoPageView): LocalUploadFailedV2Fragment {
            return LocalUploadFailedV2Fragment().also {
                it.arguments = Bundle().apply {
                    putInt("liveId", activityId)
                    putInt("albumId", albumId)
                    putString("albumName", albumName)
                    putInt("fileType", fileType)
                }
                it.setListener(listener)
            }
        }
    }

    override fun onEmptyState(liveId: Int, albumId: Int) {
        ConfigManager.getInstance().resetLocalErrors(liveId, albumId)
    }

    override fun createPhotoFilter(photo: UploadPhoto): (UploadPhoto) -> Boolean {
        // Matches any item with the same name and date as the given photo, so it is not limited to
        // the same object.
        return { item ->
            item.isSameNameDate(photo)
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onAlbumSelected(albumId: Int, albumName: String) {
        setNewAlbum(albumId, albumName, "img_%d_%d/%s/local", UploadType.LOCAL)
    }

    override fun initData() {
        photoDateAdapter?.useItemUnit = pipeline.isVideoFileType()
        super.initData()
    }

    override fun onFailedPhotoAdded(errorPhoto: UploadPhoto) {
        // The sticky date header is shown as soon as a failure arrives, and the error is then
        // stored so it is still known when the list is rebuilt.
        binding.mStickyHeadContainer.visibility = View.VISIBLE
        ConfigManager.getInstance().saveLocalError(liveId, albumId, errorPhoto.imageName, errorPhoto.error)
    }
}
