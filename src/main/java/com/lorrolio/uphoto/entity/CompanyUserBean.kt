/*
 * Mutable authorization summary; every field defaults to zero, so Kotlin also generates a
 * no-argument constructor.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class CompanyUserBean(
    /**
     * 授权时长
     */
    var saasDueDate: Long = 0L,
    /**
     * 授权id
     */
    var companyId: Long = 0L,

    var saasActivityConsumeTimes: Int = 0,
    /**
     * 当前时间戳
     */
    var currentTime: Long = 0L
) : Serializable
