/*
 * Relays batch-upload results to FeedBackActivity. An error shows its message and hides loading;
 * success hides loading and submits the returned list.
 */
package com.lorrolio.uphoto.ui.activity.home

import app.error.ErrorInfo
import app.photoupload.BatchUploadListener

class UploadCallback(private val activity: FeedBackActivity) : BatchUploadListener {

    override fun onError(errorInfo: ErrorInfo) {
        activity.showToast(errorInfo.getErrorMsg())
        activity.dismissLoading()
    }

    override fun onSuccess(list: List<String>) {
        activity.dismissLoading()
        activity.submitFeedback(list)
    }
}
