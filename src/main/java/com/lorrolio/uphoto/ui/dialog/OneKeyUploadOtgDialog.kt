/*
 * Shows a bottom sheet that lets the user pick one one-click upload mode and hands the choice back
 * through UploadConfirmListener. newInstance stores the upload type, the preselected mode and the
 * listener on the new instance and then shows it, so onViewCreated finds them set when it builds
 * the rows. Which rows appear depends on uploadType and, for OTG, on whether UploadPipeline
 * reports a video file type. Tapping a row moves the adapter's highlight and overwrites
 * selectedType, and the confirm button passes selectedType to the listener and closes the dialog.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.utils.ViewUtils
import app.upload.UploadPipeline
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.OneKeyUploadBean
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.view.SimpleLayout
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.enums.UploadType

/**
 * OTG一键上传
 */
class OneKeyUploadOtgDialog : BaseBottomDialog(), View.OnClickListener {

    companion object {

        /**
         * These values live only as properties of this instance, not in the fragment's arguments;
         * oneUploadType defaults to PHOTOS_ALL, which is the mode preselected when the caller
         * gives none.
         */
        @JvmStatic
        fun newInstance(
            manager: FragmentManager,
            uploadType: UploadType,
            oneUploadType: OneClickUploadType = OneClickUploadType.PHOTOS_ALL,
            listener: UploadConfirmListener,
        ): OneKeyUploadOtgDialog {
            val dialog = OneKeyUploadOtgDialog()
            dialog.uploadType = uploadType
            dialog.selectedType = oneUploadType
            dialog.listener = listener
            dialog.show(manager, OneKeyUploadOtgDialog::class.java.name)
            return dialog
        }
    }

