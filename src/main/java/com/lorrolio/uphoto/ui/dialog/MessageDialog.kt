/*
 * Centered message dialog with confirm and cancel buttons whose clicks are forwarded to an
 * optional ButtonListener. The builder adds its message layout to the base center dialog, and the
 * setMessage methods fill the text. create hides the message view if it is still empty.
 */
package com.lorrolio.uphoto.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class MessageDialog {
    /**
     * Only onConfirm has to be implemented; onCancel and onDismiss default to doing nothing.
     */
    interface ButtonListener {
        fun onConfirm(dialog: BaseCenterDialog)

        fun onCancel(dialog: BaseCenterDialog) {
        }

        fun onDismiss(dialog: BaseCenterDialog) {
        }
    }

    /** The same button listener, under the name the confirm dialogs use. */
    interface ConfirmDialogListener : ButtonListener

    class Builder(context: Context) : CenterDialogs.Builder<Builder>(context) {
        init {
            // This must run before messageText is initialized below, since that view exists only
            // once the content layout is added.
            addContentLayout(R.layout.dialog_message)
        }

        private val messageText: TextView = findViewById<TextView>(R.id.tv_message_message)

        private var listener: ButtonListener? = null

        public override fun create(): BaseCenterDialog {
            // A dialog built without any message shows only its buttons.
            if (messageText.getText().toString().isEmpty()) {
                messageText.setVisibility(View.GONE)
            }

            return super.create()
        }

        fun setListener(listener: ButtonListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            val id = view.id
            when (id) {
                R.id.tv_ui_confirm -> {
                    // The dialog auto-dismisses before the callback runs, and with a null listener
                    // the click has no further effect.
                    dismissIfAuto()
                    if (listener != null) {
                        listener!!.onConfirm(dialog)
                    }
                }
                R.id.tv_ui_cancel -> {
                    dismissIfAuto()
                    if (listener != null) {
                        listener!!.onCancel(dialog)
                    }
                }
                else -> {}
            }
        }

        fun setMessageRes(@StringRes id: Int): Builder {
            return setMessage(getString(id))
        }

        /**
         * Plain messages are centered; use setMessageWithGravity for any other alignment.
         */
        fun setMessage(text: CharSequence): Builder {
            return setMessageWithGravity(text, Gravity.CENTER)
        }

        fun setMessageWithGravity(text: CharSequence, gravity: Int): Builder {
            messageText.text = text
            messageText.gravity = gravity
            return this
        }
    }
}
