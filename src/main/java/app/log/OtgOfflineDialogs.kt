/*
 * Shows OTG dialogs one at a time through DialogHelper, using the shared volatile showing flag as
 * a single-dialog lock. Each show method first asks canShowDialog, which refuses while another
 * dialog is marked showing or the activity is finishing or destroyed; the caller then gets false
 * and no callback runs. Once a dialog is built, the flag is set, and the dismiss listener clears
 * it; reset clears it from outside. In showConfirm, a dismiss without any button click runs
 * onCancel, so back press or an outside tap counts as cancel.
 */
package app.log

import android.app.Activity
import android.view.Gravity
import androidx.annotation.StringRes
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.DialogCallbacks
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper

/**
 * OTG 业务弹框统一入口。
 */
object OtgOfflineDialogs {

    const val TAG = "OtgDisconnect"

    @JvmField
    @Volatile
    var showing = false

    fun isShowing(): Boolean = showing

    /**
     * Always clears the flag, but logs only when a dialog was marked showing, so repeated resets
     * stay quiet.
     */
    fun reset() {
        if (showing) {
            KLog.info(TAG, "OtgOfflineDialogs.reset()")
        }
        showing = false
    }

    /**
     * 通用确认弹框。
     */
    fun showConfirm(
        activity: Activity,
        @StringRes title: Int,
        message: CharSequence,
        @StringRes leftText: Int,
        @StringRes rightText: Int,
        gravity: Int = Gravity.START,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ): Boolean {
        if (!canShowDialog(activity, "showConfirm")) {
            return false
        }

        // Set before the dialog is built so any later show call is refused by canShowDialog until
        // dismiss clears it.
        showing = true

        // Records that a button callback already ran, so the dismiss listener does not call
        // onCancel a second time.
        var userClicked = false

        val dialog = DialogHelper.showDialog(
            activity,
            activity.getString(title),
            message.toString(),
            gravity,
            activity.getString(leftText),
            R.color.common_title,
            activity.getString(rightText),
            R.color.common_confirm,
            true,
            object : DialogCallbacks.DialogActionListener {
                override fun onCancelClick(dialog: BaseCenterDialog) {

                    userClicked = true

                    onCancel()
                }

                override fun onConfirmClick(dialog: BaseCenterDialog) {

                    userClicked = true

                    onConfirm()
                }
            }
        )

        // Every dismiss frees the lock, whatever closed the dialog.
        dialog.setOnDismissListener {

            showing = false

            if (!userClicked) {

                KLog.info(
                    TAG,
                    "confirm dialog dismissed by back/outside -> treat as cancel"
                )

                onCancel()
            }
        }

        return true
    }

    /**
     * 默认按钮文案：
     * 左：取消
     * 右：确认
     */
    fun showConfirmWithDefaultButtons(
        activity: Activity,
        @StringRes title: Int,
        message: CharSequence,
        gravity: Int = Gravity.START,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ): Boolean {
        return showConfirm(
            activity = activity,
            title = title,
            message = message,
            leftText = R.string.common_cancel,
            rightText = R.string.common_confirm,
            gravity = gravity,
            onConfirm = onConfirm,
            onCancel = onCancel
        )
    }

    /**
     * 通用知道了弹框。
     */
    fun showKnow(
        activity: Activity,
        @StringRes title: Int,
        message: CharSequence
    ): Boolean {

        if (!canShowDialog(activity, "showKnow")) {
            return false
        }

        showing = true

        // Single-button dialog: the right button text is empty and the cancel click does nothing,
        // so only the dismiss listener has an effect.
        val dialog = DialogHelper.showDialog(
            activity,
            activity.getString(title),
            message.toString(),
            Gravity.START,
            activity.getString(OtgOfflineText.knowButtonRes),
            R.color.common_confirm,
            "",
            R.color.common_confirm,
            true,
            object : DialogCallbacks.DialogActionListener {
                override fun onCancelClick(dialog: BaseCenterDialog) {}
            }
        )

        dialog.setOnDismissListener {
            showing = false
        }

        return true
    }

    /**
     * Returns true only when no OTG dialog is marked showing and the activity is still alive; from
     * only labels the warning log.
     */
    fun canShowDialog(
        activity: Activity,
        from: String
    ): Boolean {

        if (showing) {
            KLog.warn(
                TAG,
                "$from skipped: another otg dialog is showing"
            )
            return false
        }

        // Refused so no dialog is attached to an activity that is going away.
        if (activity.isFinishing || activity.isDestroyed) {
            KLog.warn(
                TAG,
                "$from skipped: activity finishing/destroyed"
            )
            return false
        }

        return true
    }
}
