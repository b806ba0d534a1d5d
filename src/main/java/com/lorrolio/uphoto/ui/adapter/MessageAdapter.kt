/*
 * Binds MessageBean rows for the message list: label, text, icon, dash-formatted time and an
 * unread badge.
 */
package com.lorrolio.uphoto.ui.adapter

import app.ext.formatDashDateTime
import app.ext.toDisplayText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.MessageBean

class MessageAdapter() : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.adapter_message) {
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        // A null unReadCount counts as 0 and hides the badge, so its "null" text is never visible.
        // A count of 3 shows "3".
        helper.setText(R.id.tv_message_lab, item.getMessageLab())
            .setText(R.id.tv_message_content, item.content?.toDisplayText() ?: "")
            .setImageResource(R.id.iv_message_icon, item.getIcon())
            .setText(R.id.tv_message_time, item.stime?.formatDashDateTime())
            .setText(R.id.tv_message_red_dot, item.unReadCount.toString())
            .setGone(R.id.tv_message_red_dot, (item.unReadCount ?: 0) <= 0)
    }
}
