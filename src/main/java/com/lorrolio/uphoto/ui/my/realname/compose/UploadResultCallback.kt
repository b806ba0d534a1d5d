/*
 * Completes a suspended upload from the uploader's callbacks: success resumes with the returned
 * bean, and failure resumes with an IllegalStateException carrying the error message.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import app.error.ErrorInfo
import app.photoupload.UploadCallback
import com.lorrolio.uphoto.entity.UploadImageInfoBean
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Uploading callback
 */
class UploadResultCallback(private val cont: CancellableContinuation<UploadImageInfoBean>) :
    UploadCallback {

    override fun onSuccess(data: String, bean: UploadImageInfoBean) {
        // The isActive check drops callbacks that arrive after cancellation or after the first
        // resume, since resuming twice throws.
        if (cont.isActive) {
            cont.resume(bean)
        }
    }

    override fun onError(errorInfo: ErrorInfo) {
        if (cont.isActive) {
            val msg = errorInfo.errorMsg ?: "上传失败"
            cont.resumeWithException(IllegalStateException(msg))
        }
    }

}
