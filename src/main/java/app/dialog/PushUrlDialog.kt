/*
 * Shows a bottom sheet where the user enters a push-stream URL and a secret key, which the builder
 * can prefill. The submit button checks both trimmed fields and passes them with the dialog to
 * PushUrlListener, while the close view dismisses the sheet.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.view.ClearEditText
import app.ext.getTrimmedText

class PushUrlDialog {

    interface PushUrlListener {
        fun onConfirm(pushUrl: String, secretKey: String, dialog: BaseBottomSheetDialog)
    }

    /**
     * The context is cast to Activity, so a non-Activity or null context throws when the builder
     * is created.
     */
    class PushUrlBuilder (context: Context?):
        BaseBottomSheetDialog.BaseBottomSheetBuilder<PushUrlBuilder>(context as Activity),
        View.OnClickListener{
        private val urlEditText: ClearEditText
        private val secretKeyEditText: ClearEditText
        private var url = ""
        private var secretKey = ""
        private var listener: PushUrlListener? = null
        init {
            setContentView(R.layout.dialog_wechat_push_url)
            setCanceledOnTouchOutside(true)
            findViewById<FrameLayout>(R.id.closeView).setOnClickListener(this)
            findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
            urlEditText = findViewById<ClearEditText>(R.id.etPushUrl)
            secretKeyEditText = findViewById<ClearEditText>(R.id.etSecretKey)

        }
        fun setListener(listener:PushUrlListener):PushUrlBuilder{
            this.listener= listener
            return this
        }

        /**
         * An empty value leaves both the field and the stored URL unchanged, so calling this with
         * a blank value keeps whatever the field already shows; setSecretKey behaves the same way.
         */
        fun setUrl(url: String):PushUrlBuilder{
            if (url.isNotEmpty()){
                this.url = url
                urlEditText.setText(url)
            }
            return this
        }
        fun setSecretKey(key: String):PushUrlBuilder{
            if (key.isNotEmpty()){
                this.secretKey = key
                secretKeyEditText.setText(key)
            }
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.closeView -> {
                    dismiss()
                }
                // Submit reads the fields, not the stored values, so edits made in the sheet are
                // what is sent; an empty trimmed field shows a toast and stops, with the URL
                // checked before the key.
                R.id.tvSubmit -> {
                    if (urlEditText.getTrimmedText().isEmpty()) {
                        toast("请输入推流地址")
                        return
                    }
                    if (secretKeyEditText.getTrimmedText().isEmpty()) {
                        toast("请输入推流密钥")
                        return
                    }
                    // The sheet stays open; the listener receives the dialog to close it.
                    listener?.onConfirm(urlEditText.getTrimmedText(),secretKeyEditText.getTrimmedText(), getDialog())
                }
            }
        }

    }


}
