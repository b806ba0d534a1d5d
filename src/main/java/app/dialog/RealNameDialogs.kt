/*
 * Shows a centered dialog whose confirm button calls the RealNameListener and then dismisses,
 * while the close icon only dismisses.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import app.status.AppSettings

object RealNameDialogs {

    interface RealNameListener {
        fun onConfirm(dialog: BaseCenterDialog)
    }

    class RealNameDialog : BaseCenterDialog.BaseCenterDialogBuilder<RealNameDialog> {
        /**
         * Public, so it can be assigned directly or through setListener. When it is null, the
         * confirm button still closes the dialog.
         */
        var listener: RealNameListener? = null

        constructor(context: Context) : super(context) {
            setContentView(R.layout.dialog_realname)
            setBackgroundColor(AppSettings.ThemeColors.backgroundColor())
            setGravity(Gravity.CENTER)
            setOnClickListener(R.id.iv_close, R.id.btnRealName)
        }

        fun setListener(dialogListener: RealNameListener): RealNameDialog {
            listener = dialogListener
            return this
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            val id = view.id
            if (id == R.id.btnRealName) {
                if (listener != null) {
                    // The listener gets the dialog before dismiss is called here. The dialog is
                    // therefore closed after the callback returns, whatever the callback did with
                    // it.
                    listener!!.onConfirm(dialog)
                }
                dismiss()
            } else if (id == R.id.iv_close) {
                dismiss()
            }
        }
    }
}
