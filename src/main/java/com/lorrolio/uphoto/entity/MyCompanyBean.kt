/*
 * Serializable record of company info, which may be null, the user and company ids, and a
 * sub-account flag.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class MyCompanyBean(
    val loginCompanyInfo: CompanyInfoBean?,
    val isSubAccount: Boolean,
    val loginUserId: Long,
    val companyId: Long,
) : Serializable
