/*
 * Holds one prebuilt composable lambda that shows the auth type dialog content on a dimmed
 * full-width strip. Both of its callbacks go to private handlers that return Unit. It can be
 * rendered on its own, without any caller supplying dismiss or selection logic.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object RealNameAuthTypeDialogSingletons {
    val dialogContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
              .fillMaxWidth()
              .background(Color.Black.copy(alpha = .45f))
              .padding(vertical = 40.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Dismissing does nothing, and the selected RealNameAuthType is received but dropped.
            RealNameAuthTypeDialogContent(
                onDismiss = { doNothing() },
                onSelect = { ignoreTypeSelection(it) },
            )
        }
    }

    private fun doNothing() = Unit

    private fun ignoreTypeSelection(type: RealNameAuthType) = Unit
}
