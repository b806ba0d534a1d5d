/*
 * Serializable event that wraps exactly one UploadPhoto as its payload.
 */
package com.lorrolio.uphoto.upload.event

import com.lorrolio.uphoto.upload.been.UploadPhoto
import java.io.Serializable

data class PtpPhotoEvent(
    val photo: UploadPhoto
) : Serializable
