/*
 * Holds one order's server fields and derives display values from them. transactionStatus drives
 * the status text, status color, button text, button background and button text color. Statuses 0
 * and 6 count as awaiting payment, 1 as completed, and 2, 4 and 5 as closed. The amount getters
 * combine the deduction fields.
 */
package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.utils.DateUtils3
import java.io.Serializable
import java.util.ArrayList

data class OrderInfoBean(
    var id: Int = 0,
    var orderNo: String? = null,
    //交易状态：0、6-待付款；1-已完成；2、4、5-已关闭
    var transactionStatus: Int = 0,
    var fromType: Int = 0,
    //0-微信支付；1-支付宝；2-优惠券抵扣；其他-余额抵扣
    var payType: Int = 0,
    var type: Int = 0,
    var payAmount: Long = 0,
    var price: Long = 0,
    var number: Int = 0,
    var deductionAmount: Long = 0,
    var couponAmount: Long = 0,
    var rechargeDeductionAmount: Long = 0,
    //创建时间(下单时间)
    var createTime: Long = 0,
    //当前时间
    var currentTime: Long = 0,
    var description: String? = null,
    var amount: Long = 0,
    //活动id
    var activityId: Int = 0,
    //活动标题
    var activityTitle: String? = null,
    //用户昵称
    var nickname: String? = null,
    var freePieList: ArrayList<GiftBean>? = null
) : Serializable {

    /**
     * Subtracts couponAmount and balance from amount and clamps the result at zero. For example,
     * amount 1000 with coupon 200 and balance 300+100 gives 400, while coupon 800 would give -200
     * and so 0.
     */
    val actualPayAmount: Long
        get() {
            val pay = amount - couponAmount - balance
            return if (pay < 0) {
                0
            } else pay
        }

    val state: String
        get() {
            // A status outside 0, 1, 2, 4, 5 and 6 yields an empty string.
            when (transactionStatus) {
                0, 6 -> {
                    return "待付款"
                }
                1 -> {
                    return "已完成"
                }
                2, 4, 5 -> return "已关闭"
            }
            return ""
        }

    val stateColor: Int
        get() {
            when (transactionStatus) {
                0, 6 -> {
                    return R.color.color_FF7D00
                }
                1 -> {
                    return R.color.color_43CF7C
                }
                2, 4, 5 -> return R.color.black_60
            }
            // An unlisted status falls back to the same color as the completed state.
            return R.color.color_43CF7C
        }

    // 待付款时显示剩余支付时间（下单后 40 个时间单位内）
    val button: String
        get() {
            when (transactionStatus) {
                0, 6 -> {
                    // The remaining time is createTime plus 40 times DateUtils3.getMinuteMillis(),
                    // minus currentTime. currentTime is a stored field, not a clock read, so the
                    // countdown moves only when that field is updated.
                    return "立即支付 " + DateUtils3.formatDuration(createTime + 40 * DateUtils3.getMinuteMillis() - currentTime)
                }
                else -> return "删除订单"
            }
        }

    /**
     * Any payType other than 0, 1 or 2 is shown as balance deduction.
     */
    val payTypeDes: String
        get() = when (payType) {
            0 -> "微信支付"
            1 -> "支付宝支付"
            2 -> "优惠券抵扣"
            else -> "余额抵扣"
        }

    val balance: Long
        get() = rechargeDeductionAmount + deductionAmount


    val buttonBackground: Int
        get() {
            when (transactionStatus) {
                0, 6 -> {
                    return R.drawable.shape_rectangle_blue_15_2
                }
                else -> return R.drawable.shape_rectangle_line_gray_15
            }
        }

    val buttonTextColor: Int
        get() {
            when (transactionStatus) {
                0, 6 -> {
                    return R.color.white
                }
                else -> return R.color.text_212832
            }
        }
    val storageName: String?
        get() {
            // activityId 0 means account-level storage; otherwise the result is activityTitle,
            // which may be null.
            if (activityId == 0) {
                return "会员/账号下存储"
            }
            return activityTitle
        }

    /**
     * Only the listed type codes hide the storage view.
     */
    val isHideStorageView: Boolean
        get() = when (type) {
            30, 33, 88, 45, 52, 130, 131, 125 -> true
            else -> false
        }
}
