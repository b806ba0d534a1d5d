/*
 * Logs the user in with a phone number and an SMS code, with WeChat login as an alternative.
 * Tapping the get-code view first checks a stored list of deregistered accounts, then opens a
 * captcha dialog. The captcha result goes to sendSmsCode, which starts a 60-second resend
 * countdown. toLogin checks the inputs and the agreement flag, then passes the server's
 * LoginInfoBean to UserInfoManager. areaCode, set by the country picker, is sent in both requests
 * and decides how long a number must be before the get-code view takes the active color. WeChat
 * login is matched back to this screen through an EventBus event whose state is this class's
 * simple name.
 */
package com.lorrolio.uphoto.ui.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import app.upload.callback.SimpleTextWatcher
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityLoginPhoneBinding
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.events.WechatLoginEvent
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.FormValidator
import com.blankj.utilcode.util.SpanUtils
import com.lorrolio.uphoto.utils.UmengHelper
import com.lorrolio.uphoto.utils.UserInfoManager
import com.lorrolio.uphoto.utils.ViewShakeAnimator
import com.lorrolio.uphoto.utils.WeChatUtils
import com.sahooz.library.countryregionpicker.PickFragment
import config.DebugConfig
import app.dialog.CaptchaDialogs
import app.error.ErrorInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.status.RequestAction
import com.sahooz.library.countryregionpicker.Country
import app.media.TimerManager

@StabilityInferred(parameters = 0)
class LoginPhoneActivity : BaseActivity<ActivityLoginPhoneBinding>() {
    /**
     * Incremented only on the first send, so the first request goes out without "standby" and
     * every later one in this activity instance carries standby=1. It is counted before the server
     * answers, so a failed first send still counts, and it is never reset.
     */
    private var sendCount = 0
    /**
     * Includes the leading "+" and defaults to "+86". The picker replaces it, and it feeds both
     * request maps and the phone-length rule.
     */
    private var areaCode = "+86"

