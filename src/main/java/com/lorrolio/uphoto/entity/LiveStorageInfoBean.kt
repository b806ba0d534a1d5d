/*
 * Immutable, Serializable record of a user id, nickname and phone, with owner and consume flags.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class LiveStorageInfoBean(val activityUserId: Long, val isOwner: Boolean, val nickname: String,
                               val mobPhone: String, val isConsume: Boolean) : Serializable
