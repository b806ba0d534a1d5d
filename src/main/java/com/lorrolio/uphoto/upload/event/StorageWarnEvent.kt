/*
 * Serializable event carrying only a live id integer for storage warnings.
 */
package com.lorrolio.uphoto.upload.event

import java.io.Serializable

data class StorageWarnEvent (
    val liveId:Int
) : Serializable
