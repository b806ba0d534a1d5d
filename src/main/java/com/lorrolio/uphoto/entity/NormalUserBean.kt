/*
 * Holds one user's photo license type, due dates, remaining balances and the per-use cost of
 * downloads and each AI feature as mutable fields that default to zero. Being a Serializable data
 * class, it can be written with Java serialization and gets equals, hashCode and copy built from
 * every constructor field.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * The Number fields are 0/1 switches and the Consume fields are per-use costs. getSurplusTimes
 * adds the paid balance and the free balance, so 30 remaining plus 10 limit-free gives 40.
 */
data class NormalUserBean(
    /**
     * 照片许可证类型
     */
    var photoLicenseType: Int = 0,

    /**
     * 基础费用有效期
     */
    var photoBasicDueDate: Long = 0,

    /**
     * 商业基础费用消耗时长
     */
    var basicYearsConsumeTimes: Int = 0,

    /**
     * 按照支付照片有效期时间
     */
    var photoDueDate: Long = 0,

    /**
     * 支付金额对应的时长有效期时间
     */
    var photoPersonalDueDate: Long = 0,

    /**
     * 支付了商业套餐后，给予的商业照片消耗时长
     */
    var packYearsConsumeTimes: Int = 0,

    /**
     * 可下载照片余额
     */
    var photoRemainingTimes: Int = 0,

    /**
     * 付费限免剩余时长
     */
    var photoRemainingLimitTimes: Int = 0,

    /**
     * 每次下载照片消耗时长
     */
    var consumeTimes: Int = 0,

    /**
     * 是否启用ai功能，0不启用，1启用
     */
    var aiNumber: Int = 0,

    /**
     * 是否启用 AI 修图，0不启用，1启用
     */
    var aiRetouchingNumber: Int = 0,

    /**
     * 每次使用ai功能消除花费时长
     */
     var aiConsumeTimes: Int = 0,

    /**
     * 是否启用帧选，0不启用，1启用
     */
     var ocrNumber: Int = 0,

    /**
     * 是否启用ai自动选片，0不启用，1启用
     */
     var aiSelectionNumber: Int = 0,

    /**
     * 每次使用帧选、ai自动选片消除花费时长
     */
     var ocrConsumeTimes: Int = 0,

    /**
     * 是否启用ai成片，0不启用，1启用
     */
     var aiSheetNumber: Int = 0,

    /**
     * 是否启用 AI 修图成片，0不启用，1启用
     */
     var aiRetouchingSheetNumber: Int = 0,

    /**
     * 每次使用ai成片功能消除花费时长
     */
     var aiConsumeSheets: Int = 0,

    /**
     * 每次使用ai 修图功能消除花费时长
     */
    var aiRetouchingConsumeSheets: Int = 0
) : Serializable {

    // 获取余额时长
    fun getSurplusTimes() = photoRemainingTimes + photoRemainingLimitTimes
}
