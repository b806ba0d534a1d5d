/*
 * Serializable pair of non-null code and state strings, compared field by field.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class WechatLoginEvent(val code: String, val state: String) : Serializable
