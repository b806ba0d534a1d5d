/*
 * Serializable data class holding an STS token with its expiry, an id, a response and file and key
 * lists, all defaulted so it can be built empty.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * Token获取（STS）
 */
data class GetTokenModel(
    var expire: Long = 0,
    var token: String? = null,
    var id: Int = 0,
    val files: List<StsFileBean> = mutableListOf(),
    val response: StsResponse? = null,
    val keys: List<String> = mutableListOf()
) : Serializable {
    /**
     * Replaces the generated toString, printing only expire and token and leaving out id, files,
     * response and keys.
     */
    override fun toString(): String {
        return "GetTokenModel{" +
                "expire=" + expire +
                ", token='" + token + '\'' +
                '}'
    }
}
