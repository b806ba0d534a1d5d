/*
 * Draws one order card for a list index and routes its click and pay taps to callbacks.
 */
package com.lorrolio.uphoto.ui.my.order.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorrolio.uphoto.entity.OrderInfoBean

private class OrderItemContent(
    private val orders: List<OrderInfoBean>,
    private val key: Long,
    private val onItemClick: (Int, OrderInfoBean) -> Unit,
    private val onDetails: (OrderInfoBean) -> Unit,
    private val onAction: (OrderInfoBean, Int) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = orders[i]
        // Pay goes to onDetails when transactionStatus is 0 or 6; any other status, say 3 at i=2,
        // gives onAction(item, 2).
        OrderCard(
            order = item,
            onClick = { onItemClick(i, item) },
            onPay = {
                if (item.transactionStatus == 0 || item.transactionStatus == 6) onDetails(item)
                else onAction(item, i)
            }
        )
    }
}
