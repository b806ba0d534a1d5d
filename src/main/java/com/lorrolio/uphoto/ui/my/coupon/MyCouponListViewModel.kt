/*
 * Exchanges a coupon code with a background POST and reports the outcome two ways: as messages
 * through the base class, and as a Boolean on exchangeResult for observers.
 */
package com.lorrolio.uphoto.ui.my.coupon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel

class MyCouponListViewModel : BaseViewModel() {
    /**
     *
     * @param code String
     * 兑换
     */
    fun exchangeCoupon(code: String) {
        postLoading(true)
        launchIo {
            // The code is formatted straight into the URL path, and the request body is an empty
            // map.
            val data = HttpApiCoroutine.post<String>(String.format("srv/coupon-detail/%s/exchange", code), mapOf(
            ))
            data.onSuccess {
                postLoading(false)
                postMessage("兑换成功")
                // exchangeResult is true after success, false after failure,
                // each posted after loading is cleared.
                mutableExchangeResult.postValue(true)

            }.onFailure {
                postLoading(false)
                // Falls back to a fixed failure text when the error carries no message.
                postErrorMessage(it.message ?: "兑换失败")
                mutableExchangeResult.postValue(false)

            }
        }
    }

    private val mutableExchangeResult = MutableLiveData<Boolean>()
    val exchangeResult: LiveData<Boolean> = mutableExchangeResult
}
