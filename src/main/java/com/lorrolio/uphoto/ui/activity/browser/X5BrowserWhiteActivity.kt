/*
 * Opens a white-themed web page in the X5 browser and adapts the title bar to the page being
 * shown. The companion's start helpers set X5 kernel options and pass the URL, cookie, title and
 * watermark flag as intent extras. When the activity starts, onInitData hands its views to the
 * base browser, and initData then picks one page mode by URL. The page search box talks to the
 * page in both directions: typing and the search key call JavaScript on the page, and the page can
 * call inputSearchKeyWords to fill the box.
 */
package com.lorrolio.uphoto.ui.activity.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lorrolio.uphoto.databinding.ActivityX5BrowserWhiteBinding
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ShareHelper
import app.status.StatusLayoutHelper
import app.upload.callback.PartialTextWatcher
import app.upload.callback.ShareResultListener
import com.hjq.bar.OnTitleBarListener
import com.tencent.smtt.sdk.QbSdk
import org.json.JSONObject

class X5BrowserWhiteActivity : X5BaseBrowserActivity<ActivityX5BrowserWhiteBinding>(),
    StatusLayoutHelper, OnTitleBarListener {

    companion object {
        @JvmStatic
        fun launch(context: Context, url: String?) {
            startBrowser(context, url)
        }

        @JvmStatic
        fun launchWithTitle(context: Context, url: String?, title: String?) {
            startBrowser(context, url, title)
        }

        @JvmStatic
        fun launchWithCookie(context: Context, url: String?, title: String?, cookie: String?) {
            startBrowser(context, url, title, cookie)
        }

        /** Callers name this launcher launchWithDefaults or start as well. */
        @JvmStatic
        fun launchWithDefaults(context: Context, url: String?, title: String? = "", cookie: String? = "", isWaterMarkSetting: Boolean = false) =
            startBrowser(context, url, title, cookie, isWaterMarkSetting)

        @JvmStatic
        fun start(context: Context, url: String?, title: String? = "", cookie: String? = "") = startBrowser(context, url, title, cookie)

        @JvmStatic
        fun startBrowser(context: Context, url: String?, title: String? = "", cookie: String? = "", isWaterMarkSetting: Boolean = false) {
            //不合法的链接，直接返回
            if (TextUtils.isEmpty(url)) return
            //设置x5内核启动参数
            val map: MutableMap<String, Any> = HashMap()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            // These kernel settings are applied before the activity is launched, so they are
            // already set when the web view is created.
            QbSdk.initTbsSettings(map)
            val intent = Intent(context, X5BrowserWhiteActivity::class.java)
            intent.putExtra("key_url", url)
            intent.putExtra("cookie", cookie)
            intent.putExtra("title", title)
            intent.putExtra("watermarkSetting", isWaterMarkSetting)
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openSearchPage(activity:X5BrowserWhiteActivity, view: View) {
            startBrowser(activity, ApiUrls.PROBLEM_SEARCH_URL)
        }

        @JvmStatic
        fun shareProblemHelp(activity:X5BrowserWhiteActivity, view: View) {
            ShareHelper.showLiveShareDialog(activity, activity.url, activity.pageTitle, "光影常见问题帮助教程", "https://cdn.site.example/fed-static/assets/app_share_wx.png",
                object : ShareResultListener {})
        }

        @JvmStatic
        fun shareSettingHelp(activity:X5BrowserWhiteActivity, view: View) {
            ShareHelper.showLiveShareDialog(activity, activity.url, activity.pageTitle, "息屏传图帮助教程", "https://cdn.site.example/fed-static/assets/app_share_wx.png",
                object : ShareResultListener {})
        }

        @JvmStatic
        fun shareAppInfo(activity:X5BrowserWhiteActivity, view: View) {
            ShareHelper.showLiveShareDialog(activity, "https://www.site.example/share/system/info", "光影App", "即时影像 轻松办会", "https://cdn.site.example/brand/app/app_logo.png",
                object : ShareResultListener {})
        }

        @JvmStatic
        fun onSearchTextChanged(activity:X5BrowserWhiteActivity, editable: Editable?) {
            // Each keystroke cancels the search still waiting from the previous keystroke, so only
            // the last text within the delay reaches the page.
            if (activity.pendingSearch != null)  activity.removeCallbacks(activity.pendingSearch!!)
            if (editable.toString().isEmpty()) {
                // Clearing the box notifies the page at once with an empty keyword instead of
                // waiting for the delay.
                activity.binding.mWebView.loadUrl("javascript:window.inputSearch('$editable');")
            } else {
                //输入停顿1秒后再通知网页搜索
                activity.pendingSearch = Runnable {
                    // The runnable reads editable when it runs, not when it is posted, and
                    // JSONObject.quote escapes quotes and backslashes so the text stays a valid
                    // JavaScript string literal.
                    val keyword = JSONObject.quote(editable.toString())
                    KLog.debug("javascript:window.inputSearch($keyword);")
                    activity.binding.mWebView.loadUrl("javascript:window.inputSearch($keyword);")
                }
                // Example: typing "a", then "ab" 300 ms later, sends only "ab", about 1000 ms
                // after the second keystroke.
                activity.postDelayed(activity.pendingSearch!!, 1000)
            }
        }

        @JvmStatic
        fun onSearchEditorAction(activity:X5BrowserWhiteActivity, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Only the search action triggers onSearch and hides the keyboard. Other editor
            // actions fall through.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchValue = activity.binding.etSearch.text.toString()
                KLog.debug(searchValue)
                activity.binding.mWebView.loadUrl("javascript:window.onSearch(${JSONObject.quote(searchValue)});")
                activity.hideKeyboard(activity.binding.etSearch)
            }
            // Returning false leaves the key event unconsumed, so the editor's default handling
            // still runs.
            return false
        }

    }

    /**
     * Holds the one debounced search waiting to run. The companion's search handlers set and
     * cancel it.
     */
    private var pendingSearch: Runnable? = null

    override fun isEventBusEnabled(): Boolean = true

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() {
        super.initData()
        // In watermark mode the early return skips every URL-based branch below, so none of those
        // page modes apply.
        if (watermarkEnabled) {
            binding.mTitleBar.setRightTitle("保存")
            binding.ivRefresh.visibility = View.GONE
            return
        }
        // The first matching branch wins. The home and search pages need an exact URL match, while
        // the other three pages only need the URL to contain the given path.
        if (url == ApiUrls.PROBLEM_HOME_URL) {
            binding.ivRefresh.visibility = View.GONE
            binding.tvSearch.visibility = View.VISIBLE
            binding.tvSearch.setOnClickListener { openSearchPage(this, it) }
        } else if (url.contains(ApiUrls.PROBLEM_DETAIL_URL)) {
            mTitleBar.setTitle(getString("title"))
            binding.ivShare.visibility = View.VISIBLE
            binding.ivShare.setOnClickListener { shareProblemHelp(this, it) }
            val mTitleLayoutParams = binding.mTitleBar.getTitleView().layoutParams as FrameLayout.LayoutParams
            // A 44dp left and 72dp right margin keeps the title clear of the edges where the back
            // and share controls sit.
            mTitleLayoutParams.setMargins(SizeUtils.dp2px(44f), 0, SizeUtils.dp2px(72f),0)
            binding.mTitleBar.getTitleView().layoutParams = mTitleLayoutParams
        } else if (url.contains(ApiUrls.TRANSMISSION_PICTURE_URL)) {
            mTitleBar.setTitle(getString("title"))
            binding.ivShare.visibility = View.VISIBLE
            binding.ivShare.setOnClickListener { shareSettingHelp(this, it) }
            val mTitleLayoutParams = binding.mTitleBar.getTitleView().layoutParams as FrameLayout.LayoutParams
            mTitleLayoutParams.setMargins(SizeUtils.dp2px(44f), 0, SizeUtils.dp2px(72f),0)
            binding.mTitleBar.getTitleView().layoutParams = mTitleLayoutParams
        } else if (url.contains("share/system/info")) {
            binding.ivShare.visibility = View.VISIBLE
            binding.ivShare.setOnClickListener { shareAppInfo(this, it) }
            val mTitleLayoutParams = binding.mTitleBar.getTitleView().layoutParams as FrameLayout.LayoutParams
            mTitleLayoutParams.setMargins(SizeUtils.dp2px(44f), 0, SizeUtils.dp2px(72f),0)
            binding.mTitleBar.getTitleView().layoutParams = mTitleLayoutParams
        } else if (url == ApiUrls.PROBLEM_SEARCH_URL) {
            binding.ivRefresh.visibility = View.GONE
            binding.etSearch.visibility = View.VISIBLE
            // The text watcher and the editor action listener are added only on the search page,
            // so pendingSearch is never posted on other pages.
            binding.etSearch.addTextChangedListener(PartialTextWatcher { editable -> onSearchTextChanged(this, editable) })
            binding.etSearch.setOnEditorActionListener { v, actionId, event -> onSearchEditorAction(this, v, actionId, event) }
            // The back view is hidden, and the right title is set in its place.
            binding.mTitleBar.getLeftView().visibility = View.GONE
            binding.mTitleBar.setRightTitle("取消")
        }
    }

    /**
     * The views are bound before super.onInitData runs, so the base browser already has its web
     * view, progress bar and status layout when it sets up.
     */
    override fun onInitData() {
        bindTitleBar(binding.mTitleBar)
        bindWebView(binding.mWebView)
        bindProgressBar(binding.mProgressBar)
        bindFrameLayout(binding.mFrameLayout)
        bindRefreshView(binding.ivRefresh)
        bindCookieView(binding.tvCookie)
        bindStatusLayout(binding.mStatusLayout)
        super.onInitData()
    }

    /**
     * Called from page JavaScript. Bridge calls do not arrive on the main thread, so the text is
     * set through runOnUiThread. Setting the text also triggers the text watcher, which posts a
     * debounced search back to the page.
     */
    @JavascriptInterface
    fun inputSearchKeyWords(keyWords: String?) {
        runOnUiThread { binding.etSearch.setText(keyWords) }
    }

}
