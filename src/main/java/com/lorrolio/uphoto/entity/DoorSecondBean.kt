package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * Door second bean
 */
data class DoorSecondBean(
    val id:Int,
    val specific_title: String,
    val homepageId: Int
): Serializable
