/*
 * Shows a centered, themed dialog saying a free live period has expired, with a close icon and an
 * update button. An optional FreeLiveExpireListener, set through withListener or the public
 * property, receives onUpdate when the button is tapped. Either button closes the dialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import app.status.AppSettings.ThemeColors
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class FreeLiveExpireDialogs
{
    class FreeLiveExpireDialog(context: Context) : BaseCenterDialog.BaseCenterDialogBuilder<FreeLiveExpireDialog>(context)
    {
        var listener: FreeLiveExpireListener? = null

        init
        {
            setContentView(R.layout.dialog_free_live_expire)
            setBackgroundColor(ThemeColors.color())
            setGravity(Gravity.CENTER)
            setOnClickListener(R.id.iv_close, R.id.btnUpdate)
        }

        fun withListener(dialogListener: FreeLiveExpireListener): FreeLiveExpireDialog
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
                R.id.btnUpdate ->
                {
                    // The callback fires before dismiss, so it runs while the dialog is still
                    // showing. With no listener set, the tap only closes the dialog.
                    listener?.onUpdate()
                    dismiss()
                }
            }
        }
    }

    interface FreeLiveExpireListener
    {
        fun onUpdate()
    }
}
