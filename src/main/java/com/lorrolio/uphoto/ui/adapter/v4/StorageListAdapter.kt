/*
 * Lists live storage entries and supports a multi-select edit mode. Selection state lives in each
 * item's isChoose flag rather than in the adapter. toggleChoose, selectAll and unselectAll change
 * those flags and redraw every row, and getChosenItems collects the flagged items. editMode
 * switches between showing the select icon and the delay text. allSelected is a summary flag that
 * these methods keep in step. setEditMode returns the adapter so calls can be chained.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import androidx.core.view.isVisible
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.AdapterStorageLiveBinding
import com.lorrolio.uphoto.entity.LiveStorageBean
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.PhotoStringUtils

class StorageListAdapter : BaseBindingAdapter<LiveStorageBean, AdapterStorageLiveBinding>() {
    /**
     * The setter is private so that only setEditMode changes it, and that method also redraws the
     * rows.
     */
    var editMode: Boolean = false
        private set
    /**
     * Recomputed only by toggleChoose, selectAll and unselectAll. It is publicly writable and is
     * not touched when the item list changes.
     */
    var allSelected: Boolean = false

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: BindingViewHolder<AdapterStorageLiveBinding>,
        position: Int,
        item: LiveStorageBean?
    ) {
        item?.run {
            val binding = holder.binding
            binding.ivSelect.isVisible = editMode
            binding.tvDelay.isVisible = !editMode
            // The delay block appears only for consumed entries that have a nonzero dueTime.
            binding.llDelay.isVisible = isConsume == 1 && dueTime != 0L
            binding.ivSelect.setImageResource(if (isChoose) R.drawable.icon_selected else R.drawable.shape_oval_line_gray_16)
            binding.tvPhotoName.text = title
            binding.tvPhotoDes.text =
                "直播图/备份图：${photoNum}张(" + PhotoStringUtils.formatByteSize(photoSpace) + ")/${backNum}张(" + PhotoStringUtils.formatByteSize(
                    backSpace
                ) + ")"
            binding.tvPhotoTotalNum.text =
                "图片总数：" + totalNum + "张(" + PhotoStringUtils.formatByteSize(totalSpace) + ")"
            binding.tvTime.text = "创建时间：" + DateUtils3.formatDateTime(ctime)
            ImageLoaderUtils.loadRoundCorners(
                context,
                banner,
                5,
                binding.ivPhoto
            )
            if (isConsume == 1) {
                binding.tvPhotoTime.text = "有效期至：" + DateUtils3.formatDateTime(dueTime)
            }
        }
    }

    /** Flips the item's choice and returns how many items are now chosen. */
    @SuppressLint("NotifyDataSetChanged")
    fun toggleChoose(model: LiveStorageBean): Int {
        model.isChoose = !model.isChoose
        var selectedCount = 0
        // Chosen items are counted across the whole list after the flip. With three items, two of
        // them already chosen, toggling the third gives 3, and allSelected becomes true.
        for (i in 0 until items.size) {
            // Assumes every position holds a non-null item, since the !! throws otherwise.
            val isSelect = getItem(i)!!.isChoose
            if (isSelect) {
                selectedCount++
            }
        }
        allSelected = selectedCount == items.size
        notifyDataSetChanged()
        return selectedCount
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAll() {
        for (item in items) {
            item.isChoose = true
        }
        // Binding does not read allSelected, so setting it after the redraw changes nothing on
        // screen.
        notifyDataSetChanged()
        allSelected = true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun unselectAll() {
        for (item in items) {
            item.isChoose = false
        }
        notifyDataSetChanged()
        allSelected = false
    }

    /**
     * Returns a new list in adapter order, or an empty list when nothing is chosen.
     */
    fun getChosenItems(): List<LiveStorageBean> {
        val chosenItems = mutableListOf<LiveStorageBean>()
        for (item in items) {
            if (item.isChoose) {
                chosenItems.add(item)
            }
        }
        return chosenItems
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(edit: Boolean): StorageListAdapter {
        this.editMode = edit
        notifyDataSetChanged()
        return this
    }
}
