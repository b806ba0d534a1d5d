/*
 * Defines a centered dialog that shows a fixed explanation layout and dismisses when its close
 * view is tapped.
 */
package app.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

/**
 * 存储清理说明弹窗：说明修后图和备份图的区别
 */
class StorageHelpDialogs {

    class StorageHelpDialog(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<StorageHelpDialog>(context) {

        init {
            setContentView(R.layout.dialog_storage_delete_image_des)
            setGravity(Gravity.CENTER)
            // Registers the close view, so its taps reach onClick below.
            setOnClickListener(R.id.tv_close)
        }

        override fun onClick(view: View) {
            if (view.id == R.id.tv_close) {
                dismiss()
            }
        }
    }
}
