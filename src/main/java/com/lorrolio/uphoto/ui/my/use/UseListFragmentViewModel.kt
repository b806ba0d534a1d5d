/*
 * Loads paged usage records for one of three tabs and tracks whether any filter is active. Filter
 * text, date range and empowerType live in mutable fields that fetchList reads when it builds its
 * query parameters. selectTab picks the endpoint and empowerType, and each setter calls
 * updateFilterState to post the new filter flag. None of them fetch, so a caller must follow them
 * with fetchList(true). Results reach observers through listResult, tagged with isReset so the
 * view can choose to replace or append.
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

class UseListFragmentViewModel : BaseViewModel() {

    data class UseListResult(
        val list: List<ActionBean>,
        val total: Int,
        val empowerTotal: Int,
        val empowerSheetTotal: Int,
        val isReset: Boolean
    ) : Serializable

    data class FilterState(
        val hasFilter: Boolean
    )

    var pageType: Int = 0
        private set
    var aiIndex = 0
        private set
    private val listData = MutableLiveData<UseListResult>()
    val listResult: LiveData<UseListResult>
        get() = listData

    private val filterStateData = MutableLiveData<FilterState>()
    val filterState: LiveData<FilterState>
        get() = filterStateData

    /**
     * Advances only after a full page, so a short page leaves it unchanged and the next fetch asks
     * for that page again.
     */
    private var pageNo = 1
    /**
     * Incremented on every reset; a successful response is dropped unless its captured generation
     * still matches, so a page from before a reset never posts.
     */
    @Volatile
    private var requestGen = 0
    private val pageSize = 20

    private var title: String = ""

    private var startTime: String = ""
    private var endTime: String = ""

    private var empowerType: String = ""

    private var urlFormat = "srv/userEmpower/photo/getRecord?page=1&pageNum=%d&pageSize=%d"

    fun fetchList(isReset: Boolean = false) {
        if (isReset) {
            pageNo = 1
            requestGen++
        }
        // Captured before launching, because requestGen may change while the request is in flight.
        val gen = requestGen
        launchIo {
            val params = mutableMapOf<String, String>()
            if (pageType == 1) {
                params["empowerType"] = empowerType
            }
            if (title.isNotEmpty()) {
                params["title"] = title
            }
            if (startTime.isNotEmpty()) {
                params["startTime"] = startTime
            }
            if (endTime.isNotEmpty()) {
                params["endTime"] = endTime
            }

            // With pageNo 3, this formats as "pageNum=3&pageSize=20"; page=1 is fixed in the
            // template.
            HttpApiCoroutine.get<UseDetailsBean>(String.format(Locale.US, urlFormat, pageNo, pageSize), params)
                .onSuccess {
                    if (gen != requestGen) return@onSuccess
                    val list = it.list.list
                    // a full page means there may be more to load
                    if (list.isNotEmpty() && list.size >= pageSize) {
                        pageNo++
                    }

                    listData.postValue(
                        UseListResult(
                            list,
                            it.list.total,
                            it.empowerTotal,
                            it.empowerSheetTotal,
                            isReset
                        )
                    )

                }.onFailure {
                    // On failure, an empty result with zero totals is posted, so observers still
                    // get a response carrying isReset.
                    postErrorMessage(it.message)
                    listData.postValue(UseListResult(arrayListOf(), 0, 0, 0, isReset))
                }
        }
    }

    private fun updateFilterState() {
        // empowerType counts only on pageType 1, matching fetchList, which sends it only there.
        val hasFilter =
            title.isNotEmpty() ||
                    (pageType == 1 && empowerType.isNotEmpty()) ||
                    startTime.isNotEmpty() ||
                    endTime.isNotEmpty()
        filterStateData.postValue(FilterState(hasFilter))
    }

    fun selectTab(pageIndex: Int, indexAi: Int) {
        this.pageType = pageIndex
        this.aiIndex = indexAi

        // Only indexAi 1 or 2 sets a value; any other index clears it.
        empowerType = when (indexAi) {
            1 -> "1"
            2 -> "2"
            else -> ""
        }

        // Any pageIndex outside 0 to 2 falls back to tab 0's endpoint.
        urlFormat = when (pageIndex) {
            0 -> "srv/userEmpower/photo/getRecord?page=1&pageNum=%d&pageSize=%d"
            1 -> "srv/userEmpower/photo/getAiRecord?page=1&pageNum=%d&pageSize=%d"
            2 -> "srv/userEmpower/aiSelectionRecord?page=1&pageNum=%d&pageSize=%d"
            else -> {
                "srv/userEmpower/photo/getRecord?page=1&pageNum=%d&pageSize=%d"
            }
        }

        updateFilterState()
    }

    fun resetFilters() {
        title = ""
        startTime = ""
        endTime = ""
        // Cleared only on tab 1, the one tab where empowerType is sent and counted as a filter.
        if (pageType == 1) {
            empowerType = ""
        }
        updateFilterState()
    }

    fun setEmpowerType(empowerType: String) {
        this.empowerType = empowerType
        updateFilterState()
    }

    fun setTitle(title: String) {
        this.title = title
        updateFilterState()
    }

    fun setTimeRange(startTime: String, endTime: String) {
        this.startTime = startTime
        this.endTime = endTime
        updateFilterState()
    }

}
