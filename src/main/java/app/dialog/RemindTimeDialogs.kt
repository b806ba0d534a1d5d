/*
 * Lets the user pick how long before an event to be reminded from a fixed list, then reports the
 * choice to a listener. RemindTimeDialog fills a RecyclerView with six RemindTime entries through
 * RemindTimeAdapter. The adapter draws the row at its selectedPosition with a highlight background
 * and check icon. Item taps and withSelectedIndex both move that highlight and copy the entry's
 * index, minutes and text into the dialog's fields. Commit passes those fields and the dialog to
 * the listener without dismissing, and the close icon dismisses.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.dpToPxTruncated
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog

/**
 * 类功能描述：提醒时间选择弹窗
 */
class RemindTimeDialogs {
    /**
     * 提醒时间选择监听器接口
     */
    interface RemindTimeListener {
        /**
         * 确定选择提醒时间
         * @param position 选中项位置
         * @param remindText 提醒文本
         * @param minutes 分钟数
         * @param dialog 弹窗实例
         */
        fun onConfirm(position: Int, remindText: String, minutes: Int, dialog: BaseBottomSheetDialog)
    }

    /**
     * 提醒时间数据类
     */
    data class RemindTime(
        val remind: String,
        val minutes: Int
    )

    /**
     * 提醒时间列表适配器
     */
    class RemindTimeAdapter : BaseQuickAdapter<RemindTime, BaseViewHolder>(R.layout.adapter_album_dialog) {
        /** 选中位置 */
        private var selectedPosition = 0

        /**
         * 设置选中位置
         * @param selectedPosition 选中位置
         */
        @SuppressLint("NotifyDataSetChanged")
        fun selectPosition(selectedPosition: Int) {
            // Every row is rebound because both the previous and the new selection must be
            // redrawn; a position outside the list highlights nothing.
            this.selectedPosition = selectedPosition
            notifyDataSetChanged()
        }

        /**
         * 初始化条目
         * @param holder BaseViewHolder 实例
         * @param item 条目数据
         */
        override fun convert(holder: BaseViewHolder, item: RemindTime) {
            holder.setText(R.id.tvAlbum, item.remind)
            // Each bound row compares its layoutPosition with the selection, and the same test
            // picks both the background and the trailing icon.
            val backgroundResId = if (selectedPosition == holder.layoutPosition) {
                R.drawable.shape_rectangle_blue_8
            } else {
                R.drawable.shape_rectangle_line_gray_8
            }
            holder.setBackgroundResource(R.id.tvAlbum, backgroundResId)
            val iconResId = if (selectedPosition == holder.layoutPosition) {
                R.drawable.icon_selected
            } else {
                R.drawable.shape_oval_line_gray_16
            }
            val textView: TextView = holder.getView(R.id.tvAlbum)
            // The icon goes in the end slot of the relative drawables, so it sits after the text
            // in both layout directions.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconResId, 0)
        }
    }

    /**
     * 提醒时间选择弹窗
     */
    class RemindTimeDialog(context: Context?) :
        BaseBottomSheetDialog.BaseBottomSheetBuilder<RemindTimeDialog>(context as Activity) {
        /** 选中项索引 */
        private var selectedIndex = 0
        /** 提醒时间（分钟） */
        private var minutes = 0
        /** 提醒文本 */
        private var remindText: String = "不提醒"
        /** 适配器 */
        private val adapter: RemindTimeAdapter = RemindTimeAdapter()
        /** 监听器 */
        private var listener: RemindTimeListener? = null

        init {
            // 设置弹窗布局和样式
            setContentView(R.layout.dialog_remind_time)
            // The sheet height is fixed at 500 dp converted to pixels, truncated to whole pixels.
            setHeight(500f.dpToPxTruncated())
            setDraggable(true)
            
            // 初始化列表
            val recyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
            recyclerView.layoutManager = LinearLayoutManager(context)
            setOnClickListener(R.id.tvCommit, R.id.ivClose)
            
            // 配置列表适配器
            recyclerView.adapter = adapter
            // A tap moves the highlight and updates the index, minutes and text that commit
            // reports. Until the first tap these match the default selection, which is the first
            // option (index 0, 0 minutes, "不提醒") unless withSelectedIndex sets another.
            adapter.setOnItemClickListener { _, _, position ->
                adapter.selectPosition(position)
                selectedIndex = position
                minutes = adapter.getItem(position).minutes
                remindText = adapter.getItem(position).remind
            }
            
            // 提醒时间选项列表
            val lists = ArrayList<RemindTime>()
            // Minutes are stored per option; for example, 2天前 is 48 * 60 = 2880 and 不提醒 is 0.
            lists.add(RemindTime("不提醒", 0))
            lists.add(RemindTime("1小时前", 1 * 60))
            lists.add(RemindTime("2小时前", 2 * 60))
            lists.add(RemindTime("4小时前", 4 * 60))
            lists.add(RemindTime("1天前", 24 * 60))
            lists.add(RemindTime("2天前", 48 * 60))
            // The list is filled after the click listener is set; the default fields above match
            // its first entry.
            adapter.setList(lists)
        }

        /**
         * 设置监听器
         * @param listener 监听器
         * @return 弹窗实例
         */
        fun withListener(listener: RemindTimeListener): RemindTimeDialog {
            this.listener = listener
            return this
        }
        /**
         * 设置默认选中位置
         * @param defaultSelectedIndex 默认选中位置
         * @return 弹窗实例
         */
        fun withSelectedIndex(defaultSelectedIndex: Int): RemindTimeDialog {
            // The index must lie within 0 to 5, the six entries added in init, since getItem reads
            // that position; init has already filled the list by the time this is called.
            adapter.selectPosition(defaultSelectedIndex)
            selectedIndex = defaultSelectedIndex
            minutes = adapter.getItem(defaultSelectedIndex).minutes
            remindText = adapter.getItem(defaultSelectedIndex).remind
            return this
        }

        /**
         * 点击事件处理
         * @param v 被点击的视图
         */
        override fun onClick(v: View) {
            if (v.id == R.id.ivClose) {
                dismiss()
            } else if (v.id == R.id.tvCommit) {
                if (listener != null) {
                    // Nothing happens on commit without a listener, and the dialog is not
                    // dismissed here.
                    listener!!.onConfirm(selectedIndex, remindText, minutes, getDialog())
                }
            }
        }
    }
}
