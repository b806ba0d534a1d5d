/*
 * Lists live-event storage records with counts, sizes, a banner and an optional expiry date. An
 * edit mode swaps the delay button for a choice icon, and each bean's isChoose flag marks it as
 * chosen. The toggle, clear-all and choose-all helpers change those flags and redraw the whole
 * list, and getChosenItems reads the flags back in list order. Taps on the delete, row and delay
 * views go to the hosting screen's child click listener.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.LiveStorageBean
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.chad.library.adapter.base.module.LoadMoreModule

open class StorageListAdapter : BaseQuickAdapter<LiveStorageBean, BaseViewHolder>(R.layout.adapter_storage_live),
    LoadMoreModule {

    // 是否全选状态
    private var  allChosen  = false
    // 是否处于编辑模式
    private var  editMode = false

    init {
        // Registering these ids routes taps on them to the hosting screen's child click listener.
        addChildClickViewIds(R.id.tv_del,R.id.ll_view,R.id.tv_delay)
    }

    override fun convert(holder: BaseViewHolder, item: LiveStorageBean) {
        // ivSelect and tv_delay are opposites, so edit mode shows the choice icon and normal mode
        // shows the delay button.
        holder
        .setGone(R.id.ivSelect,!editMode)
        .setGone(R.id.tv_delay, editMode)
        .setGone(R.id.ll_delay,item.isConsume ==0  ||item.dueTime==0L)
        .setImageResource(R.id.ivSelect,
                    if( item.isChoose)  R.drawable.icon_selected
                    else R.drawable.shape_oval_line_gray_16
                )
        .setText(R.id.tv_photo_name,item.title)
        .setText(R.id.tv_photo_des,
                    "直播图/备份图："+item.photoNum+
                    "张("+PhotoStringUtils.formatByteSize(item.photoSpace)+")/" +
                    item.backNum+
                    "张("+ PhotoStringUtils.formatByteSize(item.backSpace)+")")
        .setText(R.id.tv_photo_total_num,
                    "图片总数："+item.totalNum+"张(" +PhotoStringUtils.formatByteSize(item.totalSpace)+")")
        .setText(R.id.tv_time,"创建时间："+DateUtils3.formatDateTime(item.ctime))
        ImageLoaderUtils.loadRoundCorners(context,item.banner,5,holder.getView(R.id.iv_photo))
        // The expiry text is written only when isConsume is 1.
        if (item.isConsume ==1 ) {
            holder.setText(R.id.tv_photo_time, "有效期至：" + DateUtils3.formatDateTime(item.dueTime))
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    fun toggleItemChoice(model: LiveStorageBean):Int {
        model.isChoose = !model.isChoose
        var selectedCount = 0
        for (itemPosition in   0 until data.size ) {
            if (getItem(itemPosition).isChoose) { selectedCount++ }
        }
        allChosen  = selectedCount == data.size
        notifyDataSetChanged()
        return selectedCount
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearAllChoices(): Unit {
        for ( item  in data) {
            item.isChoose = false
        }
        notifyDataSetChanged()
        allChosen = false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun chooseAll(): Unit {
        for ( item  in data) {
            item.isChoose = true
        }
        notifyDataSetChanged()
        allChosen = true;
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(value: Boolean): StorageListAdapter {
        editMode = value
        notifyDataSetChanged()
        return this
    }

    /**
     * Returns a new list of chosen beans in list order, built fresh on each call.
     */
    fun getChosenItems(): List<LiveStorageBean> {
        val liveStorageBean = ArrayList<LiveStorageBean>()
        for (itemPosition in 0 until  data.size) {
            if (getItem(itemPosition).isChoose) {  liveStorageBean .add( getItem(itemPosition))  }
        }
        return liveStorageBean
    }
}
