/*
 * Shows a bottom sheet where the user picks a compression size and an OTG upload mode, with two
 * seek bars for a custom size and quality, and on commit writes the choices to the upload pipeline
 * and, if the checkbox is ticked, to app preferences. onViewCreated wires the buttons, builds both
 * lists, binds the seek bars and only then restores the current pipeline values, since
 * restoreSelections touches adapters and views the earlier steps create. Item taps go to handlers
 * in the companion object, which take the dialog as a parameter and update its selected beans and
 * adapter highlights. On commit the old size and mode are read from the pipeline before being
 * overwritten, and both the old and the new values go to the ConfirmListener.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean
import com.lorrolio.uphoto.upload.been.UploadModeBean
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.ToastUtils
import com.lorrolio.uphoto.utils.ViewUtils
import app.upload.UploadConfig
import app.upload.UploadPipeline

/**
 * 上传相片菜单对话框
 */
@StabilityInferred(parameters = 0)
class UploadPhotoMenuOtgDialog : BaseBottomDialog(), View.OnClickListener
{
    // Holds the entry point and the item-click handlers. The handlers live outside the instance,
    // so each one receives the dialog explicitly and reaches its private fields through it.
    companion object Launcher
    {
        // Stores the listener before showing, so the commit path can always reach it. The class
        // name serves as the fragment tag.
        @JvmStatic
        fun show(manager: FragmentManager, listener: ConfirmListener): UploadPhotoMenuOtgDialog
        {
            val dialog = UploadPhotoMenuOtgDialog()
            dialog.confirmListener = listener
            dialog.show(manager, UploadPhotoMenuOtgDialog::class.java.name)
            return dialog
        }

        private fun createUploadSettings(): AppPreferences =
            AppPreferences.getInstance()

        // Supplies the UploadPipeline singleton, which holds the live size, mode, size limit and
        // quality this dialog reads and writes.
        private fun createPrefs(): UploadPipeline =
            UploadPipeline.getInstance()

        // Handles a tap on a size cell. With no previous selected bean, the selection stays as it
        // is and only the custom panel is refreshed. If the pipeline reports pending work and the
        // switch goes between different sizes with RAW on either side, a confirm dialog runs
        // first. Otherwise the new size is applied at once. Example: with pending work, STANDARD
        // to RAW asks first, while STANDARD to CUSTOM applies directly.
        private fun onCompressSizeClicked(
            adapter: CompressSizeAdapter,
            dialog: UploadPhotoMenuOtgDialog,
            baseQuickAdapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        )
        {
            val previous = dialog.compressSizeAdapter.getSelectedBean()
            val newSize = adapter.getItem(position)
            if (previous != null)
            {
                var selectNow = true
                if (UploadPipeline.getInstance().hasPendingWork() || UploadPipeline.getInstance().hasPendingWork())
                {
                    // RAW on either side counts, so switching into RAW and switching out of it
                    // both need confirmation.
                    val rawInvolved = newSize.compressSize == CompressSize.RAW ||
                            previous.compressSize == CompressSize.RAW
                    if (previous.compressSize != newSize.compressSize && rawInvolved)
                    {
                        // 有未上传任务时，涉及 RAW 的切换需用户确认
                        DialogHelper.showTwoButtonDialog(
                            adapter.context,
                            "更改分辨率提醒",
                            "切换分辨率会中断未上传的任务。建议等照片传输完成后再进行修改",
                            "取消",
                            "确定更改",
                            object : MessageDialog.ConfirmDialogListener
                            {
                                override fun onCancel(centerDialog: BaseCenterDialog) { }
                                override fun onConfirm(centerDialog: BaseCenterDialog)
                                {
                                    // This runs later, when the user confirms, so the selection
                                    // and custom-panel visibility are applied again here. The
                                    // check after the outer if has already run with the previous
                                    // bean.
                                    dialog.compressSizeAdapter.setSelectedIndex(position)
                                    dialog.compressSizeBean = adapter.getItem(position)
                                    // The confirmed path marks the size as user-changed, while the
                                    // direct path below clears the flag.
                                    dialog.userChangedSize = true
                                    dialog.llCustomer.visibility =
                                        if (dialog.compressSizeBean.compressSize == CompressSize.CUSTOM) View.VISIBLE else View.GONE
                                }
                            }
                        )
                        // Prevents the direct selection below, so the tapped size takes effect
                        // only through onConfirm.
                        selectNow = false
                    }
                }
                if (selectNow)
                {
                    // 确认新选择
                    dialog.compressSizeAdapter.setSelectedIndex(position)
                    dialog.compressSizeBean = adapter.getItem(position)
                    dialog.userChangedSize = false
                }
            }
            // This runs on every path and reflects the bean selected right now. While a
            // confirmation is pending, that is still the previous bean.
            if (dialog.compressSizeBean.compressSize == CompressSize.CUSTOM)
            {
                dialog.llCustomer.visibility = View.VISIBLE
            }
            else
            {
                dialog.llCustomer.visibility = View.GONE
            }
        }

        // Reads the size stored in the pipeline, not the bean selected in the adapter, so it
        // matches the dialog's state only right after restoreSelections.
        private fun updateCustomVisibility(dialog: UploadPhotoMenuOtgDialog)
        {
            if (dialog.prefs.getCompressSize() == CompressSize.CUSTOM)
            {
                dialog.llCustomer.visibility = View.VISIBLE
            }
            else
            {
                dialog.llCustomer.visibility = View.GONE
            }
        }

        // Position 2 is the STAR entry in the list order built by initModeList. It is allowed only
        // when the pipeline reports a Canon body or fast upload mode is off. Otherwise a toast
        // shows and the selected mode stays unchanged.
        private fun onModeClicked(
            adapter: UploadModeAdapter,
            dialog: UploadPhotoMenuOtgDialog,
            baseQuickAdapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        )
        {
            var allowed = true
            if (position == 2)
            {
                allowed = dialog.prefs.getCameraBrand() == CameraBrand.CANON ||
                        !dialog.prefs.isFastUploadMode()
                if (!allowed)
                {
                    ToastUtils.showTextToast("您的相机标记上传功能暂未开放")
                }
            }
            if (allowed)
            {
                dialog.modeAdapter.setSelectedIndex(position)
                dialog.uploadModeBean = adapter.getItem(position)
            }
        }
    }

