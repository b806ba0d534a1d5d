/*
 * Main-thread end of the clear-bindings path in saveEditedPhoto. It refreshes the handler, then
 * reports the edit with a null output path.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.upload.been.UploadPhoto

/** 清绑定后回到主线程：结束 loading/保存态，刷新 handler 并回传（无输出路径）。 */
internal fun PhotoEditActivity.onSaveCompleted(photo: UploadPhoto) {
    viewModel.setLoading(false)
    setSaving(false)
    viewModel.setHandler(photo.handler)
    onPhotoEditedOf(photo, null)
}
