/*
 * Resets a forgotten password through an SMS code and shows the screen for it. The phone field is
 * prefilled from UserInfoManager, and the country picker sets areaCode, which decides how long a
 * phone number must be before the send-code button is shown in its normal color. Tapping send
 * opens a captcha dialog, and its result is passed to requestSmsCode. On success a 60-second
 * countdown runs on the button, and its label text doubles as the button's state. Submitting
 * checks the fields in order, posts the reset, broadcasts the new credentials over EventBus and
 * closes the screen.
 */
package com.lorrolio.uphoto.ui.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityLoginForgetPasswordBinding
import com.lorrolio.uphoto.entity.events.AccountInfoEvent
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.FormValidator
import com.lorrolio.uphoto.utils.PatternUtils
import com.lorrolio.uphoto.utils.UserInfoManager
import com.sahooz.library.countryregionpicker.PickFragment
import app.dialog.CaptchaDialogs
import app.error.ErrorInfo
import com.lorrolio.uphoto.utils.ViewUtils
import app.media.TimerManager
import app.status.RequestAction
import app.upload.callback.SimpleTextWatcher
import com.hjq.bar.OnTitleBarListener
import config.DebugConfig
import com.sahooz.library.countryregionpicker.Country

class LoginForgetPasswordActivity : BaseActivity<ActivityLoginForgetPasswordBinding>() {

    /**
     * Dial prefix including the leading "+". Both requests send it, and the length rules compare
     * it against "+86".
     */
    var areaCode: String = "+86"

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    override fun initData() {
        // Fills the phone field only when a stored number exists, so an empty field is left
        // untouched.
        val userPhone = UserInfoManager.getInstance().getMobPhone()
        if (!TextUtils.isEmpty(userPhone)) {
            binding.etPhone.setText(userPhone)
        }
    }

