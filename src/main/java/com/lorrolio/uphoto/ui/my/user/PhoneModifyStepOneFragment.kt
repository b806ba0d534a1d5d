/*
 * Shows the user's current phone number, formatted, and lets them either leave or begin a number
 * change by opening AuthenticationFragment with that number. launch stores the number under the
 * "phoneNum" key, and initData reads it back under the same key into phoneNum. onFirstResume then
 * wires the title bar and both buttons to this fragment's handlers.
 */
package com.lorrolio.uphoto.ui.my.user

import com.hjq.bar.OnTitleBarListener
import android.content.Context
import android.os.Bundle
import android.view.View
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentPhoneModifyStepOneBinding
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import app.ext.formatPhone

class PhoneModifyStepOneFragment : BaseFragment<FragmentPhoneModifyStepOneBinding>(),
    OnTitleBarListener {

    lateinit var phoneNum: String

    companion object {
        @JvmStatic
        fun launch(context: Context, phone: String) {
            val bundle = Bundle()
            bundle.putString("phoneNum", phone)
            FragmentsActivity.launchWithBundle(
                context,
                PhoneModifyStepOneFragment::class.java,
                bundle
            )
        }
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        attachActivity?.finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvBack -> {
                attachActivity?.finish()
            }

            R.id.tvModify -> {
                // Hands over to authentication and finishes this screen, so going back from there
                // does not return here. phoneNum is lateinit and relies on initData having run
                // before this click.
                AuthenticationFragment.start(attachActivity, 0, phoneNum)
                attachActivity.finish()
            }
        }
    }

    override fun initData() {
        phoneNum = getString("phoneNum") ?: ""
        binding.tvPhoneNum.text = phoneNum.formatPhone()
    }


    override fun onFirstResume() {
        setWhiteStatusBar(binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(this)
        setOnClickListener(R.id.tvModify, R.id.tvBack)
    }

}
