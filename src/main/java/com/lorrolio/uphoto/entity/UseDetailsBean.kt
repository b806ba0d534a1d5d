/*
 * Holds a page of ActionBean items, a flux total and two counts.
 */
package com.lorrolio.uphoto.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills list from either a list or a page JSON key.
 */
data class UseDetailsBean(
    @SerializedName(value = "list", alternate = ["page"])
    val list: PageModel<ActionBean>,
    val totalFlux: String, val empowerTotal: Int,           //已授权作品数
    val empowerSheetTotal: Int              //已授权印版数
) : Serializable
