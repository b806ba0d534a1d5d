/*
 * Collects a role, name, phone and address in a centered form and hands them to a RecruitListener
 * on submit. Role and address come from pickers that write their result straight into TextViews,
 * and submit reads the values back from those views. Submit stops at the first blank required
 * field with a toast, and it never dismisses the dialog.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.ToastUtils

object RecruitDialogs {

    interface RecruitListener {
        fun onSubmit(role: String, name: String, phone: String, address: String, dialog: BaseCenterDialog)
    }

    class RecruitDialog : BaseCenterDialog.BaseCenterDialogBuilder<RecruitDialog> {
        private var listener: RecruitListener? = null
        private val titleView: TextView
        private val roleView: TextView
        private val addressView: TextView
        private val phoneEdit: EditText
        private val nameEdit: EditText
        private var titleText = "\u6444\u5f71\u5e08/\u4fee\u56fe\u5e08\u62db\u52df\u8868"
        private var roles: Array<String> = arrayOf("\u6444\u5f71\u5e08", "\u4fee\u56fe\u5e08")

        /**
         * The context is cast to Activity, so passing any other non-null Context type throws here.
         */
        constructor(context: Context?) : super(context as Activity?) {
            setContentView(R.layout.dialog_recruit)
            setBackgroundColor(-1)
            setGravity(Gravity.CENTER)
            titleView = findViewById(R.id.tvTitle)
            roleView = findViewById(R.id.tvRole)
            addressView = findViewById(R.id.tvAddress)
            phoneEdit = findViewById(R.id.etPhone)
            nameEdit = findViewById(R.id.etName)
            setOnClickListener(R.id.ivClose, R.id.tvRole, R.id.tvAddress, R.id.tvCommit)
        }

        fun withListener(listener: RecruitListener): RecruitDialog {
            this.listener = listener
            return this
        }

        fun withTitle(title: String): RecruitDialog {
            titleText = title
            titleView.text = titleText
            return this
        }

        fun withRoles(roles: Array<String>): RecruitDialog {
            this.roles = roles
            // The first entry is shown at once, so the array must hold at least one item or this
            // indexing throws.
            roleView.text = roles[0]
            return this
        }

        override fun onClick(view: View) {
            if (view.id == R.id.ivClose) {
                dismiss()
            } else if (view.id == R.id.tvRole) {
                // Opens a new selector on each tap. The chosen item only replaces the role text,
                // so the submitted role is the text shown, not an index into roles.
                SelectorDialogs.SelectorDialog(context)
                        .setItems(*roles)
                        .setListener(object : SelectorDialogs.ItemSelectListener {
                            override fun onItemSelected(item: String, index: Int) {
                                roleView.text = item
                            }
                        })
                        .show()
            } else if (view.id == R.id.tvAddress) {
                // Only province, city and district are used. For example, province A, city A and
                // district B give A-B, while city C gives A-C-B.
                AddressPickerDialog.AddressPickerBuilder(context)
                        .setTitle("\u6240\u5728\u5730\u533a")
                        .setListener { _, province, city, district, _ ->
                            // The city is left out when it equals the province
                            addressView.text = if (province == city) "$province-$district" else "$province-$city-$district"
                        }
                        .show()
            } else if (view.id == R.id.tvCommit) {
                // Values are trimmed before the checks, so input made only of spaces counts as
                // empty. Role is passed on without a check.
                val role = roleView.text.toString().trim()
                val name = nameEdit.text.toString().trim()
                val phone = phoneEdit.text.toString().trim()
                val address = addressView.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showTextToast("\u8bf7\u8f93\u59d3\u540d")
                    return
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showTextToast("\u8bf7\u8f93\u624b\u673a\u53f7")
                    return
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showTextToast("\u8bf7\u9009\u62e9\u533a\u57df")
                    return
                }
                // Submitting leaves the dialog open, and the listener receives it so it can
                // dismiss it. With no listener set, a valid submit has no visible effect.
                if (listener != null) {
                    listener!!.onSubmit(role, name, phone, address, dialog)
                }
            }
        }
    }
}
