/*
 * Serializable album record whose cover resource, cover URL and remaining quota default to 0 or
 * null when omitted.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class AiMaterialAlbumBean(
    val id: Long,
    val title: String,
    val dateRange: String,
    val coverRes: Int = 0,
    val coverUrl: String? = null,
    val remainQuota: Int? = null,
) : Serializable
