/*
 * On completion, looks up each stored id through the fragment's camera manager and removes that
 * photo everywhere; an empty id list does nothing.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import app.callback.UploadCallback

class RemoveListCallback(
    private val ids: List<Int>,
    private val fragment: BaseOtgUploadFragment
) : UploadCallback {
    override fun onComplete() {
        if (ids.isNotEmpty()) {
            ids.forEach { id ->
                val photo = fragment.cameraManager.findPhotoById(id)
                fragment.cameraManager.removePhotoEverywhere(photo)
            }
        }
    }
}
