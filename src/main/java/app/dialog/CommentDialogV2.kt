/*
 * Builds a centered dialog with a text body and two buttons from its own layout, using chained
 * setters that return the builder. The constructor inflates the layout, finds the views and
 * registers the builder as the click handler for the close icon and both buttons. onClick sends
 * button taps to the listener, or dismisses for the close icon. Buttons can only be hidden here,
 * never shown again.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class CommentDialogV2 {

    // 评论按钮监听
    interface CommentDialogV2Listener {

        /**
         * Has an empty default body, so implementations only need onRightClick. A left tap then
         * does nothing.
         */
        fun onLeftClick(dialog: Dialog) {}

        fun onRightClick(dialog: Dialog)
    }

    class CommentDialogV2Builder : BaseCenterDialog.BaseCenterDialogBuilder<CommentDialogV2Builder> {

        val contentView: TextView
        val leftButton: TextView
        val rightButton: TextView
        val spaceView: View

        /**
         * Null until setDialogListener is called, and button taps are ignored until then. The
         * dialog is never closed for the listener.
         */
        var listener: CommentDialogV2Listener? = null

        constructor(context: Context) : super(context) {
            // Must come before the findViewById calls, which search this layout.
            setContentView(R.layout.dialog_comment_two_button_v2)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)

            contentView = findViewById(R.id.tv_content)
            leftButton = findViewById(R.id.btn_left)
            rightButton = findViewById(R.id.btn_right)
            spaceView = findViewById(R.id.mSpace)
            setOnClickListener(R.id.iv_close, R.id.btn_left, R.id.btn_right)
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.btn_left -> {
                    listener?.onLeftClick(getDialog())
                }
                R.id.btn_right -> {
                    listener?.onRightClick(getDialog())
                }
                R.id.iv_close -> {
                    // Dismisses without calling either listener method.
                    dismiss()
                }
            }
        }

        fun setContent(des: String): CommentDialogV2Builder {
            contentView.text = des
            return this
        }

        fun setLeftText(leftText: String): CommentDialogV2Builder {
            leftButton.text = leftText
            return this
        }

        fun setRightText(rightText: String): CommentDialogV2Builder {
            rightButton.text = rightText
            return this
        }

        fun setDialogListener(dialogListener: CommentDialogV2Listener): CommentDialogV2Builder {
            this.listener = dialogListener
            return this
        }

        fun hideButtons(): CommentDialogV2Builder {
            // Posted to the UI-thread queue, so the views disappear after this call returns. No
            // call in this builder makes them visible again.
            leftButton.post {
                leftButton.visibility = View.GONE
                spaceView.visibility = View.GONE
            }
            return this
        }
    }
}
