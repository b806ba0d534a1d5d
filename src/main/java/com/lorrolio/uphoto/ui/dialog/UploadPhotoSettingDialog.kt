/*
 * A bottom dialog where the user picks an image compression preset from a list, or, for the custom
 * preset, a size and a quality on two seek bars. onViewCreated copies the presets from
 * UploadConfig, wires the close and commit buttons, builds the list and seek bars, then loads the
 * saved values from AppPreferences. Tapping a row updates compressSize and shows or hides the
 * custom panel, and the seek bars update customSize and customQuality. Commit writes all three
 * values to preferences, notifies the listener and dismisses.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.upload.UploadConfig
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences

/**
 * 选择压缩尺寸
 */
class UploadPhotoSettingDialog : BaseBottomDialog(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun show(
            manager: FragmentManager,
            listener: CompressSizeListener
        ): UploadPhotoSettingDialog {
            val dialog = UploadPhotoSettingDialog()
            // The listener is set before show, so it is in place by the time the commit button can
            // be tapped.
            dialog.listener = listener
            dialog.show(manager, UploadPhotoSettingDialog::class.java.name)
            return dialog
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CompressSizeAdapter
    private lateinit var sbQuality: SeekBar
    private lateinit var sbSize: SeekBar
    private lateinit var tvQuality: TextView

    private lateinit var tvSize: TextView
    private lateinit var compressSize: CompressSize

    private lateinit var llCustomer: LinearLayout
    var listener: CompressSizeListener? = null

    private val compressSizes: MutableList<ImageCompressSizeBean> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.dialog_upload_photo_default_setting
    }

    override fun getImmersiveConfig(): ImmersiveDialogConfig {
        return ImmersiveDialogConfig.createBottomDialogConfig()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        compressSizes.addAll(UploadConfig.IMAGE_COMPRESS_SIZES)
        setClickListeners(view, R.id.ivClose, R.id.tvCommit)
        setupRecycler(view)
        bindSeekBars(view)
        // initValues must come last: it uses the adapter, llCustomer, the text views and the seek
        // bars, which are lateinit fields assigned by the two calls above.
        initValues()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivClose -> dismiss()
            R.id.tvCommit -> {
                val pre = appPrefs
                // The custom size and quality are saved on every commit, even when a fixed preset
                // is chosen.
                pre.imageCompressSize = compressSize
                appPrefs.imageCustomCompressSize = customSize
                appPrefs.imageCustomCompressQuality = customQuality
                KLog.debug("name = ${compressSize.name}")
                listener?.onCompressSizeSelected(compressSize)
                dismiss()
            }
        }
    }

    private val appPrefs: AppPreferences by lazy {
        AppPreferences.getInstance()
    }

    private fun initValues() {
        compressSize = appPrefs.imageCompressSize
        var pos = -1
        for ((i, data) in compressSizes.withIndex()) {
            // Presets are matched by title. If none matches, pos stays -1 and no row is
            // highlighted, because no layoutPosition equals -1.
            if (data.compressSize.title == compressSize.title) {
                pos = i
                break
            }
        }
        adapter.selectIndex(pos)
        llCustomer.post {
            // This reads the stored preset rather than the compressSize field, and runs later
            // through post.
            if (appPrefs.imageCompressSize == CompressSize.CUSTOM) {
                llCustomer.visibility = View.VISIBLE
            } else {
                llCustomer.visibility = View.GONE
            }
        }
        customSize = appPrefs.imageCustomCompressSize
        tvSize.text = "${customSize}"
        // This reverses the size listener's mapping: 2400 gives (2400 - 1600) / 100 = 8. Integer
        // division drops remainders, so 2450 also gives 8.
        sbSize.progress = (customSize - 1600) / 100

        customQuality = appPrefs.imageCustomCompressQuality
        tvQuality.text = "$customQuality"
        // This reverses the quality mapping: a saved quality of 80 gives progress 30.
        sbQuality.progress = customQuality - 50

    }

    /**
     * The starting value 95 is replaced by the saved size in initValues before commit can read it.
     */
    private var customSize = 95

    private fun bindSeekBars(view: View) {
        llCustomer = view.findViewById(R.id.ll_customer)
        sbQuality = view.findViewById(R.id.sb_quality)
        tvQuality = view.findViewById(R.id.tv_quality)

        sbQuality.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 maps to quality 50, and each step adds 1. The top of the range
                // depends on the seek bar's max in the layout.
                customQuality = 50 + progress
                tvQuality.text = "$customQuality"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        sbSize = view.findViewById(R.id.sb_size)
        tvSize = view.findViewById(R.id.tv_size)
        sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Each step adds 100 to a base of 1600, so progress 4 gives 2000.
                customSize = 1600 + (progress) * 100
                tvSize.text = "$customSize"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    /**
     * The starting value 5000 is replaced by the saved quality in initValues before it is used.
     */
    private var customQuality = 5000


    private fun setupRecycler(view: View) {
        recyclerView = findView(view, R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = CompressSizeAdapter()
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            compressSize = adapter.getItem(position).compressSize
            adapter.selectIndex(position)
            if (compressSize == CompressSize.CUSTOM) {
                //如果是 自定义 展示 seekBar
                llCustomer.visibility = View.VISIBLE
            } else {
                llCustomer.visibility = View.GONE
            }
        }

        // The adapter's data comes from compressSizes, which was filled from UploadConfig just
        // before this call.
        adapter.setList(compressSizes)
    }

    class CompressSizeAdapter :
        BaseQuickAdapter<ImageCompressSizeBean, BaseViewHolder>(R.layout.adapter_upload_setting_dialog) {
        /**
         * This is compared with each holder's layoutPosition in convert, so only one row at a time
         * draws as selected.
         */
        var selectedIndex = 0

        @SuppressLint("NotifyDataSetChanged")
        fun selectIndex(index: Int) {
            selectedIndex = index
            // A full refresh redraws both the row that lost the selection and the one that gained
            // it.
            notifyDataSetChanged()
        }

        override fun convert(
            holder: BaseViewHolder,
            item: ImageCompressSizeBean
        ) {
            // The selected row gets the blue background and the chosen icon, and every other row
            // gets the gray outline and the normal icon. The recommend tag is hidden when
            // isShowRecommend is false.
            holder.setText(R.id.tv_name, "${item.compressSize.title}${item.compressSize.subDesc}")
                .setBackgroundResource(
                    R.id.ll_model,
                    if (selectedIndex == holder.layoutPosition) R.drawable.shape_rectangle_blue_8 else R.drawable.shape_rectangle_line_gray_8
                ).setGone(R.id.tv_recommend, !item.isShowRecommend)
                .setImageResource(
                    R.id.iv_end,
                    if (selectedIndex == holder.layoutPosition) R.drawable.icon_choose else R.drawable.icon_normal
                )
        }
    }

    interface CompressSizeListener {
        /**
         * This is called only from the commit click, after the preferences have been written.
         */
        fun onCompressSizeSelected(compressSize: CompressSize)
    }


}
