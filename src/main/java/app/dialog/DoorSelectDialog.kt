/*
 * Shows a bottom sheet for picking one child entry from a two-level list: DoorFirstAdapter draws
 * each group as a row that expands, when tapped, into a three-column grid drawn by
 * DoorSecondAdapter. Selection state lives in two places: the builder keeps the picked group id,
 * child id, name and bean, while DoorFirstAdapter keeps which row is expanded and which child is
 * highlighted. Child taps flow from the grid through DoorItemListener into the builder, and the
 * commit button passes the builder's values and the dialog to DoorConfirmListener. setDoorList
 * must run before selectItem, which searches that list.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.DoorFirstBean
import com.lorrolio.uphoto.entity.DoorSecondBean
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

class DoorSelectDialog {

    interface DoorConfirmListener {
        fun onConfirm(id: Int, homepageId: Int, name: String?, dialog: BaseBottomSheetDialog)
    }

    interface DoorItemListener {
        fun onItemSelected(position: Int, childItem: DoorSecondBean, name: String)

    }

    /**
     * The context is cast to Activity, so a non-Activity or null context throws when the builder
     * is created.
     */
    class DoorSelectBuilder(context: Context?) :
        BaseBottomSheetDialog.BaseBottomSheetBuilder<DoorSelectBuilder>(context as Activity),
        View.OnClickListener {
        private var listener: DoorConfirmListener? = null
        /**
         * selectedId holds the picked child's id and selectedHomepageId the group's id; both are
         * -1 when nothing is picked, and commit sends the group id as the first argument.
         */
        private var selectedId = -1
        private var selectedHomepageId = -1
        private var selectedName: String? = null
        private var doorFirstList: List<DoorFirstBean>? = null
        /**
         * Set only by a child pick or by selectItem; at commit its homepageId replaces
         * selectedHomepageId.
         */
        private var selectedBean: DoorSecondBean? = null
        private val firstAdapter: DoorFirstAdapter
        private val recyclerView: RecyclerView

        init {
            setContentView(R.layout.dialog_bottom_door)
            setCanceledOnTouchOutside(true)
            // The sheet takes five eighths of the screen height in integer math, so a 2400 px
            // screen gives 2400 * 5 / 8 = 1500 px.
            setHeight(resources.displayMetrics.heightPixels * 5 / 8)
            recyclerView = findViewById(R.id.mRecyclerView)
            recyclerView.layoutManager = LinearLayoutManager(context)

            setOnClickListener(R.id.ivClose, R.id.tvCommit)

            firstAdapter = DoorFirstAdapter()
            recyclerView.adapter = firstAdapter

            // A group tap expands or collapses the row first, then either clears the whole pick,
            // when the tapped group is the one already recorded, or records the tapped group's id
            // while keeping any child pick already made.
            this.firstAdapter.setOnItemClickListener { _, _, position ->
                firstAdapter.toggleSelection(position)
                if (selectedHomepageId == firstAdapter.getItem(position).id) {
                    KLog.debug("取消选择")
                    selectedId = -1
                    selectedHomepageId = -1
                    selectedName = null
                    selectedBean = null
                } else {
                    selectedHomepageId = firstAdapter.getItem(position).id
                }
            }
            // Receives child taps from the expanded grid and records the child's id, title and
            // bean; the group id stays as the group tap set it.
            this.firstAdapter.setItemListener(object : DoorItemListener {
                override fun onItemSelected(position: Int, childItem: DoorSecondBean, name: String) {
                    selectedId = childItem.id
                    selectedName = name
                    selectedBean = childItem
                    KLog.debug("id = $selectedHomepageId,homepageId = $selectedId")

                }
            })
        }

        fun setDoorList(data: List<DoorFirstBean>): DoorSelectBuilder {
            this.doorFirstList = data
            firstAdapter.setList(data)
            return this
        }

        fun setListener(listener: DoorConfirmListener): DoorSelectBuilder {
            this.listener = listener
            return this
        }

        /**
         * Preselects the child whose id equals homepageId inside the group whose id equals id;
         * nothing happens when setDoorList was not called or no pair matches. For example, id 4
         * and homepageId 12 expand group 4, highlight child 12 and record both ids with the
         * child's title.
         */
        fun selectItem(id: Int, homepageId: Int): DoorSelectBuilder {
            KLog.debug("id = $id,homepageId = $homepageId")
            this.doorFirstList?.let {
                for ((index, item) in it.withIndex()) {
                    if (id == item.id) {
                        for (itemChild in item.childList) {
                            if (itemChild.id == homepageId) {
                                firstAdapter.selectGroup(index, homepageId)
                                firstAdapter.notifyItemRangeChanged(index, 1)
                                // A fresh bean is built with the passed group id instead of
                                // reusing the list's child object.
                                selectedBean =
                                    DoorSecondBean(itemChild.id, itemChild.specific_title, id)
                                selectedHomepageId = id
                                selectedId = itemChild.id
                                selectedName = itemChild.specific_title
                            } else {
                                KLog.debug("itemChild.id = ${itemChild.id}")
                            }
                        }
                    }

                }
            }
            return this

        }


        override fun onClick(view: View) {
            when (view.id) {
                R.id.ivClose -> {
                    dismiss()
                }
                // Commit does not dismiss the sheet, since the listener gets the dialog for that;
                // with no pick it receives -1, -1 and a null name.
                R.id.tvCommit -> {
                    // The chosen child's group id is the one that gets confirmed
                    selectedBean?.let {
                        KLog.debug(it.toString())
                        selectedHomepageId = it.homepageId

                    }
                    KLog.debug("mId = $selectedHomepageId,mHomepageId = $selectedId")
                    listener?.onConfirm(selectedHomepageId, selectedId, selectedName, getDialog())

                }
            }
        }

    }

    class DoorFirstAdapter : BaseQuickAdapter<DoorFirstBean, BaseViewHolder>(R.layout.adapter_door_first) {
        /**
         * Position of the expanded row, or -1 when all rows are collapsed; being a single value,
         * at most one row is expanded at a time.
         */
        private var selectedIndex = -1
        /**
         * Id of the highlighted child, applied to whichever grid is bound while it is not -1.
         */
        private var selectedHomepageId = -1
        private var itemListener: DoorItemListener? = null

        /**
         * Used for preselection: toggles the row like toggleSelection but always sets the
         * highlighted child id, then redraws every row.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun selectGroup(index: Int, homepageId: Int) {
            selectedIndex = if (selectedIndex == index) -1 else index
            selectedHomepageId = homepageId
            notifyDataSetChanged()
        }

        /**
         * Expanding a different row keeps the highlighted child id; collapsing the expanded row
         * clears it.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun toggleSelection(index: Int) {
            selectedIndex = if (selectedIndex == index) {
                selectedHomepageId = -1
                -1
            } else {
                index
            }
            notifyDataSetChanged()
        }

        /**
         * Rows compare their layout position with selectedIndex, so only the expanded row gets the
         * filled background, the selected icon, the divider line and a visible child grid.
         */
        override fun convert(holder: BaseViewHolder, item: DoorFirstBean) {
            holder.setText(R.id.tvAlbum, item.title)
            holder.setBackgroundResource(
                R.id.view_first_item,
                if (selectedIndex == holder.layoutPosition) R.drawable.shape_rectangle_gray_8_door else R.drawable.shape_rectangle_line_gray_8
            )
            holder.getView<TextView>(R.id.tvAlbum).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0,
                if (selectedIndex == holder.layoutPosition) R.drawable.icon_selected else R.drawable.shape_oval_line_gray_16,
                0
            )


            holder.setGone(com.hjq.shape.R.id.line, !(selectedIndex == holder.layoutPosition))
            holder.setGone(
                R.id.mRecyclerView,
                !(selectedIndex == holder.layoutPosition)
            )
            // Each bind builds a new three-column layout manager and child adapter, so the grid's
            // highlight comes from selectedHomepageId, not from an earlier adapter.
            holder.getView<RecyclerView>(R.id.mRecyclerView).run {
                layoutManager = GridLayoutManager(this@DoorFirstAdapter.context, 3)
                val mDoorSecondAdapter = DoorSecondAdapter().also {
                    it.setList(item.childList)
                    adapter = it
                }

                if (selectedHomepageId != -1) {
                    mDoorSecondAdapter.setSelectedId(selectedHomepageId, false)
                }

                // A child tap updates the highlight, informs the builder, then rebinds this row so
                // the rebuilt grid shows the new highlight.
                mDoorSecondAdapter.setOnItemClickListener { _, _, position ->
                    val doorSecondBean = mDoorSecondAdapter.getItem(position)
                    selectedHomepageId = doorSecondBean.id
                    mDoorSecondAdapter.setSelectedId(doorSecondBean.id, true)
                    itemListener?.onItemSelected(position, doorSecondBean, doorSecondBean.specific_title)
                    notifyItemRangeChanged(holder.layoutPosition, 1)
                }


            }
        }

        fun setItemListener(itemListener: DoorItemListener) {
            this.itemListener = itemListener
        }

    }

    class DoorSecondAdapter :
        BaseQuickAdapter<DoorSecondBean, BaseViewHolder>(R.layout.adapter_door_second) {
        private var selectedId = -1

        override fun convert(holder: BaseViewHolder, item: DoorSecondBean) {
            holder.setText(R.id.tvAlbum, item.specific_title)
            holder.setTextColor(
                R.id.tvAlbum,
                if (selectedId == item.id) {
                    context.getColor(R.color.colorTitleBar)
                } else {
                    context.getColor(R.color.text_5A6274)
                }
            )
            holder.setBackgroundResource(
                R.id.tvAlbum,
                if (selectedId == item.id) {
                    R.drawable.shape_rectangle_blue_6_door
                } else {
                    R.drawable.shape_rectangle_white_6
                }
            )

        }

        /**
         * isRefresh redraws all items; the bind path passes false because the adapter is drawn
         * right after anyway.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedId(homePageId: Int, isRefresh: Boolean) {
            selectedId = homePageId
            if (isRefresh) notifyDataSetChanged()
        }
    }


}
