/*
 * Builds a centered, cancelable dialog offering free use of AI material. The main button is handed
 * to a caller-supplied listener, and the close icon dismisses the dialog. Callers chain
 * setListener before showing, and the listener receives the built dialog so it can decide whether
 * to close it.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import app.status.AppSettings
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

/**
 * 类功能描述：AI智能素材免费使用弹窗
 */
class AiMaterialDialogs {
    /**
     * AI智能素材免费使用监听器接口
     */
    interface AiMaterialFreeListener {
        fun onFreeClick(dialog: BaseCenterDialog)
    }

    /**
     * AI智能素材免费使用弹窗
     */
    class AiMaterialFreeDialog(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<AiMaterialFreeDialog>(context) {
        /**
         * Stays null until setListener is called; with no listener, a tap on the main button does
         * nothing.
         */
        private var listener: AiMaterialFreeListener? = null

        init {
            setCancelable(true)
            setContentView(R.layout.dialog_ai_material_free)
            setAnimStyle(AppSettings.getColorAttr())
            setGravity(Gravity.CENTER)
            setOnClickListener(R.id.iv_close, R.id.btn)
        }

        /**
         * 设置监听器
         * @param listener 监听器
         * @return 弹窗实例
         */
        fun setListener(listener: AiMaterialFreeListener): AiMaterialFreeDialog {
            this.listener = listener
            return this
        }

        /**
         * 点击事件处理
         * @param view 被点击的视图
         */
        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.btn -> {
                    // The dialog is not dismissed here, so closing it after a confirm is up to the
                    // listener.
                    listener?.onFreeClick(getDialog())
                }

                R.id.iv_close -> {
                    dismiss()
                }
            }
        }
    }
}
