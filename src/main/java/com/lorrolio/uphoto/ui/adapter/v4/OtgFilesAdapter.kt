/*
 * Lists OtgFileBean entries with their name, count and edit time. VH inflates its view binding
 * once when the holder is created. onBindViewHolder then fills that stored binding for each item
 * that scrolls into view.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorrolio.uphoto.databinding.AdapterOtgCacheFileBinding
import com.lorrolio.uphoto.entity.OtgFileBean
import app.ext.formatWithPattern

class OtgFilesAdapter : BaseQuickAdapter<OtgFileBean, OtgFilesAdapter.VH>() {
    override fun onBindViewHolder(holder: VH, position: Int, item: OtgFileBean?) {
        item?.let {
            holder.binding.tvName.text = it.name
            holder.binding.tvCount.text = it.count.toString()
            // The edit time is rendered with formatWithPattern as a date and time down to seconds.
            holder.binding.tvTime.text = formatWithPattern(it.editTime, "yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * The binding is built from the parent's context with attachToRoot set to false, because
     * RecyclerView attaches the row itself. Its root becomes the holder's itemView.
     */
    class VH(
        parent: ViewGroup,
        val binding: AdapterOtgCacheFileBinding = AdapterOtgCacheFileBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
