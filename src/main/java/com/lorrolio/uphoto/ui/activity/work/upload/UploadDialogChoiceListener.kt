/*
 * Handles the two buttons of an upload prompt and logs the given reason for each. Cancel ends
 * one-click mode, hides the all-downloaded banner, stops the upload while keeping the photo
 * number, and notifies the progress dialog with null. Continue also clears the one-click start
 * flag, then reruns the pipeline's stored one-click type.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.view.View
import com.lorrolio.uphoto.ui.dialog.DialogCallbacks.DialogActionListener
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

class UploadDialogChoiceListener(
    private val reason: String,
    private val cacheManager: UploadPipeline,
    private val activity: OtgUploadActivity
) : DialogActionListener {
    override fun onCancel(dialog: BaseCenterDialog) {
        KLog.debug("取消: $reason")
        KLog.debug("setOneClickUploadStart(false)")
        cacheManager.setOneClickUploadStart(false)
        activity.binding.downloadAllSuccess.view.visibility = View.GONE
        activity.mCameraManager.stopUpload(currentPage = false, clearText = true, resetPhotoNum = false)
        activity.progressDialog?.onPhotoUploaded(null)
    }

    override fun onContinue(dialog: BaseCenterDialog) {
        KLog.debug("继续: $reason")
        cacheManager.setOneClickUploadStart(false)
        activity.onOneClickTypeClick(cacheManager.oneClickUploadType, false)
    }
}
