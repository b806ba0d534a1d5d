/*
 * Builds a dropdown that lists accounts, marks the current one, reports a tap through
 * OnAccountSelectListener and then closes itself. The builder's init inflates the layout, wires
 * the RecyclerView and adapter and hooks the item click. setAccountData fills the list and sizes
 * both the list and its ShapeFrameLayout to the row count inside a posted block. alignToOffset
 * centres the popup on a horizontal anchor, and each chained method returns the builder.
 */
package com.lorrolio.uphoto.ui.popup

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.dpToPxTruncated
import com.hjq.shape.layout.ShapeFrameLayout
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AccountInfoBean
import com.lorrolio.uphoto.ui.adapter.AccountListAdapter
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/**
 * Description: 账号列表
 */
class AccountListPopup {
    interface OnAccountSelectListener {
        fun onAccountSelected(id: Int, accountName: String)
    }

    class AccountPopupBuilder(
        context: Context,
        listener: OnAccountSelectListener
    ) : BasePopup.Builder<AccountPopupBuilder>(context) {

        private val recyclerView: RecyclerView
        private val adapter: AccountListAdapter
        private val shapeLayout: ShapeFrameLayout

        init {
            setContentView(R.layout.popup_account_list)
            recyclerView = findViewById(R.id.mRecyclerView)
            shapeLayout = findViewById(R.id.flShape)
            recyclerView.layoutManager = LinearLayoutManager(context)
            adapter = AccountListAdapter()
            // The tapped row's userId is marked selected in the adapter before the listener is
            // told, so the highlight is already current; the popup then dismisses itself.
            adapter.setOnItemClickListener { _, _, index ->
                val item = adapter.data[index]
                adapter.setSelectedUserId(item.userId)
                listener.onAccountSelected(item.userId, item.username)
                dismiss()
            }
            recyclerView.adapter = adapter
        }

        /**
         * 设置账号数据，并按条目数调整列表高度
         */
        fun setAccountData(
            accountId: Int,
            list: List<AccountInfoBean>
        ): AccountPopupBuilder {
            // Deferred with post, so the list is filled and resized after this call returns rather
            // than while the builder is still being chained.
            recyclerView.post {

                adapter.setList(list)
                adapter.setSelectedUserId(accountId)
                // 设置上下内边距
                val topPadding = 5f.dpToPxTruncated()
                val bottomPadding = 10f.dpToPxTruncated()
                recyclerView.setPadding(
                    recyclerView.paddingLeft,
                    topPadding,
                    recyclerView.paddingRight,
                    bottomPadding
                )

                val index = list.indexOfFirst {
                    it.userId == accountId
                }
                // Only jumps when the current account sits at index 6 or later; earlier rows are
                // left where the list starts.
                if (index != -1 && index > 5) {
                    recyclerView.scrollToPosition(index)
                }

                val itemHeight = 34f.dpToPxTruncated()
                val totalHeight = list.size * itemHeight + topPadding + bottomPadding
                val maxHeight = 280f.dpToPxTruncated()

                // An empty list gets one row plus padding; a non-empty list is clamped between
                // that and 280 dp. At density 1, 3 rows give 3*34+5+10 = 117, while 8 rows give
                // 287 and are capped at 280, so the list scrolls.
                var finalHeight = itemHeight + topPadding + bottomPadding
                if (list.isNotEmpty()) {
                    finalHeight = totalHeight.coerceIn(
                        minimumValue = finalHeight,
                        maximumValue = maxHeight
                    )
                }

                // 设置 RecyclerView 高度（包含 padding）
                val recyclerParams = recyclerView.layoutParams
                recyclerParams.height = finalHeight
                recyclerView.layoutParams = recyclerParams

                val layoutParams = shapeLayout.layoutParams
                // The shape container is kept 20 dp taller than the list it wraps.
                val shapeLayoutHeight = finalHeight + 20f.dpToPxTruncated()
                layoutParams.height = shapeLayoutHeight
                shapeLayout.layoutParams = layoutParams

                KLog.info(
                    "setAccountData: listSize=${list.size}, itemHeight=$itemHeight, topPadding=$topPadding, bottomPadding=$bottomPadding, recyclerViewHeight=$finalHeight, flShapeHeight=$shapeLayoutHeight"
                )
            }
            return this
        }

        /**
         * 居中对齐锚点
         */
        fun alignToOffset(offset: Int): AccountPopupBuilder {
            // Measuring with 0, 0 (unspecified specs) gives the content's natural width before it
            // is shown. For example, offset 300 and width 200 give an x offset of 200, which puts
            // the popup's centre on the anchor.
            contentView.measure(0, 0)
            val contentWidth = contentView.measuredWidth
            setXOffset(offset - contentWidth / 2)
            return this
        }
    }
}
