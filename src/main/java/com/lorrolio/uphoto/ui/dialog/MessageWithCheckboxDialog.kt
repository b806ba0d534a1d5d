/*
 * Works like MessageDialog's confirm and cancel message dialog, with an added checkbox row that
 * lets the user turn off the exit prompt. Clicking anywhere on the row toggles the box. Only a
 * confirm with the box checked calls AiSettings.disableExitPrompt, and it does so before the
 * dialog is dismissed and the listener is notified.
 */
package com.lorrolio.uphoto.ui.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.AiSettings

class MessageWithCheckboxDialog {

    class Builder(context: Context) : CenterDialogs.Builder<Builder>(context) {
        init {
            // This has to come before the findViewById properties below, which look up views from
            // this layout.
            addContentLayout(R.layout.dialog_message_with_checkbox)
        }

        private val messageText: TextView = findViewById<TextView>(R.id.tv_message_message)
        private val dontShowAgainCheckBox: CheckBox = findViewById<CheckBox>(R.id.cb_dont_show_today)
        private var listener: MessageDialog.ButtonListener? = null

        init {
            // The whole row is clickable, not just the box, and each click flips the current
            // checked state.
            findViewById<View>(R.id.ll_dont_show_today).setOnClickListener { view ->
                toggleCheckBox(view)
            }
        }

        private fun toggleCheckBox(view: View) {
            dontShowAgainCheckBox.setChecked(!dontShowAgainCheckBox.isChecked())
        }

        public override fun create(): BaseCenterDialog {
            if (messageText.getText().toString().isEmpty()) {
                messageText.setVisibility(View.GONE)
            }
            return super.create()
        }

        fun setListener(listener: MessageDialog.ButtonListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            val id = view.id
            when (id) {
                R.id.tv_ui_confirm -> {
                    // The setting is written before dismissal and the callback, so it is already
                    // in effect when onConfirm runs.
                    if (dontShowAgainCheckBox.isChecked()) {
                        // 勾选后不再提示
                        AiSettings.disableExitPrompt()
                    }
                    dismissIfAuto()
                    if (listener != null) {
                        listener!!.onConfirm(dialog)
                    }
                }

                // Cancel ignores the checkbox, so the prompt stays enabled.
                R.id.tv_ui_cancel -> {
                    dismissIfAuto()
                    if (listener != null) {
                        listener!!.onCancel(dialog)
                    }
                }
            }
        }

        fun setMessageWithGravity(text: CharSequence, gravity: Int): Builder {
            messageText.text = text
            messageText.gravity = gravity
            return this
        }
    }
}
