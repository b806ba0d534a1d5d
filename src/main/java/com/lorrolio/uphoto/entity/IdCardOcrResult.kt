/*
 * Serializable result with a code, message, name and idNum, where code defaults to -1 and the
 * three strings to null.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class IdCardOcrResult(
    val code: Int = -1,
    val msg: String? = null,
    val name: String? = null,
    val idNum: String? = null
) : Serializable {
    override fun toString(): String {
        return "IdCardOcrResult(code=$code, msg=$msg, name=$name, idNum=$idNum)"
    }
}
