/*
 * Gates and routes the start of photo editing. canEditPhoto combines a type check (non-null, not
 * raw, not video) with the photo's pipeline state. open picks a live id, prepares album ids and
 * starts PhotoEditActivity on either the original (isEditTemplate=false) or a saved edit
 * (isEditTemplate=true). When both a saved edit and the original exist and the context is an
 * Activity, it shows a SourceChoiceDialog instead. PhotoEditSourceCallback then starts the
 * activity with the flags matching the user's pick.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.app.Activity
import android.content.Context
import com.lorrolio.uphoto.R
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ToastUtils
import dialog.SourceChoiceDialog

/**
 * Entry point for opening photo edit ([PhotoEditActivity]).
 */
object PhotoEditEntryHelper {

    /**
     * A null photo maps to state 0, which is an editable state, but isEditablePhoto still rejects
     * it, so the result is false.
     */
    @JvmStatic
    @JvmOverloads
    fun canEditPhoto(photo: UploadPhoto?): Boolean {
        return canEditInState(photo, getPhotoState2(photo))
    }

    @JvmStatic
    @JvmOverloads
    fun canEditInState(photo: UploadPhoto?, photoState: Int): Boolean {
        return isEditablePhoto(photo) && isEditableState(photoState)
    }

    fun isEditablePhoto(photo: UploadPhoto?): Boolean {
        return photo != null && !photo.isRaw && !photo.isVideo
    }

    fun isEditableState(photoState: Int): Boolean {
        // Only these four state codes allow editing. Any other code from the pipeline, for example
        // 1, makes canEditInState return false.
        return photoState == 0 || photoState == -1 || photoState == 5 || photoState == 8
    }

    fun getPhotoState2(photo: UploadPhoto?): Int {
        if (photo == null) return 0
        // The pipeline hands back a Number, which is narrowed with toInt.
        val state: Number = UploadPipeline.getInstance2().getPhotoState(photo)
        return state.toInt()
    }

    /**
     * Opens [PhotoEditActivity] for [photo]. When a saved edit exists and the original is still available,
     * the user first chooses whether to edit the original or the edited image.
     *
     * @return true if the edit flow was started.
     */
    @JvmStatic
    @JvmOverloads
    fun open(
        context: Context,
        liveId: Int,
        photo: UploadPhoto?,
        position: Int,
        editFromDisplayImage: Boolean = false,
    ): Boolean {
        if (photo == null) {
            KLog.error("PhotoEditPath", "EntryHelper.open: photo=null position=$position")
            return false
        }
        // Raw and video photos are refused with a toast and no activity start.
        if (photo.isRaw) {
            ToastUtils.show(context.getString(R.string.photo_edit_raw_unsupported))
            return false
        }
        if (photo.isVideo) {
            ToastUtils.show(context.getString(R.string.photo_edit_video_unsupported))
            return false
        }

        // Priority example: with liveId=0 and photo.liveId=12 the result is 12. When both are 0 or
        // less, the pipeline's current live id is used.
        val editLiveId = when {
            liveId > 0 -> liveId
            photo.liveId > 0 -> photo.liveId
            else -> UploadPipeline.getInstance2().currentLiveId()
        }
        PhotoEditPathResolver.ensureLiveAlbumIds(photo, editLiveId, UploadPipeline.getInstance2().currentLiveId())
        PhotoEditPathResolver.logPhotoState("EntryHelper.open liveId=$editLiveId position=$position fromDisplay=$editFromDisplayImage", photo)

        val edited = PhotoEditExportHelper.resolveEditPath(photo)
        if (!edited.isNullOrEmpty()) {
            KLog.info("PhotoEditPath", "EntryHelper.open: has saved template=$edited")
            // The original counts as available if a cached path is non-empty or the photo has a
            // content URI.
            val hasOriginal = !PhotoEditPathResolver.getCachedPath(photo).isNullOrEmpty() ||
                PhotoEditPathResolver.hasContentUri(photo)
            // With no original to offer, the dialog is pointless, so the saved edit opens
            // directly.
            if (!hasOriginal) {
                KLog.info(
                    "PhotoEditPath",
                    "EntryHelper.open: original missing, skip source dialog handler=${photo.handler}",
                )
                PhotoEditActivity.start(
                    context = context,
                    liveId = editLiveId,
                    handler = photo.handler,
                    position = position,
                    isEditTemplate = true,
                    editFromDisplayImage = editFromDisplayImage,
                )
                return true
            }
            // The dialog needs an Activity. Any other context falls back to opening the saved
            // edit.
            val activity = context as? Activity
            if (activity == null) {
                PhotoEditActivity.start(
                    context = context,
                    liveId = editLiveId,
                    handler = photo.handler,
                    position = position,
                    isEditTemplate = true,
                    editFromDisplayImage = editFromDisplayImage,
                )
                return true
            }
            SourceChoiceDialog.Builder(activity)
                .setListener(PhotoEditSourceCallback(activity, editLiveId, photo, position, editFromDisplayImage))
                .show()
            // Returns true as soon as the dialog is shown, before the user has chosen, even if the
            // choice later fails.
            return true
        }

        // Reached only when no saved edit resolves, so editing starts from the original.
        PhotoEditActivity.start(
            context = context,
            liveId = editLiveId,
            handler = photo.handler,
            position = position,
            isEditTemplate = false,
            editFromDisplayImage = editFromDisplayImage,
        )
        return true
    }

    /**
     * Carries the values open resolved, so both choices start the activity with the same live id,
     * handler and position.
     */
    private class PhotoEditSourceCallback(
        private val activity: Activity,
        private val liveId: Int,
        private val photo: UploadPhoto,
        private val position: Int,
        private val editFromDisplayImage: Boolean,
    ) : SourceChoiceDialog.SourceChoiceListener {

        override fun onUseOriginal() {
            // The original is checked again when the user picks it. If it is gone by then, the
            // user gets a toast and nothing starts.
            val hasOriginal = !PhotoEditPathResolver.getCachedPath(photo).isNullOrEmpty() ||
                PhotoEditPathResolver.hasContentUri(photo)
            if (!hasOriginal) {
                KLog.error(
                    "PhotoEditPath",
                    "EntryHelper.onUseOriginal: original missing handler=${photo.handler} liveId=${photo.liveId}",
                )
                ToastUtils.show(activity.getString(R.string.photo_edit_original_missing))
                return
            }
            // Editing the original always passes editFromDisplayImage=false, whatever the caller
            // requested.
            PhotoEditActivity.start(
                context = activity,
                liveId = liveId,
                handler = photo.handler,
                position = position,
                isEditTemplate = false,
                editFromDisplayImage = false,
            )
        }

        override fun onUseEdited() {
            // Editing the saved result keeps the caller's editFromDisplayImage value.
            PhotoEditActivity.start(
                context = activity,
                liveId = liveId,
                handler = photo.handler,
                position = position,
                isEditTemplate = true,
                editFromDisplayImage = editFromDisplayImage,
            )
        }
    }
}
