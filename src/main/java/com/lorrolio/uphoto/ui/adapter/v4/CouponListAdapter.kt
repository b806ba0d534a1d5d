/*
 * Shows coupons in two row layouts chosen per item. Coupons whose isCanUsed is true use the inline
 * delegate, which has a selection icon. All other coupons use CouponNoAvailableAdapter, which has
 * none. The adapter holds a single selected position. toggleSelection changes it and redraws every
 * row, and the available delegate reads it on each bind to choose the selected or normal icon.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import androidx.core.view.isVisible
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.AdapterCouponListAvailableBinding
import com.lorrolio.uphoto.entity.CouponBean
import com.lorrolio.uphoto.utils.DateUtils2

class CouponListAdapter : BaseMultiBindingAdapter<CouponBean>() {
    /**
     * Holds a list index, not a coupon, and -1 means nothing is selected. If the list is replaced
     * or reordered, the selection stays on the same index.
     */
    private var selectedPosition: Int = -1

    init {
        addItemType(TYPE_UNAVAILABLE, CouponNoAvailableAdapter())
        addItemType(TYPE_AVAILABLE, object : BaseMultiBindingAdapter.BindingItemDelegate<CouponBean, AdapterCouponListAvailableBinding>() {
            @SuppressLint("DefaultLocale", "SetTextI18n")
            override fun onBind(
                holder: BaseMultiBindingAdapter.BindingViewHolder<AdapterCouponListAvailableBinding>,
                position: Int,
                item: CouponBean?
            ) {
                item?.run {
                    val binding = holder.binding
                    binding.tvCouponTitle.text = title
                    binding.tvLab.isVisible = isShowLab
                    binding.tvCouponUnit.isVisible = type == 1
                    binding.tvCouponDiscountUnit.isVisible = type != 1
                    // Type 1 shows fullReductionAmount as hundredths with two decimals, so 1250
                    // becomes "12.50". Any other type shows discount unchanged. The decimal
                    // separator follows the default locale.
                    binding.tvCouponAmount.text =
                        if (type == 1) String.format("%.2f", fullReductionAmount / 100.0) else discount.toString()
                    binding.tvCouponDes.text = des
                    binding.tvDes.text = "适用范围：" + allowUseTypeDescriptionStr
                    // Permanent wins over any dates. Next comes a start-to-end range, then an end
                    // date alone. The text is cleared otherwise, so a recycled row cannot keep an
                    // earlier coupon's validity.
                    if (isPermanent == 1) {
                        binding.tvTime.text = "有效期：永久有效"
                    } else if (startTime > 0 && endTime > 0) {
                        binding.tvTime.text =
                            "有效期：" + DateUtils2.formatDotDate(startTime) + " ~ " + DateUtils2.formatDotDate(
                                endTime
                            )
                    } else if (endTime > 0) {
                        binding.tvTime.text =
                            "有效期：" + DateUtils2.formatDotDate(endTime)
                    } else {
                        binding.tvTime.text = ""
                    }
                    // The position passed to onBind is compared with selectedPosition, so the icon
                    // reflects the adapter's stored index.
                    binding.ivSelect.setImageResource(if (selectedPosition == position) R.drawable.icon_selected_coupon else R.drawable.icon_select_normal_coupon)
                }
            }
        })
        // Usable coupons get the selectable layout, the rest the unavailable one
        onItemViewType { position, list ->
            val item = list[position]
            if (item.isCanUsed) TYPE_AVAILABLE else TYPE_UNAVAILABLE
        }
    }

    /** Selects the position, or clears it if it was already selected; returns whether it is now selected. */
    @SuppressLint("NotifyDataSetChanged")
    fun toggleSelection(position: Int): Boolean {
        return if (selectedPosition == position) {
            selectedPosition = -1
            // Every row is redrawn because the previously selected row also needs its icon reset,
            // and only its index is known.
            notifyDataSetChanged()
            false
        } else {
            selectedPosition = position
            notifyDataSetChanged()
            true
        }
    }

    companion object {
        /**
         * View-type keys passed to addItemType and returned by the type resolver. They must
         * stay distinct.
         */
        const val TYPE_UNAVAILABLE = 0
        const val TYPE_AVAILABLE = 1
    }
}
