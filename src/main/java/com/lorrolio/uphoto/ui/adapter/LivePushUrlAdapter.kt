/*
 * Lists CustomDistributeBean rows, each showing its target URL and a distribute switch that is
 * checked when status equals 1. Taps on the switch go through the before-check callback, which
 * reports the row's position to OnSwitchListener. The owner then decides what to change. Clicks on
 * fl_push_info and tvDel go to the base adapter's child-click listener.
 */
package com.lorrolio.uphoto.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.CustomDistributeBean
import com.lorrolio.uphoto.ui.view.SwitchButton

open class LivePushUrlAdapter() : BaseQuickAdapter<CustomDistributeBean, BaseViewHolder>(R.layout.adapter_live_push_url) {
    interface OnSwitchListener {
        fun onItemSwitch(position: Int)
    }

    var listener: OnSwitchListener? = null

    init {
        addChildClickViewIds(R.id.fl_push_info, R.id.tvDel)
    }

    override fun convert(holder: BaseViewHolder, item: CustomDistributeBean) {
        // The row's name view shows the item's live status and platform, set again on each bind.
        item.setLiveStatus(holder.getView<TextView>(R.id.tv_name))
        // The checked state is set again from status on each bind, so a recycled row never keeps
        // the previous item's switch state.
        holder.setText(R.id.tv_url, item.target)
            .getView<SwitchButton>(R.id.sbDistribute)
            .setCheckedInternal(item.status == 1, false)
        // layoutPosition is read when the tap happens, not at bind time, so the reported position
        // stays current after the list shifts.
        holder.getView<SwitchButton>(R.id.sbDistribute).setBeforeCheckListener { view, boolean ->
            listener?.onItemSwitch(holder.layoutPosition)
        }
    }

    fun setOnSwitchListener(listener: OnSwitchListener) {
        this.listener = listener
    }
}
