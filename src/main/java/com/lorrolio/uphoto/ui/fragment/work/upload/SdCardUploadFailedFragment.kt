/*
 * Adapts the base upload-failed page to SD card imports. Each failed photo added is recorded in
 * AppPreferences under the live and album ids, and an empty page resets the records for that pair.
 * Photos are matched by name and date through the filter handed to the base class. Album changes
 * pass an sdcard path pattern together with the SDCARD upload type.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.upload.callback.PhotoPageView
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.utils.AppPreferences

class SdCardUploadFailedFragment : BaseUploadFailedFragment() {

    override fun onEmptyState(liveId: Int, albumId: Int) {
        // Clears the saved errors for exactly the ids the base class reports as empty.
        AppPreferences.getInstance().resetSdCardErrors(liveId, albumId)
    }

    override fun createPhotoFilter(photo: UploadPhoto): (UploadPhoto) -> Boolean {
        // Each candidate is matched against the given photo with isSameNameDate.
        return { it.isSameNameDate(photo) }
    }

    override fun initData() {
        val dateAdapter = photoDateAdapter
        // Set before super.initData so the grouping mode is already fixed when the base class
        // loads the list.
        dateAdapter?.useItemUnit = pipeline.isVideoFileType()
        super.initData()
    }

    @SuppressLint("DefaultLocale")
    override fun onAlbumSelected(albumId: Int, albumName: String) {
        setNewAlbum(albumId, albumName, "img_%d_%d/%s/sdcard", UploadType.SDCARD)
    }

    override fun onFailedPhotoAdded(photo: UploadPhoto) {
        // Shows the sticky date header, then saves the photo's name and error for this live and
        // album pair.
        binding.mStickyHeadContainer.visibility = View.VISIBLE
        AppPreferences.getInstance().saveSdCardError(liveId, albumId, photo.imageName, photo.error)
    }

    companion object {
        fun newInstance(
            activityId: Int,
            albumId: Int,
            albumName: String,
            fileType: Int,
            listener: PhotoPageView
        ): SdCardUploadFailedFragment {
            val fragment = SdCardUploadFailedFragment()
            val bundle = Bundle()
            bundle.putInt("liveId", activityId)
            bundle.putInt("albumId", albumId)
            bundle.putString("albumName", albumName)
            bundle.putInt("fileType", fileType)
            fragment.arguments = bundle
            fragment.setListener(listener)
            return fragment
        }
    }
}
