/*
 * Binds ActionBean entries to adapter_calendar_action_live, filling in the title, the address with
 * a "地点：" prefix and the preformatted time. isPhotoLive picks one badge: true hides tv_live and
 * shows tv_photo, and false does the reverse.
 */
package com.lorrolio.uphoto.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.ActionBean

class ActionsAdapter : BaseQuickAdapter<ActionBean, BaseViewHolder>(R.layout.adapter_calendar_action_live) {

    override fun convert(holder: BaseViewHolder, item: ActionBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_address,"地点：${item.addressDetails}")
            .setText(R.id.ps_tv_time, item.formatTime)
            .setGone(R.id.tv_live, item.isPhotoLive)
            .setGone(R.id.tv_photo, !item.isPhotoLive)
    }
}
