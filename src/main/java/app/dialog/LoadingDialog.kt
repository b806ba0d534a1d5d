package app.dialog

import android.content.Context
import android.view.Gravity
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

/**
 * 加载中弹窗：请求进行时显示的等待框
 */
class LoadingDialog {

    class Builder(context: Context) : BaseCenterDialog.BaseCenterDialogBuilder<Builder>(context) {
        init {
            setContentView(R.layout.dialog_wait)
            setGravity(Gravity.CENTER)
            // Without animation, so a short request does not flash a fading box.
            setAnimStyle(0)
        }
    }
}
