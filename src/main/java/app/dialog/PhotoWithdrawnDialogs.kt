/*
 * Shows a centred confirmation dialog about withdrawing a photo, with cancel and withdraw buttons,
 * a message set through setContent and a remind checkbox that writes to the user settings. Both
 * buttons dismiss the dialog, and only withdraw calls the optional listener first. setContent and
 * setListener return the builder so they can be chained before showing.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.UserManager

class PhotoWithdrawnDialogs {

    class PhotoWithdrawnDialog(context: Context?) :
        BaseCenterDialog.BaseCenterDialogBuilder<PhotoWithdrawnDialog>(context) {
        private val contentText: TextView
        private var listener: WithdrawListener? = null

        init {
            setContentView(R.layout.dialog_photo_withdrawn)
            setAnimStyle(android.R.style.Animation_Toast)
            setGravity(Gravity.CENTER)
            contentText = findViewById<TextView>(R.id.tv_content)
            setOnClickListener(
                R.id.tv_cancel,
                R.id.tv_withdrawn
            )

            val remindCheckBox = findViewById<CheckBox>(R.id.cb_remind)
            // Only checking the box writes to UserManager, setting the withdrawn flag to false.
            // Unchecking it afterwards does not restore the flag.
            remindCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                if (isChecked) {
                    UserManager.getInstance().setWithdrawn(false)
                }
            }
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_cancel -> {
                    dismiss()
                }

                R.id.tv_withdrawn -> {
                    listener?.onWithdraw()
                    dismiss()
                }
            }
        }

        fun setContent(content: String?): PhotoWithdrawnDialog {
            // The text is applied in a posted runnable, so it appears on a later pass of the
            // view's message queue rather than at the moment this method returns.
            contentText.post {
                contentText.setText(content)
            }
            return this
        }

        fun setListener(listener: WithdrawListener?): PhotoWithdrawnDialog {
            this.listener = listener
            return this
        }
    }

    interface WithdrawListener {
        fun onWithdraw()
    }
}
