/*
 * Immutable serializable entry pairing a MyItemType with a title and an Int icon value.
 */
package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.entity.enums.MyItemType
import java.io.Serializable

data class MyItemBean(
    val type: MyItemType,
    val title: String,
    val icon: Int
) : Serializable
