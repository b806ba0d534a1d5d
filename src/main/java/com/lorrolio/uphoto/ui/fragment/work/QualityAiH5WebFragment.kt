/*
 * Shows an H5 page in a Tencent X5 WebView, sends it the user's cookies and lets its JavaScript
 * call native login, payment and close actions. newInstance puts the URL and cookie into the
 * arguments, and initData hands them to loadPage. loadPage does nothing until onFirstResume has
 * set webView, so the page only loads if initData runs after that or the host calls loadPage
 * again. A file input on the page goes through ChromeClient, which opens the camera, the system
 * chooser or the gallery picker. It turns each pick into a Uri, shrinking large images on
 * /airetouch pages on a background task, and answers the page's callback, with null on cancel or
 * denial.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.net.toUri
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.databinding.FragmentQualityAiH5WebBinding
import com.lorrolio.uphoto.entity.AiSetBean
import com.lorrolio.uphoto.entity.FileType
import com.lorrolio.uphoto.entity.VipBuyBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.activity.my.PayDetailsActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ConfigManager
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.lorrolio.uphoto.utils.UserManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.dialog.SelectorDialogs
import app.media.CompressParams
import app.media.ImageCompressor
import app.media.MediaFileUtils
import app.media.ThumbnailSaver
import config.DebugConfig
import java.io.File
import java.util.Locale

/**
 * 画质修复H5 WebView Fragment
 */
@StabilityInferred(parameters = 0)
class QualityAiH5WebFragment : BaseFragment<FragmentQualityAiH5WebBinding>() {

    /**
     * Argument keys shared by newInstance, initData, isAiRetouchImage and the JsBridge isLogin
     * check.
     */
    companion object {
        const val URL_ARG = "url"
        const val COOKIE_ARG = "cookie"

        fun newInstance(url: String, cookie: String): QualityAiH5WebFragment {
            return QualityAiH5WebFragment().apply {
                arguments = Bundle().apply {
                    putString(URL_ARG, url)
                    putString(COOKIE_ARG, cookie)
                }
            }
        }
    }

    /**
     * Stays null until onFirstResume runs and again after release, so every public method checks
     * it and does nothing while it is null.
     */
    private var webView: WebView? = null

    /**
     * Last URL actually loaded. loadPage uses it to skip repeat loads, and isAiRetouchImage uses
     * it to decide whether to compress.
     */
    private var currentUrl: String? = null

    /** 回调：JS 调用 onFinish() 或 opeAiSelect() 时触发 */
    var onFinish: (() -> Unit)? = null

    /** 回调：页面加载完成或访问历史更新时触发 */
    var onPageFinished: (() -> Unit)? = null

    /**
     * Must run before loadPage can do anything, because loadPage needs webView to be set.
     */
    override fun onFirstResume() {
        webView = binding.webViewQualityAiH5
        setupWebView(binding.webViewQualityAiH5)
    }

    override fun initData() {
        val url = arguments?.getString(URL_ARG).orEmpty()
        val cookie = arguments?.getString(COOKIE_ARG).orEmpty()
        // If either argument is empty, nothing loads here, so the page stays blank until the host
        // calls loadPage itself.
        if (url.isNotEmpty() && cookie.isNotEmpty()) {
            loadPage(url, cookie)
        }
    }

    // ==================== 公开方法 ====================