    /**
     * 发送短信验证码
     * @param randStr 滑动验证码随机数
     * @param ticket 滑动验证凭证
     */
    private fun sendSmsCode(randStr: String, ticket: String) {
        // The network is checked before any input validation, so an empty phone number with no
        // connection only reports the network message.
        if (!NetworkUtils.isConnected()) {
            showMessage("网络连接不可用，请检查网络设置！")
            return
        }

        // Only emptiness is checked here; the length rule affects just the view's color, not
        // whether a request is sent.
        if (TextUtils.isEmpty(binding.etPhone.text.toString().trim())) {
            showMessage("请输入手机号！")
            ViewShakeAnimator.shakeView(this, binding.etPhone)
            return
        }
        val hashMap: HashMap<String, Any> = HashMap()
        hashMap["mobPhone"] = binding.etPhone.text.toString().trim()
        hashMap["areaCode"] = areaCode
        hashMap["capRandStr"] = randStr
        hashMap["capTicket"] = ticket
        // Example: first tap gives sendCount 0 → 1, no standby key; second tap sees 1 and adds
        // standby=1 without incrementing.
        if (sendCount > 0) {
            hashMap["standby"] = 1
        } else {
            sendCount += 1
        }

        HttpClient.requestActivityMap(
            this,
            true,
            false,
            "srv/user/loginByAppSms/sendSmsCode",
            hashMap,
            String::class.java,
            object : HttpClient.ResponseCallback<String> {

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: String) {
                    // In debug builds the response body is written straight into the code field.
                    // The agreement is auto-ticked through onClick, which toggles, so the call is
                    // guarded to avoid unticking it.
                    if (DebugConfig.isDebugEnabled()) {
                        if (!agreementChecked) onClick(binding.tvAgreement)
                        binding.etCode.setText(data)
                    } else {
                        showMessage("发送成功")
                    }

                    binding.tvGetCode.setTextColor(
                        ContextCompat.getColor(
                            this@LoginPhoneActivity,
                            R.color.text_8CA9FD
                        )
                    )
                    // The get-code view stays disabled until the countdown ends or the request
                    // fails.
                    binding.tvGetCode.setEnabled(false)
                    // Ticks every 1000 ms with no initial delay, keyed by the class's simple name;
                    // the same key is used to cancel it here and in onRequestError. Example:
                    // countSec 15 shows "重新发送 45s"; at 60 the view is re-enabled, recolored, and
                    // the timer is cancelled.
                    TimerManager.startPeriodicTimer(
                        this@LoginPhoneActivity,
                        0L, 1000L,
                        LoginPhoneActivity::class.java.simpleName
                    ) { countSec ->
                        if (countSec >= 60) {
                            binding.tvGetCode.setTextColor(
                                ContextCompat.getColor(
                                    this@LoginPhoneActivity, R.color.common_button_normal
                                )
                            )
                            binding.tvGetCode.setText("重新发送")
                            binding.tvGetCode.setEnabled(true)
                            TimerManager.cancelTimer(LoginPhoneActivity::class.java.simpleName)
                            return@startPeriodicTimer
                        }
                        binding.tvGetCode.setText("重新发送 " + (60 - countSec) + "s")
                    }
                }

                // Restores the resend state and stops any running countdown so the user can
                // request a new code right away.
                override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                    showMessage(error.getErrorMsg())
                    binding.tvGetCode.setEnabled(true)
                    binding.tvGetCode.setText("重新发送")
                    TimerManager.cancelTimer(LoginPhoneActivity::class.java.simpleName)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun showCountryPicker() {
        // A failure to load country data is only logged; the picker is still shown.
        try {
            Country.load(this)
        } catch (e: Exception) {
            KLog.info(e.message)
        }
        PickFragment.newInstance { country ->
            areaCode = "+" + country!!.code
            binding.tvCountryNum.text = "+" + country.code
            // Re-runs the phone-length rule for the newly chosen code. Example: switching from
            // "+86" to "+1" with a 7-digit number now meets the ≥5 rule; the view is only
            // recolored active when its text is exactly "重新发送".
            if ((binding.etPhone.text.toString()
                    .trim().length == 11 && areaCode == "+86")
                || (areaCode != "+86" && (binding.etPhone.text.toString()
                    .trim().length >= 5))
            ) {
                if (binding.tvGetCode.text.toString() == "重新发送") {
                    binding.tvGetCode.setTextColor(
                        ContextCompat.getColor(
                            this, R.color.common_button_normal
                        )
                    )
                }
            } else {
                binding.tvGetCode.setTextColor(
                    ContextCompat.getColor(this, R.color.text_8CA9FD)
                )
            }
        }.show(supportFragmentManager, "country")
    }

    /**
     * Toggled by the agreement text and icon, and automatically in debug after a code is sent.
     * Both SMS login and WeChat login refuse to proceed while it is false.
     */
    private var agreementChecked: Boolean = false

    /**
     * Checks run in order: network, phone, code, agreement. An unticked agreement only reveals
     * tvAgreementPop instead of showing a message.
     */
    private fun toLogin() {
        if (!NetworkUtils.isConnected()) {
            showMessage("网络连接不可用，请检查网络设置！")
            return
        }

        if (TextUtils.isEmpty(binding.etPhone.text.toString().trim())) {
            showMessage("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(binding.etCode.text.toString().trim())) {
            showMessage("请输入验证码")
            return
        }
        if (!agreementChecked) {
            binding.tvAgreementPop.setVisibility(View.VISIBLE)
            return
        }

        val phoneNum = binding.etPhone.text.toString().trim()
        val hashMap: HashMap<String, Any> = HashMap<String, Any>(4)
        hashMap["mobPhone"] = phoneNum
        hashMap["smsCode"] = binding.etCode.text.toString().trim()
        hashMap["channel"] = "209"
        hashMap["areaCode"] = areaCode
        hashMap["downloadChannel"] = UmengHelper.getChannel()

        val call: HttpClient.ResponseCallback<LoginInfoBean> =
            object : HttpClient.ResponseCallback<LoginInfoBean> {

                // On success the returned bean and the entered phone number are handed to
                // UserInfoManager; no other outcome is handled here.
                override fun onSuccess(data: LoginInfoBean) {
                    UserInfoManager.getInstance().onLoginSuccess(
                        this@LoginPhoneActivity, data, phoneNum, 0
                    )
                }
            }

        HttpClient.requestActivityMap(
            this, true, false, "srv/user/loginByAppSms", hashMap, LoginInfoBean::class.java, call
        )
    }

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    override fun initData() {
        // Entering this screen signs off the analytics profile and logs out the local user. The
        // stored phone number is read afterwards and prefilled only when it is non-empty.
        UmengHelper.trackProfileSignOff()
        UserInfoManager.getInstance().logout()
        val mobPhone = UserInfoManager.getInstance().getMobPhone()
        if (!TextUtils.isEmpty(mobPhone)) {
            binding.etPhone.setText(mobPhone)
        }
    }

    override fun onInitData() {
        // All these views route to onClick below.
        setOnClickListener(
            R.id.tvLoginPassword, R.id.tvCountryNum, R.id.tvGetCode, R.id.tvLogin, R.id.ivAgreement,
            R.id.tvLoginWeChat
        )

        // Registers both inputs with tvLogin as the submit view.
        FormValidator.create(this)
            .add(binding.etPhone)
            .add(binding.etCode)
            .setSubmitView(binding.tvLogin)
            .bind()

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }

            // The right title-bar action switches to password login and closes this screen, the
            // same as tvLoginPassword.
            override fun onRightClick(titleBar: TitleBar) {
                LoginPasswordActivity.start(this@LoginPhoneActivity)
                finish()
            }
        })

        binding.etPhone.addTextChangedListener(
            SimpleTextWatcher { s, _, _, _ ->
                if ((s.toString().trim().length == 11 && areaCode == "+86")
                    || (areaCode != "+86" && (s.toString().trim().length >= 5))
                ) {
                    if (binding.tvGetCode.text.toString() == "发送验证码" || binding.tvGetCode.text.toString() == "重新发送") {
                        binding.tvGetCode.setTextColor(
                            ContextCompat.getColor(
                                this@LoginPhoneActivity, R.color.common_button_normal
                            )
                        )
                    }
                } else {
                    binding.tvGetCode.setTextColor(
                        ContextCompat.getColor(
                            this@LoginPhoneActivity, R.color.text_8CA9FD
                        )
                    )
                }
            })

        // The plain-text spans toggle the agreement like the icon does; the two bracketed spans
        // open the user agreement in the in-app browser and the privacy policy through
        // DeviceUtils.
        SpanUtils.with(binding.tvAgreement)
            .append("我已阅读并同意")
            .setClickSpan(ContextCompat.getColor(this, R.color.color_8E8E8E), false) {
                onClick(binding.tvAgreement)
            }
            .append("《用户协议》")
            .setClickSpan(
                ContextCompat.getColor(this, R.color.common_button_normal),
                false,
            ) {
                X5BrowserWhiteActivity.startBrowser(App.getInstance(), getString(R.string.service_url))
            }.append(" 《隐私政策》").setClickSpan(
                ContextCompat.getColor(this, R.color.common_button_normal),
                false,
            ) {
                DeviceUtils.openSafeUrlInBrowser(getContext())
            }.append(
                "，未注册的手机号将自动完成账号注册",
            ).setClickSpan(ContextCompat.getColor(this, R.color.color_8E8E8E), false) { v ->
                onClick(binding.tvAgreement)
            }.create()
    }

