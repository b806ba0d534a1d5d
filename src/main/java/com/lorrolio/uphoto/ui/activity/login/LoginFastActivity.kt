/*
 * Runs a login screen built around carrier one-click login through the LinkAccount SDK singleton,
 * with phone-number, password and WeChat login as alternatives. On entry, initData signs the user
 * out and pre-fetches a number, and a successful pre-fetch enables the login button. Tapping that
 * button configures and opens the SDK's authorization page, and the resulting token is posted to
 * the server; any server error closes that page and falls back to phone login. WeChat login is
 * allowed only after the agreement is ticked, and its result comes back as an EventBus event
 * matched by a state string. One token listener on the SDK handles every request type and is
 * replaced with a no-op one in onDestroy.
 */
package com.lorrolio.uphoto.ui.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import cc.selvozo.linkaccount.LinkAccount
import cc.selvozo.linkaccount.callback.TokenResult
import cc.selvozo.linkaccount.callback.TokenResultListener
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityLoginFastBinding
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.events.WechatLoginEvent
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.LoginAuthUiFactory
import com.blankj.utilcode.util.SpanUtils
import com.lorrolio.uphoto.utils.UmengHelper
import com.lorrolio.uphoto.utils.UserInfoManager
import com.lorrolio.uphoto.utils.WeChatUtils
import app.error.ErrorInfo
import app.media.ActivityTracker
import app.status.RequestAction
import com.hjq.bar.OnTitleBarListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFastActivity : BaseActivity<ActivityLoginFastBinding>() {

    /**
     * Besides launching the screen, start posts LoginInfoBean(false), so subscribers see a
     * logged-out state whenever the screen is opened this way.
     */
    companion object launcher {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginFastActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // 标示已退出登录
            EventBus.getDefault().post(LoginInfoBean(false))
        }
    }

    /**
     * Toggled by the checkbox and agreement text, this flag gates WeChat login and is passed into
     * the authorization page config.
     */
    private var agreementChecked = false
    /**
     * Set only by a successful pre-fetch and used only in a log line.
     */
    private var accessCodeSucceed = false

    /**
     * 一键登录及号码认证请先调用该预取号
     */
    private fun preFetchToken() {
        KLog.debug("一键登录及号码认证请先调用该预取号")
        // The listener is set on the SDK singleton and answers both preLogin and getLoginToken, so
        // resultType tells which request produced each callback.
        LinkAccount.getInstance().setTokenResultListener(object : TokenResultListener {
            override fun onFailed(resultType: Int, result: String?) {
                KLog.debug("resultType = $resultType, result = $result")
                when (resultType) {
                    0 -> {
                        // A failed pre-fetch falls back to phone login only if no one is logged in
                        // and this screen is still on top, so a late callback does not open phone
                        // login over another screen.
                        if (!checkLogin(false)) {
                            if (ActivityTracker.getInstance().topActivity is LoginFastActivity) {
                                LoginPhoneActivity.start(this@LoginFastActivity)
                            }
                        }
                    }
                }
            }

            override fun onSuccess(resultType: Int, tokenResult: TokenResult, originResult: String?) {
                KLog.debug("成功：resultType = $resultType")
                when (resultType) {
                    2 -> {
                        KLog.debug("号码认证结果")
                    }

                    1 -> {
                        // 一键登录结果回调，在这里发起登录请求
                        KLog.debug("一键登录结果")
                        loginByOneClick(tokenResult)
                    }

                    0 -> {
                        KLog.debug("预取号结果")
                        accessCodeSucceed = true
                        // tvLogin is disabled in onInitData and enabled only here, so one-click
                        // login cannot start before a pre-fetch succeeds.
                        binding.tvLogin.isEnabled = true
                    }

                    else -> {}
                }
            }
        })

        // The pre-fetch result arrives asynchronously at the listener above as resultType 0.
        LinkAccount.getInstance().preLogin(5000)
    }

    private fun startOneClickLogin() {
        KLog.debug("一键登录 授权页面 accessCodeSucceed = $accessCodeSucceed")

        // Passes in the current agreement state; the lambda lets the authorization page switch to
        // phone login.
        val config = LoginAuthUiFactory.buildLoginAuthConfig(this, agreementChecked) {
            LoginPhoneActivity.start(this)
        }
        LinkAccount.getInstance().setAuthUIConfig(config)
        LinkAccount.getInstance().useDefaultAuthActivity(true)
        // The token comes back to the listener as resultType 1, which then calls loginByOneClick.
        LinkAccount.getInstance().getLoginToken(5000)
    }

    /**
     * 一键登录，登录检测
     */
    @SuppressLint("SetTextI18n")
    private fun loginByOneClick(tokenResult: TokenResult) {
        val params = HashMap<String, String>()
        params["oneClickToken"] = tokenResult.accessToken
        // An operator code other than the three listed still sends the ISPType key, with an empty
        // value.
        params["ISPType"] = when (tokenResult.operatorType) {
            "CT" -> "1" // 中国电信
            "CU" -> "2" // 中国联通
            "CM" -> "0" // 中国移动
            else -> ""
        }
        params["authCode"] = tokenResult.gwAuth
        params["platform"] = "1"
        params["channel"] = "209"
        params["downloadChannel"] = UmengHelper.getChannel()

        HttpClient.loadActivityMapFlags(
            this,
            true,
            false,
            "srv/wechat-auth/loginByOneClick",
            params,
            LoginInfoBean::class.java,
            object : HttpClient.ResponseCallback<LoginInfoBean> {
                // On failure, the message is shown, the SDK authorization page is closed and the
                // user is sent to phone login, so they are not left on a dead page.
                override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                    showMessage(error.errorMsg)
                    LinkAccount.getInstance().quitAuthActivity()
                    LoginPhoneActivity.start(this@LoginFastActivity)
                }

                override fun onSuccess(data: LoginInfoBean) {
                    // Hands the returned login data and the mobPhone from the response to the user
                    // manager.
                    UserInfoManager.getInstance().onLoginSuccess(this@LoginFastActivity, data, data.mobPhone, 0)
                    // 退出授权页
                    LinkAccount.getInstance().quitAuthActivity()
                }
            }
        )
    }

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() {
        UmengHelper.trackProfileSignOff()
        // The session is cleared before pre-fetching, so this screen always starts from a
        // logged-out state.
        UserInfoManager.getInstance().logout()
        preFetchToken()
    }

    override fun onInitData() {
        setOnClickListener(R.id.tvLoginPassword, R.id.tvLogin, R.id.tvChangePhone, R.id.ivAgreement, R.id.tvLoginWeChat)

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }

            override fun onRightClick(titleBar: TitleBar) {
                LoginPasswordActivity.start(this@LoginFastActivity)
                finish()
            }
        })

        // The plain-text spans call onClick(tvAgreement), so tapping anywhere on the sentence
        // outside the two links toggles the agreement, just like the checkbox.
        SpanUtils.with(binding.tvAgreement)
            .append("我已阅读并同意")
            .setClickSpan(ContextCompat.getColor(this, R.color.color_8E8E8E), false) { onClick(binding.tvAgreement) }
            .append("《用户协议》")
            .setClickSpan(ContextCompat.getColor(this, R.color.common_button_normal), false) {
                // 跳转至 App 用户协议
                X5BrowserWhiteActivity.startBrowser(App.getInstance(), resources.getString(R.string.service_url))
            }
            .append(" 《隐私政策》")
            .setClickSpan(ContextCompat.getColor(this, R.color.common_button_normal), false) {
                // 跳转至 App 隐私政策
                DeviceUtils.openSafeUrlInBrowser(getContext())
            }
            .append("，未注册的手机号将自动完成账号注册")
            .setClickSpan(ContextCompat.getColor(this, R.color.color_8E8E8E), false) { onClick(binding.tvAgreement) }
            .create()

        binding.tvLogin.isEnabled = false
    }

    override fun isEventBusEnabled(): Boolean = true

    override fun onDestroy() {
        // The SDK is a singleton, so drop this screen's listener when it goes away.
        LinkAccount.getInstance().setTokenResultListener(object : TokenResultListener {
            // The no-op bodies mean that a late SDK callback cannot touch this screen's binding or
            // start activities after it is destroyed.
            override fun onFailed(resultType: Int, result: String?) {}
            override fun onSuccess(resultType: Int, tokenResult: TokenResult, originResult: String?) {}
        })
        super.onDestroy()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvLoginPassword -> {
                // Finishing here swaps this screen for password login; phone login on
                // tvChangePhone keeps it on the back stack.
                LoginPasswordActivity.start(this)
                finish()
            }
            R.id.tvLogin -> {
                startOneClickLogin()
            }
            R.id.tvChangePhone -> {
                LoginPhoneActivity.start(this)
            }
            R.id.ivAgreement, R.id.tvAgreement -> {
                // A checked agreement hides the warning bubble; unchecking does not show it again
                // until WeChat login is tried.
                agreementChecked = !agreementChecked
                binding.ivAgreement.setImageResource(if (agreementChecked) R.drawable.icon_select_blue_18 else R.drawable.shape_oval_line_gray_light)
                if (agreementChecked) {
                    binding.tvAgreementPop.visibility = View.INVISIBLE
                }
            }
            R.id.tvLoginWeChat -> {
                if (!agreementChecked) {
                    binding.tvAgreementPop.visibility = View.VISIBLE
                } else {
                    // This class's simple name is sent as the state, and onWechatLogin acts only
                    // on events carrying that same state, so WeChat results started from other
                    // screens are ignored.
                    WeChatUtils.startWechatLogin(LoginFastActivity::class.java.simpleName)
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the code exchange may safely pass this activity along.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLogin(bean: WechatLoginEvent) {
        if (bean.state == LoginFastActivity::class.java.simpleName) {
            WeChatUtils.loginByWechatCode(bean.code, this)
        }
    }
}
