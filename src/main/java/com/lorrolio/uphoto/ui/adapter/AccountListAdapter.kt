/*
 * Binds AccountInfoBean rows to adapter_account, showing each username and, from the second row
 * on, a formatted phone number in parentheses. One stored selectedUserId controls the highlight: a
 * row whose userId matches it gets colorPrimary text, and every other row gets common_title.
 * setSelectedUserId rebinds all rows. setSelectedUserIdSilently only stores the id, so the caller
 * must trigger a refresh before the colours change.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import app.ext.DateUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AccountInfoBean

class AccountListAdapter : BaseQuickAdapter<AccountInfoBean, BaseViewHolder>(R.layout.adapter_account) {

    /**
     * Starts at 0, so before any selection a row whose userId is also 0 is drawn as selected.
     */
    private var selectedUserId:Int = 0
    override fun convert(holder: BaseViewHolder, item: AccountInfoBean) {

        holder.setText(R.id.tv_account_name, item.username)
        // Position 0 gets an empty id text and rows 1 and above get "(phone)". The empty branch is
        // needed because recycled holders would otherwise keep an earlier row's phone.
        if (holder.layoutPosition > 0) {
            holder.setText(R.id.tv_account_id, "(${DateUtils2.formatPhone(item.mobPhone)})")
        } else {
            holder.setText(R.id.tv_account_id, "")
        }

        // The name and id colours use the same comparison, so both texts of a row always change
        // colour together.
        holder.setTextColor(R.id.tv_account_name, ContextCompat.getColor(context, if (selectedUserId == item.userId) R.color.colorPrimary else R.color.common_title))
        holder.setTextColor(R.id.tv_account_id, ContextCompat.getColor(context, if (selectedUserId == item.userId) R.color.colorPrimary else R.color.common_title))
    }

    /**
     * 获取选中的账号的id
     */
    fun getSelectedUserId(): Int {
        return selectedUserId
    }

    /**
     * 选中当前账号
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedUserId(account: Int) {
        selectedUserId = account
        notifyDataSetChanged()
    }

    /**
     * 仅更新选中状态，不使用notifyDataSetChanged
     */
    fun setSelectedUserIdSilently(account: Int) {
        selectedUserId = account
    }
}
