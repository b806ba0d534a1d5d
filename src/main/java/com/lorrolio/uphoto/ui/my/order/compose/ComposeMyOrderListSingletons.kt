/*
 * Supplies a shared lazy-list item that fills the parent and shows OrderEmptyView at the top
 * start.
 */
package com.lorrolio.uphoto.ui.my.order.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object ComposeMyOrderListSingletons {
    /**
     * A single instance lives in the object, so every caller gets the same lambda.
     */
    val emptyItemContent: @Composable (LazyItemScope.() -> Unit) =
        {
            Box(
                modifier = Modifier.fillParentMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                OrderEmptyView()
            }
        }
}
