/*
 * Bottom sheet for live video with one text action and a cancel button. show sets content and
 * listener before the view exists. onViewCreated then writes content into tvContent and registers
 * both views, and onClick reports taps to the listener.
 */
package com.lorrolio.uphoto.ui.dialog

import com.arc.fast.immersive.ImmersiveDialogConfig
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog

/**
 * 直播视频更多操作弹窗
 */
class LiveVideoMoreBottomDialog : BaseBottomDialog(), View.OnClickListener {

    /**
     * 显示内容
     */
    var content: String? = null

    /**
     * 点击监听
     */
    var listener: ContentListener? = null

    override fun getImmersiveConfig(): ImmersiveDialogConfig {
        return ImmersiveDialogConfig.createBottomDialogConfig()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_more
    }

    /**
     * Cancel dismisses first and then calls onDismiss. A content tap passes the dialog to
     * onContentClick and leaves dismissal to the listener; the dialog dismisses itself only when
     * there is no listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvCancel -> {
                dismiss()
                listener?.onDismiss()
            }
            R.id.tvContent -> {
                if (listener != null) {
                    listener!!.onContentClick(this)
                } else {
                    dismiss()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findView(view, R.id.tvContent) as TextView).text = content
        setClickListeners(view, R.id.tvContent, R.id.tvCancel)
    }

    /**
     * onContentClick receives the dialog so the implementer can close it after acting.
     */
    interface ContentListener {
        fun onContentClick(dialog: DialogFragment)
        fun onDismiss()
    }

    companion object {
        @JvmStatic
        fun show(
            manager: FragmentManager,
            content: String, listener: ContentListener
        ): LiveVideoMoreBottomDialog {
            val dialog = LiveVideoMoreBottomDialog()
            dialog.content = content
            dialog.listener = listener
            // Tags the transaction with this class's name.
            dialog.show(manager, LiveVideoMoreBottomDialog::class.java.name)
            return dialog
        }
    }
}
