/*
 * Shows OTG-disconnect dialogs one at a time through DialogHelper, guarded by a single volatile
 * flag that the confirm and acknowledge variants share. Each show call first checks the flag and
 * the activity's state, then sets the flag and builds the dialog. The dialog's dismiss listener
 * clears the flag again, and reset clears it from outside. The show methods return false when they
 * skip and true when a dialog was requested.
 */
package app.upload

import android.app.Activity
import android.view.Gravity
import androidx.annotation.StringRes
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import kotlin.jvm.internal.Ref

object OtgOfflineDialogs {
    private const val TAG = "OtgDisconnect"

    // 同一时间只允许显示一个 OTG 对话框
    @Volatile
    private var dialogShowing = false

    fun isShowing(): Boolean = dialogShowing

    /**
     * Clears the flag without dismissing anything, so a later show call is not skipped even if no
     * dismiss listener ran; it logs only when the flag was set.
     */
    fun reset() {
        if (dialogShowing) KLog.debug(TAG, "OtgOfflineDialogs.reset()")
        dialogShowing = false
    }

    fun showConfirm(
        activity: Activity,
        @StringRes title: Int,
        message: CharSequence,
        @StringRes leftText: Int,
        @StringRes rightText: Int,
        gravity: Int = Gravity.START,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
    ): Boolean {
        // Setting the flag straight after the check makes any later show call skip until this
        // dialog is dismissed.
        if (!canShowDialog(activity, "showConfirm")) return false
        dialogShowing = true

        // A mutable box shared by the button listener and the dismiss lambda, so dismissal can
        // tell a button press from a back or outside dismissal.
        val confirmed = Ref.BooleanRef()
        DialogHelper.showTwoButtonDialogWithColors(
            activity,
            activity.getString(title),
            message.toString(),
            gravity,
            activity.getString(leftText),
            R.color.common_title,
            activity.getString(rightText),
            R.color.common_confirm,
            true,
            OtgConfirmListener(confirmed, onCancel, onConfirm),
        ).setOnDismissListener {
            // Every dismissal clears the flag; onCancel runs here only when no button set
            // confirmed, so a button press does not lead to a second callback.
            dialogShowing = false
            if (!confirmed.element) {
                KLog.debug(TAG, "confirm dialog dismissed by back/outside -> treat as cancel")
                onCancel.invoke()
            }
        }
        return true
    }

    /**
     * 使用默认按钮文字（取消/确认）的确认框。
     */
    fun showConfirmDefaultText(
        activity: Activity,
        @StringRes title: Int,
        message: CharSequence,
        gravity: Int = Gravity.START,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
    ): Boolean = showConfirm(
        activity,
        title,
        message,
        R.string.common_cancel,
        R.string.common_confirm,
        gravity,
        onConfirm,
        onCancel,
    )

    /**
     * An acknowledge-only dialog: it uses the same one-dialog flag but takes no caller callbacks,
     * and its dismissal only clears the flag.
     */
    fun showKnow(activity: Activity, @StringRes title: Int, message: CharSequence): Boolean {
        if (!canShowDialog(activity, "showKnow")) return false
        dialogShowing = true
        DialogHelper.showTwoButtonDialogWithColors(
            activity,
            activity.getString(title),
            message.toString(),
            Gravity.START,
            activity.getString(OtgOfflineText.knowButtonRes),
            R.color.common_confirm,
            "",
            R.color.common_confirm,
            true,
            NoOpKnowListener(),
        ).setOnDismissListener {
            dialogShowing = false
        }
        return true
    }

    /**
     * Rejects the request when any OTG dialog is already up or the activity is finishing or
     * destroyed, and logs which caller was skipped.
     */
    private fun canShowDialog(activity: Activity, from: String): Boolean {
        if (dialogShowing) {
            KLog.warn(TAG, "$from skipped: another otg dialog is showing")
            return false
        }
        if (activity.isFinishing || activity.isDestroyed) {
            KLog.warn(TAG, "$from skipped: activity finishing/destroyed")
            return false
        }
        return true
    }

    /**
     * Both button callbacks set confirmed before running a caller lambda, so the dismiss listener
     * in showConfirm does not run onCancel again.
     */
    private class OtgConfirmListener(
        private val confirmed: Ref.BooleanRef,
        private val onCancel: () -> Unit,
        private val onConfirm: () -> Unit,
    ) : MessageDialog.ButtonListener {
        override fun onConfirm(baseCenterDialog: BaseCenterDialog) {
            confirmed.element = true
            onCancel.invoke()
        }

        override fun onCancel(baseCenterDialog: BaseCenterDialog) {
            confirmed.element = true
            onConfirm.invoke()
        }
    }

    private class NoOpKnowListener : MessageDialog.ButtonListener {
        override fun onConfirm(baseCenterDialog: BaseCenterDialog) {
            // 不做回调。
        }
    }
}