    override fun onInitData() {
        setOnClickListener(R.id.tvCountryNum, R.id.tvGetCode, R.id.tvCommit)
        // Registers the phone, code and password fields with tvCommit as their submit view.
        FormValidator.create(this)
            .add(binding.etPhone) // 手机号
            .add(binding.etCode) // 验证码
            .add(binding.etPassword) // 新密码
            .setSubmitView(binding.tvCommit)
            .validate()

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }

        })
        // Because && binds tighter than ||, a number qualifies when it is exactly 11 trimmed
        // characters under +86, or at least 5 under any other code. For example, "+1" with "12345"
        // qualifies, but "+86" with "12345" does not.
        binding.etPhone.addTextChangedListener(SimpleTextWatcher { s, start, before, count ->
            if (s.toString().trim().length == 11 && areaCode == "+86" || areaCode != "+86" && s.toString()
                    .trim().length >= 5
            ) {
                // The color is restored only while the label shows an idle text. Countdown labels
                // carry a seconds suffix, so they never match these strings, and the button stays
                // dimmed until the timer ends.
                if (binding.tvGetCode.text.toString() == "发送验证码" || binding.tvGetCode.text.toString() == "重新发送") {
                    binding.tvGetCode.setTextColor(
                        ContextCompat.getColor(
                            this@LoginForgetPasswordActivity,
                            R.color.common_button_normal
                        )
                    )
                }
            } else {
                binding.tvGetCode.setTextColor(
                    ContextCompat.getColor(
                        this@LoginForgetPasswordActivity,
                        R.color.text_8CA9FD
                    )
                )
            }
        })
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvCountryNum -> {
                showCountryPicker()
            }
            R.id.tvGetCode -> {
                // The captcha must be passed before any SMS request. Its randStr and ticket become
                // capRandStr and capTicket in the request.
                CaptchaDialogs.CaptchaDialog(this)
                    .setListener { dialog, randStr, ticket ->
                        KLog.debug("randStr: $randStr, ticket: $ticket")
                        requestSmsCode(randStr, ticket)
                    }
                    .show()
            }
            R.id.tvCommit -> {
                toLogin()
            }
        }
    }

    /**
     * Stops with a toast when there is no network or the trimmed phone is empty, and otherwise
     * posts to api/auth/forgetPwdMessage. The success and error callbacks drive the button state.
     */
    private fun requestSmsCode(randStr: String, ticket: String) {
        if (!NetworkUtils.isConnected()) {
            showToast("网络连接不可用，请检查网络设置！")
            return
        }

        val phone = binding.etPhone.text.toString().trim()
        if (phone.isEmpty()) {
            showToast("请输入手机号！")
            return
        }

        val code = ""

        val params: MutableMap<String, Any> = HashMap(3)
        params["mobPhone"] = phone
        params["verifyCode"] = code
        params["areaCode"] = areaCode
        params["capRandStr"] = randStr
        params["capTicket"] = ticket

        HttpClient.loadActivityMapFlags(
            this,
            true,
            true,
            "api/auth/forgetPwdMessage",
            params,
            String::class.java,
            object : HttpClient.ResultCallback<String> {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: String) {
                    // In debug builds the response body is written straight into the code field
                    // instead of showing a toast.
                    if (DebugConfig.isDebug()) {
                        binding.etCode.setText(data)
                    } else {
                        showToast("发送成功")
                    }
                    binding.tvGetCode.setTextColor(
                        ContextCompat.getColor(
                            this@LoginForgetPasswordActivity,
                            R.color.text_8CA9FD
                        )
                    )
                    // The button stays disabled until the countdown reaches 60 or the request
                    // fails, which blocks repeat sends.
                    binding.tvGetCode.isEnabled = false
                    // Ticks every 1000 ms with no initial delay, using the class's simple name as
                    // the tag. The label shows 60 minus the tick value, so a value of 15 reads
                    // "重新发送 45s".
                    TimerManager.startPeriodicTimer(
                        this@LoginForgetPasswordActivity,
                        0,
                        1000,
                        this@LoginForgetPasswordActivity.javaClass.simpleName
                    ) { timer ->
                        if (timer >= 60) {
                            binding.tvGetCode.setTextColor(
                                ContextCompat.getColor(
                                    this@LoginForgetPasswordActivity,
                                    R.color.common_button_normal
                                )
                            )
                            // This resets the label to the idle text that the phone watcher checks
                            // for, so later edits can recolor the button again.
                            binding.tvGetCode.text = "发送验证码"
                            binding.tvGetCode.isEnabled = true
                            // Cancels by the same tag used to start the timer, so the callbacks
                            // stop after the button is restored.
                            TimerManager.cancelTimer(this@LoginForgetPasswordActivity.javaClass.simpleName)
                        } else {
                            binding.tvGetCode.text = "重新发送 ${60 - timer}s"
                        }
                    }
                }

                // Restores the idle label and the enabled state, and cancels the tagged timer in
                // case one is running.
                override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                    showToast(error.getErrorMsg())
                    binding.tvGetCode.isEnabled = true
                    binding.tvGetCode.text = "发送验证码"
                    TimerManager.cancelTimer(this@LoginForgetPasswordActivity.javaClass.simpleName)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun showCountryPicker() {
        try {
            // If loading fails, the error is only logged and the picker still opens.
            Country.load(this)
        } catch (e: Exception) {
            KLog.error(e.message)
        }
        // Picking a country changes areaCode, so the same length rule as the phone watcher runs
        // again against the current phone text. Here only "发送验证码" counts as idle.
        PickFragment.newInstance { country ->
            areaCode = "+" + country.code
            binding.tvCountryNum.text = "+" + country.code

            if (binding.etPhone.text.toString().trim().length == 11 && areaCode == "+86" || areaCode != "+86" && binding.etPhone.text.toString()
                    .trim().length >= 5
            ) {
                if (binding.tvGetCode.text.toString() == "发送验证码") {
                    binding.tvGetCode.setTextColor(
                        ContextCompat.getColor(
                            this@LoginForgetPasswordActivity,
                            R.color.common_button_normal
                        )
                    )
                }
            } else {
                binding.tvGetCode.setTextColor(
                    ContextCompat.getColor(
                        this@LoginForgetPasswordActivity,
                        R.color.text_8CA9FD
                    )
                )
            }
        }.show(supportFragmentManager, "country")
    }

    /**
     * Checks run in a fixed order: network, phone, code, password, then password format. The first
     * one that fails shows its toast and stops the request.
     */
    private fun toLogin() {
        if (!NetworkUtils.isConnected()) {
            showToast("网络连接不可用，请检查网络设置！")
            return
        }
        if (ViewUtils.isEmpty(binding.etPhone)) {
            showToast("请输入手机号")
            return
        }
        if (ViewUtils.isEmpty(binding.etCode)) {
            showToast("请输入验证码")
            return
        }
        if (ViewUtils.isEmpty(binding.etPassword)) {
            showToast("请设置新密码")
            return
        }
        if (!PatternUtils.isValidPassword(binding.etPassword.text.toString().trim())
        ) {
            showToast("密码格式错误")
            return
        }

        val telNum = binding.etPhone.text.toString().trim()
        val params: MutableMap<String, String> = HashMap(4)
        val inputPsw = binding.etPassword.text.toString().trim()

        params["mobPhone"] = telNum
        params["areaCode"] = areaCode
        params["smsCode"] = binding.etCode.text.toString().trim()
        // The trimmed password is what gets sent, and the same value is posted in the event below.
        params["password"] = inputPsw

        HttpClient.loadActivityMapFlags(
            this,
            true,
            true,
            "api/auth/forgetPassword",
            params,
            String::class.java,
            object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    showToast("重置成功")
                    // Subscribers receive the new password and phone number, after which the
                    // activity closes.
                    EventBus.getDefault().post(AccountInfoEvent(inputPsw, telNum))
                    finish()
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with Country.load in showCountryPicker.
        Country.destroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginForgetPasswordActivity::class.java)
            // 如果不是 Activity，需要新任务栈
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
