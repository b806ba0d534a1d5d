/*
 * Listener for the confirm button of the delete dialog. On confirm, it asks the page view model to
 * delete the order by its number at the captured list position.
 */
package com.lorrolio.uphoto.ui.my.order.compose

import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class DeleteOrderConfirmListener(
    private val pageVm: ComposeMyOrderPageViewModel,
    private val order: OrderInfoBean,
    private val position: Int,
) : MessageDialog.ButtonListener {
    override fun onConfirm(dialog: BaseCenterDialog) {
        pageVm.deleteOrder(order.orderNo, position)
    }
}
