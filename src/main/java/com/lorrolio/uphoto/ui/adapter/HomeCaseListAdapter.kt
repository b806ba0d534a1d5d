/*
 * Binds CaseBean items to adapter_home_case_list, showing a banner image, the title and a viewed
 * count. LoadMoreModule lets the owning screen append further pages of cases.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.CaseBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.chad.library.adapter.base.module.LoadMoreModule

class HomeCaseListAdapter : BaseQuickAdapter<CaseBean, BaseViewHolder>(R.layout.adapter_home_case_list), LoadMoreModule{
    @SuppressLint("DefaultLocale")
    override fun convert(holder: BaseViewHolder, item: CaseBean) {
        // The fixed "!banner" suffix is joined straight onto bannerUrl, so the loader always
        // requests the suffixed address.
        ImageLoaderUtils.loadWithPlaceholder(context, item.bannerUrl+ "!banner", holder.getView<ImageView>(R.id.ivBanner))
        // The viewed-count text comes fully formatted from activityStatistics.
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvViewedNum, item.activityStatistics.getViewedNumString())
    }
}
