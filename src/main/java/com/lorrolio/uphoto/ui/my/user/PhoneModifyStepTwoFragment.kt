/*
 * Collects a new phone number and SMS code and submits them through PhoneModifyViewModel. Tapping
 * get-code shows a captcha dialog whose randStr and ticket go to sendSmsCode. The resulting
 * sendCodeState drives handleSendCodeState, which starts or ends a TimerManager countdown that
 * greys out the button. The counting flag is shared by the countdown, the text watcher and
 * updateGetCodeButton, so phone edits or region changes cannot overwrite the countdown label.
 * Tapping next calls modifyPhone, and a successful modifyPhoneResult posts the new number and
 * closes the activity.
 */
package com.lorrolio.uphoto.ui.my.user

import com.hjq.bar.OnTitleBarListener
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentPhoneModifyStepTwoBinding
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.FormValidator
import com.sahooz.library.countryregionpicker.PickFragment
import config.DebugConfig
import com.sahooz.library.countryregionpicker.Country
import app.dialog.CaptchaDialogs
import org.greenrobot.eventbus.EventBus
import com.lorrolio.uphoto.utils.ViewUtils
import app.ext.getTrimmedText
import app.media.TimerManager
import app.upload.callback.PartialTextWatcher

class PhoneModifyStepTwoFragment : BaseVmFragment<PhoneModifyViewModel,
        FragmentPhoneModifyStepTwoBinding>(),
    OnTitleBarListener {

    private lateinit var phoneNum: String
    /**
     * Set true by startCountdown and reset by handleSendCodeState or onDestroy. While it is true,
     * updateGetCodeButton returns early and startCountdown refuses to restart.
     */
    private var counting = false
    /**
     * Region prefix sent with every request and used by the length rule in updateGetCodeButton;
     * showCountryPicker replaces it.
     */
    private var countryCode = "+86"

    companion object {
        @JvmStatic
        fun launch(context: Context, phone: String) {
            val bundle = Bundle()
            bundle.putString("phoneNum", phone)
            FragmentsActivity.launchWithBundle(
                context,
                PhoneModifyStepTwoFragment::class.java,
                bundle
            )
        }
    }

    private fun observeViewModel() {
        viewModel.sendCodeState.observe(viewLifecycleOwner) { state ->
            handleSendCodeState(state!!)
        }
        viewModel.modifyPhoneResult.observe(viewLifecycleOwner) { result ->
            onModifyPhoneResult(result)
        }
    }

    /**
     * Acts on three cases and ignores the rest. A fresh success (countDown equals
     * COUNTDOWN_SECONDS and no countdown running) starts the countdown. A success with countDown 0
     * while counting ends it, and so does a failure carrying a message. A repeated fresh success
     * while already counting does nothing.
     */
    fun handleSendCodeState(state: PhoneModifyViewModel.SendCodeState) {
        if (state.success) {
            if (state.countDown == PhoneModifyViewModel.COUNTDOWN_SECONDS && !counting) {
                // In debug builds a non-empty message is treated as the code itself and typed into
                // etCode instead of showing the toast.
                if (DebugConfig.isDebug() && state.message.isNotEmpty()) {
                    binding.etCode.setText(state.message)
                } else {
                    showToast("验证码发送成功！")
                }
                startCountdown()
                return
            } else if (state.countDown == 0 && counting) {
                counting = false
                updateGetCodeButton()
                // Cancels by the same simpleName key used in startCountdown; a different key would
                // leave the timer running.
                TimerManager.cancelTimer(PhoneModifyStepTwoFragment::class.java.simpleName)
                return
            }
        } else if (!state.success && state.message.isNotEmpty()) {
            counting = false
            updateGetCodeButton()
            TimerManager.cancelTimer(PhoneModifyStepTwoFragment::class.java.simpleName)
        }
    }

    override fun initData() {
        phoneNum = getString("phoneNum") ?: ""
        observeViewModel()
        updateGetCodeButton()
    }

    override fun onFirstResume() {
        setWhiteStatusBar(binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(this)
        setOnClickListener(R.id.tvGetCode, R.id.flCountryNum, R.id.tvNext)

        FormValidator
            .with(attachActivity)
            .addView(binding.etCode)
            .setMain(binding.tvNext)
            .build()

        binding.etPhone.addTextChangedListener(object : PartialTextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Skipped during a countdown so typing neither re-enables the button nor replaces
                // the remaining-seconds label.
                if (!counting) {
                    updateGetCodeButton()
                }
            }
        })
    }

    private fun onModifyPhoneResult(result: PhoneModifyViewModel.ModifyPhoneResult) {
        if (result.success) {
            KLog.info("modifyPhoneResult: $result")
            // Posts the new number on EventBus before finishing; a failed result leaves the screen
            // open.
            EventBus.getDefault().post(UserInfoBean(result.newPhone))
            attachActivity.finish()
        }
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        attachActivity?.finish()
    }

    // Ticks every second and counts down 60 seconds before a new code may be requested
    @SuppressLint("SetTextI18n")
    @Suppress("NAME_SHADOWING")
    private fun startCountdown() {
        if (counting) {
            return
        }
        counting = true
        ViewUtils.setTextColorRes(binding.tvGetCode, R.color.text_B6B8C7)
        binding.tvGetCode.isEnabled = false
        TimerManager.startPeriodicTimer(
            this,
            0L,
            1000L,
            PhoneModifyStepTwoFragment::class.java.simpleName
        ) { countDown ->
            val countDown = PhoneModifyViewModel.COUNTDOWN_SECONDS - countDown.toInt()

            if (countDown <= 0) {
                // counting and the button are not reset here; that happens in handleSendCodeState
                // on a success state with countDown 0.
                viewModel.enableResend()
                TimerManager.cancelTimer(PhoneModifyStepTwoFragment::class.java.simpleName)
            } else {
                binding.tvGetCode.text = "${countDown}S后重新获取"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here keeps its callback from writing to binding after the fragment is
        // destroyed.
        counting = false
        TimerManager.cancelTimer(PhoneModifyStepTwoFragment::class.java.simpleName)
    }

    @SuppressLint("SetTextI18n")
    private fun showCountryPicker() {
        try {
            // A failed load is only logged, and the picker is shown regardless.
            Country.load(attachActivity)
        } catch (e: Exception) {
            KLog.info(e.message)
        }

        PickFragment.newInstance { country ->
            countryCode = "+${country.code}"
            binding.tvCountryNum.text = "+${country.code}"
            // Changing region changes the length rule, so the button is re-evaluated; for example,
            // 6 digits become valid when switching from +86 to +44.
            updateGetCodeButton()
        }.show(attachActivity.supportFragmentManager, "country")
    }

    @SuppressLint("SetTextI18n")
    fun updateGetCodeButton() {
        val phoneTrimText = binding.etPhone.getTrimmedText()
        // Mainland numbers need exactly 11 digits, other regions at least 5
        val isMatchRequiredLength = (phoneTrimText.length == 11 && "+86" == countryCode) ||
                ("+86" != countryCode && phoneTrimText.length >= 5)
        // While a countdown runs, this early return keeps the button disabled and its label
        // unchanged. Otherwise, 11 digits under +86 or 5 under +1 enable the button, and 10 under
        // +86 do not.
        if (counting) {
            return
        }

        if (isMatchRequiredLength) {
            ViewUtils.setTextColorRes(binding.tvGetCode, R.color.color_0784FF)
            binding.tvGetCode.isEnabled = true
            binding.tvGetCode.text = "获取验证码"
        } else {
            ViewUtils.setTextColorRes(binding.tvGetCode, R.color.text_B6B8C7)
            binding.tvGetCode.isEnabled = false
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.flCountryNum -> {
                showCountryPicker()
            }

            R.id.tvGetCode -> {
                // Only emptiness is checked here; the length rule is enforced through the button
                // being disabled by updateGetCodeButton.
                val phone = binding.etPhone.getTrimmedText().trim()
                if (phone.isNotEmpty()) {
                    CaptchaDialogs.CaptchaDialog(attachActivity)
                        .setListener { dialog, randStr, ticket ->
                            KLog.debug("randStr: $randStr, ticket: $ticket")
                            // countryCode is read when the captcha completes, not when the dialog
                            // opens.
                            viewModel.sendSmsCode(
                                phoneNum = phone,
                                areaCode = countryCode,
                                randStr = randStr,
                                ticket = ticket
                            )
                        }.show()
                }
            }

            R.id.tvNext -> {
                val mobile = binding.etPhone.getTrimmedText()
                val code = binding.etCode.getTrimmedText()
                // Both fields must be non-empty, and the mobile sent is etPhone's current text,
                // not the phoneNum passed in the bundle.
                if (mobile.isNotEmpty() && code.isNotEmpty()) {
                    viewModel.modifyPhone(mobile, code, countryCode)
                }
            }
        }
    }


}