    // Lazy, so the singletons are fetched on first use rather than at construction.
    private val prefs: UploadPipeline by lazy { createPrefs() }
    private val uploadSettings: AppPreferences by lazy { createUploadSettings() }
    // Filled once per view creation by initSizeList and initModeList. The adapters show these same
    // lists, so positions in the lists match adapter positions.
    private val compressSizes: MutableList<ImageCompressSizeBean> = ArrayList()
    private val uploadModes: MutableList<UploadModeBean> = ArrayList()
    // Working values for the custom size and quality, changed by the seek bars and written out on
    // commit. restoreSelections replaces these starting values with the pipeline's.
    private var sizeValue = 95
    private var qualityValue = 5000
    override fun getLayoutId(): Int = R.layout.dialog_upload_photo_setting_otg
    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    // Assigned in restoreSelections during onViewCreated, so any click handler runs after these
    // are set.
    private lateinit var compressSizeBean: ImageCompressSizeBean
    private lateinit var uploadModeBean: UploadModeBean
    private lateinit var resRecyclerView: RecyclerView
    private lateinit var compressSizeAdapter: CompressSizeAdapter
    private lateinit var modeRecyclerView: RecyclerView
    private lateinit var modeAdapter: UploadModeAdapter
    private lateinit var llCustomer: LinearLayout
    private lateinit var sbQuality: SeekBar
    private lateinit var sbSize: SeekBar
    private lateinit var tvQuality: TextView
    private lateinit var tvSize: TextView
    private lateinit var cbSave: CheckBox

