/*
 * Immutable serializable snapshot of profile fields, plus a loading flag and an optional error
 * message; text fields default to empty strings.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class UserInfoState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val nickname: String = "", // 昵称
    val sex: String = "男", // 性别
    val birthday: String = "", // 生日
    val address: String = "", // 住址
    val avatarUrl: String = "" // 头像地址
) : Serializable
