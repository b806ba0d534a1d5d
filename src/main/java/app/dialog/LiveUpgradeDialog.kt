/*
 * Shows a centered dialog with a description and close, cancel and update buttons; only update
 * invokes the listener, and every one of the three buttons dismisses the dialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import app.status.AppSettings

class LiveUpgradeDialog {

    interface LiveUpgradeListener {
        fun onConfirm()
    }

    class LiveUpgradeBuilder(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<LiveUpgradeBuilder>(context),
        View.OnClickListener {
        var listener: LiveUpgradeListener? = null

        val desView: TextView

        init {
            setContentView(R.layout.dialog_free_live_upgrade)
            setAnimStyle(AppSettings.dialogAnimStyle)
            setGravity(Gravity.CENTER)
            desView = findViewById(R.id.tv_des)
            setOnClickListener(R.id.iv_close, R.id.btnCancel, R.id.btnUpdate)
        }


        /**
         * The text is set through a post on the view, so it is applied on a later pass of the UI
         * thread's queue rather than at once; the call can still be chained.
         */
        fun setDes(des: String): LiveUpgradeBuilder {
            desView.post { desView.text = des }
            return this
        }

        fun setDialogListener(dialogListener: LiveUpgradeListener): LiveUpgradeBuilder {
            listener = dialogListener
            return this
        }


        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_close -> dismiss()
                // The listener runs before the dialog is dismissed.
                R.id.btnUpdate -> {
                    listener?.onConfirm()
                    dismiss()
                }
                R.id.btnCancel -> dismiss()
                else -> {}
            }
        }
    }
}
