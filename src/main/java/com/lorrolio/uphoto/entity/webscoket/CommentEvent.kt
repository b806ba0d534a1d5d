/*
 * Serializable envelope of operate and business type strings plus a CommentData payload, built
 * without extending BaseEvent.
 */
package com.lorrolio.uphoto.entity.webscoket

import java.io.Serializable

data class CommentEvent(
    val operateType: String,
    val businessType: String,
    val data: CommentData
): Serializable
