/*
 * Serializable holder for one banner entry; only picUrl is required, and every other field
 * defaults to zero or null.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

class BannerModel(
        val id: Int = 0,
        val priority: Int = 0,
        val link: String? = null,
        val picUrl: String,
        val photoLive: Int = 0,
        val activityId: Int = 0,
        val type: Int = 0,
        val linkType: Int = 0
):Serializable
