/*
 * Shows a bottom dialog that lists the video compression sizes from UploadConfig and highlights
 * the size stored in AppPreferences. On commit it saves the picked size and passes it to the
 * listener. onViewCreated copies the sizes into sizeItems, wires the close and commit buttons,
 * builds the list and then reads the stored size. That order matters because the adapter and its
 * items must exist before a selected index is set. A row tap only changes compressSize and the
 * highlighted row, and nothing is saved until commit.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.upload.UploadConfig
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean
import com.lorrolio.uphoto.upload.enums.VideoCompressSize
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences

class UploadVideoSettingDialog : BaseBottomDialog(), View.OnClickListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SizeAdapter

    private val settings: AppPreferences   by lazy { createSettings() }

    var listener: SizeSelectListener? = null

    /**
     * Set from preferences in selectCurrentSize, replaced on each row tap, and read on commit.
     */
    private lateinit var compressSize: VideoCompressSize


    private val sizeItems = mutableListOf<VideoCompressSizeBean>()

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The items must be added before setupRecyclerView hands this list to the adapter.
        sizeItems.addAll(UploadConfig.VIDEO_COMPRESS_SIZES)
        setClickListeners(view, R.id.ivClose, R.id.tvCommit)
        setupRecyclerView(view)
        selectCurrentSize()
    }

    private fun setupRecyclerView(view: View) {
        recyclerView = findView(view, R.id.mRecyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = SizeAdapter()
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            compressSize = adapter.getItem(position).compressSize
            adapter.setSelectedIndex(position)
        }

        adapter.setList(sizeItems)

    }

    private fun selectCurrentSize() {
        compressSize = settings.getVideoCompressSize()
        // Matching is by title. If no item has the stored title, indexOfFirst gives -1, which
        // matches no layoutPosition, so no row is highlighted while compressSize still holds the
        // stored value.
        val selectedIndex = sizeItems.indexOfFirst { it.compressSize.title == compressSize.title }
        adapter.setSelectedIndex(selectedIndex)
    }



    override fun getLayoutId(): Int = R.layout.dialog_upload_video_default_setting

    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    class SizeAdapter :
        BaseQuickAdapter<VideoCompressSizeBean, BaseViewHolder>(R.layout.adapter_upload_setting_dialog) {
        // The row drawn as selected starts as the first row (0) until setSelectedIndex is called.
        private var selectedIndex = 0

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            // Rebinds every row so the old selection loses its highlight and the new one gains it.
            notifyDataSetChanged()
        }

        // A row counts as selected when its layout position equals selectedIndex, which picks both
        // the border drawable and the end icon. The recommend label is hidden unless
        // isShowRecommend is set.
        override fun convert(holder: BaseViewHolder, item: VideoCompressSizeBean) {
            holder.setText(R.id.tv_name, item.compressSize.title + item.compressSize.desc)
                .setBackgroundResource(
                    R.id.ll_model,
                    if (selectedIndex == holder.layoutPosition) R.drawable.shape_rectangle_blue_8
                    else R.drawable.shape_rectangle_line_gray_8
                )
                .setGone(R.id.tv_recommend, !item.isShowRecommend)
                .setImageResource(
                    R.id.iv_end,
                    if (selectedIndex == holder.layoutPosition) R.drawable.icon_choose
                    else R.drawable.icon_normal
                )

        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Closing dismisses without saving, so the stored size stays as it was.
            R.id.ivClose -> dismiss()
            R.id.tvCommit -> {
                // The choice is saved before the listener is called and the dialog is dismissed.
                settings.setVideoCompress(compressSize)
                KLog.debug("name = ${compressSize.name}")
                listener?.onSizeSelected(compressSize)
                dismiss()
            }
        }
    }

    interface SizeSelectListener {
        fun onSizeSelected(compressSize: VideoCompressSize)
    }


    companion object Launcher {
        private fun createSettings(): AppPreferences {
            return AppPreferences.getInstance()
        }

        @JvmStatic
        fun create(manager: FragmentManager, listener: SizeSelectListener): UploadVideoSettingDialog {
            return UploadVideoSettingDialog().apply {
                this.listener = listener
            }.also { it.show(manager, UploadVideoSettingDialog::class.java.name) }
        }
    }
}
