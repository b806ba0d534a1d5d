package com.lorrolio.uphoto.ui.my.realname.compose

/**
 * Sealed, so a when over this state without an else must handle all five cases.
 */
internal sealed interface RealNameUiState {

    data object Select : RealNameUiState

    data object Checking : RealNameUiState

    data object Reviewing : RealNameUiState

    data class Success(
        val name: String,
        val idCard: String,
        val phone: String,
        val avatarUrl: String?,
    ) : RealNameUiState

    data class Rejected(
        val reason: String,
    ) : RealNameUiState
}
