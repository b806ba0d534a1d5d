/*
 * Connects the order list screen to the Android side. It opens order details and waits for a
 * result, shows the payment dialog and a delete confirmation, and passes view model messages on as
 * toasts. Before the details activity starts, the tapped row's view model and position are kept in
 * a remembered PendingDetails state. The result callback then reads and clears that state and
 * removes or refreshes the row.
 */
package com.lorrolio.uphoto.ui.my.order.compose

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext

import app.dialog.PayDialogs

import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.my.order.OrderDetailsActivity
import com.lorrolio.uphoto.utils.DialogHelper

@Composable
fun ObservePageMessages(pageVm: ComposeMyOrderPageViewModel, onToast: (String) -> Unit) {
    val toastState = pageVm.message.observeAsState()
    val errorState = pageVm.errorMessage.observeAsState()
    // Each effect runs again when its observed value changes. A null value shows nothing. After
    // the toast, the view model is told to clear the handled message.
    LaunchedEffect(toastState.value) {
        toastState.value?.let {
            onToast(it)
            pageVm.clearMessage()
        }
    }
    LaunchedEffect(errorState.value) {
        errorState.value?.let {
            onToast(it)
            pageVm.clearErrorMessage()
        }
    }
}

@Composable
private fun ComposeMyOrderListRoute(
    activity: BaseComposeActivity,
    onBack: () -> Unit,
    onToast: (String) -> Unit,
) {
    val context = LocalContext.current
    // List item whose details screen is currently open
    val pending = remember { mutableStateOf<PendingDetails?>(null) }
    // This callback runs when the details activity returns. launchOrderDetails must already have
    // set pending, or the result is dropped.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        pending.onOrderResult(it)
    }
    // Each screen callback goes to an activity action: details open through the launcher, while
    // pay and delete open dialogs on the host activity.
    ComposeMyOrderListScreen(
        onBack = onBack,
        onOpenDetails = { pageVm, listType, position, order ->
            launcher.launchOrderDetails(context, pending, pageVm, listType, position, order)
        },
        onPay = { activity.showPaymentDialog(it) },
        onDelete = { pageVm, order, position ->
            activity.showDeleteConfirm(pageVm, order, position)
        },
        onToast = onToast,
    )
}

/**
 * Public entry called by the activity, which only forwards to the private route.
 */
@Composable
fun composeRoute(
    activity: BaseComposeActivity,
    onBack: () -> Unit,
    onToast: (String) -> Unit,
) {
    ComposeMyOrderListRoute(
        activity = activity,
        onBack = onBack,
        onToast = onToast,
    )
}

/**
 * The pending entry is taken and cleared before the result is checked, so each launch gets at most
 * one answer. A missing entry or a missing result intent does nothing. RESULT_OK removes the row
 * at the saved position; for example, a saved position of 2 removes row 2. RESULT_CANCELED asks
 * the view model to update that row, and any other result code is ignored.
 */
private fun MutableState<PendingDetails?>.onOrderResult(result: ActivityResult) {
    val details = value
    value = null
    if (details == null || result.data == null) return
    when (result.resultCode) {
        Activity.RESULT_OK -> details.pageVm.removeOrder(details.position)
        Activity.RESULT_CANCELED -> details.pageVm.updateOrderAt(details.position)
    }
}

private fun ManagedActivityResultLauncher<Intent, ActivityResult>.launchOrderDetails(
    context: Context,
    pending: MutableState<PendingDetails?>,
    pageVm: ComposeMyOrderPageViewModel,
    listType: String,
    position: Int,
    order: OrderInfoBean,
) {
    // Stored before launch so the result callback knows which view model and row to act on. A
    // second launch before any result replaces it.
    pending.value = PendingDetails(pageVm = pageVm, listType = listType, position = position)
    launch(OrderDetailsActivity.newIntent(context, listType, order.orderNo))
}

/**
 * Opens the pay type dialog with the order number and its actual pay, total and coupon amounts.
 */
private fun BaseComposeActivity.showPaymentDialog(order: OrderInfoBean) {
    PayDialogs.PayTypeDialog(this)
        .setPriceInfo(order.orderNo, order.actualPayAmount, order.amount, order.couponAmount)
        .show()
}

/**
 * Shows a confirm dialog whose listener deletes the order only from its confirm callback.
 */
private fun BaseComposeActivity.showDeleteConfirm(
    pageVm: ComposeMyOrderPageViewModel,
    order: OrderInfoBean,
    position: Int,
) {
    DialogHelper.showConfirmDialog(
        this,
        "温馨提示",
        "确认删除订单？",
        DeleteOrderConfirmListener(
            pageVm = pageVm,
            order = order,
            position = position,
        ),
    )
}
