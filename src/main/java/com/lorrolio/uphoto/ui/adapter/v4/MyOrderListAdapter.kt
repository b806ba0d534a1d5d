/*
 * Binds each OrderInfoBean into an order row. Labels, colors and the button background come
 * straight from the bean. stateColor and buttonTextColor are resolved as color resource ids, and
 * buttonBackground is a drawable resource id.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.lorrolio.uphoto.databinding.AdapterMyOrderBinding
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.utils.DateUtils3

class MyOrderListAdapter : BaseBindingAdapter<OrderInfoBean, AdapterMyOrderBinding>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: BindingViewHolder<AdapterMyOrderBinding>,
        position: Int,
        item: OrderInfoBean?
    ) {
        item?.run {
            val binding = holder.binding
            // Makes the layout's itemView visible on every bind, so a recycled row that had it
            // hidden shows again.
            binding.itemView.isVisible = true
            binding.tvTitle.text = description
            binding.tvStorageName.text = storageName
            binding.tvUsername.text = nickname
            binding.tvNum.text = "x$number"
            binding.tvState.text = state
            // getColor expects a resource id. A raw ARGB value here would make the lookup throw
            // Resources.NotFoundException.
            binding.tvState.setTextColor(ContextCompat.getColor(context, stateColor))
            binding.tvTime.text = DateUtils3.formatDateTimeMinute(createTime)
            binding.tvButton.text = button
            binding.tvButton.setTextColor(ContextCompat.getColor(context, buttonTextColor))
            binding.tvButton.setBackgroundResource(buttonBackground)
            // actualPayAmount is in hundredths, so 1999 shows "¥ 19.99" using the default locale.
            binding.tvPayAmount.text = String.format("¥ %.2f", actualPayAmount / 100.0)
        }
    }
}
