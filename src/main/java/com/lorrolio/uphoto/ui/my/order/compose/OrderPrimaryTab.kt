/*
 * Pairs a primary order tab's title with its photoLive value.
 */
package com.lorrolio.uphoto.ui.my.order.compose

internal data class OrderPrimaryTab(
    val title: String,
    val photoLive: Int
)
