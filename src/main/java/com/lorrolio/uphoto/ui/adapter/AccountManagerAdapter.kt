/*
 * Lists UserInfoBean usernames in adapter_account_manager, which has two display states. In edit
 * mode every row shows its iv_del icon and no iv_select mark. Otherwise iv_del is hidden and only
 * the row whose layout position, written as text, equals selectedPosition shows iv_select. Both
 * setters request a full rebind of the list.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.UserInfoBean

class AccountManagerAdapter : BaseQuickAdapter<UserInfoBean, BaseViewHolder>(R.layout.adapter_account_manager) {
    private var editMode:Boolean = false
    /**
     * Holds a position as text, for example "2" marks the third row; an empty string or null
     * matches no row, because a position's text is never either.
     */
    private var selectedPosition:String? = ""
    init {
        // Taps on iv_del go to the adapter's child-click listener, not the row click.
        this.addChildClickViewIds(R.id.iv_del)
    }

    /**
     * 是否是编辑模式
     */
    fun isEditMode():Boolean{
        return editMode
    }

    /**
     * 设置编辑模式
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(value:Boolean){
        this.notifyDataSetChanged()
        editMode =value
    }

    /**
     * 获取选中的位置的字符串形式
     */
    fun getSelectedPosition():String?{
        return selectedPosition
    }

    /**
     * 设置选中的position的账号
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(value:String?){
        this.notifyDataSetChanged()
        selectedPosition = value
    }

    override fun convert(holder: BaseViewHolder, item: UserInfoBean) {
        holder.setGone(R.id.iv_del, !editMode).setText(R.id.tv_username, item.username)
        if (editMode){
            holder.setGone(R.id.iv_select, true)
        }else{
            // With selectedPosition "1", row 1 compares "1" with "1" and shows the mark, while row
            // 0 compares "0" with "1" and hides it.
            holder.setGone(R.id.iv_select, selectedPosition != holder.layoutPosition.toString())
        }

    }
}
