package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * UPhoto用户存储信息
 */
data class PhotoSpaceBean(
    // 总容量
    val total: String,

    // 已用容量
    val used: String,

    // 已用比例
    val percent: String,

    // 剩余容量
    val remain: String,

    // 是否警告
    val warning: Int,

    val isConsumeTimes: Int,

    // 当前套餐状态
    val status: Int = 0,

    // 天数
    val day: Int = 0
) : Serializable
