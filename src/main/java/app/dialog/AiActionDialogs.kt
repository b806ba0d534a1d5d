/*
 * Builds a cancelable, centered dialog whose close icon dismisses it and whose main button reports
 * to an AiActionListener. If no listener is set before the main button is tapped, that tap does
 * nothing.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import app.status.AppSettings

object AiActionDialogs {

    interface AiActionListener {
        /**
         * Receives the built dialog so the caller decides whether to close it, because a tap on
         * the main button does not dismiss the dialog by itself.
         */
        fun onConfirm(dialog: BaseCenterDialog)
    }

    class AiActionDialog : BaseCenterDialog.BaseCenterDialogBuilder<AiActionDialog> {
        private var listener: AiActionListener? = null

        constructor(context: Context) : super(context) {
            setCancelable(true)
            setContentView(R.layout.dialog_ai_action)
            setBackgroundColor(AppSettings.ThemeColors.backgroundColor())
            setGravity(Gravity.CENTER)
            setOnClickListener(R.id.iv_close, R.id.btn)
        }

        fun setListener(listener: AiActionListener): AiActionDialog {
            this.listener = listener
            return this
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_close -> dismiss()
                R.id.btn -> if (listener != null) {
                    listener!!.onConfirm(dialog)
                }
            }
        }
    }
}
