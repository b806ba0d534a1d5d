/*
 * Binds each ActionBean into a usage row showing its title, ID, flux-consumed text and banner,
 * which loads with a placeholder image.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import com.lorrolio.uphoto.databinding.AdapterUseListBinding
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils

class LiveFlowUseListAdapter : BaseBindingAdapter<ActionBean, AdapterUseListBinding>() {
    override fun onBindViewHolder(
        holder: BindingViewHolder<AdapterUseListBinding>, position: Int, item: ActionBean?
    ) {
        // A null item sets nothing, so a recycled row would keep its previous content.
        item?.run {
            holder.binding.tvTitle.text = title
            holder.binding.tvId.text = "ID：$id"
            holder.binding.tvUseTimes.text = "消耗流量" + totalFluxStr
            ImageLoaderUtils.loadWithPlaceholder(
                context,
                bannerUrl,
                holder.binding.ivLogo
            )
        }
    }
}
