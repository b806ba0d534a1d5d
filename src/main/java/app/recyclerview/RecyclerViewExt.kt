/*
 * Two RecyclerView helpers. One makes an item span every column under a staggered grid. The other
 * inflates a layout with a ViewGroup's layout params, without attaching it to that ViewGroup.
 */
package app.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

fun RecyclerView.ViewHolder.setFullSpan2() {
    // Items under other layout managers are left unchanged.
    if (itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
        (itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
    }
}

fun ViewGroup.inflateView(@LayoutRes layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
