/*
 * Base listener that filters both item and child clicks by time before calling onThrottledClick.
 * Both entry points read and write one lastClickTime, so on a single instance item and child
 * clicks throttle each other.
 */
package app.recyclerview

import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener

/**
 * Drops clicks that arrive less than [interval] ms after the last accepted one.
 */
abstract class ThrottleClickListener<T : Any>(@JvmField val interval: Long) :
    OnItemClickListener<T>, OnItemChildClickListener<T> {

    /**
     * Called only for clicks that pass the time check in onItemClick or onClick.
     */
    abstract fun onThrottledClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int)

    @JvmField
    var lastClickTime: Long = 0

    override fun onItemClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastClickTime
        // A click is dropped only while 0 <= diff < interval. With interval 500, a click 300 ms
        // after the last is dropped, and one 500 ms after passes. A negative diff, as after the
        // clock moves back, passes and resets the base time.
        if (timeDiff < interval && timeDiff >= 0) {
            return
        }
        // Only accepted clicks move the base time, so steady fast taps still get one click through
        // per interval.
        lastClickTime = currentTime
        onThrottledClick(adapter, view, position)
    }

    override fun onClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastClickTime
        if (timeDiff < interval && timeDiff >= 0) {
            return
        }
        lastClickTime = currentTime
        onThrottledClick(adapter, view, position)
    }
}
