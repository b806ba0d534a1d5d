/*
 * Shows a single-choice list of LiveBean albums. selectedAlbumId holds the chosen id, and each
 * bind compares the row's id with it to pick the check icon and card colours. setSelectedAlbumId
 * changes the id and redraws every row, and findSelectedItem maps the id back to an item in the
 * current list.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ItemAiMaterialAlbumBinding
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils

class AiMaterialAlbumAdapter : BaseBindingAdapter<LiveBean, ItemAiMaterialAlbumBinding>() {

    /**
     * -1 means nothing is chosen, as long as no album carries that id.
     */
    private var selectedAlbumId: Int = -1

    /**
     * Returns null when nothing is chosen or when the chosen id is no longer in items.
     */
    fun findSelectedItem(): LiveBean? {
        return items.find { it.id == selectedAlbumId }
    }

    override fun onBindViewHolder(
        holder: BaseBindingAdapter.BindingViewHolder<ItemAiMaterialAlbumBinding>,
        position: Int,
        item: LiveBean?
    ) {
        item ?: return
        val isSelected = item.id == selectedAlbumId
        holder.binding.apply {
            tvTitle.text = item.title
            tvDate.text = item.liveTime
            ivCheck.setImageResource(
                if (isSelected) R.drawable.icon_select_blue_12
                else R.drawable.shape_oval_line_gray_12
            )
            // A selected card gets a white fill with a blue stroke; every other card gets light
            // gray fill and stroke.
            root.shapeDrawableBuilder
                .setSolidColor(ContextCompat.getColor(context, if (isSelected) R.color.white else R.color.color_F7F9FA))
                .setStrokeColor(ContextCompat.getColor(context, if (isSelected) R.color.color_0E6EF5 else R.color.color_F2F2F2))
                .intoBackground()

            // The cover comes from bannerUrl, then banner, then the loading drawable; return@apply
            // leaves only the apply block once a cover is set.
            if (item.bannerUrl.isNullOrEmpty().not()) {
                ImageLoaderUtils.loadRoundCorners(context, item.bannerUrl, 6, ivCover)
                return@apply
            }
            if (!item.banner.isNullOrEmpty()) {
                ImageLoaderUtils.loadRoundCorners(context, item.banner, 6, ivCover)
                return@apply
            }
            ivCover.setImageResource(R.drawable.icon_image_loading)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedAlbumId(albumId: Int) {
        // Choosing the same id does nothing; otherwise every row rebinds, so both the old and the
        // new selection redraw.
        if (selectedAlbumId == albumId) return
        selectedAlbumId = albumId
        notifyDataSetChanged()
    }
}
