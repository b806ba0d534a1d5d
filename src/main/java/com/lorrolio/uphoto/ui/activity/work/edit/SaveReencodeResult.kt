/*
 * Main-thread handler for the re-encode outcome. On success it logs output size against source
 * size, marks the photo for manual-edit upload, refreshes the handler and reports the saved path.
 * On failure it logs the error and shows the save-failed toast.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File

/** 结构化编辑重编码结果：记录输出/源大小比(ratio)日志后回传。 */
internal fun PhotoEditActivity.onSaveReencodeResult(result: Result<String>, reencodeSrcBytes: Long, photo: UploadPhoto) {
    viewModel.setLoading(false)
    setSaving(false)
    if (result.isSuccess) {
        val saved = result.getOrNull()
        // outSize is null when the saved path is null or the file does not exist.
        val outSize = saved?.let { File(it).takeIf { f -> f.exists() }?.length() }
        // The ratio is -1.0 when outSize is unknown or the source size is zero. For example,
        // 600000 / 1200000 gives 0.500.
        val ratio = if (reencodeSrcBytes > 0 && outSize != null) outSize.toDouble() / reencodeSrcBytes else -1.0
        KLog.debug(
            "PhotoEdit",
            "saveEditedPhoto ok saved=$saved outSize=$outSize srcSize=$reencodeSrcBytes ratio=${"%.3f".format(ratio)}"
        )
        photo.preferManualEditForUpload = true
        viewModel.setHandler(photo.handler)
        KLog.debug("修图已保存")
        onPhotoEditedOf(photo, saved)
    } else {
        val e = result.exceptionOrNull()
        KLog.error("saveEditedPhoto failed err=${e?.message}")
        showToast(getString(R.string.photo_edit_save_failed))
    }
}
