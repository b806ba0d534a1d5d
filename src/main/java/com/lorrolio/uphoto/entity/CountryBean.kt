/*
 * Mutable, serializable pair of nullable name and pinyin strings, both defaulting to null.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class CountryBean(
    var name: String? = null,
    var pinyin: String? = null
): Serializable