    /** 加载 H5 页面（与当前地址相同时不重复加载） */
    fun loadPage(url: String, cookie: String) {
        // Repeat calls for the same URL are skipped while a WebView exists. After release clears
        // currentUrl, the same URL loads again.
        if (currentUrl == url && webView != null) return
        webView?.let { wv ->
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                // Cookies are only written when one was passed. The extra companyId cookie lasts
                // 86400 seconds (one day), and Path=/ applies it to every path on that host.
                if (!TextUtils.isEmpty(cookie)) {
                    setCookie(url, cookie)
                    val ck = "companyId=${UserManager.getInstance().companyId}; Max-Age=86400; Path=/"
                    setCookie(url, ck)
                    // Writes the cookies to storage before loadUrl so the first request already
                    // carries them.
                    flush()
                }
            }
            KLog.info("QualityAiH5 load: $url")
            wv.loadUrl(url)
            // Set only after a load is issued, so a call made while webView is null leaves
            // currentUrl unchanged and can be retried.
            currentUrl = url
        }
    }

    /** WebView 是否可以返回 */
    fun canGoBack(): Boolean = webView != null && webView!!.canGoBack()

    /** WebView 返回上一页 */
    fun goBackIfPossible(): Boolean {
        // Returns true only when a history step was taken, so a caller can fall back to closing
        // the screen on false.
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
            return true
        }
        return false
    }

    /** 刷新当前页 */
    fun reloadPage() {
        webView?.reload()
    }

    /** WebView onPause */
    fun pauseWeb() {
        webView?.onPause()
    }

    /** WebView onResume */
    fun resumeWeb() {
        webView?.onResume()
    }

    /** 释放 WebView 资源 */
    fun release() {
        // Stops loading, blanks the page and clears history before detaching and destroying, so
        // the view holds no page when it is destroyed. The fields are cleared afterwards so later
        // calls do nothing and loadPage will reload.
        webView?.let { wv ->
            wv.stopLoading()
            wv.loadUrl("about:blank")
            wv.clearHistory()
            (wv.parent as? ViewGroup)?.removeView(wv)
            wv.destroy()
        }
        webView = null
        currentUrl = null
    }

    /**
     * Throws if the fragment is not attached or the host activity is not a BaseActivity. Every
     * dialog, permission request and bridge call goes through this.
     */
    private fun hostBaseActivity(): BaseActivity<*> = requireActivity() as BaseActivity<*>

    // ==================== WebView 配置 ====================

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(wv: WebView) {
        wv.settings?.apply {
            allowFileAccess = true
            allowContentAccess = true
            // File access stays on for the page itself, but scripts loaded from file URLs cannot
            // read other files or other origins.
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            setGeolocationEnabled(true)
            setJavaScriptEnabled(true)
            setMediaPlaybackRequiresUserGesture(false)
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            domStorageEnabled = true
            // 0: 允许混合内容
            setMixedContentMode(0)
            // 设置 User-Agent
            val userAgent = userAgentString ?: android.webkit.WebSettings.getDefaultUserAgent(wv.context)
            // Falls back to the system default when the current agent is blank, the literal text
            // "null", or lacks "Mozilla".
            val validUserAgent = if (!userAgent.isNullOrBlank() && userAgent != "null" && userAgent.contains("Mozilla", ignoreCase = true)) {
                userAgent
            } else {
                android.webkit.WebSettings.getDefaultUserAgent(wv.context)
            }
            // The app marker is added only once. For example, "Mozilla/5.0 …" becomes "Mozilla/5.0
            // …;AppVersion<versionName>;OurwillUPhoto", and a later setup finds the marker and
            // leaves the agent unchanged.
            if (!validUserAgent.contains("OurwillUPhoto")) {
                userAgentString = "$validUserAgent;AppVersion${DebugConfig.getVersionName()};OurwillUPhoto"
            }
        }
        wv.isVerticalScrollBarEnabled = false
        wv.isHorizontalScrollBarEnabled = false
        // Page scripts reach JsBridge through the global object named "inmuu".
        wv.addJavascriptInterface(JsBridge(), "inmuu")
        wv.webChromeClient = ChromeClient()
        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Always returns true, so the WebView never follows a link by itself. A null URL
                // is dropped, and a URL with no scheme is dropped too.
                url ?: return true
                val uri = Uri.parse(url)
                when (uri.scheme ?: return true) {
                    "http", "https" -> view?.loadUrl(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                onPageFinished?.invoke()
            }

            // The host callback runs both on page finish and on history updates, so it can fire
            // more than once for one navigation.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                onPageFinished?.invoke()
            }
        }
    }

    // ==================== WebChromeClient ====================

    private inner class ChromeClient : WebChromeClient() {

        /**
         * Returns true on every path, which means this code must answer valueCallback itself, with
         * Uris or with null.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            valueCallback: ValueCallback<Array<Uri?>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            // 1: 多选模式
            val multiple = fileChooserParams.mode == 1
            // Turns the page's accept types into a FileType. A null result later makes the gallery
            // show all media.
            val fileType = PhotoStringUtils.resolveFileType(fileChooserParams.acceptTypes)
            // 调试：打印 WebView 请求的文件选择参数
            KLog.debug(
                "QualityAiH5 fileChooser mode=${fileChooserParams.mode} " +
                    "capture=${fileChooserParams.isCaptureEnabled} accept=${PhotoStringUtils.joinWithComma(fileChooserParams.acceptTypes)}"
            )
            // When the page asks for capture, the dialog is skipped and the camera opens for one
            // item once camera permission is granted. Denial answers null.
            if (fileChooserParams.isCaptureEnabled) {
                PhotoPermissionHelper.requestCameraPermission(hostBaseActivity(), object : PhotoPermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        launchPicker(valueCallback, fileType, false, isCapture = true)
                    }

                    override fun onDenied(deniedList: List<IPermission>) {
                        valueCallback.onReceiveValue(null)
                    }
                })
                return true
            }
            // The dialog cannot be dismissed by tapping outside or by back, so the page's callback
            // is always answered through a choice or onCancel.
            SelectorDialogs.SelectorDialog(hostBaseActivity())
                .setItems("文件选取", "相册选取")
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setListener(object : SelectorDialogs.ItemSelectListener {
                    override fun onItemSelected(item: String, position: Int) {
                        when (position) {
                            // Item 0 opens the system document chooser and needs no permission.
                            // Item 1 opens the gallery only after photo permission is granted.
                            0 -> startFileChooser(valueCallback, multiple)
                            1 -> PhotoPermissionHelper.requestPickPhotoPermissions(
                                hostBaseActivity(),
                                object : PhotoPermissionHelper.PermissionCallback {
                                    override fun onGranted() {
                                        launchPicker(valueCallback, fileType, multiple)
                                    }

                                    override fun onDenied(deniedList: List<IPermission>) {
                                        valueCallback.onReceiveValue(null)
                                    }
                                }
                            )
                        }
                    }

                    override fun onCancel() {
                        valueCallback.onReceiveValue(null)
                    }
                })
                .show()
            return true
        }

        private fun launchPicker(
            filePathCallback: ValueCallback<Array<Uri?>>,
            fileType: FileType?,
            multiple: Boolean,
            isCapture: Boolean = false
        ) {
            // Maps the accepted type to picker media. An unknown type shows images for the camera
            // but all media for the gallery.
            val selectMode: Int = when (fileType) {
                FileType.IMAGE -> SelectMimeType.ofImage()
                FileType.VIDEO -> SelectMimeType.ofVideo()
                FileType.AUDIO -> SelectMimeType.ofAudio()
                else -> if (isCapture) SelectMimeType.ofImage() else SelectMimeType.ofAll()
            }
            val listener = object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    filePathCallback.onReceiveValue(null)
                }

                override fun onResult(localMedia: ArrayList<LocalMedia>) {
                    // An empty result answers null, so the page is never handed an empty array.
                    if (localMedia.isEmpty()) {
                        filePathCallback.onReceiveValue(null)
                        return
                    }
                    // Conversion runs on a background task because toSandboxUri may compress large
                    // images. An entry whose realPath is null or empty becomes a null element in
                    // the array.
                    ThumbnailSaver.runInBackground(this@QualityAiH5WebFragment) {
                        val uris = arrayOfNulls<Uri>(localMedia.size)
                        for (i in localMedia.indices) {
                            uris[i] = toSandboxUri(localMedia[i].realPath)
                        }
                        filePathCallback.onReceiveValue(uris)
                        true
                    }
                }
            }
            val selector = PictureSelector.create(this@QualityAiH5WebFragment)
            if (isCapture) {
                // Camera capture uses only the sandbox engine; count limits apply only to the
                // gallery.
                selector.openCamera(selectMode)
                    .setSandboxFileEngine(SandboxUriToFileEngine())
                    .forResult(listener)
            } else {
                selector.openGallery(selectMode)
                    .setSandboxFileEngine(SandboxUriToFileEngine())
                    .setImageEngine(ImageEngineFactory.create())
                    .setMaxSelectNum(if (multiple) 9 else 1)
                    .setMinSelectNum(1)
                    .setImageSpanCount(4)
                    .setSelectionMode(if (multiple) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
                    .isPreviewImage(true)
                    .isPreviewVideo(false)
                    .isDisplayCamera(true)
                    .isPreviewZoomEffect(true)
                    .isGif(false)
                    .isWebp(false)
                    .isFastSlidingSelect(true)
                    .forResult(listener)
            }
        }

        private fun startFileChooser(
            filePathCallback: ValueCallback<Array<Uri?>>,
            multiple: Boolean
        ) {
            // Any openable content type is offered. Multiple selection is requested only when the
            // page allows it.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            if (multiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.setType("*/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            hostBaseActivity().startActivityWithCallback(
                Intent.createChooser(intent, "文件选择")
            ) { result -> handleFileResult(filePathCallback, result) }
        }

        private fun handleFileResult(
            filePathCallback: ValueCallback<Array<Uri?>>,
            result: ActivityResult
        ) {
            val data = result.data
            // Any result other than RESULT_OK, or one without data, answers null.
            if (result.resultCode != Activity.RESULT_OK || data == null) {
                filePathCallback.onReceiveValue(null)
                return
            }
            // A single data Uri wins. clipData is read only when data.data is null, so it is
            // ignored when a provider returns both.
            val uri = data.data
            if (uri != null) {
                ThumbnailSaver.runInBackground(this@QualityAiH5WebFragment) {
                    resolveSingleUri(uri, filePathCallback)
                }
                return
            }
            val clipData = data.clipData
            if (clipData == null) {
                filePathCallback.onReceiveValue(null)
                return
            }
            ThumbnailSaver.runInBackground(this@QualityAiH5WebFragment) {
                resolveClipUris(clipData, filePathCallback)
            }
        }

        private fun resolveSingleUri(uri: Uri, callback: ValueCallback<Array<Uri?>>): Boolean {
            // If a cached copy of the content exists, it goes through toSandboxUri and may be
            // compressed; otherwise the original content Uri is passed on unchanged.
            val cachedFile = MediaFileUtils.getCachedUriFile(hostBaseActivity(), uri)
            val resolved = if (cachedFile.exists()) toSandboxUri(cachedFile.path) else uri
            callback.onReceiveValue(arrayOf(resolved))
            return true
        }

        private fun resolveClipUris(clipData: ClipData, callback: ValueCallback<Array<Uri?>>): Boolean {
            val count = clipData.itemCount
            // The array has one slot per clip item, in clip order, and each slot follows the same
            // cache-or-original rule as resolveSingleUri.
            val uris = arrayOfNulls<Uri>(count)
            for (i in 0 until count) {
                val item = clipData.getItemAt(i)
                val sourceUri = item.uri
                val cachedFile = MediaFileUtils.getCachedUriFile(hostBaseActivity(), sourceUri)
                uris[i] = if (cachedFile.exists()) {
                    toSandboxUri(cachedFile.path)
                } else {
                    sourceUri
                }
            }
            callback.onReceiveValue(uris)
            return true
        }

        /**
         * 将本地路径转换为 Uri；画质修复（AI修图）页面的大图先压缩，
         * 压缩成功则返回压缩后的文件。
         */
        fun toSandboxUri(path: String?): Uri? {
            // A path that cannot be turned into a File, or that does not exist, is parsed directly
            // as a Uri. A file that does not qualify for compression is returned as a file Uri
            // without being changed.
            if (path.isNullOrEmpty()) return null
            val file = FileUtils.getFileByPath(path) ?: return path.toUri()
            if (!file.exists()) return path.toUri()

            if (!isAiRetouchImage(file)) return file.toUri()

            return try {
                val size = ImageUtils.getSize(file)
                // The output keeps the source's format at quality 90. Its size limit is one byte
                // under MEDIUM_MAX_FILE_SIZE, which keeps the result below the size that
                // isAiRetouchImage treats as large.
                val result = CompressParams()
                    .setFormat(MediaFileUtils.getCompressFormat(file.path))
                    .setSourceSize(size[0], size[1], 9000)
                    .setMaxFileSize(ImageCompressor.MEDIUM_MAX_FILE_SIZE - 1)
                    .setQuality(90)
                    .compressToSameName(file, false)
                val output = result.first
                KLog.debug("AI修图压图 ${file.length()} -> ${if (output.exists()) output.length() else -1}")
                // A missing or zero-length output falls back to the original file, so a failed
                // compression never hands the page an empty file.
                if (!output.exists() || output.length() <= 0) {
                    return file.toUri()
                }
                output.toUri()
            } catch (e: Exception) {
                // Errors are only shown as a toast in the develop configuration. In every case the
                // original file's Uri is returned.
                if (ConfigManager.getInstance().isAppDevelop)
                    showToast(e.message)
                file.toUri()
            }
        }

        /** 画质修复（AI修图）页面压缩路由：地址含 /airetouch + 大图 */
        private fun isAiRetouchImage(file: File): Boolean {
            // Uses the URL actually loaded, or the argument URL if none has loaded yet. An empty
            // string fails the route check, so nothing is compressed.
            val currentUrl = this@QualityAiH5WebFragment.currentUrl ?: arguments?.getString(URL_ARG).orEmpty()
            if (!currentUrl.contains("/airetouch")) return false
            if (file.length() < ImageCompressor.MEDIUM_MAX_FILE_SIZE) return false
            // The extension is lower-cased after the last dot. For example, "IMG.JPG" gives "jpg",
            // which matches, while a name with no dot gives "", which does not.
            val extension = file.path.substringAfterLast('.', "").lowercase(Locale.ROOT)
            return extension in arrayOf("jpg", "jpeg", "png", "bmp", "webp", "heic")
        }

    }

    // ==================== Java 桥接 ====================

    private inner class JsBridge {

        @JavascriptInterface
        fun isLogin(): Boolean {
            // Reports login from the presence of the cookie argument only. It does not change
            // after the user logs in through toLogin unless the fragment is created again with a
            // cookie.
            return !arguments?.getString(COOKIE_ARG).isNullOrEmpty()
        }

        @JavascriptInterface
        fun toLogin() {
            // Bridge methods are called off the main thread, so starting activities and invoking
            // host callbacks is posted to the UI thread.
            hostBaseActivity().runOnUiThread {
                LoginFastActivity.start(hostBaseActivity())
            }
        }

        @JavascriptInterface
        fun onFinish() {
            hostBaseActivity().runOnUiThread {
                onFinish?.invoke()
            }
        }

        @JavascriptInterface
        fun opeAiSelect() {
            // The AiSetBean event is posted straight from the bridge thread, before the close
            // callback is queued on the UI thread.
            EventBus.getDefault().post(AiSetBean(1))
            hostBaseActivity().runOnUiThread {
                onFinish?.invoke()
            }
        }

        @JavascriptInterface
        fun openBuyVip(
            vipType: Int, vipTitle: String?, couponId: Int,
            couponAmount: Long, couponDes: String?, vipPrice: Long,
            count: Int, liveId: Int
        ) {
            // Fields are passed in the order the page sends them, and the last VipBuyBean argument
            // is fixed at 0.
            val bean = VipBuyBean(
                vipType, vipTitle, couponId, couponAmount,
                couponDes, vipPrice, count, liveId, 0
            )
            hostBaseActivity().runOnUiThread {
                PayDetailsActivity.start(hostBaseActivity(), bean)
            }
        }

        @JavascriptInterface
        fun openBuyVipOther(json: String?) {
            // JSON that fails to parse into a bean ends the call silently, and no payment screen
            // opens.
            val bean = GsonUtils.fromJson(json, VipBuyBean::class.java) ?: return
            hostBaseActivity().runOnUiThread {
                PayDetailsActivity.start(hostBaseActivity(), bean)
            }
        }
    }
}
