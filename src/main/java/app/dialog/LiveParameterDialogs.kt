/*
 * Shows the live parameter layout in a bottom sheet at a fixed height. It closes on a tap outside
 * or on either of two close views, which onClick handles the same way.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import app.ext.dpToPxRounded

class LiveParameterDialogs
{
    // Requires an Activity context; any other Context type makes the cast throw
    // ClassCastException.
    class LiveParameterDialog(context: Context) :
            BaseBottomSheetDialog.BaseBottomSheetBuilder<LiveParameterDialog>(context as Activity)
    {
        init
        {
            setContentView(R.layout.dialog_live_parameter)
            setCanceledOnTouchOutside(true)
            setHeight(450.0.dpToPxRounded()) // 设置对话框高度

            // Listeners are wired view by view here instead of through setOnClickListener ids.
            // Both still lead to this builder's onClick.
            findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
            findViewById<TextView>(R.id.tvClose).setOnClickListener(this)
        }

        override fun onClick(view: View)
        {
            when (view.id)
            {
                R.id.ivClose, R.id.tvClose ->
                {
                    dismiss()
                }
            }
        }
    }
}
