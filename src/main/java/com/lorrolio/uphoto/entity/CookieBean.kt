/*
 * Mutable, serializable holder of a nullable string and an integer id that default to null and
 * zero.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class CookieBean(
    var value: String? = null,
    var id: Int = 0
) : Serializable
