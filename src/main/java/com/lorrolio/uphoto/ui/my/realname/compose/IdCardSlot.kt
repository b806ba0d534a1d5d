/*
 * Pairs a picked image path with its upload key and detection status.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

data class IdCardSlot(
    val localPath: String? = null,
    val fileKey: String? = null,
    val detect: IdCardDetectUi = IdCardDetectUi.EMPTY
)
