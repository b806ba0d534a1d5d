/*
 * Event carrying photos split into locally ready ones and ones needing download.
 */
package com.lorrolio.uphoto.upload.event

import com.lorrolio.uphoto.upload.been.UploadPhoto

data class BatchApplyEnqueueEvent(
    val localReadyPhotos: List<UploadPhoto>,
    val needDownloadPhotos: List<UploadPhoto>
)
