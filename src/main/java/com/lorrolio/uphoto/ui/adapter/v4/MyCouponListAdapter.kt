/*
 * Binds the user's coupons, with one adapter instance per couponType. The constructor value
 * applies to every row. 1 shows "去使用" on a red button, 2 shows "已使用", and any other value shows
 * "已过期". Every value except 1 uses the gray background. Amount and validity are filled from each
 * CouponBean.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import androidx.core.view.isVisible
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.AdapterMyCouponBinding
import com.lorrolio.uphoto.entity.CouponBean
import com.lorrolio.uphoto.utils.DateUtils2

class MyCouponListAdapter(val couponType: Int) : BaseBindingAdapter<CouponBean, AdapterMyCouponBinding>() {

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onBindViewHolder(
        holder: BindingViewHolder<AdapterMyCouponBinding>,
        position: Int,
        item: CouponBean?
    ) {
        item?.run {
            val binding = holder.binding
            binding.tvCouponTitle.text = title
            binding.tvCouponUnit.isVisible = type == 1
            // Unlike CouponListAdapter, the discount unit appears only for type 2. A type that is
            // neither 1 nor 2 therefore shows no unit at all.
            binding.tvCouponDiscountUnit.isVisible = type == 2
            binding.tvCouponAmount.text =
                if (type == 1) String.format("%.2f", fullReductionAmount / 100.0) else discount.toString()
            binding.tvCouponDes.text = des
            binding.tvDes.text = "适用范围：" + allowUseTypeDescriptionStr
            // The label qualifier points to the adapter's constructor value, because inside run
            // the receiver is the CouponBean.
            binding.tvButton.text = when (this@MyCouponListAdapter.couponType) {
                1 -> "去使用"
                2 -> "已使用"
                else -> "已过期"
            }
            binding.tvButton.setBackgroundResource(if (this@MyCouponListAdapter.couponType == 1) R.drawable.shape_rectangle_red_4 else R.drawable.shape_rectangle_gray_4)
            // Permanent, then a start-to-end range, then an end date only. Otherwise the text is
            // cleared for recycled rows.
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
        }
    }
}
