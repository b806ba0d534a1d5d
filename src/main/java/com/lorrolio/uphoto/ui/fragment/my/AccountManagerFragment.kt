/*
 * Shows a list of accounts in a recycler. The user can switch the selected entry after a confirm
 * dialog, remove an entry after a delete dialog, and append an entry by tapping the list footer.
 * The title bar's right button toggles the adapter's edit mode, and row taps are ignored while it
 * is on. initData has to run setupRecycler before anything else, because every handler reads the
 * lateinit adapter.
 */
package com.lorrolio.uphoto.ui.fragment.my

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ext.inflateView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentAccountManagerBinding
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.adapter.AccountManagerAdapter
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.utils.DialogHelper
import com.hjq.bar.OnTitleBarListener

/**
 *    desc   : 账号管理
 */
class AccountManagerFragment : BaseFragment<FragmentAccountManagerBinding>(), OnTitleBarListener,
    OnItemClickListener, OnItemChildClickListener {

    /**
     * Holds the rows together with the selection and edit-mode state; the fragment keeps no list
     * of its own.
     */
    lateinit var mAdapter: AccountManagerAdapter

    companion object {

        @JvmStatic
        fun start(context: Context) {
            FragmentsActivity.launch(context, AccountManagerFragment::class.java)
        }
    }

    /**
     * The fragment registers itself for row clicks and child-view clicks, so onItemClick and
     * onItemChildClick below receive them.
     */
    private fun setupRecycler() {
        mAdapter = AccountManagerAdapter()
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.addFooterView(createFooterView())
        binding.mRecyclerView.layoutManager = LinearLayoutManager(attachActivity)
        binding.mRecyclerView.adapter = mAdapter
    }

    /**
     * Only the dialog's confirm callback removes anything; it removes the row at the position
     * passed to this click.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        DialogHelper.showDeleteDialog(attachActivity, "温馨提示", "确定退出该账号并删除此记录？", object : MessageDialog.ButtonListener {
            override fun onConfirm(dialog: BaseCenterDialog) {
                this@AccountManagerFragment.mAdapter.removeAt(position)
            }
        })
    }

    /**
     * The footer is built once in setupRecycler, and each tap on it appends one more entry through
     * addNewAccount.
     */
    fun createFooterView(): View {
        val view = attachActivity.inflateView(R.layout.adapter_account_manager_foot)
        view.setOnClickListener { addNewAccount(this@AccountManagerFragment,it) }
        return view
    }

    fun addNewAccount( fragment:AccountManagerFragment,view:View){
        val userInfo:UserInfoBean = UserInfoBean()
        userInfo.username = "kotlin - new"
        fragment.mAdapter.addData(userInfo)
    }
    override fun onLeftClick(titleBar: TitleBar?) {
        attachActivity?.finish()
    }

    /**
     * Edit mode is flipped first and then read back to pick the label, so one tap from normal mode
     * enters edit mode and shows the cancel label.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        mAdapter.setEditMode(!mAdapter.isEditMode())
        if (mAdapter.isEditMode()) {
            binding.mTitleBar.setRightTitle("取消")
        } else {
            binding.mTitleBar.setRightTitle("编辑")
        }
    }

    /**
     * On confirm, the row index goes to the adapter as a string, so the third row is sent as "2".
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(mAdapter.isEditMode()){
            return
        }
        DialogHelper.showConfirmDialog(attachActivity, "温馨提示", "确认切换到此账号？", object : MessageDialog.ButtonListener {
            override fun onConfirm(dialog: BaseCenterDialog) {
                this@AccountManagerFragment.mAdapter.setSelectedPosition(position.toString())
            }
        })

    }

    override fun initData() {
        setupRecycler()
        val users:MutableList<UserInfoBean> = ArrayList<UserInfoBean>()
        // The range 0..3 is inclusive, which builds four entries named "kotlin - 0" to "kotlin -
        // 3". The first of them is marked selected before the list is handed over.
        for(i in 0..3){
            val userInfo = UserInfoBean()
            userInfo.username = "kotlin - $i"
            users.add(userInfo)
        }
        mAdapter.setSelectedPosition("0")
        mAdapter.setList(users)
    }

    /**
     * onLeftClick and onRightClick only receive title bar clicks after this registration on first
     * resume.
     */
    override fun onFirstResume() {
        setWhiteStatusBar(binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(this)
    }



}
