/*
 * Holds one message record as a serializable data class and maps its integer type to an icon
 * resource and a display label. getIcon and getMessageLab switch on the same codes 1, 2 and 3, so
 * both must change together.
 */
package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.R
import java.io.Serializable

data class MessageBean(
    val id: Int,
    val title: String? = "系统消息",
    val content: String? = "",
    val stime: Long?,
    val type:Int = 0,
    var url: String? = null,//消息链接
    var maxLines: Int? = 4,//最大显示行数
    var unReadCount: Int? = 0,//未读消息数量
    val bannerUrl: String? = null,//广告banner
    val noticeType: Int? = 0,//通知类型
    val vipTime: Long? = 0,//VIP过期时间
    val expireDay: Int? = 0,//距离VIP过期天数
    val activityTitle: String? = null,//活动名称
    val photoCount: Int? = 0,//活动照片数量
) : Serializable {

    // type-消息类型 1-活动通知 2-版本更新消息 3-系统通知 其他-开播提醒
    fun getIcon(): Int {
        // Any type other than 1, 2 or 3, including the default 0, falls through to the live icon.
        return when (type) {
            1 -> R.drawable.icon_message_action
            2 -> R.drawable.icon_message_notice
            3 -> R.drawable.icon_message_setting
            else -> R.drawable.icon_message_live
        }
    }

    // type-消息类型 1-活动通知 2-版本更新消息 3-系统通知 其他-开播提醒
    fun getMessageLab(): String {
        return when (type) {
            1 -> "活动通知"
            2 -> "版本更新消息"
            3 -> "系统通知"
            else -> "开播提醒"
        }
    }
}
