/*
 * Runs a panel in the given activity that hosts one web fragment per Mode. startSession builds a
 * URL from the live id and fetches a cookie once through DialogHelper, then caches it. It then
 * adds or reloads that mode's fragment, shows it while hiding and pausing the other, and expands
 * the panel. Fragments are looked up by a per-mode tag in the activity's fragment manager instead
 * of being kept in fields. dismissPanel collapses with animation, while clearSession hides at once
 * and removes the fragments and all session state.
 */
package com.lorrolio.uphoto.ui.work

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.LayoutQualityAiH5PanelBinding
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerActivity
import com.lorrolio.uphoto.ui.fragment.work.QualityAiH5WebFragment
import com.lorrolio.uphoto.utils.ToastUtils
import com.lorrolio.uphoto.utils.DialogHelper
import app.jsbridge.PanelAnimator
import app.jsbridge.PanelInsetsHelper
import java.util.Locale

/**
 * 管理质量相关的 AI H5 面板会话
 */
class QualityAiH5SessionController(
    private val activity: PhotosManagerActivity,
    private val panel: LayoutQualityAiH5PanelBinding,
    private val liveIdProvider: () -> Int,
) {

    enum class Mode(val title: String) {
        EDIT("AI修图"),
        PICK("AI挑图"),
    }

    /** 当前展示的面板模式，刷新、返回等按钮据此定位页面 */
    private var mode: Mode? = null

    /** 最近一次请求或展示时选中的模式 */
    private var selectedMode: Mode? = null

    /**
     * Cached after the first non-empty fetch and reused by later starts until clearSession.
     */
    private var sessionCookie: String? = null
    private var sessionLoading: Boolean = false

    /**
     * Returns true when the panel was open and this call handled it, either by stepping back in
     * the page or by dismissing. False leaves the event to the caller.
     */
    fun hidePanelIfVisible(): Boolean {
        if (panel.root.visibility != View.VISIBLE) return false
        goBackOrDismiss()
        return true
    }
    fun clearSession() {
        // 取消进行中的动画
        PanelAnimator.cancelAnimations(panel.vQualityAiDim, panel.llQualityAiCard)
        // 直接隐藏面板，跳过收起动画
        hidePanel()
        Mode.entries.forEach { m ->
            findFragment(m)?.let { fragment ->
                fragment.release()
                activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
        sessionCookie = null
        sessionLoading = false
        selectedMode = null
        mode = null
    }

    fun startSession(targetMode: Mode) {
        selectedMode = targetMode
        panel.tvQualityAiPanelTitle.text = targetMode.title
        val url = buildUrl(targetMode)
        // A live id of zero or less gives null; by this point selectedMode and the title have
        // already changed.
        if (url.isNullOrEmpty()) {
            ToastUtils.showTextToast("相册信息加载中，请稍后再试")
            return
        }
        val cookie = sessionCookie
        if (cookie != null) {
            attachFragment(targetMode, url, cookie)
            showFragment(targetMode)
            showMode(targetMode)
            return
        }
        if (sessionLoading) return
        sessionLoading = true
        // While a fetch is in flight, later starts return early. The callback uses the mode and
        // URL captured here.
        DialogHelper.fetchCookie(activity) { newCookie ->
            onSessionResult(mode = targetMode, url = url, cookie = newCookie)
        }
    }

    private fun onSessionResult(mode: Mode, url: String, cookie: String?) {
        sessionLoading = false
        // A null or empty cookie leaves sessionCookie unset, so the next start fetches again.
        if (cookie.isNullOrEmpty()) {
            ToastUtils.showTextToast("获取页面会话失败")
            return
        }
        sessionCookie = cookie
        attachFragment(mode, url, cookie)
        showFragment(mode)
        showMode(mode)
    }

    private fun attachFragment(mode: Mode, url: String, cookie: String) {
        val existing = findFragment(mode)
        // An existing fragment is reused: its callbacks are rebound and its page reloaded, rather
        // than adding a second fragment with the same tag.
        if (existing != null) {
            bindFragmentCallbacks(existing)
            existing.loadPage(url, cookie)
            return
        }
        val fragment = QualityAiH5WebFragment.newInstance(url, cookie)
        bindFragmentCallbacks(fragment)
        activity.supportFragmentManager.beginTransaction().run {
            add(R.id.fcvQualityAiH5Web, fragment, fragmentTag(mode))
            // Committed now so that the showFragment call that follows can find the fragment by
            // its tag.
            commitNowAllowingStateLoss()
        }
    }

    private fun showFragment(mode: Mode) {
        activity.supportFragmentManager.beginTransaction().run {
            Mode.entries.forEach { m ->
                findFragment(m)?.let {
                    if (m == mode) show(it) else {
                        hide(it)
                        it.pauseWeb()
                    }
                }
            }
            commitAllowingStateLoss()
        }
        findFragment(mode)?.let { bindFragmentCallbacks(it) }
        this.mode = mode
        refreshButtonState()
    }

    private fun bindFragmentCallbacks(fragment: QualityAiH5WebFragment) {
        fragment.onFinish = { dismissPanel() }
        fragment.onPageFinished = { refreshButtonState() }
    }

    private fun showMode(mode: Mode) {
        selectedMode = mode
        panel.tvQualityAiPanelTitle.text = mode.title
        refreshButtonState()
        // If the panel is already open, only the web view resumes. Otherwise the panel is moved
        // under the decor view and the status bar restyled. The web view resumes after the expand
        // animation.
        if (panel.root.visibility == View.VISIBLE) {
            findFragment(mode)?.resumeWeb()
            return
        }
        PanelInsetsHelper.reparentToDecor(activity, panel.root, panel.llQualityAiCard)
        applyStatusBarStyle()
        PanelAnimator.expand(panel.root, panel.vQualityAiDim, panel.llQualityAiCard) {
            findFragment(mode)?.resumeWeb()
        }
    }

    private fun dismissPanel() {
        pauseFragments()
        if (panel.root.visibility == View.VISIBLE) {
            PanelAnimator.collapse(panel.vQualityAiDim, panel.llQualityAiCard) {
                hidePanel()
            }
        }
    }

    private fun hidePanel() {
        panel.root.visibility = View.GONE
        PanelInsetsHelper.restoreFromDecor(activity, panel.root)
        finishActivityIfAlive()
    }

    private fun pauseFragments() {
        Mode.entries.forEach { m -> findFragment(m)?.pauseWeb() }
    }

    private fun buildUrl(targetMode: Mode): String? {
        val id = liveIdProvider()
        if (id <= 0) return null
        return when (targetMode) {
            // Locale.US keeps the number formatting of the id independent of the device locale.
            Mode.EDIT -> String.format(Locale.US, ApiUrls.AI_RETOUCH_URL, id)
            Mode.PICK -> String.format(Locale.US, ApiUrls.AI_PICK_URL, id)
        }
    }

    private fun findFragment(mode: Mode): QualityAiH5WebFragment? {
        return activity.supportFragmentManager.findFragmentByTag(fragmentTag(mode)) as? QualityAiH5WebFragment
    }

    private fun fragmentTag(mode: Mode): String {
        return "QualityAiH5Web_${mode.name}"
    }

    /** 刷新按钮和返回按钮的显隐 */
    private fun refreshButtonState() {
        // Back and refresh never show together: back shows only when the current fragment can go
        // back. With no mode or no fragment, refresh shows.
        val canGoBack = mode?.let { findFragment(it)?.canGoBack() } ?: false
        panel.btnQualityAiBack.visibility = if (canGoBack) View.VISIBLE else View.GONE
        panel.btnQualityAiRefresh.visibility = if (canGoBack) View.GONE else View.VISIBLE
    }

    private fun applyStatusBarStyle() {
        ImmersionBar.with(activity).transparentBar().statusBarDarkFont(false).navigationBarColor(R.color.white).navigationBarDarkIcon(true).fitsSystemWindows(true).init()
    }

    private fun finishActivityIfAlive() {
        // Calls applyStatusBarAndRelayout on the activity only while it is not finishing; it does
        // not finish the activity.
        if (!activity.isFinishing) {
            activity.applyStatusBarAndRelayout()
        }
    }

    init {
        // The panel starts hidden. Refresh and back act on the current mode's fragment and do
        // nothing before one is shown.
        panel.root.visibility = View.GONE
        panel.btnQualityAiRefresh.setOnClickListener {
            mode?.let { findFragment(it)?.reloadPage() }
        }
        panel.btnQualityAiBack.setOnClickListener {
            mode?.let { findFragment(it)?.goBackIfPossible() }
        }
        panel.btnQualityAiMinimize.setOnClickListener { dismissPanel() }
    }

    private fun goBackOrDismiss() {
        // The result of goBackIfPossible decides the outcome: the panel is dismissed only when it
        // reports false or there is no fragment.
        val canGoBack = mode?.let { findFragment(it)?.goBackIfPossible() } ?: false
        if (canGoBack) return
        dismissPanel()
    }
}
