/*
 * FTP variant of the upload-failed page. The factory stores ids, album name and fileType in the
 * arguments and attaches the listener. The hooks save each failed photo's error to AppPreferences'
 * FTP error store, clear that store when the list becomes empty, turn on the adapter's FTP state
 * display, and switch albums using an FTP path pattern.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.utils.AppPreferences

import app.upload.callback.PhotoPageView

class FtpUploadFailedFragment : BaseUploadFailedFragment() {

    companion object {
        @JvmStatic
        fun newInstance(activityId: Int, albumId: Int, albumName: String,
                        fileType: Int, uploadPhotoListener: PhotoPageView): FtpUploadFailedFragment {
            val args = Bundle().apply {
                putInt("liveId", activityId)
                putInt("albumId", albumId)
                putString("albumName", albumName)
                putInt("fileType", fileType)
            }
            val fragment = FtpUploadFailedFragment().apply {
                arguments = args
                setListener(uploadPhotoListener)
            }
            return fragment
        }
    }

    override fun onEmptyState(liveId: Int, albumId: Int) {
        // No failed items remain for this liveId and albumId pair, so their saved FTP errors are
        // cleared.
        AppPreferences.getInstance().resetFtpErrors(liveId, albumId)
    }

    override fun initData() {
        photoDateAdapter?.let {
            // The flag is set from the file type before super.initData runs, so the date adapter
            // has it when the base class loads data.
            it.useItemUnit = pipeline.isVideoFileType()
        }
        super.initData()
    }

    override fun onFirstResume() {
        super.onFirstResume()
        // Runs after super so the base setup has run first; the safe call skips it when the
        // adapter is null.
        uploadFailedAdapter?.setShowFtpState(true)
    }

    @SuppressLint("DefaultLocale")
    override fun onAlbumSelected(albumId: Int, albumName: String) {
        // The pattern has two integer slots and one string slot, passed together with
        // UploadType.FTP.
        setNewAlbum(albumId, albumName, "img_%d_%d/%s/ftp", UploadType.FTP)
    }

    override fun onFailedPhotoAdded(photo: UploadPhoto) {
        // A failed entry now exists, so the sticky date header is shown; the error is saved under
        // liveId, albumId and the image name.
        binding.mStickyHeadContainer.visibility = View.VISIBLE
        AppPreferences.getInstance().saveFtpError(liveId, albumId, photo.imageName, photo.error)
    }
}
