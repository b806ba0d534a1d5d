/*
 * Serializable event carrying a camera brand as its only field.
 */
package com.lorrolio.uphoto.upload.event

import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import java.io.Serializable

data class CameraBrandEvent(
    val cameraBrand: CameraBrand
) : Serializable
