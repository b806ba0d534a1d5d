/*
 * Fetches, cancels and deletes a single order over HTTP on an IO coroutine, and exposes the
 * results to the UI through read-only LiveData backed by private mutable fields. Each action first
 * rejects a null or empty order number with an error message and makes no request. Cancel and
 * delete turn loading on before the request and off in both outcomes. A successful cancel triggers
 * a fresh detail fetch, so orderInfo reflects the order's new state. Any failed request reports
 * the exception's message through postErrorMessage.
 */
package com.lorrolio.uphoto.ui.my.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel

class OrderDetailsViewModel : BaseViewModel() {

    private val orderInfoLiveData = MutableLiveData<OrderInfoBean>()

    val orderInfo: LiveData<OrderInfoBean>
        get() = orderInfoLiveData

    private val mutableDeleteResult = MutableLiveData<Boolean>()

    val deleteResult: LiveData<Boolean>
        get() = mutableDeleteResult

    private val mutableCancelResult = MutableLiveData<Boolean>()

    val cancelResult: LiveData<Boolean>
        get() = mutableCancelResult

    fun getOrderDetails(orderNo: String?) {
        if (orderNo.isNullOrEmpty()) {
            postErrorMessage("订单号不能为空")
            return
        }
        launchIo {
            val result =
                HttpApiCoroutine.get<OrderInfoBean>(String.format("srv/trxorder/detail/%s", orderNo))
            // On failure orderInfo keeps whatever value it held before, and only the error message
            // is posted.
            if (result.isSuccess) {
                orderInfoLiveData.postValue(result.getOrNull())
            }
            result.exceptionOrNull()?.apply {
                postErrorMessage(message)
            }
        }
    }

    fun cancelOrder(orderNo: String?) {
        if (orderNo.isNullOrEmpty()) {
            postErrorMessage("订单号不能为空")
            return
        }
        postLoading(true)
        launchIo {
            val result =
                HttpApiCoroutine.post<String>(String.format("srv/trxorder/cancelOrder?orderNo=%s", orderNo))
            if (result.isSuccess) {
                postLoading(false)
                mutableCancelResult.postValue(true)

                // getOrderDetails starts its own launchIo, so the refreshed details arrive after
                // cancelResult has already been posted.
                getOrderDetails(orderNo)
            }
            result.exceptionOrNull()?.apply {
                postLoading(false)
                postErrorMessage(message)
                // Posting false lets observers tell a failed cancel apart from the case where
                // nothing has been attempted yet.
                mutableCancelResult.postValue(false)
            }
        }
    }

    fun deleteOrder(orderNo: String?) {
        if (orderNo.isNullOrEmpty()) {
            postErrorMessage("订单号不能为空")
            return
        }
        postLoading(true)
        launchIo {
            // The response body is never read; only whether the call succeeded decides which
            // branch runs.
            val result = HttpApiCoroutine.delete(
                String.format(
                    "srv/trxorder/deleteOrder?orderNo=%s",
                    orderNo
                )
            )
            if (result.isSuccess) {
                postLoading(false)
                postMessage("删除成功")
                mutableDeleteResult.postValue(true)
            }
            result.exceptionOrNull()?.apply {
                postLoading(false)
                postErrorMessage(message)
                mutableDeleteResult.postValue(false)
            }
        }
    }
}
