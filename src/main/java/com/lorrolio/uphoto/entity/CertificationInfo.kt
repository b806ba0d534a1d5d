/*
 * Holds a real-name verification record that starts pending (status 0) with empty fields;
 * Serializable lets it travel whole.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class CertificationInfo(
    // 实名认证状态
    // 1 已认证 2 拒绝认证 0 待认证
    var authStatus: Int = 0,
    // 个人的名字
    var name: String = "",
    // 个人的身份证
    var personalIdCard: String = "",
    var refuseReason: String = "" // 如果拒绝的原因
) : Serializable {

    /**
     * Only status 1 counts; rejected and pending both give false.
     */
    fun isRealName():Boolean{
        return authStatus == STATUS_VERIFIED
    }

    companion object {
        const val STATUS_VERIFIED = 1  // 已认证
        const val STATUS_REJECTED = 2  // 拒绝认证
        const val STATUS_PENDING = 0   // 待认证
    }
}
