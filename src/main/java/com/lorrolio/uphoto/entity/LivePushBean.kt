/*
 * Immutable serializable pair of an activity title and a stream URL string.
 */
package com.lorrolio.uphoto.entity

data class LivePushBean(
    val activityTitle: String,
    val streamUrl: String
) : java.io.Serializable
