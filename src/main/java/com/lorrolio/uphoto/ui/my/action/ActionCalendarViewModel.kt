/*
 * Loads activity-calendar data for a time range over HTTP on an IO coroutine and publishes it
 * through LiveData for observers. The activity list and the calendar day markers are fetched
 * independently, each posting into its own state holder. Either loader turns a failed result or a
 * thrown exception into an error message plus an empty state. Only the list load toggles the
 * loading indicator.
 */
package com.lorrolio.uphoto.ui.my.action

import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.entity.CalendarBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import app.ext.formatWithPattern
import java.io.Serializable
import java.util.Locale

class ActionCalendarViewModel : BaseViewModel() {

    // 日程日期数据
    data class CalendarTimesState(
        val times: List<String> = emptyList()
    ) : Serializable

    /**
     * The mutable holder stays private and is exposed read-only below; postValue is used because
     * updates come from the IO coroutine.
     */
    private val _calendarTimesState =
        androidx.lifecycle.MutableLiveData<CalendarTimesState>()
    val calendarTimesData: androidx.lifecycle.LiveData<CalendarTimesState> = _calendarTimesState

    // 活动列表数据
    data class ActionListState(
        val list: List<ActionBean> = emptyList()
    ) : Serializable

    private val _actionListState =
        androidx.lifecycle.MutableLiveData<ActionListState>()
    val actionListData: androidx.lifecycle.LiveData<ActionListState> = _actionListState

    fun loadActionList(startTime: Long, endTime: Long) {
        // Loading is raised before the coroutine starts; the finally block clears it on success,
        // failure or exception.
        postLoading(true)
        launchIo {
            try {
                // Locale.US keeps %d as ASCII digits whatever the device locale, so startTime 100
                // and endTime 200 give startTime=100&endTime=200.
                val url = String.format(
                    Locale.US, "srv/activity-calendar/activityList?startTime=%d&endTime=%d",
                    startTime,
                    endTime
                )
                val res = HttpApiCoroutine.get<List<ActionBean>>(url)
                res.onSuccess {
                    _actionListState.postValue(ActionListState(it))
                }
                res.exceptionOrNull()?.let { t ->
                    postErrorMessage(t.message ?: "加载活动列表失败")
                    // Posting an empty list replaces any earlier list, so observers do not keep
                    // showing stale activities.
                    _actionListState.postValue(ActionListState(emptyList()))
                }
            } catch (e: Exception) {
                // Covers exceptions thrown outside the returned Result, such as from formatting or
                // the request call itself.
                postErrorMessage(e.message ?: "加载活动列表失败")
                _actionListState.postValue(ActionListState(emptyList()))
            } finally {
                postLoading(false)
            }
        }
    }

    fun loadCalendarTimes(startTime: Long, endTime: Long) {
        launchIo {
            try {
                val url = String.format(
                    Locale.US, "srv/activity-calendar/calendarList?startTime=%d&endTime=%d",
                    startTime,
                    endTime
                )
                val res = HttpApiCoroutine.get<CalendarBean>(url)
                res.onSuccess {
                    // map keeps one entry per timestamp, so two timestamps on the same day give
                    // repeated strings.
                    val days = it.times.map { ts ->
                        ts.formatWithPattern("yyyy-MM-dd")
                    }
                    _calendarTimesState.postValue(CalendarTimesState(days))
                }
                res.exceptionOrNull()?.let { t ->
                    postErrorMessage(t.message ?: "加载日程日期失败")
                    _calendarTimesState.postValue(CalendarTimesState(emptyList()))
                }
            } catch (e: Exception) {
                postErrorMessage(e.message ?: "加载日程日期失败")
                _calendarTimesState.postValue(CalendarTimesState(emptyList()))
            }
        }
    }
}
