/*
 * FTP page listing all photos, built by a factory with the same argument keys as the un-uploaded
 * page. When onDataChanged is invoked, it shows a notice that the photo is already uploaded and
 * must be re-sent from the uploaded list. onClear wipes the stored upload records for liveId and
 * resets every photo row to not uploaded, so the list matches without a reload.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.os.Bundle

import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.utils.DialogHelper

import app.upload.callback.PhotoPageView
import camera.upload.UploadStatus

/**
 * 上传所有图片
 */
class FtpUploadAllPhotoFragment : BaseFtpUploadFragment() {

    companion object {
        fun newInstance(activityId: Int, albumId: Int, isVipPay: Boolean,
                        userId: Int, fileType: Int, uploadPhotoListener: PhotoPageView): FtpUploadAllPhotoFragment {
            val args = Bundle().apply {
                putInt("liveId", activityId)
                putInt("albumId", albumId)
                putBoolean("isVip", isVipPay)
                putInt("userId", userId)
                putInt("fileType", fileType)
            }
            val fragment = FtpUploadAllPhotoFragment().apply {
                arguments = args
                setUploadListener(uploadPhotoListener)
            }
            return fragment
        }
    }

    override fun onDataChanged() {
        // The only button is the confirm text, and onConfirm is empty, so the dialog just informs.
        DialogHelper.showTwoButtonDialog(attachActivity,
                "温馨提示", "该图片已上传，如需重传请到已上传列表操作。", "", "我知道了", object : MessageDialog.ButtonListener {
            override fun onConfirm(dialog: BaseCenterDialog) {}
        })

    }

    @SuppressLint("NotifyDataSetChanged", "CheckResult")
    override fun onClear() {
        // The stored records are removed first, then the in-memory states are reset to match.
        uploadManager.getPhotoDao().deleteByAlbum(liveId)
        photoAdapter?.data?.forEach { uploadPhoto ->
            if (!uploadPhoto.isTimeItem) {
                uploadPhoto.photoState = UploadStatus.NOT_UPLOADED
            }
        }
        // Every photo row may have changed, so the whole list is refreshed rather than single
        // items.
        photoAdapter?.notifyFullRefresh()
    }

    override fun onFirstResume() {
        pageState = PageState.ALL
        super.onFirstResume()
    }
}
