/*
 * Ends the initial-load spinner and binds the photo to the editor. A null or empty local path adds
 * a failure toast but still binds.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.upload.been.UploadPhoto

/** 初始数据加载回调：结束 loading；本地路径为空时提示加载失败。 */
internal fun PhotoEditActivity.onInitDataLoaded(local: String?, photo: UploadPhoto) {
    viewModel.setLoading(false)
    if (local.isNullOrEmpty()) {
        showToast(getString(R.string.photo_edit_load_failed))
    }
    bindEditPhotoOf(photo)
}
