/*
 * Binds each ActionBean into a list row: title, an ID label, the banner image loaded with a
 * placeholder, and a usage line whose wording depends on the pageIndex the adapter was built with.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import com.lorrolio.uphoto.databinding.AdapterUseListBinding
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils

class UseListAdapter(var pageIndex: Int) :
    BaseBindingAdapter<ActionBean, AdapterUseListBinding>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: BaseBindingAdapter.BindingViewHolder<AdapterUseListBinding>,
        position: Int,
        item: ActionBean?
    ) {
        item?.let {
            holder.binding.tvTitle.text = item.title
            holder.binding.tvId.text = "ID：${item.activityId}"
            ImageLoaderUtils.loadWithPlaceholder(context, item.bannerUrl, holder.binding.ivLogo)

            val sessionUnit = "场次"
            // Page 1 chooses the prefix by empowerType and both count and unit by
            // empowerConsumeType, e.g. consume type 1 with empowerCount 3 shows prefix, 3, then
            // sessionUnit; page 2 shows 1 only when isPay is 2 (null counts as 0); any other page
            // falls back to 1 when empowerCount is null.
            if (pageIndex == 1) {
                holder.binding.tvUseTimes.text = "${if (item.empowerType == 1) "快修" else "精修"}${if (item.empowerConsumeType == 1) item.empowerCount else item.photoNum}${if (item.empowerConsumeType!=1) "张" else sessionUnit}"
            }else if (pageIndex == 2) {
                holder.binding.tvUseTimes.text = "消耗${if ((item.isPay ?: 0) == 2) 1 else 0}${sessionUnit}"
            }else{
                holder.binding.tvUseTimes.text = "消耗${item.empowerCount ?: 1}${sessionUnit}"
            }
        }
    }
}
