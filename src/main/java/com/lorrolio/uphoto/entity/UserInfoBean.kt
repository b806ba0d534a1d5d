/*
 * A serializable, mutable user profile record: identity and contact fields, two surplus counters,
 * a due date, and optional nested authorization and certification objects. Defaults let it start
 * empty and be filled in later.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists. Serialization succeeds only
 * if the nested values set here are serializable too.
 */
data class UserInfoBean(var id: Int = 0,
                        var currentTime: Long = 0,
                        var nickname: String? = null,
                        var username: String? = null,
                        var sex: String? = null,
                        var mobPhone: String? = null,
                        var avatarUrl: String? = null,
                        var birthday: String? = null,
                        var address: String? = null,
                        var incomeSurplus: Int = 0,
                        var rechargeSurplus: Int = 0,
                        var dueDate: Long = 0,
                        var userEmpower: UserEmpower? = null,
                        var userPhotoEmpower: NormalUserBean? = null,
                        var companyEmpower: CompanyUserBean? = null,
                        var photoCertificationStatus: Boolean = false,
                        var certification: CertificationInfo? = null
                        ): Serializable {
    /**
     * Builds a profile from a phone number alone. Unlike the primary defaults, nickname, username,
     * sex and avatarUrl become empty strings instead of null.
     */
    constructor(mobPhone: String?) : this(
        0, 0L, "", "", "", mobPhone, "",
        null, null, 0, 0, 0, null, null, null, false, null)
}
