/*
 * Serializable value record holding an account's username, mobile phone, type and id.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class AccountInfoBean(
    val username: String,
    val mobPhone: String,
    val accountType: Int,
    val userId: Int,
) : Serializable
