/*
 * Immutable serializable pair of province and city strings, compared by value.
 */
package com.lorrolio.uphoto.entity

data class IpAddressBean(
    val province: String,
    val city: String,
) : java.io.Serializable
