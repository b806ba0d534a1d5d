/*
 * Serializable event with a single flag for whether photo info changed.
 */
package com.lorrolio.uphoto.upload.event

import java.io.Serializable

data class PhotoInfoChangeEvent(
    val isChange: Boolean
) : Serializable
