/*
 * Password login screen: the user enters a phone or username and a password, ticks the agreement
 * toggle, and passes a captcha dialog. The credentials and captcha values are then posted to the
 * login endpoint, and a successful result goes to UserInfoManager.onLoginSuccess. The `agreed`
 * flag gates both password and WeChat login, and tapping the icon or the leading agreement text
 * flips it. EventBus is enabled so the screen can receive password-change events, which refill the
 * form, and WeChat callbacks tagged with this class's simple name.
 */
package com.lorrolio.uphoto.ui.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.upload.callback.SimpleTextWatcher
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityLoginPasswordBinding
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.events.AccountInfoEvent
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
import com.lorrolio.uphoto.utils.WeChatUtils
import app.dialog.CaptchaDialogs
import app.error.ErrorInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.status.RequestAction
import com.hjq.bar.OnTitleBarListener
import java.util.HashMap

/**
 * des:密码登录页面
 */
class LoginPasswordActivity : BaseActivity<ActivityLoginPasswordBinding>() {
    /**
     * 是否同意协议
     */
    private var agreed = false //是否同意协议

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    /**
     * Runs on entry: signs the analytics profile off and logs out any current user before
     * prefilling. The phone is read after the logout call, and an empty value leaves the field
     * untouched.
     */
    override fun initData() {
        UmengHelper.trackProfileSignOff()
        UserInfoManager.getInstance().logout()
        val mobPhone = UserInfoManager.getInstance().getMobPhone()
        if (!TextUtils.isEmpty(mobPhone)) {
            binding.etPhone.setText(mobPhone)
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun onInitData() {
        // Each id here is routed to onClick below; tvAgreement is not listed because its taps
        // arrive through the click span built further down.
        setOnClickListener(
            R.id.tvForgetPassword,
            R.id.tvLogin,
            R.id.ivAgreement,
            R.id.tvLoginWeChat,
            R.id.tvLoginPhone,
            R.id.ivCleanContent
        )
        // Registers both input fields and the login button with FormValidator.
        FormValidator.create(this)
            .addField(binding.etPhone)
            .addField(binding.etPassword)
            .setSubmitButton(binding.tvLogin)
            .build()

        //标题栏
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }

            // The right title action opens the fast login screen and finishes this one, so it is
            // not left behind it in the back stack.
            override fun onRightClick(titleBar: TitleBar) {
                LoginFastActivity.start(this@LoginPasswordActivity)
                finish()
            }
        })
        // Builds the agreement line from three click spans: the grey lead text toggles `agreed`
        // through onClick, and the two bracketed titles open the service agreement and the privacy
        // policy.
        SpanUtils.with(binding.tvAgreement)
            .append("我已阅读并同意")
            .setClickSpan(ContextCompat.getColor(this, R.color.color_8E8E8E), false) {
                onClick(binding.tvAgreement)
            }
            .append("《用户协议》")
            .setClickSpan(
                ContextCompat.getColor(this, R.color.common_button_normal),
                false
            ) { view -> openServiceAgreement(this@LoginPasswordActivity, view) }
            .append(" 《隐私政策》")
            .setClickSpan(
                ContextCompat.getColor(this, R.color.common_button_normal),
                false
            ) { view -> openPrivacyPolicy(this@LoginPasswordActivity, view) }
            .create()
        // The clear button is shown only while the password field has text; tapping it empties the
        // field in onClick.
        binding.etPassword.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (s.isNotEmpty()) {
                    binding.ivCleanContent.visibility = View.VISIBLE
                } else {
                    binding.ivCleanContent.visibility = View.GONE
                }
            }
        })
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvForgetPassword -> LoginForgetPasswordActivity.start(this)
            // Checks run in order: agreement first (showing the hint popup and stopping), then the
            // locally stored deregistered accounts against the trimmed phone text, and only then
            // the captcha. Empty fields are checked later, in loginWithPassword, after the captcha
            // is passed.
            R.id.tvLogin -> {
                if (!agreed) {
                    binding.tvAgreementPop.visibility = View.VISIBLE
                    return
                }
                val logoffAccount = AppPreferences.getInstance().getLogoffAccount()
                if (logoffAccount.contains(binding.etPhone.text.toString().trim())) {
                    showToast("账号已被注销")
                    return
                }
                // The listener's first argument is ignored; randStr and ticket become the
                // capRandStr and capTicket request values.
                CaptchaDialogs.CaptchaDialog(this)
                    .setListener { _, randStr, ticket ->
                        loginWithPassword(randStr, ticket)
                    }.show()
            }

            R.id.ivCleanContent -> binding.etPassword.setText("")
            // WeChat login is gated by the same flag; the class simple name passed here is the
            // state tag that onWechatLogin compares later.
            R.id.tvLoginWeChat -> {
                if (!agreed) {
                    binding.tvAgreementPop.visibility = View.VISIBLE
                    return
                }
                WeChatUtils.startWechatLogin(LoginPasswordActivity::class.java.simpleName)
            }

            R.id.tvLoginPhone -> {
                LoginPhoneActivity.start(this)
                finish()
            }

            // Each tap flips the flag and swaps the icon between the blue check and the grey ring.
            // The hint popup is hidden on agreeing but is not shown again on un-agreeing.
            R.id.ivAgreement, R.id.tvAgreement -> {
                agreed = !agreed
                binding.ivAgreement.setImageResource(if (agreed) R.drawable.icon_select_blue_18 else R.drawable.shape_oval_line_gray_light)
                if (agreed) {
                    binding.tvAgreementPop.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 登录
     */
    fun loginWithPassword(randStr: String, ticket: String) {
        // Preconditions are checked in order, and each failure shows a toast and returns: network
        // connected, trimmed username non-empty, trimmed password non-empty. A password of spaces
        // alone is therefore rejected, and surrounding spaces never reach the server.
        if (!NetworkUtils.isConnected()) {
            showToast("网络连接不可用，请检查网络设置！")
            return
        }
        // 验证用户名和密码是否为空
        if (TextUtils.isEmpty(binding.etPhone.text.toString().trim())) {
            showToast("请输入用户名或手机号")
            return
        }
        if (TextUtils.isEmpty(binding.etPassword.text.toString().trim())) {
            showToast("请输入密码")
            return
        }
        val username = binding.etPhone.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()
        KLog.debug("登录：username: $username")
        // 创建参数集合
        val paramsBuilder = HashMap<String, String>()
        paramsBuilder["username"] = username
        paramsBuilder["password"] = password
        paramsBuilder["capRandStr"] = randStr
        paramsBuilder["capTicket"] = ticket
        // channel is a fixed value, while downloadChannel comes from UmengHelper.
        paramsBuilder["channel"] = "209"
        paramsBuilder["downloadChannel"] = UmengHelper.getChannel()

        KLog.debug("capRandStr: $randStr, capTicket: $ticket")

        // Posts the map to srv/user/loginByApp and parses the reply as LoginInfoBean. On success
        // the bean and the typed username go to UserInfoManager with 0 as the last argument; any
        // request error is shown as a toast.
        HttpClient.loadActivityMapFlags(
            this,
            true,
            false,
            "srv/user/loginByApp", paramsBuilder, LoginInfoBean::class.java,
            object : HttpClient.ResultCallback<LoginInfoBean> {
                override fun onSuccess(result: LoginInfoBean) {
                    UserInfoManager.getInstance().onLoginSuccess(this@LoginPasswordActivity, result, username, 0)
                }

                override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                    showToast(error.getErrorMsg())
                }
            })
    }

    /**
     * 修改密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPasswordChange(bean: AccountInfoEvent) {
        // Runs on the main thread and overwrites both fields with the phone and password carried
        // by the event.
        binding.etPhone.setText(bean.phone)
        binding.etPassword.setText(bean.pwd)
    }

    /**
     * 微信登录成功
     *
     * @param bean 回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLogin(bean: WechatLoginEvent) {
        // Only events whose state equals this class's simple name, the tag set in the
        // tvLoginWeChat branch, are acted on; all others are ignored.
        if (bean.state == LoginPasswordActivity::class.java.simpleName) WeChatUtils.loginByWechatCode(
            bean.code,
            this
        )
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginPasswordActivity::class.java)
            // A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
            // added.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // After launching, posts LoginInfoBean(false) on the default EventBus.
            EventBus.getDefault().post(LoginInfoBean(false))
        }

        //点击隐私政策
        private fun openPrivacyPolicy(activity: LoginPasswordActivity, view: View) {
            DeviceUtils.openSafeUrlInBrowser(activity.getContext())
        }

        //点击服务协议
        private fun openServiceAgreement(activity: LoginPasswordActivity, view: View) {
            // Opens the service_url string resource in the in-app browser, launched with the
            // application instance as context.
            X5BrowserWhiteActivity.launch(
                App.getInstance(), activity.resources.getString(
                    R.string.service_url
                )
            )
        }
    }
}
