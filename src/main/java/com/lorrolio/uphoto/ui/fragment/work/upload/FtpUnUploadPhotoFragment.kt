/*
 * FTP page of photos not yet uploaded: newInstance packs the ids and flags into the arguments and
 * attaches the page listener, and onFirstResume sets pageState to UN_UPLOAD before the base class
 * runs its first-resume setup.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.os.Bundle

import com.lorrolio.uphoto.upload.enums.PageState

import app.upload.callback.PhotoPageView

class FtpUnUploadPhotoFragment : BaseFtpUploadFragment() {

    companion object {
        fun newInstance(activityId: Int, albumId: Int, isVipPay: Boolean,
                        userId: Int, fileType: Int, uploadPhotoListener: PhotoPageView):
                FtpUnUploadPhotoFragment {
            val args = Bundle().apply {
                // activityId is stored under the key "liveId", not under its own name.
                putInt("liveId", activityId)
                putInt("albumId", albumId)
                putBoolean("isVip", isVipPay)
                putInt("userId", userId)
                putInt("fileType", fileType)
            }
            val fragment = FtpUnUploadPhotoFragment().apply {
                arguments = args
                setUploadListener(uploadPhotoListener)
            }
            return fragment
        }
    }

    override fun onFirstResume() {
        pageState = PageState.UN_UPLOAD
        super.onFirstResume()
    }
}
