/*
 * Immutable serializable record pairing a photo id with its new URL and album id.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class QualityPhotoEditedEvent(
    val photoId: Int,
    val newUrl: String,
    val albumId: Int
) : Serializable
