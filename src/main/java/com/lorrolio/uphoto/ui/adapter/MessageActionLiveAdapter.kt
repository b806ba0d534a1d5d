/*
 * Fills an activity-notice row from MessageLiveBean: title, address, notify time and formatted
 * action time. The description view always gets the same fixed literal.
 */
package com.lorrolio.uphoto.ui.adapter

import app.ext.formatChineseDateTimeAmPm
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.MessageLiveBean
import com.chad.library.adapter.base.module.LoadMoreModule

class MessageActionLiveAdapter : BaseQuickAdapter<MessageLiveBean, BaseViewHolder>(R.layout.adapter_message_action_live), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: MessageLiveBean) {
        helper.setText(R.id.tv_action_title, item.activityTitle)
            .setText(R.id.tv_address, item.address)
            .setText(R.id.tv_des, "无")
            .setText(R.id.ps_tv_time, item.notifyTime.formatChineseDateTimeAmPm())
            .setText(R.id.tv_action_time, item.formatTime)
    }
}
