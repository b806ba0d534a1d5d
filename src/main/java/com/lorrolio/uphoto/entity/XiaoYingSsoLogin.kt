/*
 * Holds an optional login URL and an expiry time that defaults to zero.
 */
package com.lorrolio.uphoto.entity

data class XiaoYingSsoLogin(
    val loginUrl: String? = null,
    val expireAt: Long = 0L
)
