/*
 * Opens a recruitment form dialog for one of three pairs of roles and passes the submitted fields
 * to RecruitViewModel.submitRecruit. onFirstResume wires the buttons and the title bar, and
 * initData starts observing viewModel.result. The dialog that submitted is kept in currentDialog
 * until a result arrives, so the observer can close it only on success.
 */
package com.lorrolio.uphoto.ui.my.recruit

import android.view.View
import app.dialog.RecruitDialogs
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentRecruitBinding
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.hjq.bar.OnTitleBarListener

/**
 * 描述： 招募
 */
class RecruitFragment: BaseVmFragment<RecruitViewModel, FragmentRecruitBinding>() {
    /**
     * Set only in onSubmit and cleared only after a successful result closes it. A second submit
     * before the first result arrives replaces the reference.
     */
    private var currentDialog: BaseCenterDialog? = null

    override fun onFirstResume() {
        // Sends taps on the three submit buttons to onClick.
        setOnClickListener(R.id.tvSubmitPhotographer, R.id.tvSubmitCameraman, R.id.tvSubmitStenographer)
        setStatusBar(R.color.white, true, binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finishActivity()
            }
        })

    }

    override fun onClick(view: View) {
        when(view.id) {
            // All three buttons open the same dialog type and differ only in the title and the two
            // role choices.
            R.id.tvSubmitPhotographer-> showRecruitDialog("摄影师/修图师招募表", arrayOf("摄影师", "修图师"))

            R.id.tvSubmitCameraman -> showRecruitDialog("摄像师/剪辑师招募表", arrayOf("摄像师", "剪辑师"))

            R.id.tvSubmitStenographer -> showRecruitDialog("速记员/主持人招募表", arrayOf("速记员", "主持人"))
        }
    }

    private fun showRecruitDialog(title: String, roles: Array<String>) {
        RecruitDialogs.RecruitDialog(hostActivity)
            .withTitle(title)
            .withRoles(roles)
            .withListener(object : RecruitDialogs.RecruitListener {
                override fun onSubmit(
                    role: String,
                    name: String,
                    phone: String,
                    address: String,
                    dialog: BaseCenterDialog
                ) {
                    // Stored before the view model call, so the result observer can find the
                    // dialog to close.
                    currentDialog = dialog
                    viewModel.submitRecruit(
                        name = name,
                        phone = phone,
                        role = role,
                        address = address
                    )
                }
            })
            .show()
    }

    override fun initData() {
        observeSubmitResult()
    }

    private fun observeSubmitResult() {
        // Bound to viewLifecycleOwner, so the observer stops when the fragment's view is
        // destroyed.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            if (result.success) {
                currentDialog?.let {
                    // If the user has already closed the dialog, the reference is not cleared here
                    // and stays until the next submit overwrites it.
                    if (it.isShowing) {
                        it.dismiss()
                        currentDialog = null
                    }
                }
            }
        }
    }

}
