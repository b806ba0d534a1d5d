/*
 * Asks, through the shared OTG confirm dialog, whether to stop and reread or keep uploading, with
 * remaining filled into the message. The right button runs onStopAndReread; the left button, back
 * press or outside tap runs onContinueUpload. False means no dialog was shown.
 */
package app.log

import android.app.Activity
import com.lorrolio.uphoto.upload.OtgOfflineText

object OtgRemainingDialogs {

    @JvmStatic
    fun showStopAndRereadDialog(
        activity: Activity,
        remaining: Int,
        onStopAndReread: Runnable,
        onContinueUpload: Runnable
    ): Boolean {
        val title = OtgOfflineText.dialogTitleRes
        val message = activity.getString(
            OtgOfflineText.rereadPendingMessageRes,
            remaining
        )

        return OtgOfflineDialogs.showConfirm(
            activity = activity,
            title = title,
            message = message,
            leftText = OtgOfflineText.btnContinueUploadRes,
            rightText = OtgOfflineText.btnStopAndRereadRes,
            gravity = android.view.Gravity.START,
            onConfirm = {
                onStopAndReread.run()
            },
            onCancel = {
                onContinueUpload.run()
            }
        )
    }
}
