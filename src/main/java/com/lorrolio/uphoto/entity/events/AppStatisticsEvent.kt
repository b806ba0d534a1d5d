/*
 * Serializable data value that carries a login flag and a phone string.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class AppStatisticsEvent(
    val isLogin: Boolean,
    val phone: String
) : Serializable
