/*
 * Suspending action that animates pagerState to a fixed page index.
 */
package com.lorrolio.uphoto.ui.my.order.compose

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

private class ScrollToPageAction(
    private val pagerState: PagerState,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the animated scroll to index finishes.
        pagerState.animateScrollToPage(index)
    }
}
