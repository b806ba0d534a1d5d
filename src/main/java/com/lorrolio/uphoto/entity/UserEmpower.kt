package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 实况直播权益（UserInfoBean.userEmpower）. Dates are millisecond timestamps compared with
 * UserInfoBean.currentTime; every field defaults to 0, meaning no such right.
 */
data class UserEmpower(
    /**
     * 企业实况直播到期时间
     */
    var fullviewCompanyDueDate: Long = 0L,
    /**
     * 实况直播到期时间
     */
    var fullviewDueDate: Long = 0L,
    /**
     * 实况直播非限流剩余场次
     */
    var fullviewRemainingTimes: Int = 0,
    /**
     * 实况直播限流剩余场次
     */
    var fullviewLimitTimes: Int = 0,
    /**
     * 旗舰版到期时间
     */
    var flagshipDueDate: Long = 0L,
    /**
     * 旗舰版非限流剩余场次
     */
    var flagshipRemainingTimes: Int = 0,
    /**
     * 旗舰版限流剩余场次
     */
    var flagshipLimitTimes: Int = 0,
    /**
     * 企业 AI 修图次数
     */
    var aiNumber: Int = 0,
    /**
     * 企业 AI 精修次数
     */
    var aiRetouchingNumber: Int = 0,
    /**
     * 企业 AI 成片次数
     */
    var aiSheetNumber: Int = 0,
    /**
     * 企业 AI 精修成片次数
     */
    var aiRetouchingSheetNumber: Int = 0
) : Serializable