    // Only written in this file: it is set true after a confirmed RAW-related switch and false
    // after a direct selection.
    private var userChangedSize = false
    private var confirmListener: ConfirmListener? = null

    override fun onClick(v: View?)
    {
        if (v == null) return
        val id = v.id
        when (id)
        {
            R.id.iv_close,
            R.id.tv_cancel -> dismiss()

            R.id.tv_commit -> {
                // The upload mode always goes to app preferences, while the size goes there only
                // when cbSave is checked.
                uploadSettings.setOtgUploadMode(uploadModeBean.uploadMode)
                if (cbSave.isChecked)
                {
                    uploadSettings.setImageCompressSize(compressSizeBean.compressSize)
                    if (compressSizeBean.compressSize == CompressSize.CUSTOM)
                    {
                        uploadSettings.setImageCustomCompressSize(sizeValue)
                        uploadSettings.setImageCustomCompressQuality(qualityValue)
                    }
                }
                // The custom size limit and quality always reach the pipeline when CUSTOM is
                // chosen, whether or not cbSave is checked.
                if (compressSizeBean.compressSize == CompressSize.CUSTOM)
                {
                    prefs.setPhotoSizeLimit(sizeValue)
                    prefs.setJpegQuality(qualityValue)
                }
                // Read before the setters below, so the listener receives the values that were in
                // effect before this commit.
                val oldUploadMode = prefs.getUploadMode()
                val oldCompressSize = prefs.getCompressSize()
                prefs.setCompressSize(compressSizeBean.compressSize)
                prefs.setUploadMode(uploadModeBean.uploadMode)

                confirmListener?.onConfirmed(
                    oldCompressSize, oldUploadMode, compressSizeBean, uploadModeBean
                )
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Every one of these ids is handled in onClick.
        setClickListeners(view, R.id.iv_close, R.id.tv_cancel, R.id.tv_commit)

        cbSave = view.findViewById(R.id.cb_save)
        initSizeList(view)
        initModeList(view)
        initSeekBars(view)
        // Must come last, because it uses the adapters, seek bars and labels created by the three
        // calls above.
        restoreSelections()
    }

    private fun initSizeList(view: View)
    {
        // Appends the configured sizes. Their order sets the grid positions used by the click
        // handler.
        compressSizes.addAll(UploadConfig.IMAGE_COMPRESS_SIZES)
        resRecyclerView = findView(view, R.id.mSizeRecyclerView) as RecyclerView
        // Lays the size cells out in two columns.
        resRecyclerView.layoutManager = GridLayoutManager(context, 2)
        val adapter = CompressSizeAdapter()
        adapter.setList(compressSizes)
        resRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener
        {
            override fun onItemClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            )
            {
                onCompressSizeClicked(adapter, this@UploadPhotoMenuOtgDialog, baseQuickAdapter, view, position)
            }
        })
        // The click listener captures the local adapter, so the field assignment after setup does
        // not change which adapter the handler uses.
        compressSizeAdapter = adapter
    }

