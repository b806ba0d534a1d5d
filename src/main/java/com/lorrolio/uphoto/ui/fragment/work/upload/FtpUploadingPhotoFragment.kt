/*
 * Creates the FTP upload-in-progress page: the factory packs the launch values into arguments and
 * attaches the upload listener, and the first resume marks the page as uploading before the base
 * class continues.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.os.Bundle
import app.upload.callback.PhotoPageView
import com.lorrolio.uphoto.upload.enums.PageState

class FtpUploadingPhotoFragment: BaseFtpUploadFragment() {

    companion object {
        fun newInstance(activityId: Int, albumId: Int, isVip: Boolean, userId: Int, fileType: Int, listener: PhotoPageView): FtpUploadingPhotoFragment {
            return FtpUploadingPhotoFragment().also {
                val bundle = Bundle()
                bundle.putInt("liveId", activityId)
                bundle.putInt("albumId", albumId)
                bundle.putBoolean("isVip", isVip)
                bundle.putInt("userId", userId)
                bundle.putInt("fileType", fileType)
                it.arguments = bundle
                it.setUploadListener(listener)
            }
        }
    }

    override fun onFirstResume() {
        // Assigned before super.onFirstResume() so the base already sees the UPLOADING state
        // during its own first-resume work.
        pageState = PageState.UPLOADING
        super.onFirstResume()
    }
}
