/*
 * Lists AiMaterialBean items with single selection keyed by selectedId. Binding compares each
 * row's id with it to show the check mark. setSelectedId and clearSelection change the id and
 * redraw all rows, and findSelectedItem resolves it against the current items.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import android.view.View
import app.ext.formatSlashDateTime
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ItemAiMaterialPickBinding
import com.lorrolio.uphoto.entity.AiMaterialBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils

class AiMaterialPickAdapter : BaseBindingAdapter<AiMaterialBean, ItemAiMaterialPickBinding>() {

    private var selectedId: Long = -1

    fun clearSelection() {
        // Any negative id counts as no selection, so clearing an empty selection skips the redraw.
        if (selectedId < 0) return
        selectedId = -1
        notifyDataSetChanged()
    }

    fun findSelectedItem(): AiMaterialBean? {
        return items.find { it.id == selectedId }
    }

    override fun onBindViewHolder(
        holder: BaseBindingAdapter.BindingViewHolder<ItemAiMaterialPickBinding>,
        position: Int,
        item: AiMaterialBean?
    ) {
        item ?: return
        val isSelected = item.id == selectedId
        holder.binding.apply {
            tvTitle.text = item.title ?: ""
            // A zero or negative uploadTime shows a blank time instead of a formatted date.
            tvTime.text = if (item.uploadTime > 0L) item.uploadTime.formatSlashDateTime() else ""
            ivCheck.visibility = if (isSelected) View.VISIBLE else View.GONE
            // A null or empty pathUrl skips the image loader and shows the loading drawable.
            if (item.pathUrl.isNullOrEmpty().not()) {
                ImageLoaderUtils.loadRoundCorners(context, item.pathUrl, 8, ivCover)
            } else {
                ivCover.setImageResource(R.drawable.icon_image_loading)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedId(id: Long) {
        if (selectedId == id) return
        selectedId = id
        notifyDataSetChanged()
    }
}
