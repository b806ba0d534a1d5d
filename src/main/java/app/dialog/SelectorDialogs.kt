/*
 * Shows a bottom sheet with two text choices and a cancel row. setItems fills both the stored
 * strings and the visible texts. Tapping either choice reports its string and index (0 or 1) to
 * the listener and dismisses, and cancel calls onCancel before dismissing.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.status.AppSettings
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog

class SelectorDialogs {

    class SelectorDialog(context: Context) :
        BaseBottomSheetDialog.BaseBottomSheetBuilder<SelectorDialog>(context) {
        private val item1Text: TextView
        private val item2Text: TextView
        /**
         * Both slots start null, so a choice tapped before setItems reports nothing but still
         * closes the sheet.
         */
        private val items: Array<String?> = arrayOfNulls(2)
        private var listener: ItemSelectListener? = null

        init {
            setContentView(R.layout.dialog_bottom_selecter)
            setBackgroundColor(AppSettings.ThemeColors.defaultStyle())
            item1Text = findViewById<TextView>(R.id.tvItem01)
            item2Text = findViewById<TextView>(R.id.tvItem02)
            setOnClickListener(R.id.tvItem01, R.id.tvItem02, R.id.tvCancel)
        }

        /**
         * Needs at least two arguments, or indexing throws, and anything past the second is
         * ignored. For example, after setItems("A", "B"), tapping the second row calls
         * onItemSelected("B", 1).
         */
        fun setItems(vararg items: String): SelectorDialog {
            this.items[0] = items[0]
            this.items[1] = items[1]
            this.item1Text.setText(items[0])
            this.item2Text.setText(items[1])
            return this
        }

        fun setListener(listener: ItemSelectListener): SelectorDialog {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.tvCancel -> {
                    listener?.onCancel()
                    dismiss()
                }

                R.id.tvItem01 -> {
                    items[0]?.let {
                        listener?.onItemSelected(it, 0)
                    }
                    dismiss()
                }

                R.id.tvItem02 -> {
                    items[1]?.let {
                        listener?.onItemSelected(it, 1)
                    }
                    dismiss()
                }
            }
        }
    }

    interface ItemSelectListener {
        fun onItemSelected(item: String, index: Int)

        /**
         * Has an empty default body, so implementers only have to handle selection.
         */
        fun onCancel() {}
    }
}
