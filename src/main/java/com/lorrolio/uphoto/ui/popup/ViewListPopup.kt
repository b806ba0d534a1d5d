/*
 * Offers a fixed list of three layout modes (three, two or single column) in a popup, highlights
 * the chosen one, and passes its index to OnItemSelectListener before dismissing. ViewListAdapter
 * keeps the selected position and recolours the rows when it changes.
 */
package com.lorrolio.uphoto.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R

class ViewListPopup {
    interface OnItemSelectListener {
        fun onItemSelected(index: Int)
    }

    class ListPopupBuilder(
        context: Context,
        listener: OnItemSelectListener
    ) : BasePopup.Builder<ListPopupBuilder>(context) {

        private val recyclerView: RecyclerView
        private val adapter: ViewListAdapter

        init {
            setContentView(R.layout.popup_list_stytle)
            recyclerView = findViewById(R.id.mRecyclerView)
            recyclerView.layoutManager = LinearLayoutManager(context)
            adapter = ViewListAdapter()
            adapter.setOnItemClickListener { _, _, index ->
                adapter.updateSelectedIndex(index)
                listener.onItemSelected(index)
                dismiss()
            }
            recyclerView.adapter = adapter
            // The listener receives the position in this list, so 0, 1 and 2 map to these options
            // in this order.
            val list = mutableListOf("三列展示", "双列展示", "单列展示")
            adapter.setList(list)
        }

        fun setSelectedIndex(index: Int): ListPopupBuilder {
            // Posted so the selection is applied after this call returns; until then, and by
            // default, row 0 is highlighted.
            recyclerView.post {
                adapter.updateSelectedIndex(index)
            }
            return this
        }
    }

    class ViewListAdapter : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.adapter_account, null
    ) {
        var selectedPosition = 0

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(
                R.id.tv_account_name, item
            )
            // A row is coloured colorPrimary when its layoutPosition equals selectedPosition. Both
            // the name and id text views of the shared account row layout get the same colour.
            helper.setTextColor(
                R.id.tv_account_name,
                ContextCompat.getColor(
                    context, if (selectedPosition == helper.layoutPosition) {
                        R.color.colorPrimary
                    } else {
                        R.color.common_title
                    }
                )
            )

            helper.setTextColor(
                R.id.tv_account_id,
                ContextCompat.getColor(
                    context, if (selectedPosition == helper.layoutPosition) {
                        R.color.colorPrimary
                    } else {
                        R.color.common_title
                    }
                )
            )
        }

        /**
         * 更新选择的item
         */
        @SuppressLint("NotifyDataSetChanged")
        fun updateSelectedIndex(index: Int) {
            selectedPosition = index
            // Rebinds every row, so the old highlight is cleared and the new one drawn in one
            // pass.
            notifyDataSetChanged()
        }
    }
}
