/*
 * Holds one VIP card's display fields. The count and time arrive as ready-made strings, and the
 * card is Serializable so it can be stored whole.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class VipListCardBean(
        val vipType: Int,           //VIP类型
        val vipTitle: String,       //VIP标题
        val iconRes: Int,         //图标
        val lab01: String,         //描述标签1
        val surplusTimes: String,  //剩余/总计次数
        val lab02: String,          //描述标签2
        val time: String)            //时间
    : Serializable
