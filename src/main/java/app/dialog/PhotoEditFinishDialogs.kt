/*
 * Offers a bottom sheet with three tappable items, each mapped to one PhotoEditFinishListener
 * callback. Each tap calls the listener, if one is set, and then dismisses the sheet. A touch
 * outside closes the sheet without calling any callback.
 */
package app.dialog

import android.content.Context
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import app.status.AppSettings

object PhotoEditFinishDialogs {

    interface PhotoEditFinishListener {
        fun onSaveOnly()
        fun onSavePublish()
        /**
         * Defaults to doing nothing, so unless it is overridden, a tap on this item only closes
         * the sheet.
         */
        fun onContinueEdit() {}
    }

    class PhotoEditFinishDialog(context: Context) :
        BaseBottomSheetDialog.BaseBottomSheetBuilder<PhotoEditFinishDialog>(context) {

        private var listener: PhotoEditFinishListener? = null

        init {
            setContentView(R.layout.dialog_photo_edit_finish)
            setBackgroundColor(AppSettings.ThemeColors.backgroundColor())
            setCanceledOnTouchOutside(true)
            setOnClickListener(R.id.llItemSavePublish, R.id.llItemSaveOnly, R.id.tvContinueEdit)
        }

        fun withListener(listener: PhotoEditFinishListener): PhotoEditFinishDialog {
            this.listener = listener
            return this
        }

        /**
         * The listener runs before dismiss, so work started in a callback begins while the sheet
         * is still on screen. With no listener, each item only closes the sheet.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.llItemSavePublish -> {
                    listener?.onSavePublish()
                    dismiss()
                }

                R.id.llItemSaveOnly -> {
                    listener?.onSaveOnly()
                    dismiss()
                }

                R.id.tvContinueEdit -> {
                    listener?.onContinueEdit()
                    dismiss()
                }
            }
        }
    }
}
