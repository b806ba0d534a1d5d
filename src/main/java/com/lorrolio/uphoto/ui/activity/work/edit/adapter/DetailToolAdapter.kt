/*
 * Shows an "Original" item at position 0, followed by every DetailTool entry shifted down by one.
 * The adapter's state is selectedTool and adjustedTools. Setting selectedTool rebinds the rows it
 * affects, and setting adjustedTools rebinds every row. onBindViewHolder reads both values: the
 * selected item gets the primary tint, and items that are neither selected nor adjusted fade to
 * 0.75 alpha. Taps only call onOriginalSelected or onToolSelected and never change the selection
 * themselves, so a caller must assign selectedTool for the highlight to move.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.engine.DetailTool

/**
 * 图片微调工具 RecyclerView 适配器
 *
 * 职责：
 * - 首项为"原图"按钮，其后展示 DetailTool 枚举各项
 * - 高亮当前选中的工具按钮，已调整过的工具以不透明显示
 */
class DetailToolAdapter(
    /** "原图"按钮点击回调 */
    private val onOriginalSelected: () -> Unit,
    private val onToolSelected: (DetailTool) -> Unit,
) : RecyclerView.Adapter<DetailToolAdapter.DetailItemViewHolder>() {

    /** 当前选中的工具（null = 选中"原图"项） */
    var selectedTool: DetailTool? = null
        set(tool) {
            // Assigning the current value again causes no redraw.
            if (field == tool) return
            // Both positions are read before the field changes, so oldPos still refers to the
            // previous value. For example, going from null to the third tool gives oldPos 0 (the
            // Original row) and newPos 3.
            val oldPos = positionOf(field)
            val newPos = positionOf(tool)
            field = tool
            if (oldPos >= 0) notifyItemChanged(oldPos)
            if (newPos >= 0) notifyItemChanged(newPos)
        }
    /**
     * This is a copy, so the setter can compare it by content against the incoming set.
     */
    var adjustedTools: Set<DetailTool> = LinkedHashSet()
        set(adjusted) {
            // Set equality compares contents, so passing a set with the same tools skips the
            // refresh.
            if (field == adjusted) return
            field = LinkedHashSet(adjusted)
            // The range covers the header plus every tool, which is the whole list, because a
            // change in adjusted state can affect any tool row.
            notifyItemRangeChanged(0, DetailTool.entries.size + 1)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tune_tool, parent, false)
        return DetailItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: DetailItemViewHolder, position: Int) {
        if (position == 0) {
            // 第 1 项为"原图"按钮入口
            holder.bindOriginal(selected = selectedTool == null, onClick = onOriginalSelected)
        } else {
            // Subtracting 1 undoes the header offset, so position 1 maps to the first enum entry.
            val tool = DetailTool.entries[position - 1]
            val isSelected = tool == selectedTool
            // An adjusted tool keeps full opacity even when it is not selected, as a marker of a
            // changed setting.
            val isAdjusted = adjustedTools.contains(tool)
            holder.bindTool(tool, isSelected, isAdjusted) { onToolSelected(tool) }
        }
    }

    override fun getItemCount(): Int = DetailTool.entries.size + 1

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return VIEW_TYPE_HEADER
        return VIEW_TYPE_TOOL
    }

    private fun positionOf(tool: DetailTool?): Int {
        // null stands for the Original row, which is always at position 0.
        if (tool == null) return 0
        // Adding 1 mirrors the position - 1 in onBindViewHolder.
        return DetailTool.entries.indexOf(tool) + 1
    }

    /**
     * 设置已调整的工具集合，并刷新全部项。
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_TOOL = 1

        const val PAYLOAD_HEADER = 0
        const val PAYLOAD_TOOL = 1
    }

    class DetailItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.ivTuneIcon)
        val label: TextView = itemView.findViewById(R.id.tvTuneName)

        fun bindOriginal(selected: Boolean, onClick: () -> Unit) {
            val context = itemView.context
            val tintColor = ContextCompat.getColor(context, if (selected) R.color.colorPrimary else R.color.white)
            val tintList = ColorStateList.valueOf(tintColor)

            icon.setImageResource(R.drawable.icon_filter_none_120)
            ImageViewCompat.setImageTintList(icon, tintList)

            label.setText(R.string.photo_filter_original)
            label.setTextColor(tintColor)

            // The Original row has no adjusted state, so its opacity depends only on whether it is
            // selected.
            val alpha = if (selected) 1.0f else 0.75f
            icon.alpha = alpha
            label.alpha = alpha
            itemView.setOnClickListener { onClick() }
        }

        fun bindTool(tool: DetailTool, selected: Boolean, adjusted: Boolean, onClick: () -> Unit) {
            val context = itemView.context
            val tintColor = ContextCompat.getColor(context, if (selected) R.color.colorPrimary else R.color.white)
            val tintList = ColorStateList.valueOf(tintColor)

            icon.setImageResource(tool.iconRes)
            ImageViewCompat.setImageTintList(icon, tintList)

            label.setText(tool.nameRes)
            label.setTextColor(tintColor)

            // For example, a tool that is adjusted but not selected is drawn white at alpha 1.0,
            // while one that is neither is drawn white at 0.75.
            val alpha = if (adjusted || selected) 1.0f else 0.75f
            icon.alpha = alpha
            label.alpha = alpha
            itemView.setOnClickListener { onClick() }
        }
    }
}
