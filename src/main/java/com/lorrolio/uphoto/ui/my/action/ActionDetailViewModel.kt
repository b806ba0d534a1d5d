/*
 * Fetches one activity-calendar entry by id and posts its reminder settings back to the same path,
 * exposing each outcome as LiveData for a screen to observe. Both requests raise the shared
 * loading flag before launchIo and clear it in finally, so the flag drops after success, failed
 * Result or thrown exception alike. Failures reach observers twice, through the LiveData and
 * through postErrorMessage.
 */
package com.lorrolio.uphoto.ui.my.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.entity.CalendarRemindBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import java.io.Serializable
import java.util.Locale

class ActionDetailViewModel : BaseViewModel() {

    data class ActionDetailState(
        val detail: CalendarRemindBean? = null
    ) : Serializable

    data class UpdateRemindResult(
        val success: Boolean = false,
        val message: String = ""
    ) : Serializable

    private val mutableState = MutableLiveData<ActionDetailState>()
    /**
     * Read-only view of mutableState; a null detail here means the last load failed.
     */
    val detailState: LiveData<ActionDetailState> = mutableState

    private val mutableRemindResult = MutableLiveData<UpdateRemindResult>()
    val remindResult: LiveData<UpdateRemindResult> = mutableRemindResult

    fun loadActionDetail(actionId: Long) {
        postLoading(true)
        launchIo {
            try {
                // Locale.US keeps the id in ASCII digits, so actionId 42 yields
                // "srv/activity-calendar/42" on any device locale.
                val result: Result<CalendarRemindBean> = HttpApiCoroutine.get<CalendarRemindBean>(
                    url = String.format(Locale.US, "srv/activity-calendar/%d", actionId),
                    map = emptyMap()
                )
                if (result.isSuccess) {
                    mutableState.postValue(ActionDetailState(detail = result.getOrNull()))
                }
                // A Result is either success or failure, so only one of these two branches runs
                // per call.
                result.exceptionOrNull()?.let { e ->
                    postErrorMessage(e.message ?: "加载活动详情失败")
                    mutableState.postValue(ActionDetailState(detail = null))
                }
            } catch (e: Exception) {
                postErrorMessage(e.message ?: "加载活动详情失败")
                // Clears the detail so observers do not keep showing an earlier entry after a
                // failure.
                mutableState.postValue(ActionDetailState(detail = null))
            } finally {
                postLoading(false)
            }
        }
    }

    fun updateRemind(actionId: Long, notifyTime: Int, notifyStatus: Int, notifyId: Long) {
        postLoading(true)
        launchIo {
            try {
                // The three reminder fields go into the request map in the order they are put.
                val params = linkedMapOf<String, Any>().apply {
                    put("notifyTime", notifyTime)
                    put("notifyStatus", notifyStatus)
                    put("notifyId", notifyId)
                }
                // Posts to the same path used by the detail load, keyed by actionId.
                val result: Result<String> = HttpApiCoroutine.post<String>(
                    url = String.format(Locale.US, "srv/activity-calendar/%d", actionId),
                    map = params
                )
                if (result.isSuccess) {
                    mutableRemindResult.postValue(UpdateRemindResult(success = true, message = "设置成功"))
                    postMessage("设置成功")
                }
                result.exceptionOrNull()?.let { e ->
                    mutableRemindResult.postValue(UpdateRemindResult(success = false, message = e.message ?: "设置失败"))
                    postErrorMessage(e.message ?: "设置失败")
                }
            } catch (e: Exception) {
                // Matches the failed-Result branch, so observers handle thrown exceptions and
                // failures the same way.
                mutableRemindResult.postValue(UpdateRemindResult(success = false, message = e.message ?: "设置失败"))
                postErrorMessage(e.message ?: "设置失败")
            } finally {
                postLoading(false)
            }
        }
    }
}
