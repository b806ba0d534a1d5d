package com.lorrolio.uphoto.ui.my.order.compose

class ListItemReader<T>(private val items: List<T>) : Function1<Int, Any?> {
    // Reads the item at the index; no content type is given.
    override fun invoke(index: Int): Any? {
        // The read still throws IndexOutOfBoundsException for an out-of-range index, even though
        // the value is discarded.
        items[index]
        return null
    }
}
