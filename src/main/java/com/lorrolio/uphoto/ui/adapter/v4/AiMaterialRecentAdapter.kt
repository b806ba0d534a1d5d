/*
 * Binds recent AI material items to rows showing the title, the upload time and a rounded cover,
 * with no selection state.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import app.ext.formatSlashDateTime
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ItemAiMaterialRecentBinding
import com.lorrolio.uphoto.entity.AiMaterialRecentBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils

class AiMaterialRecentAdapter : BaseBindingAdapter<AiMaterialRecentBean, ItemAiMaterialRecentBinding>() {

    override fun onBindViewHolder(
        holder: BaseBindingAdapter.BindingViewHolder<ItemAiMaterialRecentBinding>,
        position: Int,
        item: AiMaterialRecentBean?
    ) {
        item ?: return
        holder.binding.apply {
            tvTitle.text = item.title
            // Unlike the pick list, the time is formatted even when uploadTime is zero or
            // negative.
            tvTime.text = item.uploadTime.formatSlashDateTime()
            // A missing pathUrl shows the loading drawable instead of a cover.
            if (item.pathUrl.isNullOrEmpty().not()) {
                ImageLoaderUtils.loadRoundCorners(context, item.pathUrl, 6, ivCover)
            } else {
                ivCover.setImageResource(R.drawable.icon_image_loading)
            }
        }
    }
}
