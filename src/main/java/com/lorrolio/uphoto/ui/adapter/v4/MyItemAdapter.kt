/*
 * Shows MyItemBean entries. Each entry is a single text view from adapter_my_item, with its title
 * set and its icon applied through ViewUtils.setIcon.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.MyItemBean
import com.lorrolio.uphoto.utils.ViewUtils

class MyItemAdapter : BaseQuickAdapter<MyItemBean, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        // viewType is ignored, so every row uses the same layout.
        return QuickViewHolder(R.layout.adapter_my_item, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: MyItemBean?) {
        // A null item leaves the row's previous title and icon in place.
        item?.let {
            holder.getView<AppCompatTextView>(R.id.tv_title).apply {
                text = it.title
                ViewUtils.setIcon(this, it.icon)
            }
        }
    }
}
