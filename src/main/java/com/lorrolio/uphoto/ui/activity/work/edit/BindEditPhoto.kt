/*
 * Only the loading flag, the path fields and the binding run on Main; the file checks and the
 * resolution run on the calling dispatcher.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 有缓存：先找出可读的本地路径并解析原图路径，再切到主线程更新预览路径并绑定照片。
 */
private suspend fun bindEditPhoto(photo: UploadPhoto, activity: PhotoEditActivity) {
    // The preview path wins over the image path, then the uri; a zero-length file counts as
    // unreadable, so an empty or partial file is skipped.
    val basePath = listOf(photo.imagePreviewPath, photo.imagePath, photo.uri).firstOrNull {
        !it.isNullOrEmpty() && File(it).isFile && File(it).length() > 0
    }
    val resolvedOriginal = UploadPipeline.getInstance3().resolveOriginalPath(photo, basePath)
    withContext(Dispatchers.Main) {
        activity.viewModel.setLoading(false)
        // 优先用解析出的原图（须为非空文件），其次本地可读路径，最后查找本地缓存
        val previewPath = resolvedOriginal?.takeIf { File(it).isFile && File(it).length() > 0 }
            ?: basePath
            ?: PhotoEditPaths.findReadableLocalPath(photo)
        // With no usable path, the fields stay unchanged, yet the photo is still bound.
        if (!previewPath.isNullOrEmpty()) {
            photo.imagePreviewPath = previewPath
            photo.imagePath = previewPath
            photo.uri = previewPath
            activity.setPreviewPath(previewPath)
        }
        activity.bindPhotoToPreviewOf(photo)
    }
}
