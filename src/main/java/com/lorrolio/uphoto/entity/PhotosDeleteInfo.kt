/*
 * Serializable immutable record pairing an Int count with a Long-to-Int map.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class PhotosDeleteInfo(
    val count: Int,
    val items: Map<Long, Int>
) : Serializable
