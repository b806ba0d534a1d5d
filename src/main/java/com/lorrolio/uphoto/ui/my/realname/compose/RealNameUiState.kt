/*
 * Five real-name screen states; the sealed interface makes a when over them exhaustive. Success
 * holds identity details and a nullable avatar, and rejection holds a reason.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

sealed interface RealNameUiState {

    data object SelectState : RealNameUiState

    data object CheckingState : RealNameUiState

    data object ReviewingState : RealNameUiState

    data class SuccessState(
        val name: String,
        val idCard: String,
        val phone: String,
        val avatarUrl: String?,
    ) : RealNameUiState

    data class RejectedState(
        val reason: String,
    ) : RealNameUiState
}
