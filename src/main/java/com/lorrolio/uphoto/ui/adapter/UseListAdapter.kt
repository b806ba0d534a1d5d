/*
 * Binds ActionBean rows into the adapter_use_list layout for a load-more BaseQuickAdapter, filling
 * the title, an ID line, a banner with placeholder and a usage line whose wording depends on the
 * mode fixed at construction.
 */
package com.lorrolio.uphoto.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.chad.library.adapter.base.module.LoadMoreModule

class UseListAdapter(var mode: Int) :
    BaseQuickAdapter<ActionBean, BaseViewHolder>(R.layout.adapter_use_list), LoadMoreModule{

    override fun convert(holder: BaseViewHolder, item: ActionBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_id, "ID：${item.activityId}")
        ImageLoaderUtils.loadWithPlaceholder(context,item.bannerUrl,holder.getView<ImageView>(R.id.iv_logo))
        when(mode){
            1 ->{
                // empowerConsumeType picks both the count and the unit: e.g. empowerType 1,
                // empowerConsumeType 1, empowerCount 3 gives "快修3场次"; empowerType 2,
                // empowerConsumeType 2, photoNum 40 gives "精修40张".
                val surplus = "${if (item.empowerType == 1) "快修" else "精修"}"+"${if (item.empowerConsumeType == 1) item.empowerCount else item.photoNum}${if (item.empowerConsumeType == 1) "场次" else "张"}"
                holder.setText(R.id.tv_use_times,surplus)
            }
            else ->{
                // Any mode other than 1 shows a consumed-session count, with 1 used when
                // empowerCount is null.
                val curTime = "消耗${item.empowerCount ?: 1L}场次"
                holder.setText(R.id.tv_use_times,curTime)
            }
        }
    }

}
