/*
 * Builds a centered hint dialog with an icon and a message. Each time it is shown, it posts its
 * own dismiss DURATION_MILLIS later. setListener sends the dismiss, whether by the timer or
 * otherwise, to a WarningListener.
 */
package app.dialog

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

/**
 * 提示弹窗：图标和一句提示，显示两秒后自行关闭
 */
class WarningDialog {

    /** 弹窗关闭后回调 */
    fun interface WarningListener {
        fun onDismiss(dialog: BaseCenterDialog)
    }

    class Builder(context: Context) : BaseCenterDialog.BaseCenterDialogBuilder<Builder>(context) {

        private val iconView: ImageView
        private val messageView: TextView

        init {
            // The icon and message views exist only in this layout, so they are looked up after
            // setContentView.
            setContentView(R.layout.dialog_hint)
            setGravity(Gravity.CENTER)
            iconView = findViewById(R.id.iv_status_icon)
            messageView = findViewById(R.id.tv_hint_message)
            // The hint has no button: it closes itself once it has been read.
            addOnShowListener { postDelayed({ dismiss() }, DURATION_MILLIS) }
        }

        fun setIcon(@DrawableRes id: Int): Builder {
            iconView.setImageResource(id)
            return this
        }

        fun setMessage(text: CharSequence?): Builder {
            messageView.text = text
            return this
        }

        /** The listener runs once the dialog is dismissed, by its timer or otherwise. */
        fun setListener(listener: WarningListener): Builder {
            setOnDismissListener { listener.onDismiss(it) }
            return this
        }
    }

    companion object {
        /**
         * Time in milliseconds between a show and the dismiss it posts; every show posts a fresh
         * one.
         */
        const val DURATION_MILLIS = 2000L
    }
}
