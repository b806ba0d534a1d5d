/*
 * Serializable key, URL and three ids, each defaulting to empty or zero.
 */
package com.lorrolio.uphoto.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads photoId from either a photoId or a videoId key.
 */
data class UploadImageInfoBean(
    var key: String? = "",
    var url: String? = "",
    val activityId: Int = 0,
    val albumId: Int = 0,
    @SerializedName(value = "photoId", alternate = ["videoId"])
    val photoId: Int = 0
) : Serializable
