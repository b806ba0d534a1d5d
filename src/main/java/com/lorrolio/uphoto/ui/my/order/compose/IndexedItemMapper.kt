/*
 * Adapts an index-and-item transform into an index-only function over a fixed list.
 */
package com.lorrolio.uphoto.ui.my.order.compose

private class IndexedItemMapper<T, R>(
    private val transform: (Int, T) -> R,
    private val items: List<T>
) : Function1<Int, R> {
    override fun invoke(index: Int): R = transform(index, items[index])
}