    override fun isEventBusEnabled(): Boolean {
        // Opts this activity into EventBus so onWechatLogin can receive WechatLoginEvent.
        return true
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvGetCode ->
                run {
                    // A phone number found in the stored deregistered accounts stops the flow
                    // before the captcha is shown.
                    val logoffAccount = AppPreferences.getInstance().getLogoffAccount()
                    if (logoffAccount.contains(binding.etPhone.text.toString().trim())) {
                        showMessage("账号已被注销")
                        return
                    }
                    // The captcha's randStr and ticket become the capRandStr and capTicket fields
                    // of the SMS request.
                    CaptchaDialogs.CaptchaDialog(this).setListener { dialog, randStr, ticket ->
                        KLog.debug("randStr: $randStr; ticket: $ticket")
                        sendSmsCode(randStr, ticket)
                    }.show()
                }

            R.id.tvLogin ->                 //判断是否输入手机号
                toLogin()

            R.id.tvAgreement, R.id.ivAgreement -> {
                // Each click flips the flag; unticking does not show tvAgreementPop again.
                agreementChecked = !agreementChecked
                if (agreementChecked) {
                    binding.ivAgreement.setImageResource(R.drawable.icon_select_blue_18)
                    binding.tvAgreementPop.setVisibility(View.GONE)
                } else {
                    binding.ivAgreement.setImageResource(R.drawable.shape_oval_line_gray_light)
                }
            }

            R.id.tvCountryNum -> showCountryPicker()
            R.id.tvLoginPassword -> {
                LoginPasswordActivity.start(this)
                finish()
            }

            R.id.tvLoginWeChat -> {
                // Like SMS login, WeChat login needs the agreement first. The state passed here is
                // what onWechatLogin matches against.
                if (!agreementChecked) {
                    binding.tvAgreementPop.setVisibility(View.VISIBLE)
                    return
                }
                WeChatUtils.startWechatLogin(LoginPhoneActivity::class.java.simpleName)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the country data that showCountryPicker loads.
        Country.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLogin(bean: WechatLoginEvent) {
        KLog.debug("收到 WechatLoginEvent 消息")
        // Events whose state was set by another screen's WeChat request are ignored, so only this
        // screen's request continues to the code exchange.
        if (bean.state == LoginPhoneActivity::class.java.simpleName) {
            WeChatUtils.loginByWechatCode(bean.code, this)
        }
    }

    companion object {
        /**
         * 跳到登录手机号界面
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginPhoneActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // After the start request, subscribers are notified with a LoginInfoBean built from
            // false.
            EventBus.getDefault().post(LoginInfoBean(false))
        }
    }
}
