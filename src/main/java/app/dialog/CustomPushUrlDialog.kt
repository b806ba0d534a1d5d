/*
 * Builds a bottom-sheet dialog for entering or editing a custom push link made of a name and a
 * URL. Optional setters prefill the stored id and the two input fields, and the builder watches
 * the name field to keep a character counter current. Submitting reads the trimmed field texts
 * rather than the stored pushName and pushUrl, and hands them with the stored id and the dialog to
 * OnCustomPushUrlListener.onConfirm.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ext.getTrimmedText
import app.upload.callback.PartialTextWatcher
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog.BaseBottomSheetBuilder
import com.lorrolio.uphoto.ui.view.ClearEditText

class CustomPushUrlDialog {
    /**
     * The context is cast to Activity, so a null or non-Activity context throws at construction.
     */
    class CustomPushUrlBuilder(context: Context?) : BaseBottomSheetBuilder<CustomPushUrlBuilder>(
        context as Activity
    ), PartialTextWatcher {
        /**
         * Written only by setName and setUrl; submission reads the input fields instead.
         */
        private var pushName: String = ""
        private var pushUrl: String = ""
        /**
         * Stays null unless setId gets a non-null value, and is passed to onConfirm as it is.
         */
        private var customId: Int? = null
        private var listener: OnCustomPushUrlListener? = null

        private val urlEdit by lazy { findViewById<ClearEditText>(R.id.etPushUrl) }
        private val nameEdit by lazy { findViewById<ClearEditText>(R.id.etPushName) }
        private val countText by lazy { findViewById<TextView>(R.id.tvEditNum) }

        init {
            setContentView(R.layout.dialog_custom_push_url)
            setCanceledOnTouchOutside(true)

            // 设置点击事件
            findViewById<FrameLayout>(R.id.closeView).setOnClickListener(this)
            findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
            // Registered after setContentView so the lazy lookup of the name field finds the
            // inflated view.
            nameEdit.addTextChangedListener(this)
        }

        /**
         * 当文本改变后会触发这个方法
         * @param s 改变后的内容
         */
        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable?) {
            // 更新输入字符数量
            val editLength = getTrimmedText(nameEdit).length
            // The count is shown against a fixed 30, so a 12-character name displays as 12/30.
            countText.text = editLength.toString() + "/30"
        }

        fun setId(id:Int?): CustomPushUrlBuilder {
            // A null id leaves any earlier id in place.
            id?.let {
                this.customId = it
            }
            return this
        }

        /**
         * 设置监听器的方法
         */
        fun setListener(listener: OnCustomPushUrlListener): CustomPushUrlBuilder {
            this.listener = listener
            return this
        }

        /**
         * 设置推送名称
         *
         * @param name 自定义链接的名称
         */
        fun setName(name: String): CustomPushUrlBuilder {
            // An empty name is ignored; setText on the field also fires afterTextChanged, so the
            // counter updates.
            if (name.isNotEmpty()){
                //保存名称并显示到输入框
                this.pushName = name
                nameEdit.setText(name)
            }
            return this
        }

        /**
         * 设置推送地址
         * @param url 自定义链接的地址
         */
        fun setUrl(url: String): CustomPushUrlBuilder {
            // An empty URL is ignored, leaving the field as it was.
            if (url.isNotEmpty()){
                this.pushUrl = url
                urlEdit.setText(url)
            }
            return this
        }


        override fun onClick(view: View) {
            val id = view.id
            if (id == R.id.closeView) {
                this.dismiss()
            } else if (id == R.id.tvSubmit) {
                // Without a listener, submit does nothing and the dialog stays open.
                val ls: OnCustomPushUrlListener = listener ?: return

                val id = customId
                val name = getTrimmedText(nameEdit)
                val url = getTrimmedText(urlEdit)

                // The dialog is passed instead of dismissed, so the receiver decides when to close
                // it.
                ls.onConfirm(
                    id,
                    name,
                    url,
                    getDialog()
                )
            }
        }
    }

    /**
     * 自定义弹窗监听器
     */
    interface  OnCustomPushUrlListener{
        fun onConfirm(
            id: Int?,
            pushName: String,
            pushUrl: String,
            dialog: BaseBottomSheetDialog
        )
    }
}
