/*
 * Lists ActionBean activities with load-more paging. Each row shows the title, "ID：" followed by
 * the id, and "消耗流量" followed by the preformatted totalFluxStr.
 */
package com.lorrolio.uphoto.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.chad.library.adapter.base.module.LoadMoreModule

class LiveFlowUseListAdapter : BaseQuickAdapter<ActionBean, BaseViewHolder>(R.layout.adapter_use_list), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ActionBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_id, "ID：${item.id}")
            .setText(R.id.tv_use_times, "消耗流量" + item.totalFluxStr)
        // The banner image doubles as the row logo and is loaded with a placeholder.
        ImageLoaderUtils.loadWithPlaceholder(context, item.bannerUrl, holder.getView<ImageView>(R.id.iv_logo))
    }
}
