/*
 * Exposes the holder's layout position and item view type through plain getter methods.
 */
package com.lorrolio.uphoto.ui.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class XBaseViewHolder(view: View) :BaseViewHolder(view) {

    fun getItemPosition() :Int{
        return layoutPosition
    }
    fun getViewType() :Int{
        return itemViewType
    }
}
