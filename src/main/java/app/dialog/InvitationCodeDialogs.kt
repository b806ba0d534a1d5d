/*
 * Shows a centred dialog with a text field for an invitation code. The submit button hands the
 * trimmed text and the underlying dialog to the listener set through setListener, which returns
 * the builder so calls can be chained. Closing only dismisses.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import app.status.AppSettings
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.view.ClearEditText

class InvitationCodeDialogs {

    class InvitationCodeDialog(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<InvitationCodeDialog>(context) {
        var listener: InvitationCodeListener? = null
        val codeInput: ClearEditText

        init {
            setContentView(R.layout.dialog_invitation_code)
            setAnimStyle(AppSettings.ThemeColors.defaultStyle())
            setGravity(Gravity.CENTER)
            codeInput = findViewById<ClearEditText>(R.id.etName)
            setOnClickListener(R.id.iv_close, R.id.tvInvitation)
        }

        fun setListener(listener: InvitationCodeListener): InvitationCodeDialog {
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
                    // Submitting never dismisses here, so the listener decides when to close by
                    // using the dialog it receives. A null text becomes an empty string, and with
                    // no listener the click does nothing.
                    listener?.onSubmit(codeInput.text?.toString()?.trim() ?: "", getDialog())
                }
            }
        }
    }

    interface InvitationCodeListener {
        fun onSubmit(code: String, dialog: BaseCenterDialog)
    }
}
