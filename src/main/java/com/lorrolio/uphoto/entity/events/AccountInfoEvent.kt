/*
 * Serializable data value that pairs a password string with a phone string.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class AccountInfoEvent(val pwd:String, val phone: String) : Serializable
