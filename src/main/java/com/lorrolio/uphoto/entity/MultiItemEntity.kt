/*
 * Serializable list entry; itemType is the only field without a default, so every constructor call
 * must pass it.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class MultiItemEntity(
    val id: Int = 0,
    var title: String = "",
    var content: String = "",
    var imageUrl: String = "",
    val itemType: Int
) : Serializable
