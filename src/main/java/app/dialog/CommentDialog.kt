/*
 * Builds a centered confirmation dialog with a text body and two buttons, set up through chained
 * setters that each return the builder. The constructor inflates the layout, looks up the views
 * and registers the builder itself as the click handler for the close icon and both buttons.
 * onClick then sends each button tap to the listener, or closes the dialog for the close icon.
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

class CommentDialog {

    // 评论按钮监听
    interface CommentDialogListener {

        fun onLeftClick(dialog: Dialog)

        fun onRightClick(dialog: Dialog)
    }

    class CommentDialogBuilder : BaseCenterDialog.BaseCenterDialogBuilder<CommentDialogBuilder> {

        val contentView: TextView
        val leftButton: TextView
        val rightButton: TextView
        val spaceView: View

        /**
         * Stays null until setDialogListener is called, and until then the safe calls in onClick
         * make button taps do nothing. The close icon still dismisses.
         */
        var listener: CommentDialogListener? = null

        constructor(context: Context) : super(context) {
            // The layout must be set before the findViewById calls below, because they look up
            // views inside it.
            setContentView(R.layout.dialog_comment_two_button)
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
                    // Closes the dialog without notifying the listener.
                    dismiss()
                }
            }
        }

        fun setContent(des: String): CommentDialogBuilder {
            contentView.text = des
            return this
        }

        fun setLeftText(leftText: String): CommentDialogBuilder {
            leftButton.text = leftText
            return this
        }

        fun setRightText(rightText: String): CommentDialogBuilder {
            rightButton.text = rightText
            return this
        }

        fun setDialogListener(dialogListener: CommentDialogListener): CommentDialogBuilder {
            this.listener = dialogListener
            return this
        }

        fun setButtonsHidden(isHide: Boolean): CommentDialogBuilder {
            // The change is posted to the button's UI-thread queue, so it applies after this call
            // returns rather than at once. Passing false sets both views back to VISIBLE.
            leftButton.post {
                leftButton.visibility = if(isHide) View.GONE else View.VISIBLE
                spaceView.visibility = if(isHide) View.GONE else View.VISIBLE
            }
            return this
        }
    }
}
