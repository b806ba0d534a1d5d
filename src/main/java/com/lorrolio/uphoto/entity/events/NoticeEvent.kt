/*
 * Serializable data value whose single flag defaults to false when it is omitted.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class NoticeEvent(
    val isOpen: Boolean = false
) : Serializable
