/*
 * Serializable data class carrying one optional description, null when absent.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class GiftBean(
    val description: String? = null
) : Serializable