    private fun initModeList(view: View)
    {
        // The order here fixes positions 0 to 2 as AUTO, MANUAL and STAR. onModeClicked depends on
        // STAR being at 2. AUTO is the one marked as recommended.
        uploadModes.addAll(
            mutableListOf(
                UploadModeBean(R.drawable.icon_upload_auto_normal, R.drawable.icon_upload_auto, true, UploadMode.AUTO),
                UploadModeBean(R.drawable.icon_upload_manual_normal, R.drawable.icon_upload_manual, false, UploadMode.MANUAL),
                UploadModeBean(R.drawable.icon_upload_star_normal, R.drawable.icon_upload_star, false, UploadMode.STAR)
            )
        )
        modeRecyclerView = findView(view, R.id.mModelRecyclerView) as RecyclerView
        modeRecyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = UploadModeAdapter()
        adapter.setList(uploadModes)
        modeRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener
        {
            override fun onItemClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            )
            {
                onModeClicked(adapter, this@UploadPhotoMenuOtgDialog, baseQuickAdapter, view, position)
            }
        })
        modeAdapter = adapter
    }

    private fun initSeekBars(view: View)
    {
        llCustomer = view.findViewById(R.id.ll_customer)

        sbQuality = view.findViewById(R.id.sb_quality)
        tvQuality = view.findViewById(R.id.tv_quality)
        sbQuality.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
            {
                // Maps seek-bar progress to quality with an offset of 50, so progress 30 gives 80.
                // restoreSelections applies the reverse mapping.
                qualityValue = progress + 50
                tvQuality.text = qualityValue.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) { }
            override fun onStopTrackingTouch(seekBar: SeekBar) { }
        })

        sbSize = view.findViewById(R.id.sb_size)
        tvSize = view.findViewById(R.id.tv_size)
        sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
            {
                // Maps progress to size in steps of 100 starting at 1600, so progress 4 gives
                // 2000.
                sizeValue = progress * 100 + 1600
                tvSize.text = sizeValue.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) { }
            override fun onStopTrackingTouch(seekBar: SeekBar) { }
        })
    }

    private fun restoreSelections()
    {
        // Matches by enum name. If no size matches, it falls back to a STANDARD bean that is not
        // an element of compressSizes.
        compressSizeBean = compressSizes.firstOrNull {
            it.compressSize.name == prefs.compressSize.name
        } ?: ImageCompressSizeBean(true, CompressSize.STANDARD)

        uploadModeBean = uploadModes.firstOrNull {
            it.uploadMode.name == prefs.uploadMode.name
        } ?: UploadModeBean(R.drawable.icon_upload_auto_normal, R.drawable.icon_upload_auto, true, UploadMode.AUTO)

        // If no entry matches, the index is -1, so no cell is highlighted and setSelectedIndex
        // leaves the selected bean null.
        compressSizeAdapter.setSelectedIndex(
            compressSizes.indexOfFirst { it.compressSize.name == prefs.compressSize.name }
        )
        // Called after setSelectedIndex so the restored bean, including the fallback, becomes the
        // previous selection that onCompressSizeClicked checks.
        compressSizeAdapter.setSelectedBean(compressSizeBean)
        modeAdapter.setSelectedIndex(
            uploadModes.indexOfFirst { it.uploadMode.name == prefs.uploadMode.name }
        )

        // Posted to the view's queue, so the custom panel's visibility is set after this setup
        // pass finishes.
        llCustomer.post { updateCustomVisibility(this) }

        sizeValue = prefs.getPhotoSizeLimit()
        tvSize.text = sizeValue.toString()
        // The reverse of the size mapping. With integer division, 2000 gives 4, and a value off
        // the 100-step grid such as 2050 also gives 4.
        sbSize.progress = (sizeValue - 1600) / 100

        qualityValue = prefs.getJpegQuality()
        tvQuality.text = qualityValue.toString()
        // Setting progress can fire onProgressChanged, which recomputes qualityValue from the same
        // progress value.
        sbQuality.progress = qualityValue - 50

        KLog.debug("sbSize.progress = " + sbSize.progress + ",sbQuality.progress = " + sbQuality.progress)
    }

    /**
     * 上传相片菜单对话框回调接口
     */
    interface ConfirmListener
    {
        fun getHostActivity(): BaseActivity<*>
        // Receives the pipeline's size and mode from before the commit, along with the beans
        // chosen in the dialog.
        fun onConfirmed(
            beforeCompressSize: CompressSize,
            beforeUploadModel: UploadMode,
            compressSizeBean: ImageCompressSizeBean,
            uploadModeBean: UploadModeBean
        )
    }

    /**
     * 压缩尺寸适配器
     */
    class CompressSizeAdapter() : BaseQuickAdapter<ImageCompressSizeBean, BaseViewHolder>(R.layout.adapter_upload_photo_res)
    {
        /**
         * Compared with each row's layout position in convert to decide how the row is styled.
         */
        private var selectedIndex = 0

        private var selectedBean: ImageCompressSizeBean? = null

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedIndex(index: Int)
        {
            selectedIndex = index
            // Rebinds every row, so the old highlight clears and the new one is drawn in one pass.
            notifyDataSetChanged()
            // selectedBean stays null until the first call with an index in the list, and
            // onCompressSizeClicked relies on it to tell whether a previous selection exists.
            selectedBean = data.getOrNull(index)
        }

        /**
         * Shows the title followed by the description, and hides the recommend badge unless the
         * bean asks for it.
         */
        override fun convert(holder: BaseViewHolder, item: ImageCompressSizeBean)
        {
            holder.setText(R.id.tv_name, item.compressSize.getTitle() + item.compressSize.getDesc())
            holder.setGone(R.id.tv_recommend, !item.isShowRecommend)
            // 选中用 common_confirm，未选用 text_2B313C
            ViewUtils.setTextColorRes(
                holder.getView<TextView>(R.id.tv_name),
                if (selectedIndex == holder.getLayoutPosition())
                {
                    R.color.common_confirm
                }
                else
                {
                    R.color.text_2B313C
                }
            )
            // 选中用 blue_8，未选用 line_8_2
            holder.setBackgroundResource(
                R.id.tv_name,
                if (selectedIndex == holder.getLayoutPosition())
                {
                    R.drawable.shape_rectangle_blue_8
                }
                else
                {
                    R.drawable.shape_rectangle_gray_line_8_2
                }
            )
        }

        /**
         * Null until a valid index or a bean has been set. onCompressSizeClicked uses null to mean
         * there is no previous selection.
         */
        fun getSelectedBean(): ImageCompressSizeBean? = selectedBean

        /**
         * Sets the bean directly without touching selectedIndex, so the highlighted row and the
         * bean can disagree.
         */
        fun setSelectedBean(bean: ImageCompressSizeBean?)
        {
            selectedBean = bean
        }
    }

    /**
     * 上传模式适配器
     */
    class UploadModeAdapter() : BaseQuickAdapter<UploadModeBean, BaseViewHolder>(R.layout.adapter_upload_photo_model_otg)
    {
        /**
         * Unlike the size adapter, this one tracks only the index. Callers keep the selected bean
         * in the dialog.
         */
        private var selectedIndex = 0

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedIndex(index: Int)
        {
            selectedIndex = index
            notifyDataSetChanged()
        }

        /**
         * Swaps the leading icon, the trailing check icon and the row background depending on
         * whether this row's layout position is the selected one.
         */
        override fun convert(holder: BaseViewHolder, item: UploadModeBean)
        {
            holder.setText(R.id.tv_model, item.uploadMode.desc)
            holder.setText(R.id.tv_expansion, item.uploadMode.expansion)
            holder.setGone(R.id.tv_recommend, !item.isShowRecommend)
            holder.setImageResource(
                R.id.iv_image,
                if (selectedIndex == holder.getLayoutPosition()) item.iconSelected else item.iconNormal
            )
            // 选中用 icon_choose，未选用 icon_normal
            holder.setImageResource(
                R.id.iv_end,
                if (selectedIndex == holder.getLayoutPosition()) R.drawable.icon_choose else R.drawable.icon_normal
            )
            holder.setBackgroundResource(
                R.id.ll_model,
                if (selectedIndex == holder.getLayoutPosition()) R.drawable.shape_rectangle_blue_8 else R.drawable.shape_rectangle_gray_line_8_2
            )
        }
    }
}
