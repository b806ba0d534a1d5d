/*
 * Serializable data value that pairs two album ids with a PhotoOperation, and photoIds defaults to
 * an empty list when omitted.
 */
package com.lorrolio.uphoto.entity.events

import com.lorrolio.uphoto.entity.enums.PhotoOperation
import java.io.Serializable

data class PhotoOperationEvent(
    val cAlbumId: Int,  //的相册ID
    val tAlbumId: Int,  //的相册ID
    val operation: PhotoOperation,   //对照片的操作类型(删除、移动)
    val photoIds: List<Int> = emptyList()

    ) : Serializable {

}
