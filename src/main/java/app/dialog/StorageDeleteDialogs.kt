/*
 * Shows a centered warning dialog that summarises storage use for the selected albums and lets the
 * user choose which kind of images to delete. setStatsMessage renders the counts and byte sizes
 * into one message. It also keeps the retouched and backup counts, which later gate two of the
 * delete buttons. Each delete choice is forwarded to the listener with the dialog, the help link
 * opens a storage help dialog on top, and the close icon dismisses.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.blankj.utilcode.util.SpanUtils

class StorageDeleteDialogs {

    /**
     * 删除警告回调接口
     */
    interface StorageDeleteListener {
        fun onDeletePhoto(dialog: BaseCenterDialog)
        fun onDeleteBackup(dialog: BaseCenterDialog)
        fun onDeleteLive(dialog: BaseCenterDialog)
    }

    /**
     * 存储空间删除警告弹窗
     */
    class StorageDeleteWarningDialog(context: Context?) :
        BaseCenterDialog.BaseCenterDialogBuilder<StorageDeleteWarningDialog>(context) {

        private var listener: StorageDeleteListener? = null
        /**
         * Copied from setStatsMessage and read only by onClick.
         */
        private var replaceNum: Int = 0
        private var backNum: Int = 0
        private val tvMessage: TextView

        init {
            setContentView(R.layout.dialog_storage_delete_warning)
            setAnimStyle(android.R.style.Animation_Toast)
            setGravity(Gravity.CENTER)

            setOnClickListener(
                R.id.im_close,
                R.id.tv_del_photo,
                R.id.tv_del_back,
                R.id.tv_del_live,
                R.id.tv_why
            )

            // The layout must contain tv_message; otherwise the !! fails construction.
            tvMessage = findViewById<TextView>(R.id.tv_message)!!
        }

        /**
         * 设置回调监听
         */
        fun withListener(listener: StorageDeleteListener): StorageDeleteWarningDialog {
            this.listener = listener
            return this
        }

        /**
         * 设置消息内容
         * @param liveNum 相册总数
         * @param photoNum 直播图数量
         * @param photoSpace 直播图占用空间
         * @param backNum 备份图数量
         * @param backSpace 备份图占用空间
         * @param originNum 原图数量
         * @param originSpace 原图占用空间
         * @param replaceNum 修后图数量
         * @param replaceSpace 修后图占用空间
         */
        fun setStatsMessage(
            liveNum: Int,
            photoNum: Int,
            photoSpace: Long,
            backNum: Int,
            backSpace: Long,
            originNum: Int,
            originSpace: Long,
            replaceNum: Int,
            replaceSpace: Long
        ): StorageDeleteWarningDialog {
            // 保存关键数据用于后续判断
            this.replaceNum = replaceNum
            // Until setStatsMessage runs, both counts are 0, so the photo and backup delete
            // buttons only toast.
            this.backNum = backNum
            // Totals are derived here: photoNum 120 and backNum 30 give 150 images, and the two
            // byte counts are added before formatting with PhotoStringUtils.
            SpanUtils.with(tvMessage)
                .append("您当前已经选中")
                .append(liveNum.toString())
                .append("个相册，请选择删除的维度，删除后，将释放对应的存储空间。直播图共")
                .append(photoNum.toString())
                .append("张(")
                .append(PhotoStringUtils.formatByteSize(photoSpace))
                .append(")，其中原图")
                .append(originNum.toString())
                .append("张(")
                .append(PhotoStringUtils.formatByteSize(originSpace))
                .append(")，修后图")
                .append(replaceNum.toString())
                .append("张(")
                .append(PhotoStringUtils.formatByteSize(replaceSpace))
                .append(")；备份图共")
                .append(backNum.toString())
                .append("张(")
                .append(PhotoStringUtils.formatByteSize(backSpace))
                .append(")，相册总张数")
                .append((photoNum + backNum).toString())
                .append("张(")
                .append(PhotoStringUtils.formatByteSize(photoSpace + backSpace))
                .append(")。")
                .create()
            return this
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            // Among the registered ids, only im_close reaches the else branch, which dismisses.
            when (view.id) {
                R.id.tv_del_photo -> {
                    // This button is allowed only when replaceNum is above zero, not photoNum; it
                    // does not dismiss, leaving that to the listener.
                    if (replaceNum > 0) {
                        listener?.onDeletePhoto(getDialog())
                    } else {
                        toast("修后图数量为0")
                    }
                }

                R.id.tv_del_back -> {
                    if (backNum > 0) {
                        listener?.onDeleteBackup(getDialog())
                    } else {
                        toast("备份图数量为0")
                    }
                }

                R.id.tv_del_live -> {
                    // Deleting live images is not gated by any count.
                    listener?.onDeleteLive(getDialog())
                }

                R.id.tv_why -> {
                    // The help dialog opens over this one, which stays shown.
                    StorageHelpDialogs.StorageHelpDialog(context).show()
                }

                else -> dismiss()
            }
        }
    }
}
