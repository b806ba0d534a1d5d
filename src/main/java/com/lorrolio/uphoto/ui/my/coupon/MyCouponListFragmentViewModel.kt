/*
 * Loads one coupon type page by page from the coupon list endpoint and posts each page as a
 * CouponPageResult on resultLiveData. setCouponType must be called first: until then, refresh and
 * loadNextPage do nothing, and later calls cannot change the type. requestInFlight blocks a second
 * request until the current one posts a result, on success or on failure. pageNum holds the next
 * page to fetch.
 */
package com.lorrolio.uphoto.ui.my.coupon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.entity.CouponBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import java.io.Serializable
import java.util.Locale

class MyCouponListFragmentViewModel() : BaseViewModel() {
    private var initialized = false
    private var requestInFlight = false
    private val mutableResult = MutableLiveData<CouponPageResult>()
    val resultLiveData: LiveData<CouponPageResult> = mutableResult
    private var couponType: Int = 1
    private var pageNum: Int = 1
    private val pageSize: Int = 20


    data class CouponPageResult(
        val list: MutableList<CouponBean>,
        val isReset: Boolean,
    ) : Serializable

    fun setCouponType(type: Int) {
        if (initialized) return
        couponType = type
        initialized = true
    }

    fun loadNextPage() {
        if (!initialized || requestInFlight) return
        requestCoupons(false)
    }

    fun refresh() {
        if (!initialized || requestInFlight) return
        // A refresh restarts from page 1, and isReset=true tells the fragment to replace its list
        // rather than append to it.
        pageNum = 1
        requestCoupons(true)
    }

    private fun requestCoupons(isReset: Boolean) {
        requestInFlight = true
        // Locale.US keeps the numbers in ASCII digits on any device locale. For example, type 1 on
        // page 2 gives useStatus=1&pageNum=2&pageSize=20.
        val path = "srv/coupon-detail/myList?useStatus=%d&pageNum=%d&pageSize=%d"
            .format(Locale.US, couponType, pageNum, pageSize)
        launchIo {
            HttpApiCoroutine.getPage<CouponBean>(path)
                .onSuccess {
                    postPageResult(isReset, it)
                }.onFailure {
                    postErrorMessage(it.message)
                    // An empty result is still posted, so requestInFlight is cleared and the list can
                    // finish refreshing.
                    postEmptyResult(isReset)
                }
        }
    }

    private fun postEmptyResult(isReset: Boolean) {
        requestInFlight = false
        mutableResult.postValue(
            CouponPageResult(
                list = mutableListOf(),
                isReset = isReset,
            ),
        )
    }

    private fun postPageResult(isReset: Boolean, model: PageModel<CouponBean>) {
        val loadedList = model.list.toMutableList()
        // Advance to the next page only when this one returned coupons
        if (loadedList.isNotEmpty()) {
            // After a reset returns 20 coupons, pageNum goes from 1 to 2, so the next loadNextPage
            // asks for page 2. An empty page leaves pageNum as it is, so the same page is
            // requested again.
            pageNum++
        }
        requestInFlight = false
        mutableResult.postValue(
            CouponPageResult(
                list = loadedList,
                isReset = isReset,
            ),
        )
    }
}
