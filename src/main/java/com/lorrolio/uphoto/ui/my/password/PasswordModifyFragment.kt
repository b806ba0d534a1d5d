/*
 * Collects a new password typed twice, checks it locally and passes it to PasswordModifyViewModel.
 * The fragment observes that view model's result and closes its host activity once a change
 * succeeds.
 */
package com.lorrolio.uphoto.ui.my.password

import android.content.Context
import androidx.lifecycle.Observer
import app.ext.DateUtils2
import app.ext.getTrimmedText
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.databinding.FragmentPasswordModifyBinding
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.base.BaseVmFragment

class PasswordModifyFragment : BaseVmFragment<PasswordModifyViewModel, FragmentPasswordModifyBinding>(), OnTitleBarListener {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            FragmentsActivity.launch(context, PasswordModifyFragment::class.java)
        }
    }

    override fun initData() {
        // Observing with viewLifecycleOwner ties the observer to the view, so it is removed when
        // the view is destroyed.
        observeResult()
    }

    private fun observeResult() {
        viewModel.result.observe(viewLifecycleOwner, Observer { result: PasswordModifyViewModel.ModifyPasswordResult ->
            if (result.success && result.shouldFinish) {
                getHostActivity()?.finish()
            }
        })
    }

    override fun onFirstResume() {
        setWhiteStatusBar(binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(this)
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        getHostActivity()?.finish()
    }

    /**
     * The right title-bar button submits. The checks run in order: empty, mismatch, then format.
     * The first check that fails shows a message and returns without sending a request.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        val newPassword = binding.etPasswordNew01.getTrimmedText()
        val confirmPassword = binding.etPasswordNew02.getTrimmedText()

        if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
            showMessage("请输入新的密码")
            return
        }

        if (newPassword != confirmPassword) {
            showMessage("两次密码输入不一致")
            return
        }

        if (!DateUtils2.isValidPassword(newPassword) || !DateUtils2.isValidPassword(confirmPassword)) {
            showMessage("密码格式错误")
            return
        }

        // Both values are passed, although equal, because the view model sends each as its own
        // request parameter.
        viewModel.modifyPassword(newPassword, confirmPassword)
    }
}