    lateinit var simpleLayout: SimpleLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: OneKeyUploadAdapter
    /**
     * Filled in onViewCreated from one of three fixed lists. Every list has at least three rows
     * with distinct types, and the preselection code relies on this.
     */
    private val uploadItems = arrayListOf<OneKeyUploadBean>()
    /**
     * The mode reported on confirm. It starts as the value passed to newInstance, is replaced by
     * the first row's type when no row matches it, and is then overwritten by each row tap.
     */
    var selectedType = OneClickUploadType.PHOTOS_ALL
    /**
     * Only UploadType.OTG gets the OTG-specific lists; any other value, including null, gets the
     * three-row photo list.
     */
    var uploadType: UploadType? = null
    /**
     * May be null; the confirm button then just closes the dialog.
     */
    var listener: UploadConfirmListener? = null

    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()
    override fun getLayoutId(): Int = R.layout.dialog_otg_one_key_upload

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> dismiss()
            R.id.tv_cancel -> dismiss()
            // The listener is called first and the dialog then closes itself, so implementations
            // need not dismiss it.
            R.id.tv_commit -> {
                listener?.onConfirm(selectedType, this)
                dismiss()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners(view, R.id.iv_close, R.id.tv_cancel, R.id.tv_commit)
        // There are three cases. OTG with a video file type gives three video rows, OTG otherwise
        // gives seven photo rows including the protected and rated filters, and anything else
        // gives three photo rows.
        if (uploadType == UploadType.OTG) {
            if (UploadPipeline.getInstance().isVideoFileType()) {
                uploadItems.addAll(
                    listOf(
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_ALL, "上传所有未上传的视频"),
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_TODAY, "上传所有今日拍摄视频"),
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_SOME_TIME, "上传不同时段拍摄视频"),
                    )
                )
            } else {
                uploadItems.addAll(
                    listOf(
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_ALL, "上传所有未上传的照片"),
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_PROTECT, "上传所有被保护（加锁）照片"),
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_RATING, "上传所有被标星（评级）照片"),
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_TODAY_PROTECT, "上传所有今日被保护（加锁）照片"),
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_TODAY_RATING, "上传所有今日被标星（评级）照片"),
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_TODAY, "上传所有今日拍摄照片"),
                        OneKeyUploadBean(OneClickUploadType.PHOTOS_SOME_TIME, "上传不同时段拍摄照片"),
                    )
                )
            }
        } else {
            uploadItems.addAll(
                listOf(
                    OneKeyUploadBean(OneClickUploadType.PHOTOS_ALL, "上传所有未上传的照片"),
                    OneKeyUploadBean(OneClickUploadType.PHOTOS_TODAY, "上传所有今日拍摄照片"),
                    OneKeyUploadBean(OneClickUploadType.PHOTOS_SOME_TIME, "上传不同时段拍摄照片"),
                )
            )
        }


        simpleLayout = findView(view, R.id.mSimpleLayout)
        // Caps the list container at 4/7 of the screen height using integer math; for example,
        // 2400 px gives 9600 / 7 = 1371 px.
        simpleLayout.setMaxHeight(resources.displayMetrics.heightPixels * 4 / 7)
        recyclerView = findView(view, R.id.mRecyclerView)

        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = OneKeyUploadAdapter()
        recyclerView.adapter = adapter
        // A tap moves the highlight and records that row's mode, so a confirm right afterwards
        // reports the tapped row.
        adapter.setOnItemClickListener { _, _, position ->
            this.adapter.setSelectedPosition(position)
            this.selectedType = this.adapter.getItem(position).type
        }
        // Preselects the row whose type equals the incoming selectedType. The adapter update is
        // posted so it runs after the list has been set. If no row matches, row 0 keeps its
        // default highlight and its type becomes the selectedType.
        adapter.setList(uploadItems)
        // A non-OTG dialog opened with PHOTOS_PROTECT falls back to PHOTOS_ALL here. Indexing row
        // 0 cannot fail because each branch above adds at least three rows.
        if (uploadItems.none { it.type == selectedType }) selectedType = uploadItems[0].type
        // Types within a list are distinct, so after the fallback exactly one row matches and a
        // single posted update sets the highlight.
        uploadItems.forEachIndexed { index, bean ->
            if (bean.type == selectedType) {
                selectedType = bean.type
                recyclerView.post {
                    this.adapter.setSelectedPosition(index)
                }
            }
        }

    }

    /**
     * Highlights one row at a time, chosen by index rather than by item, so the highlight stays on
     * the same position if the list contents change.
     */
    class OneKeyUploadAdapter : BaseQuickAdapter<OneKeyUploadBean, BaseViewHolder>(R.layout.adapter_album_dialog) {

        /**
         * Starts at 0, so the first row is drawn highlighted until setSelectedPosition is called.
         */
        private var selectedPosition = 0

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedPosition(position: Int) {
            // notifyDataSetChanged rebinds every row, which clears the old highlight and draws the
            // new one in one pass.
            selectedPosition = position
            notifyDataSetChanged()
        }

        /**
         * Each visual property comes from comparing the holder's layout position with
         * selectedPosition. Both branches always set a value, so a recycled view keeps no
         * highlight from its previous row.
         */
        override fun convert(holder: BaseViewHolder, item: OneKeyUploadBean) {
            holder.setText(R.id.tvAlbum, item.title)
            holder.setTextColor(
                R.id.tvAlbum,
                if (selectedPosition == holder.layoutPosition) {
                    context.getColor(R.color.common_confirm)
                } else {
                    context.getColor(R.color.common_title)
                }
            )
            holder.setBackgroundResource(
                R.id.tvAlbum,
                if (selectedPosition == holder.layoutPosition) {
                    R.drawable.shape_rectangle_blue_8
                } else {
                    R.drawable.shape_rectangle_gray_line_8_2
                }
            )
            ViewUtils.setDrawable(
                holder.getView<TextView>(R.id.tvAlbum), if (selectedPosition == holder.layoutPosition) {
                    R.drawable.icon_choose
                } else {
                    R.drawable.icon_normal
                }
            )

        }

    }

    /**
     * Called only from the confirm button, with whichever mode selectedType holds at that moment.
     */
    interface UploadConfirmListener {
        fun onConfirm(uploadType: OneClickUploadType, dialog: BaseBottomDialog)
    }


}
