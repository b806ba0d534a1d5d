/*
 * A serializable, immutable holder for a temporary secret id, secret key and session token.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class StsCredentials(
    val tmpSecretId: String,
    val tmpSecretKey: String,
    val sessionToken: String
) : Serializable
