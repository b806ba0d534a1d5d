/*
 * Shows a centered, themed dialog warning that storage is full, with a caller-supplied description
 * and three actions: close, buy and update. withDes fills in the description right away, and
 * withListener sets an optional StorageFullListener. Buy and update each call the matching
 * listener method and then close the dialog, while the close icon only dismisses it.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.status.AppSettings.ThemeColors
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class StorageFullDialogs
{
    class StorageFullDialog(context: Context) : BaseCenterDialog.BaseCenterDialogBuilder<StorageFullDialog>(context)
    {
        val desView: TextView
        var listener: StorageFullListener? = null

        init
        {
            setContentView(R.layout.dialog_storage_full)
            setBackgroundColor(ThemeColors.color())
            setGravity(Gravity.CENTER)

            // Looked up once in init, so withDes can write to it directly on later calls.
            desView = findViewById(R.id.tv_des)
            setOnClickListener(R.id.iv_close, R.id.btnBuy, R.id.btnUpdate)
        }

        fun withDes(des: String): StorageFullDialog
        {
            desView.text = des
            return this
        }

        fun withListener(dialogListener: StorageFullListener): StorageFullDialog
        {
            listener = dialogListener
            return this
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View)
        {
            when (view.id)
            {
                R.id.iv_close ->
                {
                    dismiss()
                }
                R.id.btnBuy ->
                {
                    // Callbacks run before dismiss. With no listener set, the tap just closes the
                    // dialog.
                    listener?.onBuy()
                    dismiss()
                }
                R.id.btnUpdate ->
                {
                    listener?.onUpdate()
                    dismiss()
                }
            }
        }
    }

    interface StorageFullListener
    {
        fun onUpdate()
        fun onBuy()
    }
}
