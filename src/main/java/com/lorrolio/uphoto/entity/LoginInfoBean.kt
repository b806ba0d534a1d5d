/*
 * Holds one user's login state and profile fields as a serializable data class; every property has
 * a default, and @JvmOverloads lets Java callers pass any leading subset of arguments.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 用户信息实体类
 */
data class LoginInfoBean @JvmOverloads constructor(
    var id: Int = 0, //用户ID
    var username: String = "",
    var nickname: String = "", //昵称
    var avatarUrl: String = "", //头像
    var mobPhone: String = "", //手机号
    var appToken: String = "", //AppToken
    var isLogin: Boolean = false, //是否已登录
    var identity: Int = 0, //身份
    var isNeedRefresh: Boolean = true,//登录状态是否需要更新
    var unionid: String? = null,
    var isSubAccount: Boolean = false,
    var vipType: Int = 0
): Serializable {
    /**
     * Sets only isLogin; id and the five strings become 0 and empty, and the rest keep their
     * defaults, so isNeedRefresh stays true.
     */
    constructor(isLogin: Boolean = false) : this(0, "", "", "", "", "", isLogin)

}
