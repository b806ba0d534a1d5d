/*
 * Applies a sub-account choice from the account popup to the live list and starts its reload.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.widget.TextView
import com.lorrolio.uphoto.ui.popup.AccountListPopup

/**
 * 子账号筛选：选中后在表头显示该账号，并从第一页重新加载数量与列表。
 */
class AccountSelectCallback(private val anchor: TextView, private val fragment: LiveListFragment) :
    AccountListPopup.OnAccountSelectListener {
    override fun onAccountSelected(id: Int, accountName: String) {
        fragment.companySubUserId = id
        fragment.accountName = accountName
        anchor.text = accountName
        // With pageNum at 1 and no append, the next loaded page replaces the list instead of being
        // added to it.
        fragment.pageNum = 1
        fragment.loadCounts()
    }
}
