/*
 * Manages a full-screen overlay in PhotosManagerActivity that hosts one XiaoYingAiWebFragment,
 * located through the fragment manager by TAG. openPanel checks login and compares the current
 * user id with boundUserId. It then either shows the existing fragment or requests an SSO login
 * URL. A valid URL binds the user, is passed to loginSso on a created or reused fragment, and the
 * panel is shown. Hiding pauses the web view, collapses the card and restores the activity's
 * status bar. resetSession removes the fragment and expires cookies so the next open starts a new
 * SSO login.
 */
package app.jsbridge

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.LayoutXiaoyingAiPanelBinding
import com.lorrolio.uphoto.entity.XiaoYingSsoLogin
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerActivity
import com.lorrolio.uphoto.ui.fragment.work.XiaoYingAiWebFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ToastUtils
import com.lorrolio.uphoto.utils.UserInfoManager
import app.error.ErrorInfo
import app.status.RequestAction

/**
 * 小映 AI 面板：懒加载 [XiaoYingAiWebFragment]，通过 SSO 登录链接打开，最小化时带动画收起。
 */
class XiaoYingAiPanel(
    private val activity: PhotosManagerActivity,
    private val binding: LayoutXiaoyingAiPanelBinding,
) {

    companion object {
        const val TAG = "XiaoYingAiWeb"

        /** 仅接受 http(s) 链接。 */
        fun isHttpUrl(url: String): Boolean =
            url.startsWith("https://") || url.startsWith("http://")
    }

    /**
     * The panel starts hidden and stays so until showPanel runs.
     */
    init {
        binding.root.visibility = View.GONE
        binding.btnXiaoYingMinimize.setOnClickListener { hidePanelAnimated() }
    }

    /**
     * 是否正在请求 SSO 登录链接，避免重复发起请求。
     */
    private var loading: Boolean = false

    /**
     * 当前会话所绑定的用户 id；与当前登录用户不一致时重置会话，下次进入重新 SSO。
     */
    private var boundUserId: Int = 0

    /**
     * Returns true only when the panel was visible and an animated hide was started.
     */
    fun hideIfVisible(): Boolean {
        if (binding.root.visibility == View.VISIBLE) {
            hidePanelAnimated()
            return true
        }
        return false
    }

    /**
     * commitNowAllowingStateLoss adds the fragment synchronously, so the loginSso call in
     * onSuccess reaches a fragment already registered under TAG.
     */
    private fun getOrCreateFragment(): XiaoYingAiWebFragment {
        val existing = findFragment()
        if (existing != null) return existing
        val fragment = XiaoYingAiWebFragment.newInstance()
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fcvXiaoYingAiWeb, fragment, TAG)
            .commitNowAllowingStateLoss()
        return fragment
    }

    /**
     * The web view is resumed only from the lambda handed to expand, after reparenting and status
     * bar setup.
     */
    private fun showPanel() {
        PanelInsetsHelper.reparentToDecor(activity, binding.root, binding.llXiaoYingCard)
        setupStatusBar()
        PanelAnimator.expand(
            root = binding.root,
            dim = binding.vXiaoYingDim,
            card = binding.llXiaoYingCard
        ) {
            findFragment()?.onWebViewResume()
        }
    }

    /**
     * The web view is paused even when the panel is already hidden; hidePanel runs from the
     * collapse lambda.
     */
    private fun hidePanelAnimated() {
        findFragment()?.onWebViewPause()
        if (binding.root.visibility == View.VISIBLE) {
            PanelAnimator.collapse(
                dim = binding.vXiaoYingDim,
                card = binding.llXiaoYingCard
            ) {
                hidePanel()
            }
        }
    }

    private fun setupStatusBar() {
        ImmersionBar.with(activity)
            .transparentBar()
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
    }

    private fun hidePanel() {
        binding.root.visibility = View.GONE
        PanelInsetsHelper.restoreFromDecor(activity, binding.root)
        // Re-applies the activity's own status bar after the panel's ImmersionBar settings.
        closeActivity()
    }

    fun openPanel() {
        // Example: boundUserId 5, current uid 7 resets the session, setting boundUserId to 0 and
        // removing the fragment, so the flow falls through to fetchLoginUrl(7).
        if (binding.root.visibility == View.VISIBLE) return
        if (!UserInfoManager.getInstance().isLoggedIn) {
            LoginFastActivity.launcher.start(activity)
            return
        }
        val uid = UserInfoManager.getInstance().id
        if (boundUserId != 0 && boundUserId != uid) {
            resetSession()
        }
        if (findFragment() != null && boundUserId == uid) {
            showPanel()
            return
        }
        // Skips a second request while one is in flight.
        if (loading) return
        fetchLoginUrl(uid)
    }

    /**
     * Animations are cancelled before hidePanel hides the root without collapse.
     */
    fun resetSession() {
        PanelAnimator.cancelAnimations(binding.vXiaoYingDim, binding.llXiaoYingCard)
        hidePanel()
        val fragment = findFragment()
        if (fragment != null) {
            fragment.clearCookies()
            fragment.release()
            val tx = activity.supportFragmentManager.beginTransaction().remove(fragment)
            // A finishing or destroyed activity gets an asynchronous commit; otherwise removal is
            // immediate, so findFragment returns null right after.
            if (activity.isFinishing || activity.isDestroyed) {
                tx.commitAllowingStateLoss()
            } else {
                tx.commitNowAllowingStateLoss()
            }
        }
        XiaoYingAiWebFragment.expireTrustedCookies()
        boundUserId = 0
        loading = false
    }

    private fun fetchLoginUrl(uid: Int) {
        // Both callbacks clear this flag before anything else.
        loading = true
        HttpClient.requestActivityMap(
            activity,
            false,
            url = "srv/agent/sso/login-url",
            clazz = XiaoYingSsoLogin::class.java,
            callback = object : HttpClient.ResultCallback<XiaoYingSsoLogin> {
                override fun onRequestError(info: ErrorInfo, action: RequestAction) {
                    loading = false
                    // 403：优先展示服务端 errorMsg
                    if (info.errorCode2 == 403) {
                        val hint = info.errorMsg?.takeIf { it.isNotBlank() }
                            ?: "账号不可使用该入口"
                        ToastUtils.showTextToast(hint)
                        return
                    }
                    KLog.warn("小映 login-url 失败 code=${info.errorCode2}")
                    val msg = info.errorMsg?.takeIf { it.isNotBlank() } ?: "获取 AI 会话失败"
                    ToastUtils.showTextToast(msg)
                }

                override fun onSuccess(data: XiaoYingSsoLogin) {
                    loading = false
                    // A null loginUrl becomes an empty string and fails isHttpUrl.
                    val raw = data.loginUrl?.trim().orEmpty()
                    if (!isHttpUrl(raw)) {
                        ToastUtils.showTextToast("获取 AI 会话失败")
                        return
                    }
                    // The user is bound only after the URL passes the check.
                    boundUserId = uid
                    getOrCreateFragment().loginSso(raw)
                    showPanel()
                }
            }
        )
    }

    private fun closeActivity() {
        if (!activity.isFinishing) {
            activity.applyStatusBarAndRelayout()
        }
    }

    /**
     * The safe cast yields null if the tag holds another fragment type.
     */
    private fun findFragment(): XiaoYingAiWebFragment? =
        activity.supportFragmentManager.findFragmentByTag(TAG) as? XiaoYingAiWebFragment
}
