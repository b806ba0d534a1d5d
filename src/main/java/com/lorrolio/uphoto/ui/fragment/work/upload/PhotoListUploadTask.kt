/*
 * Stores the given photos through PhotoPathResolver.rememberResolvedPhotos as a task callback,
 * returning true once done and only logging the message on failure.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.upload.PhotoPathResolver
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import upload.listener.TaskCallback

/**
 * 上传前后台预填照片缓存。
 */
class PhotoListUploadTask(private val photos: List<UploadPhoto>) : TaskCallback<Boolean> {

    override fun execute(): Boolean {
        PhotoPathResolver.rememberResolvedPhotos(photos)
        return true
    }

    /**
     * Nothing follows success, so the returned true is never read here.
     */
    override fun onSuccess(t: Boolean?) = Unit

    override fun onError(e: Throwable) {
        KLog.warn(e.message)
    }
}
