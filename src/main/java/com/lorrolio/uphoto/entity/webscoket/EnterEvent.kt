/*
 * Envelope shaped like CommentEvent but carrying an EnterData payload, which is itself
 * Serializable.
 */
package com.lorrolio.uphoto.entity.webscoket

import java.io.Serializable

data class EnterEvent(
    val operateType: String,
    val businessType: String,
    val data: EnterData
): Serializable
