/*
 * Lists reminder actions in a two-layout list, one layout for expired entries and one for valid
 * ones. The nested ExpiryStateRule picks the layout for each position from the start time and the
 * current clock, and the adapter registers a layout for each of its two results. convert then
 * fills the date parts, title and time, and shows a month header only where the month changes.
 */
package com.lorrolio.uphoto.ui.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.utils.DateUtils3
import com.chad.library.adapter.base.module.LoadMoreModule
import app.ext.formatDay
import app.ext.formatWithPattern
import app.ext.getChineseWeek2

class RemindActionsAdapter  : BaseDelegateMultiAdapter<ActionBean, BaseViewHolder>(),LoadMoreModule {

    init {
        // The delegate must be set before addItemType, since the safe calls do nothing while no
        // delegate is set.
        setMultiTypeDelegate(ExpiryStateRule())
        // 0：已过期，1：有效
        getMultiTypeDelegate()
            ?.addItemType(0, R.layout.adapter_remind_actions_invalid_item)
            ?.addItemType(1, R.layout.adapter_remind_actions_item)
    }

    override fun convert(holder: BaseViewHolder, item: ActionBean) {
        // 与上一项同年月时隐藏年月标题
        if (holder.layoutPosition == 0) {
            holder.setGone(R.id.tv_year, false)
        } else if (data.size > 1 && formatWithPattern(data[holder.layoutPosition -1].startTime,"yyyy/MM") == formatWithPattern(item.startTime,"yyyy/MM")) {
            holder.setGone(R.id.tv_year, true)
        } else {
            holder.setGone(R.id.tv_year, false)
        }
        holder
            .setText(R.id.tv_year,formatWithPattern( item.startTime,"yyyy年MM月"))
            .setText(R.id.tv_day,formatDay(item.startTime))
            .setText(R.id.tv_week,getChineseWeek2(item.startTime))
            .setText(R.id.tv_title,item.title)
            .setText(R.id.ps_tv_time,item.formatTime)
            .setGone(R.id.tv_live,item.isPhotoLive)
            .setGone(R.id.tv_photo,!item.isPhotoLive)

    }

    class ExpiryStateRule : BaseMultiTypeDelegate<ActionBean>() {
        /**
         * 开始时间加上一段时长后早于当前时间的为已过期（0），否则为有效（1）
         */
        override fun getItemType(data: List<ActionBean>, position: Int): Int {
            // Type is computed against the current time on every call, so a row bound as valid can
            // become expired on a later rebind once startTime plus getMinuteMillis() has passed.
            val overTime = data[position].startTime+ DateUtils3.getMinuteMillis()
            return if (overTime < System.currentTimeMillis()) {
                0
            } else {
                1
            }
        }
    }
}
