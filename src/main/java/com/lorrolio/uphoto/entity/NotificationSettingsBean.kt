/*
 * Holds one user's notification switches for space, member and AI retouching, all off by default.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class NotificationSettingsBean(
    val id: Int = 0,
    val userId: Int = 0,
    var space: Boolean = false,
    var member: Boolean = false,
    var aiPhotoRetouching: Boolean = false
) : Serializable
