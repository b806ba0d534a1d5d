/*
 * Builds a bottom-sheet dialog for creating an album from a name, an English name, an upload
 * switch and an optional password. The init block inflates the layout, sends close, cancel and
 * commit clicks to this builder's onClick, and ties the password row's visibility to the
 * password-visit switch. On commit, onClick validates the input and passes the values and the
 * dialog to OnAddAlbumListener.onConfirm, which is left to dismiss it.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog.BaseBottomSheetBuilder
import com.lorrolio.uphoto.ui.view.ClearEditTextWithCounter
import com.lorrolio.uphoto.ui.view.SwitchButton

class AddAlbumDialog  {

     /**
      * The context is cast to Activity, so passing any other Context type throws a
      * ClassCastException at construction.
      */
     class AddAlbumBuilder(context: Context) :
        BaseBottomSheetBuilder<AddAlbumBuilder?>(context as Activity) {

        private var listener: OnAddAlbumListener? = null

        /**
         * Views are looked up lazily on first use, which must come after setContentView in init;
         * the switch listener in init is the first such access.
         */
        private  val albumNameEdit by lazy { findViewById<ClearEditTextWithCounter>(R.id.etAlbumName) }
        private  val albumNameEnEdit by lazy { findViewById<ClearEditTextWithCounter>(R.id.etAlbumNameEn) }
        private  val pwdEdit by lazy { findViewById<ClearEditTextWithCounter>(R.id.etPwd) }
        private  val uploadSwitch by lazy { findViewById<SwitchButton>(R.id.sbUpload) }
        private  val pwdVisitSwitch by lazy { findViewById<SwitchButton>(R.id.sbPwdVisit) }
        private  val pwdLayout by lazy { findViewById<LinearLayout>(R.id.llPwd) }

        init {
            setContentView(R.layout.dialog_add_album)
            setCanceledOnTouchOutside(true)

            // 设置点击事件
            findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)

            //监听开关
            pwdVisitSwitch.setOnCheckedChangeListener { _, isChecked ->
                //如果勾选了只输入密码可见
                pwdLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
            }

        }

        fun setListener(listener: OnAddAlbumListener): AddAlbumBuilder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                // Close and cancel both just dismiss, without calling the listener.
                R.id.ivClose, R.id.tv_cancel -> dismiss()
                R.id.tv_commit -> {

                    //检查分区输入内容
                    if (albumNameEdit.text.isEmpty()){
                        // An empty album name blocks submission; the text is not trimmed, so a
                        // name of spaces alone passes.
                        toast("请输入分区名称")
                        return
                    }

                    //检查密码内容
                    if (pwdVisitSwitch.isChecked && pwdEdit.text.isEmpty()){
                        // A password is required only while password-visit is on, and this check
                        // rejects only an empty field.
                        toast("请输入6位数字密码")
                        return
                    }

                    // Without a listener the commit click does nothing and the dialog stays open.
                    val ls = listener ?: return
                    val albumName = albumNameEdit.text.toString()
                    val albumNameEn = albumNameEnEdit.text.toString()
                    val isUpload = uploadSwitch.isChecked

                    val isPwdVisit = pwdVisitSwitch.isChecked //分区浏览是否需要密码
                    // When password-visit is off, an empty string is sent even if the field still
                    // holds text.
                    val password = if (pwdVisitSwitch.isChecked) pwdEdit.text.toString() else ""
                    // The dialog is not dismissed here; the receiver gets it so it can close it
                    // when it chooses.
                    ls.onConfirm(albumName, albumNameEn, isUpload, isPwdVisit, password, getDialog())

                }
            }
        }
    }


    /**
     * 添加分区弹窗监听器
     */
    interface OnAddAlbumListener {
        /**
         * 点击确定,按钮
         */
        fun onConfirm(
            albumName: String,
            albumNameEn: String,
            isUpload: Boolean,
            isPwdVisit: Boolean,
            pwd: String,
            dialog: BaseBottomSheetDialog
        )
    }
}
