/*
 * Main-thread handler for compose promotion. A null or empty path means promotion returned nothing
 * or threw, and then only the save-failed toast shows.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/** 构图结果直接当终稿：标记手动编辑后回传。 */
internal fun PhotoEditActivity.onSavePromotedCompose(promoted: String?, photo: UploadPhoto) {
    viewModel.setLoading(false)
    setSaving(false)
    if (!promoted.isNullOrEmpty()) {
        // Unlike the clear-bindings path, this marks the photo for manual-edit upload and reports
        // the promoted path.
        photo.preferManualEditForUpload = true
        viewModel.setHandler(photo.handler)
        KLog.debug("修图已保存(构图晋升无重压)")
        onPhotoEditedOf(photo, promoted)
    } else {
        showToast(getString(R.string.photo_edit_save_failed))
    }
}
