/*
 * Backs a paged order list with filter tabs, pull-to-refresh, load-more and a per-second
 * countdown, publishing everything through one UiState flow. refresh, loadMore and selectFilter
 * adjust the flags, then call requestOrders, which builds a paged URL from statusFilter and
 * pageNum and fetches on ioDispatcher. The result replaces or extends the list. pageNum,
 * requesting and requestJob are shared between these calls, and each new request cancels the
 * previous one. After a successful reset, countdownJob ticks orders forward each second, but only
 * for the all and pending filters.
 */
package com.lorrolio.uphoto.ui.my.order.compose

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.util.concurrent.CancellationException
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 我的订单页面 ViewModel
 * 支持下拉刷新、上拉加载更多、筛选切换和倒计时
 */
class ComposeMyOrderPageViewModel(
    private val photoLive: Int
) : BaseViewModel() {

    /** UI 状态 */
    data class UiState(
        /** 首次加载中 */
        val isInitialLoading: Boolean = true,
        /** 下拉刷新中 */
        val isRefreshing: Boolean = false,
        /** 上拉加载更多中 */
        val isLoadingMore: Boolean = false,
        /** 订单列表 */
        val orders: List<OrderInfoBean> = emptyList(),
        /** 错误消息，空表示无错误 */
        val errorMessage: String? = null,
        /** 当前筛选索引 */
        val filterIndex: Int = 0,
        /** 是否已加载全部 */
        val endReached: Boolean = false,
        /** 倒计时滴答值，每秒加一 */
        val countdownTick: Long = 0L,
    )

    companion object {
        /** 筛选状态码，空字符串表示全部 */
        private val FILTER_STATUS_CODES = arrayOf("", "0", "1", "4")
        /**
         * Matched to FILTER_STATUS_CODES by index, so tab 1 sends status code "0".
         */
        private val TAB_TITLES = listOf("全部", "待支付", "已完成", "已失效")

        /** 刷新延迟时间（毫秒） */
        private const val REFRESH_DELAY_MS = 800L

        /** 获取 Tab 标题列表 */
        fun getTabTitles(): List<String> = TAB_TITLES
    }

    /**
     * All changes go through update with copy, so readers always see a whole, consistent state.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** 当前请求数据的协程 Job，用于取消 */
    private var requestJob: Job? = null

    /** 当前页码，从 1 开始 */
    private var pageNum = 1
    /** 页面大小 */
    private val pageSize = 20
    /** 是否正在请求，防止重复触发 */
    private var requesting = false

    /** 当前筛选状态码 */
    var statusFilter: String = FILTER_STATUS_CODES[0]
        /**
         * Written only by selectFilter and read when the next request URL is built.
         */
        private set

    /** 倒计时任务，每秒滴答 */
    private var countdownJob: Job? = null
    /** 上次用户刷新的时间戳（毫秒） */
    private var lastRefreshMs: Long = 0

    /**
     * 加载数据
     *
     * @param isReset 是否重置列表。true 表示下拉刷新或切换筛选，false 表示上拉加载更多
     */
    private fun requestOrders(isReset: Boolean) {
        // Cancelling first keeps an older page from landing after a newer reset. The isActive
        // checks after delayUntil drop a cancelled job's result.
        requestJob?.cancel()
        requesting = true

        // pageNum is captured here, before the request runs. For example, filter "0" and pageNum 1
        // give transactionStatus=0&...&pageNum=1. Locale.US keeps the digits ASCII.
        val url = "srv/trxorder/getUserOrders?transactionStatus=%s&photoLive=%d&pageSize=%d&pageNum=%d"
            .format(Locale.US, statusFilter, photoLive, pageSize, pageNum)
        // 只在新一轮刷新（非 loadMore）时计算延迟截止时间
        val refreshUntil = if (isReset && _uiState.value.isRefreshing) {
            lastRefreshMs + REFRESH_DELAY_MS
        } else {
            // 0 makes delayUntil return at once for load-more and non-user reloads.
            0L
        }
        requestJob = viewModelScope.launch(ioDispatcher) {
            HttpApiCoroutine.getPage<OrderInfoBean>(url)
                .onSuccess { page ->
                    val list = page.list
                    // Waits before the isActive check so a cancel during the wait discards this
                    // result.
                    delayUntil(refreshUntil)
                    if (!isActive) return@launch
                    // An empty page leaves pageNum unchanged, and endReached below stops further
                    // load-more.
                    if (list.isNotEmpty()) pageNum++
                    requesting = false
                    // A full page of 20 leaves endReached false. A page of 7 sets it true.
                    _uiState.update {
                        it.copy(
                            isInitialLoading = false,
                            isRefreshing = false,
                            isLoadingMore = false,
                            orders = if (isReset) list else it.orders + list,
                            endReached = list.isEmpty() || list.size < pageSize,
                            errorMessage = null
                        )
                    }
                    // On reset the countdown restarts only for the all or pending filter with a
                    // non-empty list, otherwise it stops. Load-more only starts one if none is
                    // running.
                    if (isReset) {
                        handleCountdown(isAllFilter() && list.isNotEmpty())
                    } else if (isAllFilter() && countdownJob == null) {
                        handleCountdown(true)
                    }
                }
                .onFailure { ex ->
                    if (ex is CancellationException) return@launch
                    // Logs the message of any non-cancellation failure before the same
                    // minimum-spinner wait as success.
                    KLog.info(ex.message)
                    delayUntil(refreshUntil)
                    if (!isActive) return@launch
                    requesting = false
                    handleError(ex)
                    _uiState.update {
                        // An error text is shown only when a reset fails with nothing on screen.
                        // Otherwise the existing list stays and only the loading flags clear.
                        if (isReset && it.orders.isEmpty()) {
                            it.copy(
                                isInitialLoading = false,
                                isRefreshing = false,
                                isLoadingMore = false,
                                errorMessage = ex.message ?: "加载失败"
                            )
                        } else {
                            it.copy(isInitialLoading = false, isRefreshing = false, isLoadingMore = false)
                        }
                    }
                    // A failed reset stops ticking on the now-stale list.
                    if (isReset) cancelCountdown()
                }
        }
    }

    /** 更新倒计时状态，统一管理倒计时开启/关闭 */
    private fun handleCountdown(shouldStart: Boolean) {
        if (shouldStart) {
            // Cancelling first keeps exactly one ticker alive, even when called repeatedly.
            cancelCountdown()
            // 每秒推进一次倒计时
            countdownJob = viewModelScope.launch {
                while (isActive) {
                    // Ticks before delaying, so the first advance happens immediately on start.
                    advanceCountdowns()
                    delay(1000)
                }
            }
        } else {
            cancelCountdown()
        }
    }

    /** 是否为全部或待支付筛选 */
    private fun isAllFilter(): Boolean = statusFilter.isEmpty() || statusFilter == "0"

    /** 推进状态为 0 或 6 的订单的当前时间，并递增 tick */
    private fun advanceCountdowns() {
        _uiState.update { state ->
            // 先计算新列表，再一次性递增 tick
            val newOrders = state.orders.map { order ->
                if (order.transactionStatus == 0 || order.transactionStatus == 6) {
                    // Each tick adds 1000 ms to currentTime, but only for orders with status 0 or
                    // 6.
                    order.copy(currentTime = order.currentTime + 1000)
                } else {
                    order
                }
            }
            // Orders and countdownTick change in the same copy, so collectors see them together.
            state.copy(orders = newOrders, countdownTick = state.countdownTick + 1)
        }
    }

    /** 取消倒计时 */
    private fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    /** 挂起直到指定时间戳 */
    private suspend fun delayUntil(untilTimestamp: Long) {
        // A deadline of 0 or below means no wait.
        if (untilTimestamp <= 0L) return
        // Same clock as lastRefreshMs, so device sleep time is counted and wall-clock changes are
        // not.
        val now = SystemClock.elapsedRealtime()
        val remaining = untilTimestamp - now
        if (remaining > 0) {
            delay(remaining)
        }
    }

    /** 下拉刷新。请求进行中时只响应用户触发的刷新 */
    fun refresh(fromUser: Boolean = true) {
        // A user pull cancels any running request and restarts from page 1. Empty-list reloads
        // are skipped while a request runs; a filter switch clears the flag first.
        if (requesting && !fromUser) return
        // Every refresh restarts paging from the first page.
        pageNum = 1
        val shouldShowInitialLoading = _uiState.value.orders.isEmpty()
        // 仅在用户触发时记录刷新时间戳
        if (fromUser) {
            // Only user pulls set the minimum-spinner deadline used by requestOrders.
            lastRefreshMs = SystemClock.elapsedRealtime()
        }
        // The full-screen loader shows only for a non-user reload while the list is empty. A user
        // pull shows the refresh indicator instead.
        _uiState.update {
            it.copy(
                isInitialLoading = !fromUser && shouldShowInitialLoading,
                isRefreshing = fromUser,
                isLoadingMore = false,
                errorMessage = null,
                endReached = false
            )
        }
        requestOrders(true)
    }

    /** 加载更多 */
    fun loadMore() {
        val state = _uiState.value
        // Load-more is ignored while any request runs, after the last page, during a first load or
        // refresh, or with an empty list.
        if (requesting || state.endReached || state.isInitialLoading || state.isRefreshing || state.orders.isEmpty()) return
        _uiState.update { it.copy(isLoadingMore = true) }
        requestOrders(false)
    }

    /** 切换筛选 */
    fun selectFilter(index: Int) {
        if (index == _uiState.value.filterIndex) return
        // An out-of-range index falls back to the all filter, but filterIndex still stores the raw
        // index.
        statusFilter = if (index in FILTER_STATUS_CODES.indices) FILTER_STATUS_CODES[index] else ""
        _uiState.update { it.copy(filterIndex = index) }
        // Clearing the flag lets the non-user refresh below proceed. requestOrders then cancels
        // any running job.
        requesting = false
        refresh(fromUser = false)
    }

    /** 将指定位置的订单状态更新为 4 */
    fun updateOrderAt(position: Int) {
        _uiState.update { state ->
            if (position !in state.orders.indices) return@update state
            val newList = state.orders.toMutableList()
            // 4 is the same code the fourth filter tab sends, and the rest of the order is kept.
            newList[position] = newList[position].copy(transactionStatus = 4)
            state.copy(orders = newList)
        }
    }

    /**
     * Skipped while a pull-refresh runs, and refresh itself also returns while a request is in
     * flight.
     */
    fun refreshIfEmpty() {
        if (_uiState.value.orders.isEmpty() && !_uiState.value.isRefreshing) {
            refresh(fromUser = false)
        }
    }

    /** 删除订单并移除指定位置 */
    fun deleteOrder(orderNo: String?, position: Int) {
        // Null or empty numbers return without a request.
        if (orderNo.isNullOrEmpty()) return
        launchIo {
            // orderNo is placed into the query as is.
            val url = "srv/trxorder/deleteOrder?orderNo=$orderNo"
            HttpApiCoroutine.delete(url)
                .onSuccess {
                    postMessage("删除成功")
                    // Removes whatever sits at position when the reply arrives, or nothing if that
                    // index is now out of range.
                    removeOrder(position)
                }
                .onFailure { handleError(it) }
        }
    }

    /** 移除指定位置 */
    fun removeOrder(position: Int) {
        _uiState.update { state ->
            if (position !in state.orders.indices) return@update state
            val newList = state.orders.toMutableList()
            newList.removeAt(position)
            state.copy(orders = newList)
        }
    }

    override fun onCleared() {
        // Stops both jobs so neither updates state after the ViewModel is cleared.
        requestJob?.cancel()
        cancelCountdown()
        super.onCleared()
    }
}
