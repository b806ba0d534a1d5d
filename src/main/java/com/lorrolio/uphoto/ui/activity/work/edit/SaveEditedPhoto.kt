/*
 * Picks one of four save outcomes for an edited photo and passes each to its own main-thread
 * callback: clear bindings, promote the compose frame, re-encode, or no source. Code before each
 * withContext(Dispatchers.Main) runs on the caller's dispatcher, so file reads and export stay off
 * the main thread only if the caller is off it. The promote and re-encode paths clear
 * displayPreferOriginal before their work. They restore it only when that work fails.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存修图：参数恒等且无构图→清绑定；参数恒等且有构图→构图帧晋升为终稿；
 * 其余按结构化参数重编码。
 */
internal suspend fun PhotoEditActivity.saveEditedPhoto(photo: UploadPhoto, params: EditParams) {
    // 结构化 identity 且无构图→清绑定。
    val promoteComposeIdentity = PhotoEditPaths.isComposeCachePath(photo.imagePreviewPath)
    // Both early branches require isUnedited(). The compose-cache check on the preview path alone
    // decides between clearing bindings and promoting.
    if (params.isUnedited() && !promoteComposeIdentity) {
        KLog.debug(
            "PhotoEdit",
            "saveEditedPhoto identity clear bindings name=${photo.imageName} requireOriginal=$isPreviewFromOriginal"
        )
        // Edited-result bindings and pending params are both cleared, and needApplyEdit is reset,
        // so no stale edit remains on the photo.
        PhotoEditPaths.clearEditedResultBindings(photo, true)
        PendingEditParams.clearPendingEditParams(photo)
        photo.needApplyEdit = false
        // This branch only ever sets displayPreferOriginal to true, and only when the preview came
        // from the original.
        if (isPreviewFromOriginal) photo.displayPreferOriginal = true
        withContext(Dispatchers.Main) { onSaveCompleted(photo) }
        return
    }
    // 纯构图：直接采用构图帧为终稿，不再结构化重编码
    if (params.isUnedited() && promoteComposeIdentity) {
        // The old flag is kept so it can be restored. runCatching turns a thrown promotion into
        // null, which restores the flag just like a null result.
        val prevPreferOriginal = photo.displayPreferOriginal
        photo.displayPreferOriginal = false
        val promoted = runCatching { PhotoExporter.promoteComposeAsEdited(photo) }.getOrNull()
        if (promoted == null) photo.displayPreferOriginal = prevPreferOriginal
        KLog.debug("PhotoEdit", "saveEditedPhoto promoteCompose=${promoted != null} path=$promoted size=${promoted?.let { File(it).length() }} compose=${photo.imagePreviewPath}")
        withContext(Dispatchers.Main) { onSavePromotedCompose(promoted, photo) }
        return
    }
    // 重编码源：优先可读的本地路径，否则退回预览源。
    val reencodeSource = PhotoEditPaths.ensureReadableLocalPath(context = this, photo = photo)
        ?: PhotoEditPaths.ensurePreviewSource(photo)
    // Falls back to the preview source when no readable local path exists. A path that is missing
    // on disk counts as no source.
    if (!reencodeSource.isNullOrEmpty() && File(reencodeSource).exists()) {
        // The source size is read before export so the callback can log the output-to-source
        // ratio.
        val reencodeSrcBytes = File(reencodeSource).length()
        KLog.debug("PhotoEdit", "saveEditedPhoto reencode source=$reencodeSource srcSize=$reencodeSrcBytes (export uses near-source jpeg, maxQ=100)")
        val prevPreferOriginal = photo.displayPreferOriginal
        photo.displayPreferOriginal = false
        val result = runCatching { PhotoExporter.exportAndApply(context = this, photo = photo, params = params) }
        // Only failure restores the flag. On success displayPreferOriginal stays false.
        if (result.isFailure) photo.displayPreferOriginal = prevPreferOriginal
        withContext(Dispatchers.Main) { onSaveReencodeResult(result, reencodeSrcBytes, photo) }
        return
    }
    KLog.error("saveEditedPhoto: no source")
    withContext(Dispatchers.Main) { onSaveNoSource() }
}
