/*
 * Shows the live scene layout in a bottom sheet sized to half the screen height. It closes on a
 * tap outside or on the closeView frame.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog

class LiveSceneDialogs
{
    // Takes a nullable Context but needs a non-null Activity, because the cast throws for null or
    // for any other type.
    class LiveSceneDialog(context: Context?) : BaseBottomSheetDialog.BaseBottomSheetBuilder<LiveSceneDialog>(context as Activity)
    {
        init
        {
            setContentView(R.layout.dialog_live_scene)
            setCanceledOnTouchOutside(true)
            // Uses integer division of the pixel height, so a 2341 px screen gives 1170.
            setHeight(resources.displayMetrics.heightPixels / 2) // 设置对话框高度

            findViewById<FrameLayout>(R.id.closeView).setOnClickListener(this)
        }

        override fun onClick(view: View)
        {
            when (view.id)
            {
                R.id.closeView ->
                {
                    dismiss()
                }
            }
        }
    }
}
