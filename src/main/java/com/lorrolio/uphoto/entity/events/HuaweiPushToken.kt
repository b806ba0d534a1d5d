/*
 * Serializable data value that wraps one token string, and equality compares the token.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class HuaweiPushToken(val token: String) : Serializable
