/*
 * Presents a bottom sheet with two choices and a cancel item, and passes each tap to a
 * PhotoEditSourceListener before closing the sheet. The listener is optional: without one, every
 * item only dismisses. A touch outside also closes the sheet, but that path never reaches the
 * listener.
 */
package app.dialog

import android.content.Context
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import app.status.AppSettings

object PhotoEditSourceDialogs {

    interface PhotoEditSourceListener {
        fun onUseSaved()
        fun onUseOriginal()
        /**
         * Empty by default, so callers that only care about the two choices need not implement it.
         * It fires only for the cancel item, not for an outside touch.
         */
        fun onCancel() {}
    }

    class PhotoEditSourceDialog(context: Context) :
        BaseBottomSheetDialog.BaseBottomSheetBuilder<PhotoEditSourceDialog>(context) {

        private var listener: PhotoEditSourceListener? = null

        init {
            setContentView(R.layout.dialog_photo_edit_source)
            setBackgroundColor(AppSettings.ThemeColors.backgroundColor())
            setCanceledOnTouchOutside(true)
            setOnClickListener(R.id.llItemUseSaved, R.id.llItemUseOriginal, R.id.tvCancel)
        }

        fun withListener(listener: PhotoEditSourceListener): PhotoEditSourceDialog {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.llItemUseSaved -> {
                    listener?.onUseSaved()
                    dismiss()
                }

                R.id.llItemUseOriginal -> {
                    listener?.onUseOriginal()
                    dismiss()
                }

                R.id.tvCancel -> {
                    listener?.onCancel()
                    dismiss()
                }
            }
        }
    }
}
