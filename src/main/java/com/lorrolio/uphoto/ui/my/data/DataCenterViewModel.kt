/*
 * Fetches a data-center summary and a participant chart at the same time and exposes them together
 * as one UI state through LiveData. loadAllData turns loading on, runs both GET requests in
 * parallel inside the IO launch, and merges each successful result into the previous state.
 * Failures are reported as a single error message, and loading is always turned off at the end.
 */
package com.lorrolio.uphoto.ui.my.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.entity.ChartBean
import com.lorrolio.uphoto.entity.DataCenterBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import java.io.Serializable
import java.util.Locale
import kotlinx.coroutines.async

class DataCenterViewModel : BaseViewModel() {

    private val mutableUiState = MutableLiveData<DataCenterUiState>()

    val uiState: LiveData<DataCenterUiState> = mutableUiState

    fun loadAllData() {
        postLoading(true)
        launchIo {
        try {
            // The chart covers a six-day window: it starts seven days before now and ends one day
            // before now.
            val endTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000 // 1天前
            val startTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000 // 7天前
            val chartUrl = String.format(
                Locale.US, "srv/user/activity/getParticipantsChart?startTime=%d&endTime=%d",
                startTime,
                endTime
            )

            // Both requests run in parallel; each yields a Result instead of throwing
            val dataCenterDeferred = async {
                HttpApiCoroutine.get<DataCenterBean>("srv/user/activity/statistics/app")
            }
            val chartDataDeferred = async {
                HttpApiCoroutine.get<List<ChartBean>>(chartUrl)
            }

            val dataCenterResult = dataCenterDeferred.await()
            val chartDataResult = chartDataDeferred.await()

            // Starting from the current value keeps earlier data for any request that fails this
            // time, so a failed part leaves its old field unchanged.
            var state = mutableUiState.value ?: DataCenterUiState()
            val errors = mutableListOf<String>()

            if (dataCenterResult.isSuccess) {
                state = state.copy(dataCenter = dataCenterResult.getOrThrow())
            } else {
                errors += dataCenterResult.exceptionOrNull()?.message ?: "加载数据中心数据失败"
            }

            if (chartDataResult.isSuccess) {
                state = state.copy(chartData = chartDataResult.getOrThrow())
            } else {
                errors += chartDataResult.exceptionOrNull()?.message ?: "加载图表数据失败"
            }

            mutableUiState.postValue(state)
            if (errors.isNotEmpty()) {
                // If both requests fail, the message has two lines, one per request.
                postErrorMessage(errors.joinToString(separator = "\n"))
            }
        } catch (exception: Exception) {
            postErrorMessage(exception.message ?: "加载数据失败")
        } finally {
            postLoading(false)
        }
        }
    }

    /**
     * Before any successful load, dataCenter is null and chartData is an empty list.
     */
    data class DataCenterUiState(
        val dataCenter: DataCenterBean? = null,
        val chartData: List<ChartBean> = emptyList()
    ) : Serializable
}
