/*
 * Shows a centered, themed dialog prompting a VIP upgrade, with a description, a close icon and an
 * update button. The text from withDes is applied through the view's post queue. The optional
 * VipUpdateListener set by withListener receives onUpdate when the button is tapped, and both
 * buttons close the dialog.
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

class VipUpdateDialogs
{
    class VipUpdateDialog(context: Context) : BaseCenterDialog.BaseCenterDialogBuilder<VipUpdateDialog>(context)
    {
        val desView: TextView
        var listener: VipUpdateListener? = null

        init
        {
            setContentView(R.layout.dialog_vip_update)
            setBackgroundColor(ThemeColors.color())
            setGravity(Gravity.CENTER)
            
            desView = findViewById(R.id.tv_des)
            setOnClickListener(R.id.iv_close, R.id.btnUpdate)
        }

        fun withDes(des: String): VipUpdateDialog
        {
            // Unlike StorageFullDialog.withDes, this does not set the text at once; it arrives
            // when the posted task runs. Reading desView.text right after this call therefore
            // still returns the layout's text.
            desView.post { this@VipUpdateDialog.desView.text = des }
            return this
        }

        fun withListener(dialogListener: VipUpdateListener): VipUpdateDialog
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
                    listener?.onUpdate()
                    dismiss()
                }
            }
        }
    }

    interface VipUpdateListener
    {
        fun onUpdate()
    }
}
