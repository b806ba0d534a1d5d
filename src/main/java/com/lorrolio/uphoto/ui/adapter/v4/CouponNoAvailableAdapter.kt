/*
 * Binds a coupon that cannot be used into the unavailable layout. CouponListAdapter registers it
 * for TYPE_UNAVAILABLE. Title, amount and validity are filled exactly as in the available row. It
 * shows no selection icon and instead adds the reason text.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import androidx.core.view.isVisible
import com.lorrolio.uphoto.databinding.AdapterCouponListNoAvailableBinding
import com.lorrolio.uphoto.entity.CouponBean
import com.lorrolio.uphoto.utils.DateUtils2

class CouponNoAvailableAdapter : BaseMultiBindingAdapter.BindingItemDelegate<CouponBean, AdapterCouponListNoAvailableBinding>() {
    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onBind(
        holder: BaseMultiBindingAdapter.BindingViewHolder<AdapterCouponListNoAvailableBinding>, position: Int, item: CouponBean?
    ) {
        item?.run {
            val binding = holder.binding
            binding.tvCouponTitle.text = title
            binding.tvLab.isVisible = isShowLab
            binding.tvCouponUnit.isVisible = type == 1
            binding.tvCouponDiscountUnit.isVisible = type != 1
            // For type 1, fullReductionAmount is in hundredths, so 300 shows "3.00". Other types
            // show discount as is.
            binding.tvCouponAmount.text =
                if (type == 1) String.format("%.2f", fullReductionAmount / 100.0) else discount.toString()
            binding.tvCouponDes.text = des
            binding.tvDes.text = "适用范围：" + allowUseTypeDescriptionStr
            // Permanent takes priority, then a full range, then an end date only. Otherwise the
            // text is blanked so recycled rows do not show stale dates.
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
            // Shows reasonStr, which is the reason this coupon is unusable.
            binding.tvNoAvailableDes.text = reasonStr
        }
    }
}
