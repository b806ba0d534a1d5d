/*
 * Serializable result holder whose code defaults to -1 and whose message and text fields default
 * to null.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class BizLicenseOcrResult(
    val code: Int = -1,
    val msg: String? = null,
    val creditCode: String? = null,
    val frname: String? = null,
    val entname: String? = null
) : Serializable
