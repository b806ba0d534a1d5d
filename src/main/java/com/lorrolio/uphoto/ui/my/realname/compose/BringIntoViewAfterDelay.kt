/*
 * Pauses briefly, then asks the given requester to scroll its attached content into view.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun bringIntoViewAfterDelay(
    bringIntoViewRequester: BringIntoViewRequester
) {
    // Cancelling the caller during this pause skips the request.
    delay(280)
    bringIntoViewRequester.bringIntoView()
}
