/*
 * Shows a bottom sheet listing one or two card slots and reports the chosen slot to a listener.
 * show attaches the listener and displays the dialog. onViewCreated wires the close, cancel and
 * commit buttons, then builds the list from UploadPipeline, which decides whether a second slot
 * appears and which slot starts highlighted. Row taps update both the adapter's highlighted
 * position and selectedItem, and commit passes selectedItem's index and title to the listener
 * before dismissing.
 */
package com.lorrolio.uphoto.ui.dialog

import com.arc.fast.immersive.ImmersiveDialogConfig
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.OtgCardBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.utils.ViewUtils
import app.upload.UploadPipeline

class CardMenuOtgDialog : BaseBottomDialog(), View.OnClickListener {

    /**
     * Resolved on first use, which happens inside initRecyclerView.
     */
    private val settings: UploadPipeline by lazy { UploadPipeline.getInstance() }

    /**
     * Backs the adapter. It holds slot 0, plus slot 1 when the pipeline reports more than one
     * storage entry, so list positions equal the slot indexes.
     */
    private val items: MutableList<OtgCardBean> = mutableListOf()
    /**
     * Starts as the first slot until the stored index is applied, so commit reports the highlighted slot.
     */
    private var selectedItem: OtgCardBean = OtgCardBean(
        R.drawable.icon_otg_card_normal,
        R.drawable.icon_otg_card,
        0,
        "\u5361\u69fd1"
    )

    var listener: CardSelectListener? = null

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: CardAdapter

    /**
     * Built once per dialog and returned on every getImmersiveConfig call.
     */
    private val immersiveBarConfig: ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    private fun initRecyclerView(view: View) {
        items.add(
            OtgCardBean(
                R.drawable.icon_otg_card_normal,
                R.drawable.icon_otg_card,
                0,
                "\u5361\u69fd1"
            )
        )
        // A count of 2 or more adds the second slot; a count of 0 or 1 leaves a single-row list.
        if (settings.getStorageInfoCount() > 1) items.add(
            OtgCardBean(
                R.drawable.icon_otg_card_normal,
                R.drawable.icon_otg_card,
                1,
                "\u5361\u69fd2"
            )
        )
        mRecyclerView = findView(view, R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this.context)
        mAdapter = CardAdapter().also {
            it.setList(items)

            mRecyclerView.adapter = it
            // A tap moves the highlight and records the row, so commit reports the row the user
            // sees highlighted.
            it.setOnItemClickListener { _, _, position ->
                mAdapter.setSelectedPosition(position)
                selectedItem = it.getItem(position)
            }
        }
        // The stored index drives the highlight, while getOrNull below leaves selectedItem on slot
        // 0 when the index has no row, for example index 1 with only one slot listed.
        val storedIndex = settings.getSelectedPhotoIndex()
        mAdapter.setSelectedPosition(
            storedIndex
        )
        items.getOrNull(storedIndex)?.let { selectedItem = it }
    }

    override fun getImmersiveConfig(): ImmersiveDialogConfig = immersiveBarConfig

    /**
     * Close and cancel dismiss without calling the listener; commit calls the listener if one is
     * set and dismisses either way.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close,
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_commit -> {
                listener?.onSelected(selectedItem.index, selectedItem.title)
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners(
            view,
            R.id.iv_close, R.id.tv_cancel, R.id.tv_commit
        )
        initRecyclerView(view)
    }

    override fun getLayoutId(): Int = R.layout.dialog_upload_card_setting

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager, listener: CardSelectListener): CardMenuOtgDialog =
            CardMenuOtgDialog().also {
                it.listener = listener
                it.show(manager, CardMenuOtgDialog::class.java.name)
            }
    }

    class CardAdapter : BaseQuickAdapter<OtgCardBean, BaseViewHolder>(
        R.layout.adapter_upload_photo_model,
    ) {

        /**
         * Position 0 is highlighted until setSelectedPosition is called.
         */
        private var selectedPosition = 0

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedPosition(index: Int) {
            selectedPosition = index
            // Rebinds every row, so the previous highlight is cleared as the new one is drawn.
            notifyDataSetChanged()
        }

        /**
         * Each row compares its layout position with selectedPosition to pick the text colour,
         * start icon, end check image and background; tv_recommend is hidden on every row.
         */
        override fun convert(holder: BaseViewHolder, item: OtgCardBean) {
            holder.setText(R.id.tv_model, item.title)
            holder.setGone(R.id.tv_recommend, true)
            val textView: TextView = holder.getView(R.id.tv_model)
            ViewUtils.setTextColorRes(
                textView,
               if ( selectedPosition == holder.getLayoutPosition()) R.color.common_confirm else R.color.text_2B313C)
            ViewUtils.setStartDrawable(
                textView,
                if ( selectedPosition == holder.getLayoutPosition()) item.iconSelected else item.iconNormal)

            holder.setImageResource(
                R.id.iv_end,
                if (selectedPosition == holder.layoutPosition) R.drawable.icon_choose
                else R.drawable.icon_normal
            )

            holder.setBackgroundResource(
                R.id.ll_model,
                if (selectedPosition == holder.layoutPosition) R.drawable.shape_rectangle_blue_8
                else R.drawable.shape_rectangle_gray_line_8_2
            )
        }
    }

    interface CardSelectListener {
        /**
         * position receives the slot's index field and name receives its title.
         */
        fun onSelected(position: Int, name: String)
    }
}
