/*
 * Asks the server whether the username may still be changed and publishes the answer as a
 * UsernameState through uiState, which the activity observes. Loading and error signals go through
 * the base class.
 */
package com.lorrolio.uphoto.ui.my.user

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel

@StabilityInferred(parameters = 0)
class UsernameViewModel : BaseViewModel() {
    /**
     * Written with postValue because updates come from the IO coroutine.
     */
    private val mutableUiState = MutableLiveData<UsernameState>()

    val uiState: LiveData<UsernameState> = mutableUiState

    fun checkUsernameEditable() {
        postLoading(true)
        launchIo {
            val modifyType = HttpApiCoroutine.get<Int>("srv/user/getUsernameModify")
            modifyType.onSuccess {
                postLoading(false)
                // A server value of 0 means modifiable; any other value disables editing, and each
                // case has its own hint.
                val modifiable = it == 0
                val message = if (modifiable) "用户名仅限修改一次，当前可修改" else "用户名仅限修改一次，当前不可修改"
                mutableUiState.postValue(UsernameState(modifiable, message))
            }.onFailure {
                postLoading(false)
                postErrorMessage(it.message)
            }
        }
    }

    @StabilityInferred(parameters = 1)
    data class UsernameState(val canEdit: Boolean, val hint: String)
}
