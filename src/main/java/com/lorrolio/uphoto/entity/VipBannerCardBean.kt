package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 会员banner
 */
data class VipBannerCardBean(
    val vipType: Int,//会员类型
    val des: String//描述
) :
    Serializable
