/*
 * An immutable, serializable value pairing num with size, compared by value.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class StorageDeleteInfo(
    val num: Int,
    val size: Long,
) : Serializable
