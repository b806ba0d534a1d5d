/*
 * Serializable event for card connection state, vendor id and names; productName defaults to
 * empty.
 */
package com.lorrolio.uphoto.upload.event

import java.io.Serializable

data class SdCardConnectedEvent(
    val isConnect: Boolean,
    val vendorId: Int,
    val productName: String = "",
    val manufacturerName: String
) : Serializable
