package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * Door first bean
 */
data class DoorFirstBean(
    val id:Int,
    val title: String,
    val childList: List<DoorSecondBean>
): Serializable
