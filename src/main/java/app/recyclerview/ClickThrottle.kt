/*
 * Registers BaseQuickAdapter item and child click listeners wrapped in a ThrottleClickListener, so
 * the caller's handler runs only when the last accepted click is at least time ms old. Each call
 * creates its own listener object, so every registration keeps its own last-click time. Both
 * functions return the adapter for chaining.
 */
package app.recyclerview

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener

fun <T : Any, VH : RecyclerView.ViewHolder> BaseQuickAdapter<T, VH>.throttleItemClick(
    time: Long = 500L,
    block: OnItemClickListener<T>
): BaseQuickAdapter<T, VH> {
    return setOnItemClickListener(object : ThrottleClickListener<T>(time) {
        override fun onThrottledClick(
            adapter: BaseQuickAdapter<T, *>,
            view: View,
            position: Int
        ) {
            block.onClick(adapter, view, position)
        }
    })
}

fun <T : Any, VH : RecyclerView.ViewHolder> BaseQuickAdapter<T, VH>.throttleChildClick(
    @IdRes id: Int,
    time: Long = 500L,
    block: OnItemChildClickListener<T>
): BaseQuickAdapter<T, VH> {
    // Only clicks on the child view with this id reach the throttled listener.
    return addOnItemChildClickListener(id, object : ThrottleClickListener<T>(time) {
        override fun onThrottledClick(
            adapter: BaseQuickAdapter<T, *>,
            view: View,
            position: Int
        ) {
            // The child form forwards to the caller listener's onItemClick, while the item form
            // forwards to onClick.
            block.onItemClick(adapter, view, position)
        }
    })
}
