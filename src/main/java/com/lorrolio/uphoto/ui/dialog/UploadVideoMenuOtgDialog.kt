/*
 * A bottom dialog with two single-choice lists: video sizes from UploadConfig.VIDEO_COMPRESS_SIZES
 * in a two-column grid, and three fixed qualities in a vertical list. Each adapter keeps a
 * selectedIndex that convert compares with a row's position to draw the check mark. A row tap
 * moves the index and redraws that list. The starting indices come from the values stored in
 * AppPreferences. The close and cancel buttons only dismiss; commit reads the row at each
 * selectedIndex.
 */
package com.lorrolio.uphoto.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.upload.UploadConfig
import bean.VideoQualityBean
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean
import com.lorrolio.uphoto.upload.enums.VideoQuality
import com.lorrolio.uphoto.utils.AppPreferences

/**
 * OTG视频上传设置：视频分辨率和素材质量
 *
 * The video counterpart of UploadPhotoMenuOtgDialog. Commit hands the chosen size and quality to
 * the listener; with "save" checked they also become the stored defaults.
 */
class UploadVideoMenuOtgDialog : BaseBottomDialog(), View.OnClickListener {

    /** 选择视频分辨率和质量后回调 */
    interface OnSelectedListener {
        fun onVideoCompressSelected(sizeBean: VideoCompressSizeBean, qualityBean: VideoQualityBean)
    }

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager, listener: OnSelectedListener): UploadVideoMenuOtgDialog {
            val dialog = UploadVideoMenuOtgDialog()
            // Set before show, so the callback is in place before any click.
            dialog.listener = listener
            dialog.show(manager, UploadVideoMenuOtgDialog::class.java.name)
            return dialog
        }

        @JvmStatic
        fun createAndShow(manager: FragmentManager, listener: OnSelectedListener): UploadVideoMenuOtgDialog {
            return show(manager, listener)
        }
    }

    private var listener: OnSelectedListener? = null
    /**
     * Fetched on first use, which is in onViewCreated when the stored values are read.
     */
    private val settings: AppPreferences by lazy { AppPreferences.getInstance() }
    private lateinit var sizeAdapter: SizeAdapter
    private lateinit var qualityAdapter: QualityAdapter
    private lateinit var cbSave: CheckBox

    override fun getLayoutId(): Int = R.layout.dialog_upload_video_setting

    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners(view, R.id.iv_close, R.id.tv_cancel, R.id.tv_commit)
        cbSave = findView(view, R.id.cb_save)

        sizeAdapter = SizeAdapter()
        val sizeList: RecyclerView = findView(view, R.id.mSizeRecyclerView)
        // Two columns, so for example four sizes fill two rows.
        sizeList.layoutManager = GridLayoutManager(context, 2)
        sizeList.adapter = sizeAdapter
        // The rows must be set before the lookup below, which searches adapter.data.
        sizeAdapter.setList(UploadConfig.VIDEO_COMPRESS_SIZES)
        // The stored size is preselected; without a match the first row is.
        val storedSize = settings.getVideoCompressSize()
        sizeAdapter.selectedIndex = sizeAdapter.data.indexOfFirst { it.compressSize == storedSize }.coerceAtLeast(0)
        sizeAdapter.setOnItemClickListener { _, _, position ->
            sizeAdapter.selectedIndex = position
            // Redraws every row, because both the old and the new checked row change.
            sizeAdapter.notifyDataSetChanged()
        }

        qualityAdapter = QualityAdapter()
        val qualityList: RecyclerView = findView(view, R.id.mQualityRecyclerView)
        qualityList.layoutManager = LinearLayoutManager(context)
        qualityList.adapter = qualityAdapter
        qualityAdapter.setList(
            mutableListOf(
                VideoQualityBean(R.drawable.icon_quality_high_normal, R.drawable.icon_quality_high, true, VideoQuality.HIGH),
                VideoQualityBean(R.drawable.icon_quality_middle_normal, R.drawable.icon_quality_middle, false, VideoQuality.MID),
                VideoQualityBean(R.drawable.icon_quality_low_normal, R.drawable.icon_quality_low, false, VideoQuality.LOW)
            )
        )
        val storedQuality = settings.getVideoQuality()
        // Same rule as the sizes: indexOfFirst gives -1 when no row matches the stored quality,
        // and coerceAtLeast turns it into 0, the HIGH row.
        qualityAdapter.selectedIndex = qualityAdapter.data.indexOfFirst { it.videoQualityValue == storedQuality }.coerceAtLeast(0)
        qualityAdapter.setOnItemClickListener { _, _, position ->
            qualityAdapter.selectedIndex = position
            qualityAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_close, R.id.tv_cancel -> dismiss()
            R.id.tv_commit -> {
                // getOrNull yields null when selectedIndex has no row, for example an empty size
                // list; commit then returns without storing, calling back or dismissing, and the
                // dialog stays open.
                val sizeBean = sizeAdapter.data.getOrNull(sizeAdapter.selectedIndex) ?: return
                val qualityBean = qualityAdapter.data.getOrNull(qualityAdapter.selectedIndex) ?: return
                // Only a checked box makes the choice the stored default.
                if (cbSave.isChecked) {
                    settings.setVideoCompress(sizeBean.compressSize)
                    settings.setVideoQuality(qualityBean.videoQualityValue)
                }
                // The listener is called before dismiss, with the beans themselves rather than
                // copies of their fields.
                listener?.onVideoCompressSelected(sizeBean, qualityBean)
                dismiss()
            }
        }
    }

    /** Rows of video sizes; the row at selectedIndex is checked. */
    class SizeAdapter :
        BaseQuickAdapter<VideoCompressSizeBean, BaseViewHolder>(R.layout.adapter_upload_setting_dialog) {
        /**
         * Starts at 0 and is overwritten with the stored size's row in onViewCreated.
         */
        var selectedIndex = 0

        override fun convert(holder: BaseViewHolder, item: VideoCompressSizeBean) {
            holder.setText(R.id.tv_name, item.compressSize.title)
            holder.setGone(R.id.tv_recommend, !item.isShowRecommend)
            // The check mark follows the row's position, not the item, so it is only right while
            // the data keep their order. The recommend badge is removed when isShowRecommend is
            // false.
            holder.setVisible(R.id.iv_end, holder.layoutPosition == selectedIndex)
        }
    }

    /** Rows of video qualities with their icons; the row at selectedIndex is checked. */
    class QualityAdapter :
        BaseQuickAdapter<VideoQualityBean, BaseViewHolder>(R.layout.adapter_upload_photo_model_otg) {
        /**
         * Starts at 0 and is overwritten with the stored quality's row in onViewCreated.
         */
        var selectedIndex = 0

        override fun convert(holder: BaseViewHolder, item: VideoQualityBean) {
            // Computed once so that the icon and the check mark always agree for the row.
            val selected = holder.layoutPosition == selectedIndex
            holder.setText(R.id.tv_model, item.videoQualityValue.title)
            holder.getView<ImageView>(R.id.iv_image)
                .setImageResource(if (selected) item.iconSelected else item.iconNormal)
            holder.setGone(R.id.tv_recommend, !item.isShowRecommend)
            holder.setVisible(R.id.iv_end, selected)
        }
    }
}
