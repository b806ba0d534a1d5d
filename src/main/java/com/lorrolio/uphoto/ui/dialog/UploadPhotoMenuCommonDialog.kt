/*
 * Shows a bottom sheet where the user picks an image compress size from a two-column grid, sets a
 * custom size and quality with two seek bars and, for FTP uploads only, picks an upload mode. When
 * the view is created, the init methods build the lists and views, and then restoreSelection
 * copies the current UploadPipeline values into the adapters, seek bars and labels. Taps on items
 * go to companion helpers that update the dialog's selected beans. A size change involving RAW
 * while photos are pending goes through a two-button prompt. Commit writes the choice to the
 * pipeline, and to AppPreferences if cbSave is checked, then passes the previous size and the new
 * selections to SettingsListener.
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
import com.lorrolio.uphoto.utils.ViewUtils
import app.upload.UploadConfig
import app.upload.UploadPipeline
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean
import com.lorrolio.uphoto.upload.been.UploadModeBean
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.ToastUtils

@StabilityInferred(parameters = 0)
class UploadPhotoMenuCommonDialog: BaseBottomDialog(), View.OnClickListener {

    /**
     * Created once per instance and returned by getImmersiveConfig on every call.
     */
    private val immersiveConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    override fun getImmersiveConfig(): ImmersiveDialogConfig {
        return immersiveConfig
    }

    companion object {

        private fun createStorageUtils(): AppPreferences {
            return AppPreferences.getInstance()
        }

        private fun createSettings(): UploadPipeline {
            return UploadPipeline.getInstance()
        }

        /**
         * The fields are set before show, so they are in place when onViewCreated runs; the
         * fragment tag is the class name.
         */
        @JvmStatic
        fun show(manager: FragmentManager, uploadType: UploadType, isHasUnUploadPhoto: Boolean, listener: SettingsListener): UploadPhotoMenuCommonDialog {
            return UploadPhotoMenuCommonDialog().apply {
                this.uploadType = uploadType
                hasUnUploadPhoto = isHasUnUploadPhoto
                this.listener = listener
                show(manager, UploadPhotoMenuCommonDialog::class.java.name)
            }
        }

        /**
         * Handles a tap in the size grid. The adapter's selectedBean must be set before anything
         * is applied; restoreSelection sets it through setSelectedIndex. For types other than FTP
         * and SDCARD, or when no photos are pending, the tap applies at once and the changed flag
         * is false. Otherwise, a change where the old or new size is RAW waits on the prompt, and
         * any other change applies at once.
         */
        private fun onCompressSizeItemClick(
            sizeAdapter: CompressSizeAdapter,
            dialog: UploadPhotoMenuCommonDialog,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            val bean = dialog.compressSizeAdapter.selectedBean

            val item = sizeAdapter.getItem(position)

            if (bean != null) {
                // Despite its name, this local is true only for FTP and SDCARD uploads; it is
                // combined with the dialog's own hasUnUploadPhoto below.
                val hasUnUploadPhoto = dialog.uploadType == UploadType.FTP || dialog.uploadType == UploadType.SDCARD;

                if (!hasUnUploadPhoto || !dialog.hasUnUploadPhoto) {
                    dialog.compressSizeAdapter.setSelectedIndex(position)
                    dialog.compressSizeBean = sizeAdapter.getItem(position)
                    dialog.uploadPhotoSettingChanged = false

                } else {
                    // Switching to or from RAW clears the pending upload list, so ask before applying it
                    val sizeRaw = item.compressSize == CompressSize.RAW || bean.compressSize == CompressSize.RAW;
                    if (bean.compressSize != item.compressSize && sizeRaw) {
                        DialogHelper.showTwoButtonDialog(sizeAdapter.context, "更改分辨率提醒", "切换分辨率会清空当前的上传列表,中断未上传的任务。建议等照片传输完成后再进行修改", "取消", "确定更改", object : MessageDialog.ConfirmDialogListener {
                            // This callback leaves the selection and the changed flag as they
                            // were.
                            override fun onConfirm(centerDialog: BaseCenterDialog) {
                            }

                            // Only this callback applies the tapped size, and it sets
                            // uploadPhotoSettingChanged to true, so onSettingsConfirmed later
                            // receives true.
                            override fun onCancel(centerDialog: BaseCenterDialog) {
                                dialog.compressSizeAdapter.setSelectedIndex(position)
                                dialog.compressSizeBean = sizeAdapter.getItem(position)
                                dialog.uploadPhotoSettingChanged = true
                            }

                        })

                    } else {
                        dialog.compressSizeAdapter.setSelectedIndex(position)
                        dialog.compressSizeBean = sizeAdapter.getItem(position)
                        dialog.uploadPhotoSettingChanged = false;
                    }
                }
            }


            // This check runs right after the tap and is not rerun by the prompt callbacks.
            // Example: tapping CUSTOM with no pending photos shows llCustomer, and tapping any
            // other size hides it.
            if (dialog.compressSizeBean.compressSize == CompressSize.CUSTOM) {
                dialog.llCustomer.visibility = View.VISIBLE
            } else {
                dialog.llCustomer.visibility = View.GONE
            }

        }

        /**
         * Unlike the click handler, this reads the compress size from the pipeline, so it reflects
         * the setting in effect when the dialog opened.
         */
        private fun updateCustomerVisibility(dialog: UploadPhotoMenuCommonDialog) {
            if (dialog.settings.compressSize == CompressSize.CUSTOM) {
                dialog.llCustomer.visibility = View.VISIBLE
            } else {
                dialog.llCustomer.visibility = View.GONE
            }
        }

        /**
         * Handles a tap in the mode list. A tap at position 2 is accepted only when the pipeline's
         * camera brand is CANON or fast upload mode is off; otherwise a toast is shown and the
         * previous mode stays selected. Any other position is applied directly.
         */
        private fun onUploadModeItemClick(
            modeAdapter: UploadModeAdapter,
            dialog: UploadPhotoMenuCommonDialog,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            i: Int
        ) {
            var isFastUpload = true

            if (i == 2) {
                isFastUpload = dialog.settings.cameraBrand === CameraBrand.CANON || !dialog.settings.isFastUploadMode()
                if (!isFastUpload) {
                    ToastUtils.showTextToast("您的相机标记上传功能暂未开放")
                }
            }

            if (isFastUpload) {
                dialog.uploadModeAdapter.setSelectedIndex(i)
                dialog.uploadModeBean = modeAdapter.getItem(i)
            }
        }
    }

    /**
     * Receives the confirmed choices from onClick; beforeCompressSize is the pipeline value read
     * before commit overwrites it.
     */
    interface SettingsListener {
        val activity: BaseActivity<*>
        fun onSettingsConfirmed(beforeCompressSize: CompressSize, compressSizeBean: ImageCompressSizeBean, isChangeUploadPhotoSetting: Boolean, uploadModeBean: UploadModeBean)
    }

    var listener: SettingsListener? = null

    var uploadType: UploadType? = null

    var hasUnUploadPhoto = false
    /**
     * Set only by the size click handler: false after a direct selection and true after one made
     * through the RAW prompt. It is passed on as isChangeUploadPhotoSetting.
     */
    private var uploadPhotoSettingChanged = false

    private val layoutId: Int = com.lorrolio.uphoto.R.layout.dialog_upload_photo_menu_common
    private val uploadModes = mutableListOf<UploadModeBean>()
    private val compressSizes = mutableListOf<ImageCompressSizeBean>()

    /**
     * Both singletons are fetched on first access rather than at construction; settings is first
     * read in restoreSelection, and utils only on commit.
     */
    private val settingsLazy = lazy { createSettings() }
    private val settings: UploadPipeline
        get() = settingsLazy.value

    private val utilsLazy = lazy { createStorageUtils() }
    val utils: AppPreferences
        get() = utilsLazy.value

    /**
     * The beans are assigned in restoreSelection. The mode RecyclerView, its adapter and llModel
     * are assigned only for FTP, so code that reads them checks uploadType first.
     */
    private lateinit var uploadModeBean: UploadModeBean
    private lateinit var modeRecyclerView: RecyclerView
    private lateinit var uploadModeAdapter: UploadModeAdapter
    private lateinit var llModel: LinearLayout

    private lateinit var compressSizeBean: ImageCompressSizeBean
    private lateinit var resRecyclerView: RecyclerView
    private lateinit var compressSizeAdapter: CompressSizeAdapter

    private lateinit var llCustomer: LinearLayout
    /**
     * These starting values are overwritten from the pipeline in restoreSelection. After that,
     * customSize follows sbSize and customQuality follows sbQuality.
     */
    private var customSize = 95
    private var customQuality = 5000

    private lateinit var sbQuality: SeekBar
    private lateinit var sbSize: SeekBar
    private lateinit var tvQuality: TextView
    private lateinit var tvSize: TextView
    private lateinit var cbSave: CheckBox

    override fun onClick(v: View?) {
        when (v?.id) {
            com.lorrolio.uphoto.R.id.iv_close, com.lorrolio.uphoto.R.id.tv_cancel -> {
                dismiss()
            }
            // The pipeline always receives the size and file type, but preferences are written
            // only when cbSave is checked. Custom size and quality reach the pipeline only when
            // CUSTOM is chosen.
            com.lorrolio.uphoto.R.id.tv_commit -> {

                // Only FTP has a mode list, so only then is the chosen mode stored in both
                // preferences and the pipeline.
                if (uploadType == UploadType.FTP) {
                    utils.setFtpUploadMode(uploadModeBean.uploadMode)
                    settings.setRequestedUploadMode(uploadModeBean.uploadMode)
                }

                if (cbSave.isChecked) {
                    utils.setImageCompressSize(compressSizeBean.compressSize)
                    if (compressSizeBean.compressSize === CompressSize.CUSTOM) {
                        utils.setImageCustomCompressSize(customSize)
                        utils.setImageCustomCompressQuality(customQuality)
                    }
                }
                if (compressSizeBean.compressSize === CompressSize.CUSTOM) {
                    settings.setPhotoSizeLimit(customSize)
                    settings.setJpegQuality(customQuality)
                }

                // The old size must be read before setCompressSize replaces it, because the
                // listener receives it as beforeCompressSize.
                val c = settings.getCompressSize()
                settings.setCompressSize(compressSizeBean.compressSize)
                // Example: choosing RAW sets FileType.RAW, and every other size, CUSTOM included,
                // sets FileType.IMAGE.
                settings.setFileType(if (compressSizeBean.compressSize === CompressSize.RAW) FileType.RAW else FileType.IMAGE)

                listener?.onSettingsConfirmed(c!!, compressSizeBean, uploadPhotoSettingChanged, uploadModeBean)
                dismiss()
            }
        }
    }

    /**
     * Order matters. restoreSelection reads the adapters, seek bars, labels and llCustomer that
     * the three init calls assign, and reading an unassigned lateinit field throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setClickListeners(view, com.lorrolio.uphoto.R.id.iv_close, com.lorrolio.uphoto.R.id.tv_cancel, com.lorrolio.uphoto.R.id.tv_commit)

        cbSave = view.findViewById(com.lorrolio.uphoto.R.id.cb_save)

        initSizeRecycler(view)
        initModeList(view)
        initSeekBars(view)
        restoreSelection()
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Copies the shared size list into this dialog's own list, so adapter positions index it
     * directly.
     */
    private fun initSizeRecycler(view: View) {
        compressSizes.addAll(UploadConfig.IMAGE_COMPRESS_SIZES)

        resRecyclerView = findView<RecyclerView>(view, com.lorrolio.uphoto.R.id.mSizeRecyclerView)
        resRecyclerView.layoutManager = GridLayoutManager(context, 2)

        compressSizeAdapter = CompressSizeAdapter().apply {
            setList(compressSizes)
            resRecyclerView.adapter = this
            // The handler lives in the companion object, so it receives this adapter and the
            // dialog as arguments.
            setOnItemClickListener { adapter, view, position -> onCompressSizeItemClick(this, this@UploadPhotoMenuCommonDialog,adapter, view, position) }
        }
    }

    private fun restoreSelection() {
        // Beans are matched by enum name; with no match, the fallbacks are STANDARD and AUTO.
        compressSizeBean = compressSizes.find { it.compressSize.name == settings.compressSize.name } ?: ImageCompressSizeBean(true, CompressSize.STANDARD)
        uploadModeBean = uploadModes.find { it.uploadMode.name == settings.requestedUploadMode.name } ?: UploadModeBean(com.lorrolio.uphoto.R.drawable.icon_upload_auto_normal, com.lorrolio.uphoto.R.drawable.icon_upload_auto, true, UploadMode.AUTO)

        // indexOfFirst returns -1 when the requested mode is not in the list, and then no mode row
        // is highlighted.
        if (uploadType == UploadType.FTP) {
            val index = uploadModes.indexOfFirst { it.uploadMode.name == settings.requestedUploadMode.name }
            uploadModeAdapter.setSelectedIndex(index)
        }

        val index = compressSizes.indexOfFirst { it.compressSize.name == settings.compressSize.name }
        compressSizeAdapter.setSelectedIndex(index)
        // Posted, so the visibility update runs after the current pass on the main thread.
        llCustomer.post {
            updateCustomerVisibility(this)
        }
        customSize = settings.photoSizeLimit
        tvSize.text = customSize.toString() + ""
        // This is the inverse of the sbSize listener: a limit of 3200 gives progress (3200 - 1600)
        // / 100 = 16, and the listener maps 16 back to 3200. Integer division drops the remainder,
        // so 3250 also gives 16, and if the progress changes, the listener then sets customSize to
        // 3200.
        sbSize.progress = (customSize - 1600) / 100
        customQuality = settings.getJpegQuality()
        tvQuality.text = customQuality.toString() + ""
        // This is the inverse of the sbQuality listener: quality 85 gives progress 35, which maps
        // back to 85.
        sbQuality.progress = customQuality - 50
        KLog.debug("sbSize.progress = "+sbSize.progress + ",sbQuality.progress = "+sbQuality.progress);
    }

    /**
     * For any type but FTP this returns before llModel, the mode list and its adapter are set up,
     * which leaves uploadModes empty.
     */
    private fun initModeList(view: View) {
        if (uploadType != UploadType.FTP) {
            return
        }

        llModel = view.findViewById(com.lorrolio.uphoto.R.id.ll_model)
        llModel.visibility = View.VISIBLE

        // AUTO sits at position 0 and is the entry marked as recommended; MANUAL is at position 1.
        uploadModes.addAll(mutableListOf(
            UploadModeBean(com.lorrolio.uphoto.R.drawable.icon_upload_auto_normal, com.lorrolio.uphoto.R.drawable.icon_upload_auto, true, UploadMode.AUTO),
            UploadModeBean(com.lorrolio.uphoto.R.drawable.icon_upload_manual_normal, com.lorrolio.uphoto.R.drawable.icon_upload_manual, false, UploadMode.MANUAL),
        ))

        modeRecyclerView = findView<RecyclerView>(view, com.lorrolio.uphoto.R.id.mModelRecyclerView)
        modeRecyclerView.layoutManager = LinearLayoutManager(context)

        uploadModeAdapter = UploadModeAdapter().apply {
            setList(uploadModes)
            modeRecyclerView.adapter = this
            setOnItemClickListener { adapter, view, position -> onUploadModeItemClick(this, this@UploadPhotoMenuCommonDialog, adapter, view, position) }
        }
    }

    /**
     * Finds the custom-size views and wires each seek bar to rewrite its value and label on every
     * progress change, whether the change comes from the user or from restoreSelection.
     */
    private fun initSeekBars(view: View) {
        llCustomer = view.findViewById(com.lorrolio.uphoto.R.id.ll_customer)
        sbQuality = view.findViewById(com.lorrolio.uphoto.R.id.sb_quality)
        tvQuality = view.findViewById(com.lorrolio.uphoto.R.id.tv_quality)
        // Quality starts at 50 and rises by one per step
        sbQuality.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Example: progress 30 gives quality 30 + 50 = 80.
                customQuality = progress + 50
                tvQuality.text = customQuality.toString() + ""
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        sbSize = view.findViewById(com.lorrolio.uphoto.R.id.sb_size)
        tvSize = view.findViewById(com.lorrolio.uphoto.R.id.tv_size)
        // Size starts at 1600 and rises by 100 per step
        sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Example: progress 10 gives 10 * 100 + 1600 = 2600.
                customSize = progress * 100 + 1600
                tvSize.text = customSize.toString() + ""
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Renders each mode row. The row at selectedIndex gets the selected icon, the check mark and
     * the blue outline, and the other rows get the normal drawables.
     */
    class UploadModeAdapter : BaseQuickAdapter<UploadModeBean, BaseViewHolder>(com.lorrolio.uphoto.R.layout.adapter_upload_photo_model) {

        private var selectedIndex = 0

        /**
         * Redraws the whole list so the old selection loses its highlight; an index that matches
         * no row leaves every row unhighlighted.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: UploadModeBean) {
            holder.setText(com.lorrolio.uphoto.R.id.tv_model, item.uploadMode.desc)
            holder.setText(com.lorrolio.uphoto.R.id.tv_expansion, item.uploadMode.expansion)
            holder.setGone(com.lorrolio.uphoto.R.id.tv_recommend, !item.isShowRecommend)
            holder.setImageResource(com.lorrolio.uphoto.R.id.iv_image, if (selectedIndex == holder.layoutPosition) item.iconSelected else item.iconNormal)
            holder.setImageResource(com.lorrolio.uphoto.R.id.iv_end, if (selectedIndex == holder.layoutPosition) com.lorrolio.uphoto.R.drawable.icon_choose else com.lorrolio.uphoto.R.drawable.icon_normal)
            holder.setBackgroundResource(com.lorrolio.uphoto.R.id.ll_model, if (selectedIndex == holder.layoutPosition) com.lorrolio.uphoto.R.drawable.shape_rectangle_blue_8 else com.lorrolio.uphoto.R.drawable.shape_rectangle_gray_line_8_2)
        }

    }

    /**
     * Renders the size grid. Each label joins the size's title and desc, and the row at
     * selectedIndex gets the confirm color and the blue outline.
     */
    class CompressSizeAdapter : BaseQuickAdapter<ImageCompressSizeBean, BaseViewHolder>(com.lorrolio.uphoto.R.layout.adapter_upload_photo_res) {

        /**
         * Tracks the bean at selectedIndex. It stays null until setSelectedIndex first runs, and
         * the size click handler applies nothing while it is null.
         */
        var selectedBean: ImageCompressSizeBean? = null
        private var selectedIndex = 0

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()

            // This is updated after the redraw is requested; convert compares positions only, so
            // it does not read this bean.
            selectedBean = getItem(index);
        }

        /**
         * Rows compare selectedIndex with layoutPosition, so the highlight follows the position
         * and not the bean.
         */
        override fun convert(holder: BaseViewHolder, item: ImageCompressSizeBean) {
            holder.setText(com.lorrolio.uphoto.R.id.tv_name, item.compressSize.title + item.compressSize.desc)
            holder.setGone(com.lorrolio.uphoto.R.id.tv_recommend, !item.isShowRecommend)
            ViewUtils.setTextColorRes(holder.getView<TextView>(com.lorrolio.uphoto.R.id.tv_name), if (selectedIndex == holder.layoutPosition) com.lorrolio.uphoto.R.color.common_confirm else com.lorrolio.uphoto.R.color.text_2B313C)
            holder.setBackgroundResource(com.lorrolio.uphoto.R.id.tv_name, if (selectedIndex == holder.layoutPosition) com.lorrolio.uphoto.R.drawable.shape_rectangle_blue_8 else com.lorrolio.uphoto.R.drawable.shape_rectangle_gray_line_8_2)
        }
    }

}
