/*
 * Serializable record of two integer ids and one title string, all required.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class BottomDataBean (
    val id :Int,
    val homepageId: Int,
    val specific_title: String
) :Serializable
