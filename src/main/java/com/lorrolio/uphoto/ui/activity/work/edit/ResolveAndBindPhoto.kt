/*
 * Resolves the path through the upload pipeline on the calling dispatcher, then clears loading and
 * binds on Main; unlike the cached variant, it sets no path fields or preview path itself.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 无缓存：先解析照片路径，再切到主线程绑定照片。 */
private suspend fun resolveAndBindPhoto(photo: UploadPhoto, activity: PhotoEditActivity) {
    UploadPipeline.getInstance3().resolvePhotoPath(photo)
    withContext(Dispatchers.Main) {
        activity.viewModel.setLoading(false)
        activity.bindPhotoToPreviewOf(photo)
    }
}
