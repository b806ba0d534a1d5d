/*
 * Shows the crop ratio presets and highlights one of them, tinting its icon and label with the
 * primary colour and every other row white. The current choice lives in selectedRatio, which
 * onBindViewHolder compares against each row. A tap and an external setSelectedRatio call both go
 * through the same path, which rebinds only the old and new rows. A tap then reports the ratio to
 * onSelected.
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
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ComposeRatio

/**
 * 图片裁剪预设比例 RecyclerView 适配器
 *
 * 职责：
 * - 展示裁剪预设比例
 * - 高亮当前选中的比例，点击切换选中状态
 * - 支持外部同步选中某个比例
 *
 * 视觉风格：选中 colorPrimary、未选中 white
 *
 * @property onSelected 比例切换回调
 */
class ComposeRatioAdapter(
    private val ratios: List<ComposeRatio> = ComposeRatio.entries.toList(),
    private val onSelected: (ComposeRatio) -> Unit
) : RecyclerView.Adapter<ComposeRatioAdapter.VH>() {

    /** 默认选中列表第一项，列表为空时为 ORIGINAL */
    private var selectedRatio: ComposeRatio = ratios.firstOrNull() ?: ComposeRatio.ORIGINAL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_compose_ratio, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val ratio = ratios[position]
        // Highlighting is decided only here at bind time, so a row changes colour only after it is
        // rebound through notifyItemChanged.
        val selected = ratio == selectedRatio
        holder.bind(ratio, selected) {
            // 更新选中项：仅重绘变更的两项
            setSelectedRatio(ratio)
            // This runs on every tap, even on the ratio that is already selected, because only
            // setSelectedRatio returns early.
            onSelected(ratio)
        }
    }

    override fun getItemCount(): Int = ratios.size

    /**
     * 外部同步选中项。
     * 使用 notifyItemChanged 定向刷新变更项。
     */
    fun setSelectedRatio(ratio: ComposeRatio) {
        // Choosing the ratio that is already selected changes nothing, so no rows are redrawn.
        if (selectedRatio == ratio) return
        val oldSelected = selectedRatio
        selectedRatio = ratio
        // indexOf returns -1 for a ratio that is not in this list, such as the ORIGINAL fallback
        // when the list is empty. The checks below skip that row. For example, with [A, B, C] and
        // A selected, choosing C gives indexes 0 and 2, and only those two rows rebind.
        val oldIndex = ratios.indexOf(oldSelected)
        val newIndex = ratios.indexOf(ratio)
        if (oldIndex >= 0) notifyItemChanged(oldIndex)
        if (newIndex >= 0) notifyItemChanged(newIndex)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.ivRatio)
        val label: TextView = itemView.findViewById(R.id.tvRatio)

        fun bind(ratio: ComposeRatio, selected: Boolean, onClick: () -> Unit) {
            val context = itemView.context
            val tintColor = ContextCompat.getColor(
                context,
                if (selected) R.color.colorPrimary else R.color.white,
            )
            val tintList = ColorStateList.valueOf(tintColor)

            // 图标着色
            icon.setImageResource(ratio.iconRes)
            // The tint recolours the same drawable for both states, so each ratio needs only one
            // icon.
            ImageViewCompat.setImageTintList(icon, tintList)

            label.setText(ratio.nameRes)
            label.setTextColor(tintColor)

            // The listener is replaced on every bind, so a recycled view always calls the lambda
            // of the item it now shows.
            itemView.setOnClickListener { onClick() }
        }
    }
}
