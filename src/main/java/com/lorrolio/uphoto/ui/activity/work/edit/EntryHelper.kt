/*
 * Decides whether an upload photo may be edited and routes the user into PhotoEditActivity. The
 * editability checks combine a format test (not RAW, not video) with a state code read from
 * UploadPipeline. openEditor rejects unusable photos, resolves a live id, and then either launches
 * the editor directly or shows a source dialog. In that dialog, EntryCallback launches the editor
 * on the original or on the saved edit. The boolean passed to the launcher after position is true
 * whenever the saved edit is opened.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.app.Activity
import android.content.Context
import app.dialog.PhotoEditSourceDialogs
import app.upload.UploadPipeline
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ToastUtils
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditExporter

/**
 * 照片编辑入口辅助类。
 *
 * 功能：
 * 1. 统一计算照片可编辑能力；
 * 2. 打开编辑页，存在已保存模板时处理“使用原图/使用编辑版”弹窗。
 */
object EntryHelper {

    /**
     * 可编辑判定：非 RAW/视频且照片状态允许编辑。
     */
    @JvmStatic
    fun isEditable(photo: UploadPhoto?): Boolean = isEditableWithState(photo, getPhotoState(photo))

    /**
     * Lets callers that already hold a state code skip a second pipeline lookup.
     */
    @JvmStatic
    fun isEditableWithState(photo: UploadPhoto?, photoState: Int): Boolean {
        return isNotRawOrVideo(photo) && isEditableState(photoState)
    }

    /**
     * Null counts as not editable, so isEditableWithState rejects a null photo whatever state is
     * passed.
     */
    fun isNotRawOrVideo(photo: UploadPhoto?): Boolean = photo != null && !photo.isRaw() && !photo.isVideo()

    fun isEditableState(photoState: Int): Boolean {
        // Only these four codes allow editing. getPhotoState returns 0 for a null photo, which
        // passes this check, but isNotRawOrVideo still rejects it.
        return photoState == 0 || photoState == -1 || photoState == 5 || photoState == 8
    }

    /**
     * 统一编辑入口。
     *
     * liveId 无效时依次回退到照片自身的 liveId 与当前直播的 liveId。
     * 返回是否已打开编辑页或来源选择弹窗。
     */
    @JvmOverloads
    fun openEditor(
        context: Context,
        liveId: Int,
        photo: UploadPhoto?,
        position: Int,
        editFromDisplayImage: Boolean = false
    ): Boolean {
        if (photo == null) {
            KLog.error(
                "PhotoEditPath",
                "EntryHelper.open: photo=null position=" + position
            )
            return false
        }
        // RAW and video are refused with a toast here instead of in the editor, so the caller sees
        // false.
        if (photo.isRaw()) {
            ToastUtils.showTextToast(context.getString(R.string.photo_edit_raw_unsupported))
            return false
        }
        if (photo.isVideo()) {
            ToastUtils.showTextToast(context.getString(R.string.photo_edit_video_unsupported))
            return false
        }
        // Falls back in order. liveId 0 with a photo liveId of 12 gives 12. If both are at most 0,
        // the pipeline's current live id is used without a positivity check.
        val editLiveId = if (liveId > 0) {
            liveId
        } else {
            if (photo.getLiveId() > 0) photo.getLiveId() else UploadPipeline.getInstance().getLiveId()
        }
        // Runs before the path lookups below, which read the photo's live and album ids.
        PhotoEditPaths.ensureLiveAlbumIds(photo, editLiveId, UploadPipeline.getInstance().getLiveId())
        PhotoEditPaths.logPhotoState(
            "EntryHelper.open liveId=" + editLiveId + " position=" + position + " fromDisplay=" + editFromDisplayImage,
            photo
        )
        // 存在已保存模板时，原图可用则弹窗选择使用原图或编辑版；原图缺失时直接打开编辑版。
        val editedPath = PhotoEditExporter.findEditedPath(photo)
        val hasEditedTemplate = !editedPath.isNullOrEmpty()
        if (hasEditedTemplate) {
            KLog.debug(
                "PhotoEditPath",
                "EntryHelper.open: has saved template=" + editedPath
            )
            val originalPath = PhotoEditPaths.findBestValidPath(photo)
            // A content URI is enough to count as an original even when no file path is found.
            val hasOriginal = !originalPath.isNullOrEmpty() || PhotoEditPaths.hasContentUri(photo)
            // The saved edit is the only usable source here, so the choice dialog is skipped.
            if (!hasOriginal) {
                KLog.debug(
                    "PhotoEditPath",
                    "EntryHelper.open: original missing, skip source dialog handler=" + photo.getHandler()
                )
                PhotoEditActivity.LAUNCHER.launch(
                    context,
                    editLiveId,
                    photo.getHandler(),
                    position,
                    true,
                    editFromDisplayImage
                )
                return true
            }
            // The dialog needs an Activity. Any other Context falls back to opening the saved
            // edit.
            val activity = context as? Activity
            if (activity == null) {
                PhotoEditActivity.LAUNCHER.launch(
                    context,
                    editLiveId,
                    photo.getHandler(),
                    position,
                    true,
                    editFromDisplayImage
                )
                return true
            }
            PhotoEditSourceDialogs.PhotoEditSourceDialog(activity)
                .withListener(
                    EntryCallback(
                        activity, editLiveId, photo, position, editFromDisplayImage
                    )
                )
                .show()
            // Returns true as soon as the dialog is shown, before the user chooses. The launch
            // happens later in EntryCallback.
            return true
        } else {
            PhotoEditActivity.LAUNCHER.launch(
                context, editLiveId, photo.getHandler(), position,
                false, editFromDisplayImage
            )
            return true
        }
    }

    /**
     * 获取照片状态。
     */
    fun getPhotoState(photo: UploadPhoto?): Int {
        if (photo == null) {
            return 0
        }
        // Null returns 0 above without querying the pipeline.
        return UploadPipeline.getInstance().getPhotoState(photo).toInt()
    }

    /**
     * 弹窗点击后的页面跳转回调。
     */
    private class EntryCallback(
        private val activity: Activity,
        private val liveId: Int,
        private val photo: UploadPhoto,
        private val position: Int,
        private val editFromDisplayImage: Boolean
    ) : PhotoEditSourceDialogs.PhotoEditSourceListener {
        override fun onUseOriginal() {
            // Checks again at click time instead of reusing openEditor's result, because the
            // original may be gone by then.
            val originalPath = PhotoEditPaths.findBestValidPath(photo)
            val hasOriginal = !originalPath.isNullOrEmpty() || PhotoEditPaths.hasContentUri(photo)
            if (!hasOriginal) {
                KLog.error(
                    "PhotoEditPath",
                    "EntryHelper.onUseOriginal: original missing handler=" + photo.getHandler() + " liveId=" + photo.getLiveId()
                )
                ToastUtils.showTextToast(activity.getString(R.string.photo_edit_original_missing))
                return
            }
            // The display-image flag is always dropped when editing the original.
            PhotoEditActivity.LAUNCHER.launch(activity, liveId, photo.getHandler(), position, false, false)
        }

        /**
         * Unlike onUseOriginal, this does not re-check that the saved edit still exists.
         */
        override fun onUseSaved() {
            PhotoEditActivity.LAUNCHER.launch(
                activity, liveId, photo.getHandler(), position, true, editFromDisplayImage
            )
        }

    }
}
