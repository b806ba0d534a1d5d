/*
 * View holder that only wraps the given view; createHeaderAdapter builds its header rows with it.
 */
package com.lorrolio.uphoto.extension

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
