/*
 * Keeps a keyword and start-time filter and pages through a remote activity-statistics list,
 * publishing each page to observers through LiveData. The setters and reset only change the filter
 * fields and post whether any filter is active; they do not touch paging, so a caller starts over
 * with loadList(true). loadList reads the current filters and page number inside an IO coroutine,
 * issues a GET, and posts records, total, flux and the reset flag. A generation counter, bumped on
 * every reset load, makes success callbacks from older requests drop their data.
 */
package com.lorrolio.uphoto.ui.my.use

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.entity.UseDetailsBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel

import java.io.Serializable
import java.util.Locale

class LiveFlowUseListFragmentViewModel : BaseViewModel() {
    private val resultData = MutableLiveData<LiveFlowUseListResult>()
    val result: LiveData<LiveFlowUseListResult> = resultData

    private val mutableFilterState = MutableLiveData<FilterState>()
    val filterState: LiveData<FilterState> = mutableFilterState
    data class FilterState(val hasFilter: Boolean)

    private var pageNum = 1
    @Volatile
    private var requestGen = 0
    private val pageSize = 20
    private var searchWords = ""
    private var startTime = ""
    // 设置关键词
    fun setSearchWords(words: String) {
        searchWords = words
        updateFilterState()
    }
    // 设置时间
    fun setStartTime(time: String) {
        startTime = time
        updateFilterState()
    }
    // 更新筛选状态
    private fun updateFilterState() {
        val isSearching = searchWords.isNotEmpty()
        val isDateSet = startTime.isNotEmpty()

        // 只要有任何一个条件有值，就认为是“开启”状态
        val isActive = isSearching || isDateSet

        // postValue lets this run from any thread and emits even when the active state did not
        // change.
        mutableFilterState.postValue(FilterState(isActive))
    }




    fun loadList(isReset: Boolean = false) {
        if (isReset) {
            pageNum = 1
            requestGen++
        }
        // Captured before launching so the callback can tell whether a newer reset happened while
        // this request was in flight.
        val gen = requestGen
        launchIo {
            val params = mutableMapOf<String, String>()
            // Empty filters are left out entirely, so a cleared keyword or date sends no key
            // rather than an empty value.
            if (searchWords.isNotEmpty()) params["activityStr"] = searchWords
            if (startTime.isNotEmpty()) params["timeStr"] = startTime

            // Locale.US keeps the numbers in ASCII digits, giving for example
            // "pageNum=2&pageSize=20".
            val url = String.format(
                Locale.US, "srv/activity/activityStatApp?pageNum=%d&pageSize=%d",
                pageNum,
                pageSize
            )
            HttpApiCoroutine.get<UseDetailsBean>(url, params)
                .onSuccess { bean ->
                    if (gen != requestGen) return@onSuccess
                    val records = bean.list.list
                    // 分页逻辑：只有当返回数据满一页时才增加页码
                    if (records.isNotEmpty() && records.size >= pageSize) {
                        pageNum++
                    }


                    resultData.postValue(
                        LiveFlowUseListResult(
                            records,
                            bean.list.total,
                            bean.totalFlux,
                            isReset
                        )
                    )
                }
                .onFailure { e ->
                    postErrorMessage(e.message)
                    // On failure an empty result with total 0 is still posted, so observers
                    // receive the isReset flag and can clear or stop loading.
                    resultData.postValue(
                        LiveFlowUseListResult(
                            ArrayList<ActionBean>(),
                            0,
                            "",
                            isReset
                        )
                    )
                }
        }
    }

    // 重置筛选
    fun reset() {
        // Only the filters are cleared; pageNum and requestGen stay as they are until
        // loadList(true) is called.
        searchWords = ""
        startTime = ""
        updateFilterState()
    }



    /**
     * isReset tells the observer whether to replace the shown list or append this page to it.
     */
    data class LiveFlowUseListResult(
        val list: List<ActionBean>,

        val total: Int,
        val totalFlux: String,

        val isReset: Boolean
    ) : Serializable
}
