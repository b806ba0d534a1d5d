/*
 * Shows a draggable bottom sheet with the dialog_live_mode layout, sized from the screen height,
 * that closes when its close view is tapped.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog

/**
 * 类功能描述：直播模式选择弹窗
 */
class LiveModeDialogs {
    /**
     * 直播模式选择弹窗
     */
    class LiveModeDialog(context: Context?) :
        BaseBottomSheetDialog.BaseBottomSheetBuilder<LiveModeDialog>(context as Activity) {

        init {
            setContentView(R.layout.dialog_live_mode)
            setDraggable(true)
            // 高度为屏幕高度的 5/8
            setHeight(resources.displayMetrics.heightPixels * 5 / 8)
            findViewById<FrameLayout>(R.id.closeView).setOnClickListener(this)
        }

        /**
         * 点击事件处理
         * @param view 被点击的视图
         */
        override fun onClick(view: View) {
            if (view.id == R.id.closeView) {
                dismiss()
            }
        }
    }
}
