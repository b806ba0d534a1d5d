/*
 * Sets the preview bar's edit, upload and withdraw buttons and its name text from a photo and its
 * numeric upload state. bind hides every action for a null photo and fills in a missing liveId
 * from UploadPipeline. It then lets PhotoEditEntryHelper decide whether editing is allowed, and
 * uses hasEditedContent to pick the edit label. Finally it sorts the state code into queued,
 * uploading, success and fail groups that drive the upload and withdraw buttons. hideUploadActions
 * hides only the two upload actions.
 */
package photo.preview

import android.view.View
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditEntryHelper
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditExportHelper
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import photostate.PhotoStateUtils

object PhotoPreviewBar {

    private const val TAG = "PhotoPreviewBar"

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
        // A photo without a positive liveId takes the pipeline's current live id, but only when
        // that id is positive. This changes the photo object the caller passed in.
        if (photo.liveId <= 0) {
            val currentLive = UploadPipeline.getInstance2().currentLiveId()
            if (currentLive > 0) {
                photo.liveId = currentLive
            }
        }
        tvPhotoName.text = photo.imageName ?: ""

        val canEdit = PhotoEditEntryHelper.canEditInState(photo, photoState)
        btnEdit.visibility = if (canEdit) View.VISIBLE else View.GONE
        // The label says continue when an edited path already exists for the photo, and shows the
        // plain entry text otherwise.
        btnEdit.setText(if (hasEditedContent(photo)) R.string.photo_edit_continue else R.string.photo_edit_entry)

        // State groups: 4 is uploading, 5 is success, 1, 2 and 3 are queued, and -1 and 6 are
        // failed. Any other code, such as 0, falls in no group.
        val isUploading = photoState == 4
        val isUploadSuccess = photoState == 5
        val isQueued = photoState == 3 ||
            photoState == 1 ||
            photoState == 2
        val isUploadFail = photoState == -1 ||
            photoState == 6

        // For example, state 2 hides upload, state 6 shows it as reupload, and state 0 shows it as
        // plain upload.
        if (isQueued || isUploading) {
            btnUpload.visibility = View.GONE
        } else {
            btnUpload.visibility = View.VISIBLE
            val uploadText = if (isUploadSuccess || isUploadFail) {
                R.string.photo_edit_reupload
            } else {
                R.string.photo_edit_upload
            }
            btnUpload.setText(uploadText)
        }
        // Withdraw is visible for states 1, 2, 3 and 5. It is hidden for 4, for -1 and 6, and for
        // every other code.
        btnWithdraw.visibility = if ((isQueued || isUploadSuccess) && !isUploading) View.VISIBLE else View.GONE
        KLog.debug(
            TAG,
            "bind name=${photo.imageName} state=$photoState(${PhotoStateUtils.describe(photoState)}) uploadVis=${btnUpload.visibility} " +
                "withdrawVis=${btnWithdraw.visibility} queued=$isQueued uploading=$isUploading success=$isUploadSuccess"
        )
    }

    @JvmStatic
    fun hideUploadActions(
        btnUpload: View,
        btnWithdraw: View
    ) {
        btnUpload.visibility = View.GONE
        btnWithdraw.visibility = View.GONE
        KLog.debug(TAG, "hideUploadActions")
    }

    /**
     * A null photo has no edits. Otherwise the live-specific edited path is checked first, then
     * the export helper's edit path, and a non-empty result from either counts as edited.
     */
    @JvmStatic
    fun hasEditedContent(photo: UploadPhoto?): Boolean {
        if (photo == null) {
            return false
        }
        val livePath = PhotoEditPathResolver.getEditedPathForLive(photo)
        if (!livePath.isNullOrEmpty()) {
            return true
        }
        val editPath = PhotoEditExportHelper.resolveEditPath(photo)
        return !editPath.isNullOrEmpty()
    }
}
