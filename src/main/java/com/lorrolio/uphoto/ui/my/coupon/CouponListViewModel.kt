/*
 * Manages coupon selection for an order total. setCouponParams stores the total, price type and
 * preselected coupon id, then loadCoupons fetches usable and unusable coupons on an IO coroutine
 * and publishes a CouponUiState. selectCoupon toggles a choice within the current state, and
 * exchangeCoupon redeems a code and then reloads. The couponId field is shared state that carries
 * the selection across reloads.
 */
package com.lorrolio.uphoto.ui.my.coupon

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lorrolio.uphoto.entity.CouponBean
import com.lorrolio.uphoto.entity.CouponListData
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel

import java.io.Serializable
import java.util.Locale

class CouponListViewModel : BaseViewModel() {
    /**
     * Set by setCouponParams; totalAmount and priceType go into the list query, and couponId is
     * the id to preselect, with 0 meaning none.
     */
    private var totalAmount: Long = 0L
    private var priceType: Int = 0
    private var couponId: Int = 0

    private val mutableUiState = MutableLiveData<CouponUiState>()
    val uiState: LiveData<CouponUiState> = mutableUiState

    fun setCouponParams(totalAmount: Long, priceType: Int, couponId: Int, couponAmount: Long) {
        this.totalAmount = totalAmount
        this.priceType = priceType
        this.couponId = couponId
        loadCoupons()
    }

    @SuppressLint("DefaultLocale")
    fun loadCoupons() {
        postLoading(true)
        launchIo {
            // Both values are formatted as %d query parameters, so each request reflects whatever
            // setCouponParams last stored.
            HttpApiCoroutine.get<CouponListData>(
                String.format(Locale.US, "srv/coupon-detail/myList/app?amount=%d&priceType=%d", totalAmount, priceType)
            ).onSuccess { data ->
                postLoading(false)
                mutableUiState.postValue(toUiState(data))
            }.onFailure { err ->
                postLoading(false)
                postErrorMessage(err.message)
                // On failure an empty state with no selection is still posted, so observers clear
                // the previous list instead of showing stale coupons.
                mutableUiState.postValue(
                    CouponUiState(
                        list = emptyList(),
                        availableList = emptyList(),
                        noAvailableList = emptyList(),
                        selectedIndex = -1,
                        couponId = 0,
                        couponAmount = 0L
                    )
                )
            }
        }
    }

    fun selectCoupon(position: Int) {
        val state = mutableUiState.value ?: return
        val list = state.list
        // The position indexes the merged list, where usable coupons come first; out-of-range taps
        // and unusable coupons are ignored.
        if (position < 0 || position >= list.size) return
        val item = list[position]
        if (!item.isCanUsed) return
        // Tapping the selected row deselects it: with selectedIndex 2, tapping 2 gives -1, id 0
        // and amount 0, while tapping 3 selects row 3.
        val newIndex = if (state.selectedIndex == position) -1 else position
        val selectedId = if (newIndex >= 0) item.id else 0
        val selectedAmount = if (newIndex >= 0) item.getAmount(totalAmount) else 0L
        // Kept in the field so a later reload, such as after an exchange, preselects the same
        // coupon.
        couponId = selectedId
        mutableUiState.postValue(
            state.copy(selectedIndex = newIndex, couponId = selectedId, couponAmount = selectedAmount)
        )
    }

    fun exchangeCoupon(code: String) {
        postLoading(true)
        launchIo {
            HttpApiCoroutine.post<String>(
                String.format("srv/coupon-detail/%s/exchange", code)
            ).onSuccess {
                postLoading(false)
                postMessage("兑换成功")
                // Reloading keeps the stored couponId, which selectCoupon updates, so the current
                // choice is preselected again if still usable.
                loadCoupons()
            }.onFailure { err ->
                postLoading(false)
                postErrorMessage(err.message ?: "兑换失败")
            }
        }
    }

    // Builds the merged list and preselects the coupon matching the current couponId
    private fun toUiState(data: CouponListData): CouponUiState {
        val availableList = data.ableList?.toMutableList() ?: mutableListOf()
        val unAvailableList = data.unAbleList?.toMutableList() ?: mutableListOf()
        if (availableList.isNotEmpty()) {
            // Only the first item of each group gets isShowLab, marking where that group starts in
            // the merged list.
            availableList[0].isShowLab = true
        }
        if (unAvailableList.isNotEmpty()) {
            unAvailableList[0].isShowLab = true
            // Coupons from the unusable group are forced to isCanUsed false so that selectCoupon
            // rejects them.
            unAvailableList.forEach { it.isCanUsed = false }
        }
        val mergedList = ArrayList<CouponBean>().apply {
            addAll(availableList)
            addAll(unAvailableList)
        }
        // An index into availableList is also valid in mergedList because usable coupons are added
        // first.
        val initialIndex = if (availableList.isEmpty() || couponId == 0) {
            -1
        } else {
            // indexOfFirst yields -1 when the stored id is no longer among the usable coupons,
            // which leaves nothing selected.
            availableList.indexOfFirst { coupon -> coupon.id == couponId }
        }
        val initialId = if (initialIndex >= 0) availableList[initialIndex].id else 0
        val initialAmount = if (initialIndex >= 0) availableList[initialIndex].getAmount(totalAmount) else 0L
        return CouponUiState(
            list = mergedList,
            availableList = availableList,
            noAvailableList = unAvailableList,
            selectedIndex = initialIndex,
            couponId = initialId,
            couponAmount = initialAmount
        )
    }

    /**
     * Snapshot posted to observers; when selectedIndex is -1, couponId is 0 and couponAmount is 0.
     */
    data class CouponUiState(
        val list: List<CouponBean>,
        val availableList: List<CouponBean>,
        val noAvailableList: List<CouponBean>,
        val selectedIndex: Int,
        val couponId: Int,
        val couponAmount: Long
    ) : Serializable {
    }
}
