/*
 * Loads a user's orders page by page for the selected status tab and deletes single orders,
 * publishing each outcome through LiveData. Loading stays off until setPhotoLive has been called
 * once. After that, reload and selectTab restart at page one and loadMore asks for the next page.
 * Each request takes a sequence number, and only the newest one may post a page or an error, so
 * late replies from a replaced tab or reload are dropped.
 */
package com.lorrolio.uphoto.ui.my.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.Serializable
import java.util.Locale

class MyOrderListViewModel : BaseViewModel() {
    /**
     * isReset tells the observer to replace its list instead of appending; shouldStartCountdown is
     * taken from isAllTab when the page is posted.
     */
    data class OrderPageResult(
        val list: List<OrderInfoBean>,
        val isReset: Boolean,
        val shouldStartCountdown: Boolean
    ) : Serializable

    data class OrderDeleteResult(
        val success: Boolean,
        val position: Int,
        val message: String? = null
    ) : Serializable

    /**
     * Indexed by tab position; the first entry is empty, so tab 0 sends an empty
     * transactionStatus.
     */
    private val tabStatuses = arrayOf("", "0", "1", "4")

    private val mutableDeleteResult = MutableLiveData<OrderDeleteResult>()
    val deleteResult: LiveData<OrderDeleteResult> = mutableDeleteResult

    private val mutablePageResult = MutableLiveData<OrderPageResult>()
    val pageResult: LiveData<OrderPageResult> = mutablePageResult

    private var photoLive = 1
    private var pageNum: Int = 1
    private val pageSize: Int = 20
    /**
     * Blocks overlapping reload and loadMore calls; only the newest request clears it when it
     * posts.
     */
    private var requesting: Boolean = false
    /**
     * Volatile because the IO coroutine reads it to check whether its reply is still the newest.
     */
    @Volatile
    private var requestId = 0
    var transactionStatus: String = tabStatuses.first()
        private set

    fun requestOrders(isReset: Boolean) {
        requesting = true
        val id = ++requestId
        // The URL is built before launching, so it carries the page and tab of this call.
        val url = String.format(
            Locale.US, "srv/trxorder/getUserOrders?transactionStatus=%s&photoLive=%d&pageSize=%d&pageNum=%d",
            transactionStatus, photoLive, pageSize, pageNum
        )
        launchIo {
            HttpApiCoroutine.getPage<OrderInfoBean>(url)
                .onSuccess { data ->
                    if (id == requestId) postPage(isReset, data)
                }
                .onFailure {
                    // A stale failure leaves requesting alone, because a newer request now owns
                    // that flag.
                    if (id != requestId) return@onFailure
                    KLog.info(it.message)
                    postErrorMessage(it.message)
                    // An empty page is posted so observers still get a result for this call.
                    postEmptyPage(isReset)
                }
        }
    }

    private fun postPage(isReset: Boolean, data: PageModel<OrderInfoBean>) {
        val pageItems = data.list.toMutableList()
        if (pageItems.isNotEmpty()) {
            // For example, pageNum 1 with 20 items becomes 2; an empty page keeps pageNum, so the
            // next loadMore asks for the same page again.
            pageNum++
        }
        requesting = false
        mutablePageResult.postValue(
            OrderPageResult(
                list = pageItems,
                isReset = isReset,
                shouldStartCountdown = isAllTab()
            )
        )
    }

    private fun postEmptyPage(isReset: Boolean) {
        requesting = false
        mutablePageResult.postValue(
            OrderPageResult(
                list = ArrayList(),
                isReset = isReset,
                shouldStartCountdown = isAllTab()
            )
        )
    }

    fun loadMore() {
        // Before setPhotoLive, or while a request is running, this does nothing.
        if (!configured || requesting) {
            return
        }
        requestOrders(false)
    }

    fun selectTab(position: Int) {
        if (position == tabIndex) {
            return
        }
        tabIndex = position
        // An index past the array falls back to the empty status, as for tab 0.
        transactionStatus = tabStatuses.getOrElse(position) { "" }
        // A request still in flight belongs to the previous tab; its result is dropped.
        requesting = false
        reload()
    }

    fun reload() {
        if (!configured || requesting) {
            return
        }
        // Must be reset before requestOrders, because the URL is built from pageNum at call time.
        pageNum = 1
        requestOrders(true)
    }

    fun isAllTab(): Boolean {
        // True for tab 0 (empty status) and tab 1 ("0").
        return transactionStatus.isEmpty() || transactionStatus == "0"
    }

    fun setPhotoLive(value: Int) {
        // Only the first call takes effect; later values are ignored.
        if (configured) {
            return
        }
        this.photoLive = value
        this.configured = true
    }

    private var configured = false
    var tabIndex: Int = 0
        private set

    fun deleteOrder(orderNo: String?, position: Int) {
        // A null or empty order number sends no request and posts no deleteResult.
        if (orderNo.isNullOrEmpty()) {
            return
        }
        launchIo {
            HttpApiCoroutine.delete(String.format("srv/trxorder/deleteOrder?orderNo=%s", orderNo))
                .onSuccess {
                    postMessage("删除成功")
                    // The position is passed back so the observer knows which row the result is
                    // for.
                    mutableDeleteResult.postValue(
                        OrderDeleteResult(
                            success = true,
                            position = position
                        )
                    )
                }.onFailure {
                    postErrorMessage(it.message)
                    mutableDeleteResult.postValue(
                        OrderDeleteResult(
                            success = false,
                            position = position,
                            message = it.message
                        )
                    )
                }
        }
    }
}
