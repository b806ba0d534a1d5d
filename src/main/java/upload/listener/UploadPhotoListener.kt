/*
 * Callback pair reporting when an UploadPhoto upload starts and finishes.
 */
package upload.listener

import com.lorrolio.uphoto.upload.been.UploadPhoto

interface UploadPhotoListener {
    fun onUploadStarted(uploadPhoto: UploadPhoto)

    fun onUploadFinished(uploadPhoto: UploadPhoto)
}
