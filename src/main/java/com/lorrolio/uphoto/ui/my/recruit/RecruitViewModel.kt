/*
 * Sends a recruitment form to the server on a background coroutine and reports the outcome both
 * through the result LiveData and through the base class's message and loading posts. Loading is
 * switched on before the coroutine starts and off in finally, so it clears whatever the outcome.
 */
package com.lorrolio.uphoto.ui.my.recruit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import java.io.Serializable

/**
 * 招聘信息ViewModel
 */
class RecruitViewModel : BaseViewModel() {
    // 提交结果
    private val _result = MutableLiveData<SubmitResult>()
    /**
     * Read-only view for observers; values arrive via postValue, which may be called from a
     * background thread.
     */
    val result: LiveData<SubmitResult> = _result

    /**
     * 提交招聘信息
     */
    fun submitRecruit(name: String, phone: String, role: String, address: String) {
        postLoading(true)
        launchIo {
            try {
                val params = mutableMapOf<String, Any>()
                params["name"] = name
                params["phone"] = phone
                // The role argument is sent under the remark key.
                params["remark"] = role
                params["address"] = address
                params["isAppointment"] = 2
                params["photoLive"] = 1

                // The String response body is never read; only success or failure is used.
                HttpApiCoroutine.post<String>("srv/feedback/save", params)
                    .onSuccess {
                        _result.postValue(SubmitResult(true, "提交成功"))
                        postMessage("提交成功")
                    }
                    .onFailure { err ->
                        _result.postValue(SubmitResult(false, err.message ?: "提交失败"))
                        postErrorMessage(err.message ?: "提交失败")
                    }
            } catch (err: Exception) {
                // Covers exceptions thrown outside onFailure, so observers still receive a failed
                // result.
                _result.postValue(SubmitResult(false, err.message ?: "提交失败"))
                postErrorMessage(err.message ?: "提交失败")
            } finally {
                postLoading(false)
            }
        }
    }

    /**
     * 提交结果
     */
    data class SubmitResult(
        val success: Boolean = false, val message: String = ""
    ) : Serializable
}
