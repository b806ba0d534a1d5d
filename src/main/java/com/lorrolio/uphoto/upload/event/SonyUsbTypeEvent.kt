/*
 * Serializable event with one flag telling whether the connection is MTP.
 */
package com.lorrolio.uphoto.upload.event

import java.io.Serializable

data class SonyUsbTypeEvent(
    val isMtpConnect: Boolean
) : Serializable
