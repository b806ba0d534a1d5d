package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * vip 购买实体
 * @param liveId 活体ID
 * @param userId 用户ID
 * @param vipType vip类型
 * @param vipTitle vip标题
 * @param couponId 优惠ID
 * @param couponAmount 优惠金额
 * @param couponDes 优惠描述
 * @param vipPrice vip价格
 * @param count 次数
 */
data class VipBuyBean(
        var vipType: Int = 0,
        var vipTitle: String? = null,
        var couponId: Int = 0,
        var couponAmount: Long = 0,
        var couponDes: String? = null,
        var vipPrice: Long = 0,
        var count: Int = 0,

        var liveId: Int = 0,
        var userId: Int = 0
) : Serializable
