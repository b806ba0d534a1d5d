/*
 * Shows the FTP-sourced uploads of one album that finished successfully, building on the shared
 * success page; picking another album passes setNewAlbum a path pattern ending in ftp.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.os.Bundle
import app.upload.callback.PhotoPageView

class FtpUploadSuccessFragment : BaseUploadSuccessFragment() {

    companion object {
        @JvmStatic
        fun newInstance(activityId: Int, albumId: Int, albumName: String?, userId: Int, fileType: Int, listener: PhotoPageView): FtpUploadSuccessFragment {
            // activityId is stored under the key liveId, so any reader must use that key; the
            // listener is attached directly and is not part of the bundle.
            return FtpUploadSuccessFragment().also {
                it.arguments = Bundle().apply {
                    putInt("liveId", activityId)
                    putInt("albumId", albumId)
                    putString("albumName", albumName)
                    putInt("userId", userId)
                    putInt("fileType", fileType)
                }
                it.setPageListener(listener)
            }
        }
    }

    override fun onAlbumSelected(albumId: Int, albumName: String) {
        setNewAlbum(albumId, albumName, "img_%d_%d/%s/ftp")
    }

    override fun initData() {
        // Set before super.initData() so the flag is already in place while the base initializes.
        dateAdapter?.useItemUnit = pipeline.isVideoFileType()
        super.initData()
    }
}
