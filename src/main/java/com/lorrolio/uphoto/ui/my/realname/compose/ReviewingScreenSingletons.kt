/*
 * Holds one composable lambda that draws the reviewing screen with a back callback that does
 * nothing.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.compose.runtime.Composable

internal object ReviewingScreenSingletons {
    val reviewingPreview: @Composable () -> Unit = { ComposeReviewingScreen(onBack = {}) }
}
