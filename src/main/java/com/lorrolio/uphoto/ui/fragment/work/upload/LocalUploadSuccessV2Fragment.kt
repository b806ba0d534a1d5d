/*
 * Shows the locally uploaded photos of one album that succeeded. Starting a re-upload resets the
 * photo's state and queues it by name in the shared pipeline. A finished update marks the photo as
 * uploaded in this page's pipeline and also writes a PhotoContact row through the shared
 * pipeline's photo DAO. Switching albums uses the local path pattern.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.os.Bundle
import app.upload.callback.PhotoPageView
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.dao.PhotoContact
import app.upload.UploadPipeline

class LocalUploadSuccessV2Fragment : BaseUploadSuccessFragment() {

    companion object {
        /**
         * 构造函数
         *
         * @param activityId 直播活动id
         * @param albumId    相册id
         * @param albumName  相册名称
         * @param userId     拍摄师id
         * @param fileType   文件类型
         */
        @JvmStatic
        fun newInstance(activityId: Int, albumId: Int, albumName: String, userId: Int, fileType: Int, listener: PhotoPageView): LocalUploadSuccessV2Fragment {
            return LocalUploadSuccessV2Fragment().also {
                // activityId goes under the key liveId; the listener is set directly and does not
                // travel in the bundle.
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

    override fun onReuploadStart(photo: UploadPhoto) {
        // The state is set before the photo is queued, so the pipeline receives it already reset.
        photo.setPhotoState(3)
        UploadPipeline.getInstance3().putPhotoByName(photo)
    }

    override fun onAlbumSelected(albumId: Int, albumName: String) {
        setNewAlbum(albumId, albumName, "img_%d_%d/%s/local")
    }

    override fun initData() {
        dateAdapter?.useItemUnit = pipeline.isVideoFileType()
        super.initData()
    }

    override fun onPhotoUpdated(doneUploadPhoto: UploadPhoto) {
        // The photo is marked first, and then a record is persisted with its live id, handler,
        // capture date and image name plus the fixed value 8.
        pipeline.markUploaded(doneUploadPhoto)

        UploadPipeline.getInstance3().photoDao.create(
            PhotoContact(doneUploadPhoto.liveId, doneUploadPhoto.handler, 8,
                doneUploadPhoto.captureDate, doneUploadPhoto.imageName)
        )
    }
}
