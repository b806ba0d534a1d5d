/*
 * Adapts the base upload-success page to SD card imports, working through the UploadPipeline
 * singleton. Starting a reupload writes state 3 to the photo. An updated photo is first reported
 * to the listener as moved, then recorded as a PhotoContact row with state 8, its capture date and
 * its image name. initData and onAlbumSelected follow the SD card failed page.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.os.Bundle
import app.upload.callback.PhotoPageView
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.dao.PhotoContact
import app.upload.UploadPipeline

class SdCardUploadSuccessFragment : BaseUploadSuccessFragment() {

    override fun onReuploadStart(photo: UploadPhoto) {
        // The state is written on the photo before updatePhoto so the pipeline stores it.
        photo.setPhotoState(3)
        UploadPipeline.getInstance().updatePhoto(photo)
    }

    override fun initData() {
        val dateAdapter = dateAdapter
        // Must run before super.initData, which loads the adapters.
        dateAdapter?.useItemUnit = pipeline.isVideoFileType()
        super.initData()
    }

    override fun onPhotoUpdated(photo: UploadPhoto) {
        // The listener is called before the row is created, so it has already run if the insert
        // then throws.
        mListener.onPhotoMoved(photo)
        UploadPipeline.getInstance().getPhotoContactDao()
            .create(PhotoContact(photo.liveId, photo.handler, 8, photo.captureDate, photo.imageName))
    }

    override fun onAlbumSelected(albumId: Int, albumName: String) {
        setNewAlbum(albumId, albumName, "img_%d_%d/%s/sdcard")
    }

    companion object {
        @JvmStatic
        fun newInstance(
            activityId: Int,
            albumId: Int,
            albumName: String,
            userId: Int,
            fileType: Int,
            listener: PhotoPageView
        ): SdCardUploadSuccessFragment {
            val fragment = SdCardUploadSuccessFragment()
            val bundle = Bundle()
            bundle.putInt("liveId", activityId)
            bundle.putInt("albumId", albumId)
            bundle.putString("albumName", albumName)
            bundle.putInt("userId", userId)
            bundle.putInt("fileType", fileType)
            fragment.arguments = bundle
            fragment.setPageListener(listener)
            return fragment
        }
    }
}
