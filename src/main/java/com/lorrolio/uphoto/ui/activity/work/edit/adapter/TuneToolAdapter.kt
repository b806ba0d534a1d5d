/*
 * Lists a fixed "original" row at position 0, followed by one row per TuneTool entry, so a tool's
 * position is its entry index plus one. A null selectedTool means the original row is selected. A
 * tool row is drawn at full opacity only when it is selected or in adjustedTools, and at 0.75
 * otherwise. Each setter notifies only the rows whose look can change. Both kinds of row use the
 * same layout and view holder and differ only in which bind method runs.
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
import com.lorrolio.uphoto.ui.activity.work.edit.engine.TuneTool

class TuneToolAdapter(
    private val onOriginalSelected: () -> Unit,
    private val onToolSelected: (TuneTool) -> Unit
) : RecyclerView.Adapter<TuneToolAdapter.TuneItemViewHolder>() {
 
     companion object {
        /**
         * getItemViewType returns these values, but onCreateViewHolder ignores them and inflates
         * the same layout for both.
         */
        const val VIEW_TYPE_ORIGINAL = 0
        const val VIEW_TYPE_TOOL = 1
         const val ITEM_ORIGINAL = 0
         const val ITEM_TOOL = 1
     }

    /**
     * Assignments are compared by set contents and stored as a new mutable copy. A change rebinds
     * every row, including the original row.
     */
    var adjustedTools: Set<TuneTool> = mutableSetOf()
        set(adjusted) {
            if (field != adjusted) {
                field = adjusted.toMutableSet()
                notifyItemRangeChanged(0, TuneTool.entries.size + 1)
            }
        }

    /**
     * Positions are taken before the field changes. For example, going from null to the second
     * tool rebinds row 0 and row 2.
     */
    var selectedTool: TuneTool? = null
        set(tool) {
            if (field == tool) return
            val oldPosition = positionOf(field)
            val newPosition = positionOf(tool)
            field = tool
            if (oldPosition >= 0) notifyItemChanged(oldPosition)
            if (newPosition >= 0) notifyItemChanged(newPosition)
        }

    override fun getItemViewType(position: Int): Int {
         return if (position == 0) VIEW_TYPE_ORIGINAL else VIEW_TYPE_TOOL
     }

    override fun getItemCount(): Int = TuneTool.entries.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TuneItemViewHolder {
         val inflater = LayoutInflater.from(parent.context)
        return TuneItemViewHolder(
            inflater.inflate(R.layout.item_tune_tool, parent, false)
        )
     }

    /**
     * The original row counts as selected exactly when no tool is selected. Tool rows shift down
     * by one to make room for it.
     */
    override fun onBindViewHolder(holder: TuneItemViewHolder, position: Int) {
        if (position == 0) {
            holder.bindOriginal(selectedTool == null) {
                onOriginalSelected()
             }
             return
         }
        val tool = TuneTool.entries[position - 1]
         val selected = tool == selectedTool
        holder.bindTool(tool, selected, tool in adjustedTools) {
            onToolSelected(tool)
         }
     }

    // Position 0 is the "original" item, tools follow it
    private fun positionOf(tool: TuneTool?): Int {
        // Null stands for the original row, which is always at position 0.
        if (tool == null) return 0
        // The first entry, at index 0, maps to position 1.
        return TuneTool.entries.indexOf(tool) + 1
    }

    class TuneItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.ivTuneIcon)
        private val nameView: TextView = itemView.findViewById(R.id.tvTuneName)

        /**
         * Alpha is reset to 1 because a recycled holder may have been dimmed to 0.75 by bindTool.
         */
        fun bindOriginal(selected: Boolean, onClick: () -> Unit) {
            val accent = ContextCompat.getColor(itemView.context, if (selected) R.color.colorPrimary else R.color.white)
            iconView.setImageResource(R.drawable.icon_filter_none_120)
            ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(accent))
            nameView.setText(R.string.photo_filter_original)
            nameView.setTextColor(accent)
            iconView.alpha = 1f
            nameView.alpha = 1f
            itemView.setOnClickListener { onClick() }
        }

         fun bindTool(tool: TuneTool, selected: Boolean, adjusted: Boolean, onClick: () -> Unit) {
             // The selected row is tinted colorPrimary, and the icon and label of all other rows
             // are tinted white.
             val accent = ContextCompat.getColor(itemView.context, if (selected) R.color.colorPrimary else R.color.white)
            iconView.setImageResource(tool.iconRes)
            ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(accent))
            nameView.setText(tool.nameRes)
            nameView.setTextColor(accent)
            val alpha = if (adjusted || selected) 1f else 0.75f
            iconView.alpha = alpha
            nameView.alpha = alpha
            itemView.setOnClickListener { onClick() }
        }
    }
}
