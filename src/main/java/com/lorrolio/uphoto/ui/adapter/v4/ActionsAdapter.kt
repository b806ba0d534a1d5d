/*
 * Fills each calendar action row from an ActionBean through view binding, setting the title,
 * address and formatted time, and showing one of two badges chosen by isPhotoLive.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.view.View
import com.lorrolio.uphoto.databinding.AdapterCalendarActionLiveBinding
import com.lorrolio.uphoto.entity.ActionBean

class ActionsAdapter : BaseBindingAdapter<ActionBean, AdapterCalendarActionLiveBinding>() {

    override fun onBindViewHolder(
        holder: BaseBindingAdapter.BindingViewHolder<AdapterCalendarActionLiveBinding>,
        position: Int,
        item: ActionBean?
    ) {
        item?.let {
            holder.binding.apply {
                tvTitle.text = it.title
                // An empty addressDetails still shows the label, with "不显示" in place of an
                // address.
                tvAddress.text = if (it.addressDetails.isEmpty()) "地点：不显示" else "地点：${it.addressDetails}"
                psTvTime.text = it.formatTime
                // tvLive and tvPhoto are set to opposite visibilities, so exactly one of them
                // shows on each row.
                tvLive.visibility =
                    if (it.isPhotoLive) View.GONE else View.VISIBLE
                tvPhoto.visibility =
                    if (it.isPhotoLive) View.VISIBLE else View.GONE
            }
        }
    }
}
