/*
 * Serializable event holding the brand of a connected camera as its only field.
 */
package com.lorrolio.uphoto.upload.event

import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import java.io.Serializable

 data class CameraConnectedEvent(
    val cameraBrand: CameraBrand
) : Serializable
