/*
 * Describes a company authorization with its user's profile; every field is declared non-null and
 * has no default.
 */
package com.lorrolio.uphoto.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CompanyInfoBean(
    /**
     * 企业授权表ID
     */
    @SerializedName(value = "companyId", alternate = ["id"])
    val companyId: Long,  /**
     * 对应用户ID
     */
    val userId: Long,  /**
     * 授权时间后的时间戳
     */
    val saasDueDate: Long,  /**
     * 当前时间戳
     */
    val currentTime: Long,  /**
     * 对应权益类型
     */
    val empowerType: Int,
    val nickname: String,
    val avatarUrl: String,
    val mobPhone: String
) : Serializable
