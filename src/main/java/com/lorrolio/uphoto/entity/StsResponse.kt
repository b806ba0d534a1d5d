/*
 * Immutable serializable holder of credentials, request id, and expiration and start times.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class StsResponse(val credentials: StsCredentials, val requestId: String,
                       val expiration: String, val startTime: Long, val expiredTime: Long
) : Serializable
