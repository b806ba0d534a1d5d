/*
 * Hosts an H5 page in a Tencent SDK WebView that is configured on first resume with JavaScript,
 * DOM storage, a JS bridge named "inmuu", download handling and filtered console logging. Each
 * finished page gets the bridge script and a download click probe injected, and each navigation is
 * first offered to EmbeddedH5FileDownload. The host drives loginSso, pause/resume, clearCookies
 * and release; release nulls the webView field, so later calls skip the WebView. The companion
 * CookieHelper enables and expires cookies through the shared CookieManager.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.annotation.SuppressLint
import android.view.ViewGroup
import app.jsbridge.InmuuImageBridge
import com.lorrolio.uphoto.databinding.FragmentXiaoyingAiWebBinding
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.work.EmbeddedH5FileDownload
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import config.DebugConfig

/**
 * XiaoYing AI 的 H5 容器：配置 WebView、JS 桥与文件下载，并管理 SSO 相关 Cookie。
 */
class XiaoYingAiWebFragment : BaseFragment<FragmentXiaoyingAiWebBinding>() {

    /**
     * This field is set on first resume and cleared by release, and null means there is no usable
     * WebView.
     */
    private var webView: WebView? = null
    private var pendingLoginUrl: String? = null
    private var jsBridge: InmuuImageBridge? = null

    override fun initData() {}

    override fun onFirstResume() {
        webView = binding.webViewXiaoYingAi
        setupWebView(binding.webViewXiaoYingAi)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        // 2：兼容模式，HTTPS 页面中仅放行图片等被动混合内容，脚本等主动内容不从 HTTP 加载
        settings.setMixedContentMode(2)
        // The existing agent string is kept and the version marker is appended after a ';'.
        settings.userAgentString = settings.userAgentString + ";" +
            "AppVersion${DebugConfig.getVersionName()};SampleCamApp"

        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false

        // 桥在调用时取当前的 WebView 字段，释放后即为 null
        jsBridge = InmuuImageBridge(this) { this.webView }
        webView.addJavascriptInterface(jsBridge!!, "inmuu")

        EmbeddedH5FileDownload.bindDownloadListener(webView, requireContext())
        webView.webChromeClient = ConsoleLogChromeClient()

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                KLog.debug("XiaoYingAi pageFinished ${url?.take(120)}")
                view?.let {
                    // Both scripts are injected again on every finished page, because a new
                    // document loses the scripts set in the previous one.
                    InmuuImageBridge.install(it)
                    EmbeddedH5FileDownload.injectClickProbe(it)
                }
            }

            // Returning true stops the WebView from loading the url itself; when there is no view,
            // false lets it load normally.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                KLog.debug("XiaoYingAi override ${url?.take(160)}")
                return view?.let {
                    EmbeddedH5FileDownload.shouldOverrideNavigation(it, requireContext(), url)
                } ?: false
            }
        }
    }

    class ConsoleLogChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            val message = consoleMessage?.message().orEmpty()
            // Matching ignores case, so a line such as "Download failed" is logged, while messages
            // without either word are dropped.
            if (message.contains("uphoto", true) ||
                message.contains("download", true)
            ) {
                KLog.debug("XiaoYingH5 $message")
            }
            return super.onConsoleMessage(consoleMessage)
        }
    }

    /** 记录并加载 SSO 登录地址；WebView 未就绪时只记录地址。 */
    fun loginSso(loginUrl: String) {
        pendingLoginUrl = loginUrl
        val wv = webView ?: return
        CookieHelper.prepareCookies(wv)
        KLog.info("XiaoYingAi sso")
        wv.loadUrl(loginUrl)
    }

    fun onWebViewPause() {
        webView?.onPause()
    }

    fun onWebViewResume() {
        webView?.onResume()
    }

    /** 过期当前页面与 SSO 登录地址下的 Cookie，不跳转或清空 H5 页面。 */
    fun clearCookies() {
        val wv = webView
        // Both the current page and the last SSO url are covered, and either one is skipped when
        // it is null.
        val urls = listOfNotNull(wv?.url, pendingLoginUrl)
        CookieHelper.expireCookies(urls)
        // Clearing the field means a later clearCookies does not expire the same SSO url again
        // unless loginSso records it anew.
        pendingLoginUrl = null
    }

    fun release() {
        webView?.let {
            // The page is stopped and blanked before the view is detached, and destroy comes last;
            // nulling the field afterwards means no caller can reach a destroyed view.
            it.stopLoading()
            it.loadUrl("about:blank")
            it.clearHistory()
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        jsBridge = null
    }

    companion object CookieHelper {
        private val TRUSTED_ORIGINS = listOf(
            "https://app.sample.example",
            "https://www.sample.example",
        )

        /** 开启 Cookie 与第三方 Cookie，加载 SSO 地址前调用。 */
        fun prepareCookies(wv: WebView): CookieManager {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(wv, true)
            return cookieManager
        }

        /**
         * 将各 http(s) 地址下可见的 Cookie 逐个以 "; Max-Age=0; Path=/" 写回使其过期，最后 flush。
         */
        fun expireCookies(urls: List<String>) {
            val cookieManager = CookieManager.getInstance()
            // The startsWith("http") check lets both http and https urls through and drops, for
            // example, about:blank left by release.
            urls.filter { it.startsWith("http") }
                .forEach { url ->
                    val raw = cookieManager.getCookie(url) ?: return@forEach
                    // getCookie returns text like "a=1; b=2", so splitting on ';' and keeping the
                    // text before '=' gives the names a and b, and each one is rewritten as empty
                    // with Max-Age=0.
                    raw.split(';').forEach { pair ->
                        val name = pair.substringBefore('=').trim()
                        if (name.isNotEmpty()) {
                            cookieManager.setCookie(url, "$name=; Max-Age=0; Path=/")
                        }
                    }
                }
            // flush writes the expiry to storage at once instead of waiting for the manager's own
            // sync.
            cookieManager.flush()
        }

        fun expireTrustedCookies() {
            expireCookies(TRUSTED_ORIGINS)
        }

        fun newInstance(): XiaoYingAiWebFragment = XiaoYingAiWebFragment()
    }
}
