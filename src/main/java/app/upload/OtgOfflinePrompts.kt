/*
 * Wraps OtgOfflineDialogs.showConfirm for the OTG offline prompt, formatting the remaining count
 * into the message and adapting Java Runnables to lambdas; it returns false when the dialog was
 * skipped.
 */
package app.upload

import android.app.Activity
import com.lorrolio.uphoto.upload.OtgOfflineText

object OtgOfflinePrompts {
    /**
     * OTG 离线续传/停止确认框。
     *
     * onStopAndReread：确认时执行；
     * onContinueUpload：取消或对话框被关闭时执行。
     */
    @JvmStatic
    fun showOtgOfflinePrompt(
        activity: Activity,
        remaining: Int,
        onStopAndReread: Runnable,
        onContinueUpload: Runnable,
    ): Boolean {
        // The left button text is continue upload and the right is stop and reread.
        return OtgOfflineDialogs.showConfirm(
            activity,
            OtgOfflineText.dialogTitleRes,
            activity.getString(OtgOfflineText.rereadPendingMessageRes, remaining),
            OtgOfflineText.btnContinueUploadRes,
            OtgOfflineText.btnStopAndRereadRes,
            onConfirm = { onStopAndReread.run() },
            onCancel = { onContinueUpload.run() },
        )
    }
}
