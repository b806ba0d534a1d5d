/*
 * Binds MessageBean rows with a time, display text and a banner image, paging through
 * LoadMoreModule. A null bannerUrl shows a loading icon centred inside the view. A non-null URL is
 * loaded with a placeholder and cropped to fill.
 */
package com.lorrolio.uphoto.ui.adapter

import android.widget.ImageView
import app.ext.formatChineseDateTimeAmPm
import app.ext.toDisplayText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.MessageBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.chad.library.adapter.base.module.LoadMoreModule

class MessageActionAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.adapter_message_action), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        // A null stime passes null to the time view, and a null content shows an empty string.
        helper.setText(R.id.ps_tv_time, item.stime?.formatChineseDateTimeAmPm())
            .setText(R.id.tv_content, item.content?.toDisplayText() ?: "")
        // The scale type is set in both branches because a recycled ImageView keeps the setting
        // from its previous row.
        if ( item.bannerUrl==null){
            helper.getView<ImageView>(R.id.iv_photo).scaleType=ImageView.ScaleType.CENTER_INSIDE
            val icLoading = R.drawable.icon_image_loading
            helper.setImageResource(
                R.id.iv_photo,
                icLoading
            )
        }
        if (item.bannerUrl!=null){
            helper.getView<ImageView>(R.id.iv_photo).scaleType=ImageView.ScaleType.CENTER_CROP
            ImageLoaderUtils.loadWithPlaceholder(
                context,
                item.bannerUrl,
                helper.getView(R.id.iv_photo)
            )
        }
    }
}
