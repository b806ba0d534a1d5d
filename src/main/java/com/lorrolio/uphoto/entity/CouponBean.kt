/*
 * Holds one coupon's fields as a serializable data class and derives display text and deduction
 * amounts from them. Type 1 is handled as a fixed full-reduction coupon, and every other type as a
 * discount rate. Amount fields are divided by 100 before being formatted into text.
 */
package com.lorrolio.uphoto.entity

import android.annotation.SuppressLint
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.Serializable

data class CouponBean(
    /** 优惠券id */
    var id: Int = 0,
    /** 优惠券类型 */
    var type: Int = 0,
    /** 优惠券标题 */
    var title: String? = null,
    /** 满减金额 */
    var fullReductionAmount: Long = 0,
    /** 折扣 */
    var discount: Float = 0F,
    /** 门槛金额（满多少元可用） */
    var thresholdAmount: Long = 0,
    var isShowLab: Boolean = false,
    /** 优惠券有效期类型 */
    var validityType: Int = 0,
    /**  有效开始时间 */
    var startTime: Long = 0,
    /**  有效结束时间 */
    var endTime: Long = 0,
    /**  立减金额 */
    var couponAmount: Long = 0,
    /**  允许使用产品品目时的提示文本 */
    var allowUseTypeDescriptionStr: String? = null,
    /**  是否永久有效 */
    var isPermanent: Int = 0,
    /**  是否能使用优惠券 */
    var isCanUsed: Boolean = true,
    /** 不能使用的优惠券原因 */
    var reason: List<String> = ArrayList(),
    /**  是否是赠送金额的活动 */
    var isGiveActivity: Int = 0,
    /**  是否是首次赠送金额 */
    var isFirst: Int = 0,
    /** 优惠券种类 */
    var couponType: Int = 0,
    /** 优惠券ID */
    var couponId: Long = 0,
    var getCoupon: Int = 0
) : Serializable {
    @SuppressLint("DefaultLocale")
    fun gePreDes(): String =
        if (type == 1) {//满减
            // Example: thresholdAmount 10000 and fullReductionAmount 2000 give "满减：满100.0减20.0".
            String.format("满减：满%.1f减%.1f", thresholdAmount / 100.0, fullReductionAmount / 100.0)
        } else {
            String.format("折扣：满%.0f可用", thresholdAmount / 100.0)
        }


    /**
     * Discount is on a 10 scale, so totalAmount 10000 with discount 8 returns 10000*2/10 = 2000;
     * toLong truncates any fraction.
     */
    fun getAmount(totalAmount: Long): Long =
        if (type == 1) {//满减
            fullReductionAmount
        } else {
            KLog.debug("打折券：" + (totalAmount * (10f - discount) / 10f))
            (totalAmount * (10f - discount) / 10f).toLong()
        }

    @get:SuppressLint("DefaultLocale")
    val des: String get() =
        if (type == 1) {//满减
            String.format("满%.1f减%.1f", thresholdAmount / 100.0, fullReductionAmount / 100.0)
        } else
            if (thresholdAmount < 1000) {
                String.format("满%.0f可用 ", thresholdAmount / 100.0)
            } else {
                String.format("满%.0f可用", thresholdAmount / 100.0)
            }


    /**
     * Joins reasons with ";" and a newline and ends the last with "。". An empty list yields "".
     */
    val reasonStr: String get() {
        var content = ""
        for (i in reason.indices) {
            content += reason[i]
            if (i != reason.size - 1) {
                content += ";" + "\n"
            } else {
                content += "。"
            }
        }
        return content
    }
}
