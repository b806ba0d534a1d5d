/*
 * Shows one action button for each ComposeRotateTool entry, in the order the enum declares them.
 * The adapter keeps no selection state. Each tap hands its tool straight to onClick, and the
 * caller carries out the rotation or mirroring.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ComposeRotateTool

/**
 * 图片旋转与镜像操作 RecyclerView 适配器
 *
 * 职责：
 * - 展示 ComposeRotateTool 的各个操作按钮
 * - 点击按钮时通过 onClick 回调对应的操作
 */
class ComposeRotateAdapter(
    private val onClick: (ComposeRotateTool) -> Unit,
) : RecyclerView.Adapter<ComposeRotateAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_compose_rotate_tool, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The position indexes the enum entries directly, and getItemCount uses the same entries
        // list, so every position stays in range.
        val tool = ComposeRotateTool.entries[position]
        holder.bind(tool) { onClick(tool) }
    }

    override fun getItemCount(): Int = ComposeRotateTool.entries.size

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.ivRotateTool)
        val label: TextView = itemView.findViewById(R.id.tvRotateTool)

        fun bind(tool: ComposeRotateTool, onClick: () -> Unit) {
            icon.setImageResource(tool.iconRes)
            label.setText(tool.nameRes)
            // No highlight is applied because each tap is a one-off action rather than a mode.
            itemView.setOnClickListener { onClick() }
        }
    }
}
