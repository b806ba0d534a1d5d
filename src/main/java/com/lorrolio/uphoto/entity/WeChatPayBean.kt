/*
 * Groups six mutable String fields into one Serializable data class.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class WeChatPayBean(var appid: String, var sign: String, var partnerid: String, var prepayid: String, var noncestr: String, var timestamp: String) : Serializable
