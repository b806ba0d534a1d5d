/*
 * Keeps two composable lambdas that draw the success and failure result screens with fixed
 * arguments and callbacks that do nothing.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.compose.runtime.Composable

internal object AuthResultScreenSingletons {
    val successPreview: @Composable () -> Unit = {
        ComposeAuthSuccessScreen(
            name = "张三",
            idCard = "1100001990010100X",
            phone = "13800000000",
            avatarUrl = null,
            onBack = {},
        )
    }
    val failedPreview: @Composable () -> Unit = {
        ComposeAuthFailedScreen(reason = "证件照片不清晰", onEdit = {}, onBack = {})
    }
}
