/*
 * Immutable, serializable value of pricing and discount fields, with generated equality and copy.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class ConsumeInfoBean(
    val priceType: Int,
    val activityNum: Int,
    val discountDescription: String,
    val activityOriginAmount: Long
): Serializable
