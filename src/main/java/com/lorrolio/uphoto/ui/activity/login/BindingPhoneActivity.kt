/*
 * Binds a phone number, checked by SMS code, to the account identified by the unionid extra.
 * start() opens the screen and posts LoginInfoBean(false). initData() calls logout() and pre-fills
 * the stored phone. The get-code control checks the logged-off list, then runs a captcha dialog
 * whose result goes to sendSmsCode(), which starts a 60-second resend countdown. toLogin() checks
 * the network, both fields and the agreement flag before posting the binding request. area_code
 * (changed by the country picker) and status (the agreement toggle) are read by both requests and
 * by the get-code colour rule.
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
import app.upload.callback.SimpleTextWatcher
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityBindingPhoneBinding
import com.lorrolio.uphoto.entity.LoginInfoBean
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
import com.sahooz.library.countryregionpicker.PickFragment
import config.DebugConfig
import app.dialog.CaptchaDialogs
import app.error.ErrorInfo
import com.hjq.bar.OnTitleBarListener
import app.media.TimerManager
import app.status.RequestAction
import com.sahooz.library.countryregionpicker.Country

class BindingPhoneActivity : BaseActivity<ActivityBindingPhoneBinding>() {

    /**
     * Only the first send is left unmarked. The first call sees 0, sends without "standby" and
     * raises this to 1. Every later call sees 1, adds standby=1 and leaves the count unchanged.
     */
    private var sendCount = 0

    /** 是否阅读并同意协议 */
    private var status = false

    /** 国家代码 */
    private var area_code = "+86"
    /**
     * Filled in initData from the "unionid" extra, falling back to an empty string, and sent
     * unchanged in the binding request.
     */
    private var unionid: String = ""

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android needs a
         * new task when an activity is started from such a context. The LoginInfoBean(false) event
         * is posted right after startActivity.
         */
        @JvmStatic
        fun start(context: Context, unionid: String) {
            Intent(context, BindingPhoneActivity::class.java).apply {
                putExtra("unionid", unionid)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
                EventBus.getDefault().post(LoginInfoBean(false))
            }
        }
    }

    override fun onInitData() {
        // Every id listed here is sent to onClick, which picks the action by view id.
        setOnClickListener(
            R.id.tvCountryNum,
            R.id.tvGetCode,
            R.id.tvLogin,
            R.id.tvAgreement,
            R.id.ivAgreement
        )
        FormValidator.with(this)
            .addInput(binding.etPhone)
            .addInput(binding.etCode)
            .bindSubmit(binding.tvLogin)
            .validate()

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }

            override fun onRightClick(titleBar: TitleBar) {
                LoginPasswordActivity.start(this@BindingPhoneActivity)
                finish()
            }

        })

        // The get-code colour follows the number's length. For +86 the trimmed number must be
        // exactly 11 characters; any other code needs at least 5. For example, +86 with 10 digits
        // gets the grey colour, while +44 with "12345" qualifies. The active colour is only set
        // while the label reads the initial or the "重新发送" text, so a running countdown keeps its
        // grey.
        binding.etPhone.addTextChangedListener(SimpleTextWatcher { s, start, before, count ->
            if (((s.toString().trim().length == 11) && (area_code == "+86"))
                || ((area_code != "+86") && (s.toString().trim().length >= 5))
            ) {
                if ((binding.tvGetCode.text.toString() == "发送验证码") || (binding.tvGetCode.text.toString() == "重新发送")) {
                    binding.tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.common_button_normal))
                }
            } else {
                binding.tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.text_8CA9FD))
            }
        })

        // Builds the agreement sentence with two clickable spans. The first opens service_url in
        // X5BrowserWhiteActivity through the application instance. The second calls
        // DeviceUtils.openSafeUrlInBrowser.
        SpanUtils.with(binding.tvAgreement)
            .append("我已阅读并同意")
            .append("《用户协议》").setClickSpan(
                ContextCompat.getColor(
                    this,
                    R.color.common_button_normal
                ), false
            ) {
                X5BrowserWhiteActivity.startBrowser(
                    App.getInstance(),
                    resources.getString(R.string.service_url)
                )
            }
            .append(" 《隐私政策》").setClickSpan(
                ContextCompat.getColor
                    (this, R.color.common_button_normal), false
            ) {
                DeviceUtils.openSafeUrlInBrowser(getContext())
            }
            .append("，未注册的手机号将自动完成账号注册")
            .create()
    }

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvCountryNum -> showCountryPicker()

            R.id.ivAgreement, R.id.tvAgreement -> {
                // The icon and the agreement text both flip the same flag. Agreeing hides the
                // prompt that toLogin shows, but unchecking does not show it again.
                status = !status
                binding.ivAgreement.setImageResource(if (status) R.drawable.icon_select_blue_18 else R.drawable.shape_oval_line_gray_light)
                if (status) {
                    binding.tvAgreementPop.visibility = View.GONE
                }
            }

            R.id.tvGetCode -> {
                // Checked before any captcha or network call. If the logged-off account list
                // contains the trimmed input, the flow stops with a toast.
                val phones = AppPreferences.getInstance().getLogoffAccount()
                if (phones.contains(binding.etPhone.text.toString().trim())) {
                    showToast("账号已被注销")
                    return
                }
                // The captcha result, randStr and ticket, is passed straight to sendSmsCode. No
                // request is made until the dialog reports one.
                CaptchaDialogs.CaptchaDialog(this)
                    .setListener { _, randStr, ticket ->
                        KLog.debug("randStr: $randStr; ticket: $ticket")
                        sendSmsCode(randStr, ticket)
                    }
                    .show()
            }

            R.id.tvLogin -> toLogin()
            else -> {}
        }
    }

    /**
     * Tracks the sign-off and calls logout() before reading getMobPhone(). An empty result leaves
     * the phone field as it is.
     */
    override fun initData() {
        UmengHelper.trackProfileSignOff()
        UserInfoManager.getInstance().logout()
        val phone = UserInfoManager.getInstance().getMobPhone() //读取默认phone号
        if (!TextUtils.isEmpty(phone)){
            binding.etPhone.setText(phone)
        }
        unionid = getString("unionid") ?: ""
    }

    private fun toLogin() {
        // The checks run in order and each failure returns early: network, then phone, then code,
        // then agreement. A failed agreement check shows tvAgreementPop instead of a toast.
        if (!NetworkUtils.isConnected()) {
            showToast("网络连接不可用，请检查网络设置！")
            return
        }
        if (TextUtils.isEmpty(binding.etPhone.text.toString().trim())) {
            showToast("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(binding.etCode.text.toString().trim())) {
            showToast("请输入验证码")
            return
        }
        if (!status) {
            binding.tvAgreementPop.visibility = View.VISIBLE
            return
        }
        val phone = binding.etPhone.text.toString().trim()
        val map: MutableMap<String, Any> = HashMap(4)
        map["unionid"] = unionid
        map["mobPhone"] = phone
        map["smsCode"] = binding.etCode.text.toString().trim()
        map["channel"] = "209"
        map["areaCode"] = area_code
        map["downloadChannel"] = UmengHelper.getChannel()
        // On success, the returned LoginInfoBean, the trimmed phone and 0 are handed to
        // UserInfoManager.onLoginSuccess. Errors only show the server's message.
        HttpClient.loadActivityMapFlags(
            this,
            true,
            false,
            "srv/wechat-auth/loginByAppWechat/binding",
            map,
            LoginInfoBean::class.java,
            object : HttpClient.ResultCallback<LoginInfoBean> {

                override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                    showToast(error.errorMsg)
                }

                override fun onSuccess(data: LoginInfoBean) {
                    UserInfoManager.getInstance().onLoginSuccess(this@BindingPhoneActivity, data, phone, 0)
                }
            })
    }

    /**
     * 发送验证码
     */
    fun sendSmsCode(randStr: String, ticket: String) {
        // Repeats the network and empty-phone checks because this is reached from the captcha
        // callback, not from toLogin. An empty phone also shakes the field.
        if (!NetworkUtils.isConnected()) {
            showToast("网络连接不可用，请检查网络设置！")
            return
        }
        if (TextUtils.isEmpty(binding.etPhone.text.toString().trim())) {
            showToast("请输入手机号！")
            ViewShakeAnimator.shakeView(this, binding.etPhone)
            return
        }
        val map: MutableMap<String, Any> = HashMap()
        map["mobPhone"] = binding.etPhone.text.toString().trim()
        map["areaCode"] = area_code
        map["capRandStr"] = randStr
        map["capTicket"] = ticket

        // 非首次发送时带上 standby 参数
        if (sendCount > 0) {
            map["standby"] = 1
        } else {
            sendCount++
        }
        HttpClient.loadActivityMapFlags(
            this@BindingPhoneActivity,
            true,
            false,
            "srv/user/loginByAppSms/sendSmsCode",
            map,
            String::class.java,
            object : HttpClient.ResultCallback<String> {

                // A failed send makes the control usable again with the "重新发送" label. It also
                // cancels any countdown stored under this class's simple name, so an earlier timer
                // stops updating the label.
                override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                    showToast(error.errorMsg)
                    binding.tvGetCode.isEnabled = true
                    binding.tvGetCode.text = "重新发送"
                    TimerManager.cancelTimer(BindingPhoneActivity::class.java.simpleName)
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: String) {
                    // In debug mode the returned data is put into the code field. The agreement is
                    // checked by calling onClick only when status is false, because a second call
                    // would toggle it back off.
                    if (DebugConfig.isDebugMode()) {
                        if (!status) onClick(binding.ivAgreement)
                        binding.etCode.setText(data)
                    } else {
                        showToast("发送成功")
                    }
                    binding.tvGetCode.setTextColor(
                        ContextCompat.getColor(
                            this@BindingPhoneActivity,
                            R.color.text_8CA9FD
                        )
                    )
                    binding.tvGetCode.isEnabled = false
                    // The timer runs with a 1000 ms period, keyed by the class simple name that
                    // the error path and the final tick cancel. The label shows 60 - tick, so tick
                    // 45 reads "重新发送 15s". Once tick reaches 60, the colour and label are
                    // restored, the control is re-enabled and the timer is cancelled.
                    TimerManager.startPeriodicTimer(
                        this@BindingPhoneActivity, 0, 1000,
                        BindingPhoneActivity::class.java.simpleName
                    ) { tick: Long ->
                        if (tick >= 60) {
                            binding.tvGetCode.setTextColor(
                                ContextCompat.getColor(
                                    this@BindingPhoneActivity,
                                    R.color.common_button_normal
                                )
                            )
                            binding.tvGetCode.text = "重新发送"
                            binding.tvGetCode.isEnabled = true
                            TimerManager.cancelTimer(BindingPhoneActivity::class.java.simpleName)
                        } else {
                            binding.tvGetCode.text = "重新发送 ${60 - tick}s"
                        }
                    }
                }
            })
    }

    /*弹出国家区域选择*/
    @SuppressLint("SetTextI18n")
    fun showCountryPicker() {
        // A failure while loading the country data is only logged, and the picker is still shown.
        try {
            Country.load(this)
        } catch (ex: Exception) {
            KLog.info(ex.message)
        }

        // The chosen code replaces area_code, so later requests and the length rule use it. The
        // colour check is repeated here, but the active colour is restored only when the label
        // reads "重新发送".
        PickFragment.newInstance { country ->
            area_code = "+${country.code}"
            binding.tvCountryNum.text = "+${country.code}"
            if (((binding.etPhone.text.toString().trim().length == 11) && (area_code == "+86"))
                || ((area_code != "+86") && (binding.etPhone.text.toString().trim().length >= 5))) {
                if (binding.tvGetCode.text.toString() == "重新发送") {
                    binding.tvGetCode.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.common_button_normal
                        )
                    )
                }
            } else {
                binding.tvGetCode.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_8CA9FD
                    )
                )
            }
        }.show(supportFragmentManager, "country")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with Country.load in showCountryPicker. It runs on every destroy, even if the
        // picker was never opened.
        Country.destroy()
    }

}
