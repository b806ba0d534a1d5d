/*
 * Sets the name, visibility and labels of the edit, upload and withdraw controls of a photo
 * preview bar from a photo and its numeric state. bind hides all three controls for a null photo
 * and fills a missing liveId from the pipeline. It then derives queued, uploading, success and
 * fail flags from photoState to choose which controls show. hasEditContent picks the edit button
 * label by checking two sources for an edited file. hideUploadActions hides only the upload pair.
 */
package app.photo.ui

import android.view.View
import android.widget.TextView
import app.upload.UploadPipeline
import camera.upload.UploadStatus
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.EntryHelper
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditExporter
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

object PhotoPreviewBar {
    const val TAG = "PhotoPreviewBar"

    @JvmStatic
    fun bind(
        btnEdit: TextView,
        btnUpload: TextView,
        btnWithdraw: View,
        tvPhotoName: TextView,
        photo: UploadPhoto?,
        photoState: Int
    ) {
        if (photo == null) {
            btnEdit.visibility = View.GONE
            btnUpload.visibility = View.GONE
            btnWithdraw.visibility = View.GONE
            tvPhotoName.text = ""
            return
        }

        // A liveId of 0 or less is replaced only when the pipeline's id is positive. This writes
        // into the photo object the caller passed in.
        if (photo.liveId <= 0) {
            val activityLiveId = UploadPipeline.getInstance3().getLiveId()
            if (activityLiveId > 0) {
                photo.liveId = activityLiveId
            }
        }

        tvPhotoName.text = photo.imageName ?: ""

        btnEdit.visibility = if (EntryHelper.isEditableWithState(photo, photoState)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        btnEdit.setText(
            if (hasEditContent(photo)) R.string.photo_edit_continue else R.string.photo_edit_entry
        )

        // State 5 counts as success, -1 and 6 as fail or locked, 1 to 3 as queued, and 4 as
        // uploading. Any other value sets no flag, so upload shows with the plain upload label and
        // withdraw is hidden.
        val isSuccess = photoState == 5
        val isFailOrLocked = photoState == -1 || photoState == 6
        val isInQueue = photoState == 3
            || photoState == 1
            || photoState == 2
        val isUploading = photoState == 4

        // For example, state 5 shows upload with the reupload label and also shows withdraw. State
        // 2 hides upload and shows withdraw. State 4 hides both.
        if (isInQueue || isUploading) {
            btnUpload.visibility = View.GONE
        } else {
            btnUpload.visibility = View.VISIBLE
            btnUpload.setText(
                if (isSuccess || isFailOrLocked) R.string.photo_edit_reupload
                else R.string.photo_edit_upload
            )
        }

        btnWithdraw.visibility = if ((isInQueue || isSuccess) && !isUploading) {
            View.VISIBLE
        } else {
            View.GONE
        }

        KLog.debug(
            TAG,
            "bind name=${photo.imageName} state=$photoState(${UploadStatus.getStatusText(photoState)}) " +
                "uploadVis=${btnUpload.visibility} withdrawVis=${btnWithdraw.visibility} " +
                "queued=$isInQueue uploading=$isUploading success=$isSuccess"
        )
    }

    @JvmStatic
    fun hasEditContent(photo: UploadPhoto?): Boolean {
        if (photo == null) return false
        // resolveEditedPath is tried first. findEditedPath is consulted only when that result is
        // null or empty.
        val primary = PhotoEditPaths.resolveEditedPath(photo)
        if (!primary.isNullOrEmpty()) return true
        val fallback = PhotoEditExporter.findEditedPath(photo)
        return !fallback.isNullOrEmpty()
    }

    @JvmStatic
    fun hideUploadActions(btnUpload: View, btnWithdraw: View) {
        btnUpload.visibility = View.GONE
        btnWithdraw.visibility = View.GONE
        KLog.debug(TAG, "hideUploadActions")
    }
}
