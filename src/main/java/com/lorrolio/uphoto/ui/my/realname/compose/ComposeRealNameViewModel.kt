/*
 * Loads the user's info over HTTP and maps its certification record to a RealNameUiState that the
 * screen collects from uiState. refreshCertification drives the flow: it raises the shared loading
 * flag, fetches on the IO launcher, converts the result with buildUiState, and lowers the flag in
 * a finally block. A failed request is passed to handleError and falls back to the selection
 * state.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class ComposeRealNameViewModel : BaseViewModel() {
    /**
     * Stays in CheckingState until the first refresh finishes or resetState runs.
     */
    private val _uiState = MutableStateFlow<RealNameUiState>(RealNameUiState.CheckingState)
    val uiState: StateFlow<RealNameUiState> = _uiState.asStateFlow()

    private val _messageFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messageFlow: SharedFlow<String> = _messageFlow.asSharedFlow()

    fun refreshCertification() {
        // Ignores a repeat call while a request is in flight; the flag is lowered only in the
        // finally below.
        if (loading.value == true) return
        postLoading(true)
        launchIo {
            try {
                HttpApiCoroutine.get<UserInfoBean>("srv/user/getUserinfo")
                    .onSuccess { bean ->
                        _uiState.value = buildUiState(bean)
                    }
                    .onFailure { e ->
                        handleError(e)
                        _uiState.value = RealNameUiState.SelectState
                    }
            } finally {
                postLoading(false)
            }
        }
    }

    private fun buildUiState(bean: UserInfoBean): RealNameUiState {
        // A null certification maps to SelectState.
        val certification = bean.certification ?: return RealNameUiState.SelectState
        // For example, authStatus 2 gives RejectedState with refuseReason, and any code other than
        // 0, 1 or 2 gives SelectState.
        return when (certification.authStatus) {
            0 -> RealNameUiState.ReviewingState
            // A null mobPhone becomes an empty string here.
            1 -> RealNameUiState.SuccessState(
                name = certification.name,
                idCard = certification.personalIdCard,
                phone = bean.mobPhone ?: "",
                avatarUrl = bean.avatarUrl
            )
            2 -> RealNameUiState.RejectedState(certification.refuseReason)
            else -> RealNameUiState.SelectState
        }
    }

    fun resetState() {
        // Unlike a failed refresh, this skips the network and shows the selection screen directly.
        _uiState.value = RealNameUiState.SelectState
    }
}
