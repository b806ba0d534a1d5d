/*
 * SMS-code check for a given phone, shown inside FragmentsActivity before the phone change
 * (SHOW_TYPE_PHONE) or the password change (SHOW_TYPE_PASSWORD). Tapping get-code opens a captcha
 * whose result goes to sendSmsCode, and sendCodeState then drives a countdown on tvGetCode through
 * one named TimerManager timer keyed by the class's simple name. Tapping next with a non-empty
 * code calls verifySmsCode, and a successful verifyResult runs navigateNext. The isCountingDown
 * flag is shared by handleSendCodeState, startCountDown and onDestroy so that only one countdown
 * runs.
 */
package com.lorrolio.uphoto.ui.my.user

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentAuthenticationBinding
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.my.password.PasswordModifyFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.FormValidator
import app.dialog.CaptchaDialogs
import app.dialog.AuthDialogs
import com.hjq.bar.OnTitleBarListener
import config.DebugConfig
import app.ext.DateUtils2
import app.ext.getTrimmedText
import app.ext.setTextColorRes
import app.media.TimerManager

class AuthenticationFragment : BaseVmFragment<AuthenticationViewModel, FragmentAuthenticationBinding>(), OnTitleBarListener {

    companion object {
        /**
         * Any showType other than these two makes navigateNext do nothing.
         */
        const val SHOW_TYPE_PHONE: Int = 0
        const val SHOW_TYPE_PASSWORD: Int = 1

        @JvmStatic
        fun start(context: Context, type: Int, phoneNum: String = "") {
            val args = Bundle().apply {
                putInt("showType", type)
                putString("phoneNum", phoneNum)
            }
            // initData reads these two arguments back by the same keys.
            FragmentsActivity.launchWithBundle(context, AuthenticationFragment::class.java, args)
        }
    }

    private var showType: Int = SHOW_TYPE_PHONE
    /**
     * Set in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var phoneNum: String
    /**
     * True from startCountDown until a zero countdown, a failure or destroy resets it.
     */
    private var isCountingDown: Boolean = false

    private fun observeViewModel() {
        // The !! throws on a null state.
        viewModel.sendCodeState.observe(viewLifecycleOwner) { state ->
            handleSendCodeState(state!!)
        }

        viewModel.verifyResult.observe(viewLifecycleOwner) { result ->
            if (result.success) {
                navigateNext()
            }
        }
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        attachActivity?.finish()
    }

    /**
     * Each branch opens the next screen and finishes the host activity, so Back does not return to
     * this check.
     */
    fun navigateNext() {
        when (showType) {
            SHOW_TYPE_PHONE -> {
                PhoneModifyStepTwoFragment.launch(attachActivity, phoneNum)
                attachActivity.finish()
            }
            SHOW_TYPE_PASSWORD -> {
                PasswordModifyFragment.start(attachActivity)
                attachActivity.finish()
            }
        }
    }

    fun handleSendCodeState(state: AuthenticationViewModel.SendCodeState) {
        if (state.success) {
            // A countdown starts only for a state showing the full COUNTDOWN_SECONDS while none is
            // running. In debug builds a non-empty message is put into the code field instead of
            // showing a toast.
            if (state.countDown == AuthenticationViewModel.COUNTDOWN_SECONDS && !isCountingDown) {
                if (DebugConfig.isEnabled() && state.message.isNotEmpty()) binding.etCode.setText(state.message)
                else showToast("验证码发送成功！")
                startCountDown()
            } else if (state.countDown == 0 && isCountingDown) {
                isCountingDown = false
                binding.tvGetCode.setTextColorRes(R.color.color_0784FF)
                binding.tvGetCode.setText("获取验证码")
                binding.tvGetCode.setEnabled(true)

                TimerManager.cancelTimer(AuthenticationFragment::class.java.simpleName)
            }
        } else if (!state.success && state.message.isNotEmpty()) {
            isCountingDown = false
            binding.tvGetCode.setTextColorRes(R.color.color_0784FF)
            binding.tvGetCode.setText("获取验证码")
            binding.tvGetCode.setEnabled(true)
            TimerManager.cancelTimer(AuthenticationFragment::class.java.simpleName)
        }
    }

    @SuppressLint("SetTextI18n")
    fun startCountDown() {
        // Guards against a second timer under the same name.
        if (isCountingDown) return

        isCountingDown = true
        binding.tvGetCode.setTextColorRes(R.color.text_B6B8C7)
        binding.tvGetCode.setEnabled(false)

        // Starts without delay and ticks every 1000. On each tick countdown = COUNTDOWN_SECONDS
        // minus time; for example, if COUNTDOWN_SECONDS were 60, a time of 3 shows "57S后重新获取".
        TimerManager.startPeriodicTimer(this, 0, 1000,
            AuthenticationFragment::class.java.simpleName) { time ->
            val countdown = AuthenticationViewModel.COUNTDOWN_SECONDS - time.toInt()

            if (countdown > 0) {
                binding.tvGetCode.setText("${countdown}S后重新获取")
            } else {
                // The button is re-enabled later, by handleSendCodeState, when a countDown 0 state
                // arrives while isCountingDown is true.
                viewModel.requestResend()
                TimerManager.cancelTimer(AuthenticationFragment::class.java.simpleName)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvOther -> AuthDialogs.OtherAuthDialog(attachActivity).show()
            R.id.tvGetCode -> {
                // The captcha must be passed first; its randStr and ticket are sent with the phone
                // to sendSmsCode.
                CaptchaDialogs.CaptchaDialog(attachActivity)
                    .setListener { _, randStr, ticket ->
                        KLog.debug("randStr: $randStr, ticket: $ticket")
                        viewModel.sendSmsCode(phoneNum, randStr, ticket)
                    }.show()
            }

            R.id.tvNext -> {
                val code = binding.etCode.getTrimmedText()
                // A blank code is ignored without a message.
                if (code.isNotEmpty()) viewModel.verifySmsCode(phoneNum, code)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        isCountingDown = false
        // Cancelling the named timer stops ticks from touching binding after destroy.
        TimerManager.cancelTimer(AuthenticationFragment::class.java.simpleName)
    }

    override fun initData() {
        // 读取参数
        showType = getInt("showType")
        // A missing phone argument becomes "", which is then masked and used for sending and
        // verifying.
        phoneNum = getString("phoneNum") ?: ""
        binding.tvPhone.text = DateUtils2.maskPhone(phoneNum)
        observeViewModel()
    }

    override fun onFirstResume() {
        // UI 的初始化
        setWhiteStatusBar(binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(this)
        setOnClickListener(R.id.tvNext, R.id.tvGetCode, R.id.tvOther)
        // Links the code input to the Next button through FormValidator.
        FormValidator.create(attachActivity)
            .addInput(binding.etCode)
            .bindButton(binding.tvNext)
            .validate()
    }
}
