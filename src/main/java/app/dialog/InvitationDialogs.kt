/*
 * Shows a centred invitation prompt with a close button and a confirm button, and reports
 * confirmation through an optional listener set by the chaining setListener.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import app.status.AppSettings
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class InvitationDialogs {

    class InvitationDialog(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<InvitationDialog>(context) {
        /**
         * Stays null until setListener is called.
         */
        private var listener: InvitationListener? = null

        init {
            setContentView(R.layout.dialog_invitation)
            setAnimStyle(AppSettings.ThemeColors.defaultStyle())
            setGravity(Gravity.CENTER)
            setOnClickListener(R.id.iv_close, R.id.tvInvitation)
        }

        fun setListener(listener: InvitationListener): InvitationDialog {
            this.listener = listener
            return this
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_close -> {
                    dismiss()
                }

                R.id.tvInvitation -> {
                    // Confirm notifies the listener only when one is set, but dismisses in every
                    // case, so the callback runs while the dialog is still showing.
                    if (listener != null) {
                        listener!!.onConfirm()
                    }
                    dismiss()
                }
            }
        }
    }

    interface InvitationListener {
        fun onConfirm()
    }
}
