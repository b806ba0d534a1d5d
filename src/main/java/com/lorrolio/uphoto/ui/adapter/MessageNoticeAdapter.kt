/*
 * Binds MessageBean notice rows with the time formatted with AM/PM and the display text, paging
 * through LoadMoreModule.
 */
package com.lorrolio.uphoto.ui.adapter

import app.ext.formatChineseDateTimeAmPm
import app.ext.toDisplayText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.MessageBean
import com.chad.library.adapter.base.module.LoadMoreModule

class MessageNoticeAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.adapter_message_notice), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        // A null content shows an empty string.
        helper.setText(R.id.ps_tv_time, item.stime?.formatChineseDateTimeAmPm())
            .setText(R.id.tv_content, item.content?.toDisplayText() ?: "")
    }
}
