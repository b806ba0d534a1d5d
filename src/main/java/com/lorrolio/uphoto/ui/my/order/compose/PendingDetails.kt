/*
 * Groups a page view model with a list type and position.
 */
package com.lorrolio.uphoto.ui.my.order.compose

internal data class PendingDetails(
    val pageVm: ComposeMyOrderPageViewModel,
    val listType: String,
    val position: Int
)
