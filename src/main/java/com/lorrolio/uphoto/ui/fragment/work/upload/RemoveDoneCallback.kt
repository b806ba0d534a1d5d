/*
 * Listener whose onComplete looks up each stored handle in the camera manager and passes whatever
 * the lookup returns to removePhotoFromAllMaps; an empty handles list does nothing.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.upload.been.UploadPhoto
import app.upload.callback.PhotoSizeListener

class RemoveDoneCallback(
    private val handles: List<Int>,
    private val fragment: BaseOtgUploadFragment
) : PhotoSizeListener {
    override fun onComplete() {
        if (handles.isNotEmpty()) {
            for (h in handles) {
                val live: UploadPhoto? = fragment.mCameraManager.getPhotoInfo(h)
                fragment.mCameraManager.removePhotoFromAllMaps(live)
            }
        }
    }
}
