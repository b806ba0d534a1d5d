/*
 * Hosts a web page in an X5 WebView and gives it a JavaScript bridge into native screens. initData
 * reads the url, title, cookie and watermark flag from the launch extras, writes cookies and loads
 * the page, and onInitData wires the title bar, the PageViewClient, the ChromeClient, the
 * WebSettings and the bridge object named "inmuu". Every view field is lateinit, so a subclass
 * must call the bind methods before either setup method touches them. Pages call the
 * @JavascriptInterface methods to share, save media, pay, log in or open other screens, and
 * @Subscribe methods react to EventBus events on the main thread. ChromeClient answers JS dialogs,
 * full-screen video and file choosers through their result callbacks, while PageViewClient tracks
 * loading and decides which links stay in this WebView.
 */
package com.lorrolio.uphoto.ui.activity.browser

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AiSetBean
import com.lorrolio.uphoto.entity.FileType
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.entity.VideoParam
import com.lorrolio.uphoto.entity.VipBuyBean
import com.lorrolio.uphoto.entity.WebShareBean
import com.lorrolio.uphoto.entity.events.ConsumeLiveEvent
import com.lorrolio.uphoto.entity.events.FreeLiveEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.home.CustomerServiceActivity
import com.lorrolio.uphoto.ui.activity.home.FeedBackActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.activity.my.PayDetailsActivity
import com.lorrolio.uphoto.ui.dialog.InputDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.my.coupon.MyCouponListActivity
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.AppStatReporter
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.FileUtilsHelper
import com.lorrolio.uphoto.utils.GalleryImageSaver
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.MediaTypeUtils2
import com.lorrolio.uphoto.utils.PatternUtils
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.lorrolio.uphoto.utils.ShareHelper
import com.lorrolio.uphoto.utils.UserInfoManager
import config.DebugConfig
import app.upload.callback.ShareResultListener
import app.upload.callback.TaskStateListener
import config.AppPaths
import app.dialog.LiveUpgradeDialog
import app.dialog.SelectorDialogs
import app.dialog.WarningDialog
import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.core.Observer
import app.status.StatusLayoutHelper
import com.hjq.bar.OnTitleBarListener
import app.media.ActivityTracker
import app.media.CompressParams
import app.media.DateUtils2
import app.media.FileSizeFormatter
import app.media.ImageCompressor
import app.media.ThumbnailSaver
import app.media.MediaFileUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.rxjava.rxlife.life
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.reactivex.rxjava3.disposables.Disposable
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *    desc   : x5内核加载H5
 */
abstract class X5BaseBrowserActivity<T : ViewBinding> : BaseActivity<T>(), StatusLayoutHelper,
    OnTitleBarListener, ShareResultListener {

    /**
     * Set from the "watermarkSetting" extra in initData. When true, the title bar's right button
     * asks the page to run window.saveWater(), back asks window.isEditData() before leaving, and
     * onDestroy keeps the cookie store instead of clearing it.
     */
    var watermarkEnabled: Boolean = false

    /** 链接  */
    lateinit var url: String

    /** 标题  */
    var mTitle: String? = null

    /** 页面标题  */
    var pageTitle: String? = null

    /** cookie  */
    var cookie: String? = null

    /** WebView  */
    lateinit var mWebView: WebView
    /**
     * Process-wide cookie store fetched in initData; applyLoginCookie and onDestroy call
     * CookieManager.getInstance() again rather than reading this field.
     */
    lateinit var cookieManager: CookieManager

    /** 加载进度条  */
    lateinit var mProgressBar: ProgressBar

    /** 刷新  */
    lateinit var ivRefresh: AppCompatImageView
    /**
     * Nullable because a subclass may never call bindShareView; onRouteChange and
     * shouldOverrideUrlLoading use safe calls, so an unbound icon is simply skipped.
     */
    var ivRight: ImageView? = null
    /**
     * Returned by getStatusLayout, so the StatusLayoutHelper calls hideStatus and showErrorStatus
     * draw into this view.
     */
    lateinit var mStatusLayout: StatusLayout

    /** 标题栏   */
    lateinit var mTitleBar: TitleBar
    lateinit var tvCookie: TextView

    /** 全屏容器视图  */
    lateinit var mFrameLayout: FrameLayout

    /** 自定义View  */
    private var customView: View? = null

    /** CustomViewCallback  */
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Both are built in setupRefreshAnimation from onInitData; onClick sets the spin to repeat
     * forever and onPageFinished sets repeatCount to 0 so it stops at the end of the current turn.
     */
    lateinit var interpolator: LinearInterpolator
    lateinit var rotate: RotateAnimation

    /** 是否显示标题栏 icon  */
    var showTitleIcon: Boolean = false

    /**
     * The window's soft input mode from before hideKeyboardForEdit, or null when nothing is
     * pending; only the first value is kept across repeated calls, so the restored mode is never
     * the temporary ALWAYS_HIDDEN one.
     */
    private var savedSoftInputMode: Int? = null

    /**
     * A single instance so removeCallbacks can cancel a restore that is still queued, both on a
     * new edit page start and in onDestroy.
     */
    private val restoreSoftInputRunnable = Runnable { restoreSoftInputMode() }

    override fun getStatusLayout(): StatusLayout = mStatusLayout

    /**
     * The title bar's back arrow goes through the same handleBack logic as the back action, so
     * watermark pages still ask about unsaved edits.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        handleBack()
    }

    // Each subclass hands its layout's views to the base before the base setup runs.
    fun bindTitleBar(titleBar: TitleBar) { mTitleBar = titleBar }
    fun bindWebView(webView: WebView) { mWebView = webView }
    fun bindProgressBar(progressBar: ProgressBar) { mProgressBar = progressBar }
    fun bindFrameLayout(frameLayout: FrameLayout) { mFrameLayout = frameLayout }
    fun bindRefreshView(refreshView: AppCompatImageView) { ivRefresh = refreshView }
    fun bindCookieView(cookieView: TextView) { tvCookie = cookieView }
    fun bindStatusLayout(statusLayout: StatusLayout) { mStatusLayout = statusLayout }
    /**
     * Optional: without this call ivRight stays null and the news-page share icon logic in
     * onRouteChange does nothing.
     */
    fun bindShareView(shareView: ImageView) { ivRight = shareView }

    /**
     * Two independent checks: in watermark mode the page is asked to save, and when url equals
     * PROBLEM_SEARCH_URL exactly the screen closes; both can fire on one click.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        if (watermarkEnabled) {
            mWebView.evaluateJavascript("javascript:window.saveWater()") {
                KLog.debug("保存")
            }
        }
        if (url == ApiUrls.PROBLEM_SEARCH_URL) {
            finish()
        }
    }

    /**
     * Reads the launch extras, seeds the cookie store when a cookie was passed, adjusts the url
     * for sub-accounts on the service home page, then starts loading; mTitleBar and mWebView must
     * already be bound.
     */
    override fun initData() {
        // 是否是水印设置
        watermarkEnabled = getBoolean("watermarkSetting")
        // 链接
        url = getString("key_url")
        // 标题
        mTitle = getString("title")
        // An explicit title from the extras takes priority; ChromeClient.onReceivedTitle only
        // writes the page's own title when mTitle is empty.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleBar.setTitle(mTitle)
        }
        // cookie
        cookie = getString("cookie")
        KLog.info(url)
        cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Cookies are written only when a cookie extra was given; without one the page loads with
        // whatever the shared store already holds and isLogin reports false.
        if (!TextUtils.isEmpty(cookie)) {
            KLog.info("cookie: <hidden>")
            KLog.info("companyId = ${UserInfoManager.getInstance().companyId}")
            cookieManager.setCookie(url, cookie)
            // Adds a companyId cookie for the same url with Max-Age 86400 seconds (one day) and
            // Path=/, so it applies to every path on that host.
            cookieManager.setCookie(
                url,
                "companyId=" + UserInfoManager.getInstance().companyId + "; Max-Age=86400; Path=/"
            )
            // flush writes the cookies to persistent storage before loadUrl runs below.
            cookieManager.flush()
        }

        // The sub-account parameters are added only when checkLogin(false) passes and the url
        // contains SERVICE_HOME_URL.
        if (checkLogin(false)) {
            if (url.contains(ApiUrls.SERVICE_HOME_URL) && UserInfoManager.getInstance()
                    .isSubAccount
            ) {
                // Appends with "&", so the url is expected to carry a query already: "…/home?a=1"
                // becomes "…/home?a=1&phone=<companyPhone>&userId=<companyUserId>". The field
                // itself is replaced, so later isAppPage and onLoginEvent checks see this form.
                url =
                    "${url}&phone=${UserInfoManager.getInstance().companyPhone}&userId=${UserInfoManager.getInstance().companyUserId}"
                KLog.debug(url)
            }
        }
        mWebView.loadUrl(url)
    }

    /**
     * Configures the WebView once its views are bound: title bar listener, the two clients,
     * WebSettings and the JavaScript bridge, then hides the status layout and prepares the refresh
     * button.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onInitData() {
        // 设置 TitleBar 监听器
        mTitleBar.setOnTitleBarListener(this)
        // 设置 WebViewClient 处理页面加载和 URL 跳转
        mWebView.webViewClient = PageViewClient()
        // 设置 WebChromeClient 处理 JS 对话框、进度、文件选择、视频全屏等
        mWebView.webChromeClient = ChromeClient()
        // WebView 设置
        val settings = mWebView.settings
        // Every settings change is skipped if the WebView returns no settings object, including
        // the bridge registration and the user agent change.
        if (settings != null) {
            // 允许访问文件系统
            settings.allowFileAccess = true
            // 启用内容访问
            settings.allowContentAccess = true
            // 不允许文件URL中的脚本访问其他文件
            settings.setAllowFileAccessFromFileURLs(false)
            // 不允许从文件URL进行跨域访问
            settings.setAllowUniversalAccessFromFileURLs(false)
            //支持地理位置
            settings.setGeolocationEnabled(true)
            // 允许使用 JavaScript
            settings.javaScriptEnabled = true
            // 启用媒体自动播放
            settings.mediaPlaybackRequiresUserGesture = false
            // 将 JavaScript 接口与 WebView 绑定
            mWebView.addJavascriptInterface(this, "inmuu")
            // 允许 JS 自动打开窗口
            settings.javaScriptCanOpenWindowsAutomatically = true
            // 设置是否自动加载图片
            settings.loadsImagesAutomatically = true
            // 启用DOM存储API
            settings.domStorageEnabled = true
            // https 页面不加载 http 内容
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // 设置用户代理字符串，包括应用版本信息
            val userAgent = settings.userAgentString + ";AppVersion" + DebugConfig.getVersionName() + ";OurwillUPhoto"
            // Appends ";AppVersion" plus the version name and an app marker to the default agent,
            // so H5 code can detect the app through navigator.userAgent.
            settings.userAgentString = userAgent // H5调用 navigator.userAgent
        }
        mWebView.setVerticalScrollBarEnabled(false)
        mWebView.setHorizontalScrollBarEnabled(false)
        hideStatus()
        // The activity itself is the click listener; onClick only reacts to a view whose id is
        // R.id.ivRefresh.
        ivRefresh.setOnClickListener(this)
        setupRefreshAnimation()
        if (!DeviceUtils.isAndroid16OrLater()) {
            KLog.debug("!AppUtils.isAndroid16()")
        }
        // Logs whether x5WebViewExtension is present, i.e. whether the X5 core or the system
        // fallback renders the page.
        KLog.debug("是否加在了X5内核: ${mWebView.x5WebViewExtension != null}")
    }

    /**
     * Builds a rotation from 0 to 360 degrees about the view's centre, 1000 ms per turn, repeating
     * forever. It is only assigned to ivRefresh, not started; onClick starts it.
     */
    private fun setupRefreshAnimation() {
        rotate =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        interpolator = LinearInterpolator()
        rotate.apply {
            // The qualified name is needed because inside apply a bare interpolator would resolve
            // to the animation's own property rather than the activity field.
            interpolator = this@X5BaseBrowserActivity.interpolator
            duration = 1000
            repeatCount = Animation.INFINITE
            fillAfter = true
            startOffset = 10
        }
        ivRefresh.animation = rotate
    }

    /**
     * 复制分享链接
     *
     * @param shareUrl
     */
    @JavascriptInterface
    fun copyShareUrl(shareUrl: String?) {
        // Copies the link the page passes and shows a toast confirming the copy.
        DeviceUtils.copyToClipboard(this, shareUrl, "分享链接复制成功")
    }

    /**
     * 下载视频
     */
    @JavascriptInterface
    fun downloadVideo(downPathUrl: String) = runOnUiThread {
        // Bridge calls do not arrive on the main thread, so the whole download flow runs inside
        // runOnUiThread; nothing happens unless storage permission is granted.
        PhotoPermissionHelper.requestStoragePermissions(
            this,
            "映目摄影需要读写权限，才可以下载照片、文件、音频、视频，用于下载图片、视频、音频",
            object : PhotoPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    // 截取文件类型
                    val fileType = downPathUrl.substring(downPathUrl.lastIndexOf(".") + 1)
                    // 生成唯一文件名
                    val fileName = "${System.currentTimeMillis()}.${fileType}"
                    val filePath: String
                    // On Android 10 and later the file goes to the app's external cache dir and
                    // onNext then copies it into Downloads; below that it goes straight into
                    // AppPaths.DOWNLOAD_DIR, created first if missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        filePath = "${getExternalCacheDir()?.path}${File.separator}"
                    } else {
                        val dirPath = AppPaths.DOWNLOAD_DIR
                        val dir = File(dirPath)

                        //判断文件夹是否存在
                        if (!dir.exists()) {
                            dir.mkdirs().also {
                                KLog.debug("isMkdirs = $it")
                            }
                        }
                        filePath = "${dirPath}${File.separator}"
                    }
                    KLog.debug("filePath = $filePath")
                    // setAssemblyEnabled(false) keeps RxHttp's global parameter assembly off this
                    // request, and life ties the subscription to this activity so it is disposed
                    // with it.
                    RxHttp.get(downPathUrl)
                        .setAssemblyEnabled(false)
                        .toDownloadObservable("${filePath}${fileName}")
                        .life(this@X5BaseBrowserActivity)
                        .subscribe(object : Observer<String> {
                        override fun onSubscribe(d: Disposable) {
                            // The loading indicator shown here is dismissed in either onNext or
                            // onError, so each download ends with it hidden.
                            showLoading3(false, false)
                        }

                        ///成功
                        override fun onNext(s: String) {
                            if (DeviceUtils.isAndroid10OrLater()) {
                                FileUtilsHelper.saveVideoToDownloads(this@X5BaseBrowserActivity, s)
                            } else {
                                sendBroadcast(
                                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(s)))
                                )
                                toast("视频已保存到相册")
                            }
                            dismissLoading()
                        }

                        /// 失败
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            toast("下载失败")
                            dismissLoading()
                        }

                        // Nothing to do here because onNext already dismissed the loading
                        // indicator.
                        override fun onComplete() {}
                    })
                }
            })
    }

    /**
     * 隐藏自定义视频视图
     */
    @JavascriptInterface
    @SuppressLint("SourceLockedOrientationActivity")
    fun hideVideoView() = runOnUiThread {
        // 如果customView不存在则直接返回
        if (null == customView) return@runOnUiThread
        // Undoes showCustomVideo: removes the full-screen view, tells the core through its
        // callback, shows the WebView and bars again and forces portrait. The null check above
        // makes repeated calls no-ops.
        KLog.debug("播放完成，退出全屏播放")
        // 移除自定义视图
        mFrameLayout.removeView(customView)
        // 通知视频视图隐藏回调
        customViewCallback?.onCustomViewHidden()
        // 清空自定义视图
        customView = null
        // 显示WebView
        mWebView.visibility = View.VISIBLE
        // 显示状态栏
        with(ImmersionBar.with(this)) {
            // FLAG_SHOW_BAR brings back the status and navigation bars that showCustomVideo hid
            // with FLAG_HIDE_BAR; init applies the change.
            hideBar(BarHide.FLAG_SHOW_BAR)
            init()
        }
        //设置竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 判断用户是否登录
     *
     * @return
     */
    @get:JavascriptInterface
    val isLogin: Boolean
        get() = !TextUtils.isEmpty(cookie)

    /**
     * 返回操作
     */
    override fun handleBack() {
        // On watermark pages the page decides: evaluateJavascript delivers the script result as
        // JSON text, so a numeric 0 arrives as "0" and finishes at once, while any other value,
        // including null, shows the discard dialog.
        if (watermarkEnabled) {
            mWebView.evaluateJavascript("javascript:window.isEditData()") { value: String? ->
                KLog.debug("value = $value")
                // "0"表示没有编辑
                if (NO_EDIT_RESULT != value) {
                    //有编辑时显示对话框
                    DialogHelper.showTwoButtonDialog(
                        this,
                        "温馨提示",
                        "退出后，当前操作不会被保存，是否确认退出？",
                        "取消",
                        "确定",
                        object : MessageDialog.ButtonListener {
                            override fun onConfirm(dialog: BaseCenterDialog) {}
                            override fun onCancel(dialog: BaseCenterDialog) {
                                finish()
                            }
                        })
                } else {
                    finish()
                }
            }
        } else {
            // Elsewhere back walks the WebView history first and only leaves through the base
            // class once there is nothing to go back to.
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                super.handleBack()
            }
        }
    }

    /**
     * Restarts the spin only when setupRefreshAnimation has already attached it; repeatCount is
     * reset to INFINITE because onPageFinished dropped it to 0.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.ivRefresh) {
            if (ivRefresh.animation != null) {
                rotate.repeatCount = Animation.INFINITE
                ivRefresh.startAnimation(rotate)
            }
            mWebView.reload()
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
    }

    /**
     * Main-thread subscriber: a ConsumeLiveEvent with isShow true opens the consume dialog for
     * that live id, due date and remaining count; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConsumeLiveEvent(event: ConsumeLiveEvent) {
        KLog.debug("收到 onConsumeLiveEvent 消息")
        if (event.isShow) {
            DialogHelper.showConsumeLiveDialog(
                this,
                event.liveId,
                event.photoActivityDueDate,
                event.surplusTimes
            )
        }
    }

    /**
     * Order matters: the pending soft input restore is cancelled and the saved mode is written
     * back directly, so the runnable can never run after destroy.
     */
    override fun onDestroy() {
        removeCallbacks(restoreSoftInputRunnable)
        savedSoftInputMode?.let { window.setSoftInputMode(it) }
        savedSoftInputMode = null
        super.onDestroy()
        // 非水印设置页面退出时移除所有的 Cookie
        if (!watermarkEnabled) {
            // removeAllCookies clears the process-wide store, not just this page's cookies; only
            // watermark pages leave it intact.
            CookieManager.getInstance().removeAllCookies(null)
        }
        mWebView.destroy()
        releaseResources()
    }

    /**
     * Stops the refresh spin and drops the full-screen video callback once the page is gone.
     */
    private fun releaseResources() {
        // rotate is only created in onInitData, so the isInitialized check keeps cancel from
        // touching an uninitialised lateinit.
        if (::rotate.isInitialized) rotate.cancel()
        customView = null
        customViewCallback = null
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    fun onFinish() {
        // Lets the page close this screen from script.
        finish()
    }

    /**
     * Shows the free-version upgrade dialog with the due date formatted as yyyy年MM月dd日; confirming
     * opens the member service page with type=5 and this page's cookie. showFreeLiveRemind reaches
     * it directly as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFreeLiveEvent(event: FreeLiveEvent) {
        KLog.debug("收到 FreeLiveEvent 消息")
        if (event.isShow) {
            val date = event.photoActivityDueDate
            val newDate = DateUtils2.formatTime(date, "yyyy年MM月dd日")
            val dialog = LiveUpgradeDialog.LiveUpgradeBuilder(this)
                .setDes("当前相册为免费版本，有效访问期截止到到${newDate}，到期后访问链接将失效，用户将不能再打开相册观看，建议尽快升级。")
                .setDialogListener(object : LiveUpgradeDialog.LiveUpgradeListener {
                    override fun onConfirm() {
                        // This local url shadows the activity's url field and only names the
                        // member page.
                        val url = ApiUrls.SERVICE_MEMBER_URL + "?type=5"
                        X5BrowserWhiteActivity.launchWithDefaults(
                            this@X5BaseBrowserActivity,
                            url,
                            "会员服务",
                            cookie
                        )
                    }
                })
            dialog.show()
        }
    }

    /**
     * Handles the back key before the normal back path whenever history exists; returning true
     * consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //当webView可以返回的时候
        if ((KeyEvent.KEYCODE_BACK == keyCode) && mWebView.canGoBack()) {
            mWebView.goBack()
            KLog.debug("getUrl = ${mWebView.url}")
            // After DELAY_MS (500 ms) the route check reads mWebView.url again, giving the back
            // navigation time to update the current url.
            postDelayed({ onRouteChangeDelayed() }, DELAY_MS)
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    private fun onRouteChangeDelayed() {
        onRouteChange(mWebView.url)
    }

    /**
     * On a login event, pages other than the service home and member pages close; those two fetch
     * a token when the user is logged in and reload with it through applyLoginCookie.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(user: LoginInfoBean) {
        KLog.debug("用户登录了")
        if (!url.contains(ApiUrls.SERVICE_HOME_URL) && !url.contains(ApiUrls.SERVICE_MEMBER_URL)) {
            finish()
        } else {
            if (user.isLogin) {
                DialogHelper.obtainToken(this) { cookie ->
                    applyLoginCookie(cookie)
                }
            }
        }
    }

    /**
     * Writes the same cookie pair as initData, and also updates the cookie field so isLogin turns
     * true and later child pages receive it; the reload makes the page send the new cookies.
     */
    private fun applyLoginCookie(cookie: String?) {
        KLog.info("cookie: <hidden>")
        this.cookie = cookie
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        manager.setCookie(url, cookie)
        manager.setCookie(
            url,
            "companyId=" + UserInfoManager.getInstance().companyId + "; Max-Age=86400; Path=/"
        )
        manager.flush()
        mWebView.reload()
    }

    /**
     * 打开页面
     *
     * @param pageName 页面名
     */
    @JavascriptInterface
    fun onOpenPage(pageName: String) {
        // 我的优惠券页面
        if (pageName == MyCouponListActivity::class.java.simpleName) {
            MyCouponListActivity.start(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * H5路由改变回调
     *
     * @param url 路由地址
     */
    @JavascriptInterface
    fun onRouteChange(url: String) {
        // Only pages opened with showTitleIcon react: a news url shows the share icon and pads the
        // title 48 dp on the right to clear it; any other url hides the icon.
        runOnUiThread {
            if (showTitleIcon) {
                val isNewsUrl = PatternUtils.isPhotoliveNewsUrl(url)
                ivRight?.visibility = if (isNewsUrl) View.VISIBLE else View.GONE
                if (isNewsUrl) {
                    mTitleBar.titleView.setPadding(0, 0, SizeUtils.dp2px(48f), 0)
                }
            }
        }
    }

    /**
     * 保存照片
     */
    @JavascriptInterface
    fun onSaveRevisionPhoto() {
        // Confirms the edit with a toast and closes the screen.
        toast("修改成功")
        finish()
    }

    /**
     * 分享相册
     *
     * @param json 分享参数 JSON
     */
    @JavascriptInterface
    fun onShare(json: String?) {
        // The JSON is mapped onto WebShareBean and its type, url, title, description and image url
        // go to ShareHelper.shareWechatWeb; a "SHARE" event is then tracked.
        KLog.debug(json)

        // 解析JSON字符串为对应的对象
        val bean = GsonUtils.fromJson(json, WebShareBean::class.java)
        ShareHelper.shareWechatWeb(
            this,
            bean.shareType,
            bean.shareUrl,
            bean.shareTitle,
            bean.shareDescription,
            bean.shareImageUrl,
        )
        AppStatReporter.fetchUserInfoThenTrack(this, "SHARE")
    }

    /**
     * 重新选片
     */
    @JavascriptInterface
    open fun opeAiSelect() {
        EventBus.getDefault().post(AiSetBean(1))
        finish()
    }

    /**
     * 切换专业款
     *
     * @param vipType     VIP类型
     * @param vipTitle    VIP标题
     * @param couponId    优惠券ID
     * @param couponDes   优惠券描述
     * @param vipPrice    VIP价格
     * @param liveId      相册ID
     */
    @JavascriptInterface
    fun openBuyVip(
        vipType: Int, vipTitle: String?, couponId: Int, couponAmount: Long,
        couponDes: String?, vipPrice: Long, count: Int, liveId: Int
    ) {
        // 在日志中输出相关的参数信息
        val logMessage = String.format(
            "vipType = %d, vipTitle = %s, couponId = %d, couponAmount = %d, couponDes = %s, vipPrice = %d, count = %d, liveId = %d",
            vipType, vipTitle, couponId, couponAmount, couponDes, vipPrice, count, liveId
        )
        // The page's arguments are copied in order into a VipBuyBean, with 0 as the last
        // constructor argument, and the payment details screen opens with it.
        KLog.debug(logMessage)

        // 创建包含购买VIP信息的 VipBuyBean 对象
        val vipBuyBean = VipBuyBean(
            vipType,
            vipTitle,
            couponId,
            couponAmount,
            couponDes,
            vipPrice,
            count,
            liveId,
            0
        )
        PayDetailsActivity.start(this, vipBuyBean)
    }

    /**
     * 切换专业款(单独相册)
     */
    @JavascriptInterface
    fun openBuyVipOther(json: String?) {
        // The whole JSON is mapped onto VipBuyBean; a null parse result throws at the !! below
        // instead of opening the payment screen.
        KLog.debug(json)
        // 解析JSON字符串为对应的对象
        val bean = GsonUtils.fromJson(json, VipBuyBean::class.java)
        PayDetailsActivity.start(this, bean!!)
    }

    /**
     * 打开客服页面
     */
    @JavascriptInterface
    fun openCustomerServiceActivity() {
        CustomerServiceActivity.start(this)
    }

    /**
     * 打开意见反馈页面
     */
    @JavascriptInterface
    fun openFeedbackActivity() {
        // Feedback opens only when checkLogin(false) passes; otherwise the login screen opens
        // through toLogin.
        if (checkLogin(false)) FeedBackActivity.start(this)
        else toLogin()
    }

    @JavascriptInterface
    fun openInmuuApp() {
        DeviceUtils.launchInmuuApp(this)
    }

    /**
     * 打开手机系统设置界面
     */
    @JavascriptInterface
    fun openPhoneSetting() {
        DeviceUtils.openSettings(this)
    }

    /**
     * 打开问题详情页面
     *
     * @param id 问题ID
     * @return 是否成功打开页面
     */
    @JavascriptInterface
    fun openProblemDetail(id: String?, title: String?): Boolean {
        // id is appended unencoded: id "12" gives PROBLEM_DETAIL_URL + "?id=12", and a null id
        // gives "?id=null". Always reports true to the page.
        val webUrl: String = "${ApiUrls.PROBLEM_DETAIL_URL}?id=${id}"
        X5BrowserWhiteActivity.launchWithDefaults(
            this,
            webUrl,
            title
        )
        return true
    }

    /**
     * 打开水印界面
     */
    @JavascriptInterface
    fun openWaterSetting(liveId: Int) {
        KLog.debug("liveId = $liveId")
        // Locale.US keeps %d in ASCII digits; mobileBaseUrl is joined directly, so it must end
        // with "/": liveId 42 gives base + "webpages/app/h5photo/water_setView?activityId=42".
        val webUrl: String = String.format(
            Locale.US, "%swebpages/app/h5photo/water_setView?activityId=%d",
            ApiUrls.mobileBaseUrl, liveId
        )
        X5BrowserActivity.start(
            this,
            webUrl,
            "水印设置",
            cookie,
            true,
            showTitleIcon,
            liveId,
        )
    }

    /**
     * 打开工作台
     */
    @JavascriptInterface
    fun openWorkbench() {
        // 发送消息到主界面
        EventBus.getDefault().post(PayInfoBean(1))
        // Posts PayInfoBean(1) first, then closes every tracked activity except MainActivity, this
        // one included.
        ActivityTracker.getInstance().finishAllExcept(MainActivity::class.java)
    }

    /**
     * 保存从网络获取的图片
     *
     * @param imagePath 图片路径
     */
    @JavascriptInterface
    fun saveImage(imagePath: String?) {
        KLog.debug("保存图片")
        // 检查图片路径是否为空
        if (TextUtils.isEmpty(imagePath)) {
            toast("图片接连不存在")
            return
        }

        runOnUiThread { showSaveImageConfirm(imagePath) }
    }

    /**
     * The confirm dialog comes first and storage permission is requested only after the user
     * confirms; the download starts only once permission is granted.
     */
    private fun showSaveImageConfirm(imagePath: String?) {
        DialogHelper.showSaveDialog(this,
            "温馨提示", "确认保存图片？",
            object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    PhotoPermissionHelper.requestStoragePermissions(
                        this@X5BaseBrowserActivity,
                        "映目摄影需要读写权限，才可以保存照片、文件、音频、视频，用于图片、视频、音频下载到本地",
                        object : PhotoPermissionHelper.PermissionCallback {
                            override fun onGranted() {
                                GalleryImageSaver.downloadAndSaveUrl(this@X5BaseBrowserActivity, imagePath)
                            }
                        })
                }
            })
    }

    /**
     * 保存图片到相册
     *
     * @param imagePaths 图片路径数组
     */
    @JavascriptInterface
    fun saveImages(imagePaths: Array<String>?) {
        // GalleryImageSaver reports progress through TaskStateListener: onStart shows the loading
        // indicator, onStop means success and onPause means failure; both end states dismiss it.
        GalleryImageSaver.downloadAndSaveImages(
            this,
            imagePaths,
            object : TaskStateListener {
                override fun onStop() {
                    dismissLoading()
                    toast("已保存到相册")
                }

                override fun onPause() {
                    dismissLoading()
                    toast("保存失败")
                    hideVideoView()
                }

                override fun onStart() {
                    showLoading3(true, true)
                }
            })
    }

    @JavascriptInterface
    fun showCouponDialog(couponType: Int) {
    }

    /**
     * 开通免费版相册提醒开通升级
     *
     * @param photoActivityDueDate 照片活动到期日期
     */
    @JavascriptInterface
    fun showFreeLiveRemind(photoActivityDueDate: Long) {
        // Wraps the due date in a shown FreeLiveEvent and reuses onFreeLiveEvent on the main
        // thread.
        runOnUiThread { onFreeLiveEvent(FreeLiveEvent(true, photoActivityDueDate)) }
    }

    /**
     * 尝试跳转到登录界面
     *
     */
    @JavascriptInterface
    open fun toLogin() {
        // Open so subclasses can change how login is started; the default opens the fast login
        // screen.
        KLog.debug("toLogin")
        LoginFastActivity.start(this)
    }

    /**
     * 分享图片
     *
     * @param shareType     分享类型
     * @param thumbUrl      缩略图链接
     * @param shareImageUrl 图片链接
     */
    @JavascriptInterface
    fun toShare(shareType: Int, thumbUrl: String?, shareImageUrl: String?) {
        // 在日志中输出相关的参数信息
        val logMessage = String.format(
            "shareType = %d,thumbUrl = %s,shareImageUrl = %s",
            shareType, thumbUrl, shareImageUrl
        )
        KLog.debug(logMessage)
        // Shares an image through ShareHelper.shareWechatImage with the given type, thumbnail and
        // image url, then tracks a "SHARE" event.
        ShareHelper.shareWechatImage(this, shareType, thumbUrl, shareImageUrl)
        AppStatReporter.fetchUserInfoThenTrack(this, "SHARE")
    }

    /**
     * 显示全屏播放的自定义视图
     *
     * @param view     自定义视图
     * @param callback 视图回调
     */
    private fun showCustomVideo(view: View?, callback: IX5WebChromeClient.CustomViewCallback) {
        // JavaScript函数，用于获取视频信息并通过React Native的消息传递机制返回给H5
        val js = "javascript:function getTheVideoRec(e){var width = 0;var height = 0;var isLandscape = true;var isFullscreen = document.fullscreenElement || document.webkitFullscreenElement;var target = (e && e.target) ? e.target : document;var video = target.querySelector('video') || document.getElementsByTagName('video')[0];if (video != null) {width = video.videoWidth;height = video.videoHeight;isLandscape = width > height;}var info={'width':width,'height':height,'isLandscape':isLandscape};if (window.ReactNativeWebView && window.ReactNativeWebView.postMessage) {if (isFullscreen) {window.ReactNativeWebView.postMessage(JSON.stringify({channel:'app-inject',type:'VIDEO_FULLSCREEN',payload:{isLandscape:isLandscape}}));} else {window.ReactNativeWebView.postMessage(JSON.stringify({channel:'app-inject',type:'EXIT_VIDEO_FULLSCREEN'}));}}return info;}document.addEventListener('fullscreenchange', getTheVideoRec);document.addEventListener('webkitfullscreenchange', getTheVideoRec);getTheVideoRec()"
        // The script defines getTheVideoRec, hooks it to fullscreenchange and
        // webkitfullscreenchange, runs it once and returns width, height and isLandscape of the
        // first video; it also posts fullscreen messages when window.ReactNativeWebView exists. A
        // 1920×1080 video turns the screen landscape, while no video gives 0×0 and leaves
        // orientation unchanged.
        mWebView.evaluateJavascript(js) { value: String? ->
            KLog.debug(value)
            val videoInfo = GsonUtils.fromJson(value, VideoParam::class.java)
            // 横屏的话使用横屏播放
            if (videoInfo.width > videoInfo.height) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        // 如果已经存在自定义视图，则直接执行回调
        if (null != customView) {
            // Only one full-screen view is held: a second one is dismissed at once through its own
            // callback. The script above has already been sent, so its result can still change
            // orientation.
            callback.onCustomViewHidden()
            return
        }
        // 将自定义视图添加到FrameLayout中
        mFrameLayout.addView(view)
        // 保存自定义视图和回调
        customView = view
        // The callback is kept so hideVideoView can tell the core the view is gone.
        customViewCallback = callback
        // 隐藏WebView
        mWebView.visibility = View.GONE
        //隐藏状态栏
        with(
            ImmersionBar
                .with(this)
        ) {
            //设置隐藏
            hideBar(BarHide.FLAG_HIDE_BAR)
            init()
        }
        // Besides hiding the bars, the window gets FLAG_FULLSCREEN so the video covers the whole
        // screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    // 编辑页加载时暂时隐藏软键盘并清除焦点，延迟后恢复原来的软键盘模式
    private fun hideKeyboardForEdit() {
        // A new edit page start cancels any queued restore, and the saved mode is taken only if
        // nothing is saved yet, so repeated starts still restore the original mode.
        removeCallbacks(restoreSoftInputRunnable)
        if (savedSoftInputMode == null) {
            savedSoftInputMode = window.attributes.softInputMode
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Falls back to the WebView when nothing has focus, and to null if the WebView is not
        // bound yet.
        val focused: View? = currentFocus ?: if (this::mWebView.isInitialized) mWebView else null
        hideKeyboard(focused)
        focused?.clearFocus()

        // The original mode comes back DELAY_MS (500 ms) later through restoreSoftInputRunnable.
        postDelayed(restoreSoftInputRunnable, DELAY_MS)
    }

    /**
     * Does nothing when no mode is saved, e.g. when onDestroy has already restored it; otherwise
     * it restores the mode and clears the saved value.
     */
    private fun restoreSoftInputMode() {
        savedSoftInputMode?.let {
            window.setSoftInputMode(it)
            savedSoftInputMode = null
            KLog.debug("页面加载后恢复软键盘 softInputMode=$it")
        }
    }

    /**
     * Open so subclasses can extend it; it drives the progress bar and title, answers JS dialogs
     * with the app's own dialogs, switches full-screen video and serves file inputs.
     */
    open inner class ChromeClient : WebChromeClient() {

        override fun onProgressChanged(webView: WebView?, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            // newProgress runs from 0 to 100 and is copied straight into the progress bar;
            // PageViewClient toggles the bar's visibility.
            mProgressBar.progress = newProgress
        }

        /**
         * Each non-empty page title replaces the title bar text unless an explicit title came with
         * the launch. pageTitle keeps the first non-empty title and is not changed afterwards.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            // 未指定标题时使用页面标题
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
                mTitleBar.setTitle(title)
            }
            // 记录页面标题
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = title
            }
        }

        /**
         * Returning true means the page waits until result.confirm(); the dialog cannot be
         * cancelled, so its button is the only way to finish the alert.
         */
        override fun onJsAlert(
            webview: WebView?,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            // JS alert 对话框
            WarningDialog.Builder(this@X5BaseBrowserActivity)
                .setIcon(R.drawable.icon_warning)
                .setMessage(message)
                .setCancelable(false)
                .setListener { result.confirm() }
                .show()
            return true
        }

        /**
         * Non-cancellable two-button dialog: onConfirm resolves the JS confirm to true and
         * onCancel to false, so each confirm gets exactly one answer.
         */
        override fun onJsConfirm(
            webview: WebView?,
            url: String?,
            message: String,
            result: JsResult
        ): Boolean {
            // JS confirm 对话框
            MessageDialog.Builder(this@X5BaseBrowserActivity)
                .setMessage(message)
                .setCancelable(false)
                .setListener(object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        result.confirm()
                    }

                    override fun onCancel(dialog: BaseCenterDialog) {
                        result.cancel()
                    }
                })
                .show()
            return true
        }

        /**
         * Shows defaultValue as the text and the prompt message as the hint; confirm returns the
         * typed content to the page and cancel returns null.
         */
        override fun onJsPrompt(
            webview: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult
        ): Boolean {
            // JS prompt 对话框
            InputDialog.InputDialogBuilder(this@X5BaseBrowserActivity)
                .setText(defaultValue)
                .setHint(message)
                .setCancelable(false)
                .setListener(object : InputDialog.InputDialogListener {
                    override fun onCancel(dialog: BaseCenterDialog?) {
                        result.cancel()
                    }

                    override fun onConfirm(dialog: BaseCenterDialog, content: String?) {
                        result.confirm(content)
                        dialog.dismiss()
                    }
                })
                .show()
            return true
        }

        /**
         * 定位权限请求，不做处理
         *
         * @param origin
         * @param callback
         */
        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissionsCallback?
        ) {
        }

        /**
         * 显示自定义视图
         *
         * @param view           视图
         * @param customViewCallback 回调
         */
        override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback) {
            // Full-screen video requests go to showCustomVideo and their end goes to
            // hideVideoView.
            showCustomVideo(view, customViewCallback)
        }

        override fun onHideCustomView() {
            hideVideoView()
        }

        /**
         * 支持 H5 文件选择
         */
        override fun onShowFileChooser(
            webView: WebView?,
            valueCallback: ValueCallback<Array<Uri?>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            KLog.debug("getMode = " + fileChooserParams.getMode())
            KLog.debug("isCaptureEnabled = " + fileChooserParams.isCaptureEnabled)
            KLog.debug("getAcceptTypes()= " + PhotoStringUtils.joinWithComma(fileChooserParams.getAcceptTypes()))
            KLog.debug("??:" + PhotoStringUtils.resolveMimeTypes(fileChooserParams.getAcceptTypes()).contentToString())

            //选择模式（1是多选；0是单选）
            val isMultipleSelect = fileChooserParams.getMode() == 1
            val fileType = PhotoStringUtils.resolveFileType(fileChooserParams.getAcceptTypes())

            // capture 时使用相机拍摄
            if (fileChooserParams.isCaptureEnabled) {
                PhotoPermissionHelper.requestCameraPermission(
                    this@X5BaseBrowserActivity,
                    object : PhotoPermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            openPhoto(valueCallback, fileType, false, true)
                        }

                        override fun onDenied(deniedList: List<IPermission>) {
                            valueCallback.onReceiveValue(null)
                        }
                    })
                return true
            }
            // 选择文件或相册
            SelectorDialogs.SelectorDialog(this@X5BaseBrowserActivity)
                .setItems("文件选取", "相册选取")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setListener(object : SelectorDialogs.ItemSelectListener {
                    override fun onItemSelected(item: String, position: Int) {
                        // Position 0 is the file picker, which needs no extra permission here;
                        // position 1 is the gallery, which first asks for photo permissions.
                        when (position) {
                            0 -> {
                                openFile(valueCallback, isMultipleSelect)
                            }
                            1 -> {
                                KLog.debug("fileType = " + fileType.toString())
                                PhotoPermissionHelper.requestPickPhotoPermissions(
                                    this@X5BaseBrowserActivity,
                                    object : PhotoPermissionHelper.PermissionCallback {
                                        override fun onGranted() {
                                            openPhoto(valueCallback, fileType, isMultipleSelect)
                                        }

                                        override fun onDenied(deniedList: List<IPermission>) {
                                            valueCallback.onReceiveValue(null)
                                        }
                                    })
                            }
                        }
                    }

                    override fun onCancel() {
                        KLog.debug("取消了")
                        valueCallback.onReceiveValue(null)
                    }
                })
                .show()
            return true
        }

        /**
         * Opens the system chooser for any openable file type, allowing several files when
         * multi-select was asked; the result goes through handleFileResult.
         */
        fun openFile(valueCallback: ValueCallback<Array<Uri?>>, isMultipleSelect: Boolean = false) {
            val i = Intent(Intent.ACTION_GET_CONTENT)
            if (isMultipleSelect) {
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            i.setType("*/*") //设置文件类型
            i.addCategory(Intent.CATEGORY_OPENABLE)
            val chooserIntent = Intent.createChooser(i, "文件选择")
            this@X5BaseBrowserActivity.startActivityWithCallback(chooserIntent) { result: ActivityResult ->
                handleFileResult(this@X5BaseBrowserActivity, valueCallback, result)
            }
        }

        /**
         * 打开相册或相机选择文件
         *
         * @param valueCallback 选择结果回调
         * @param fileType 文件类型
         */
        fun openPhoto(
            valueCallback: ValueCallback<Array<Uri?>>,
            fileType: FileType?,
            isMultipleSelect: Boolean,
            isPhotographView: Boolean = false,
        ){
            // 文件类型
            val mimeType: Int = when (fileType) {
                FileType.IMAGE -> SelectMimeType.ofImage() // 只选图片
                FileType.VIDEO -> SelectMimeType.ofVideo() // 只选视频
                FileType.AUDIO -> SelectMimeType.ofAudio() // 只选声音
                else -> if (isPhotographView) SelectMimeType.ofImage() else SelectMimeType.ofAll() // 所有
            }
            KLog.debug("openPhoto isCapture=$isPhotographView, mimeType=$mimeType, fileType=$fileType, isMultiple=$isMultipleSelect")
            val listener = object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    valueCallback.onReceiveValue(null)
                }

                // An empty result answers null at once; otherwise each real path becomes a Uri
                // inside ThumbnailSaver.runInBackground, and the array, same length and order as
                // the result, goes to the page.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (result.isEmpty()) {
                        valueCallback.onReceiveValue(null)
                        return
                    }
                    ThumbnailSaver.runInBackground<Boolean>(this@X5BaseBrowserActivity) {
                        val uris = arrayOfNulls<Uri>(result.size)
                        for (i in result.indices) {
                            val path = result[i].realPath
                            KLog.debug("openPhoto result[$i] path=$path")
                            // Only camera captures that are not video are compressed; gallery
                            // picks pass through resolveUri unchanged.
                            uris[i] = resolveUri(path, isPhotographView && fileType != FileType.VIDEO)
                        }
                        valueCallback.onReceiveValue(uris)
                        true
                    }
                }
            }
            val selector = PictureSelector.create(this@X5BaseBrowserActivity)
            // The camera opens with only the sandbox engine; the gallery also sets the image
            // engine and allows up to 9 items in multi-select or exactly 1 otherwise, showing 4
            // per row, without GIF or WebP.
            if (isPhotographView) {
                selector.openCamera(mimeType)
                    .setSandboxFileEngine(SandboxUriToFileEngine())
                    .forResult(listener)
            } else {
                selector.openGallery(mimeType)
                    .setSandboxFileEngine(SandboxUriToFileEngine())
                    .setImageEngine(ImageEngineFactory.create())
                    .setMaxSelectNum(if (isMultipleSelect) 9 else 1)
                    .setMinSelectNum(1)
                    .setImageSpanCount(4)
                    .setSelectionMode(if (isMultipleSelect) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
                    .isPreviewImage(true) // 是否可预览图片
                    .isPreviewVideo(false) // 是否可预览视频
                    .isDisplayCamera(true)
                    .isPreviewZoomEffect(true) // 预览/编辑动画
                    .isGif(false)
                    .isWebp(false)
                    .isFastSlidingSelect(true)
                    .forResult(listener)
            }
        }

        /**
         * 将本地文件转为 Uri，需要时先压缩图片，失败时回退到原文件
         *
         * @param path       文件路径
         * @param isCompress 是否需要压缩
         */
        private fun resolveUri(path: String?, isCompress: Boolean): Uri? {
            if (path.isNullOrEmpty()) return null
            val file: File? = FileUtils.getFileByPath(path)
            if (file == null) return Uri.parse(path)
            if (file.exists()) {
                if (!isCompress) {
                    return Uri.fromFile(file)
                } else {
                    try {
                        // getSize gives width and height, which go to CompressParams with quality
                        // 90 and ORIGINAL_MAX_FILE_SIZE as the limit; compressToSameName(file,
                        // false).first is the output file.
                        val size = ImageUtils.getSize(file)
                        val result = CompressParams()
                            .setFormat(MediaFileUtils.getCompressFormat(file.path))
                            .setSourceSize(size[0], size[1], 9000)
                            .setMaxFileSize(ImageCompressor.ORIGINAL_MAX_FILE_SIZE)
                            .setQuality(90)
                            .compressToSameName(file, false)
                            .first
                        KLog.debug("照片压缩后: " + result.absolutePath)
                        // If the compressed file is missing, or compression throws, the original
                        // file is used; the exception message appears as a toast only in develop
                        // mode.
                        if (result.exists()) {
                            return Uri.fromFile(result)
                        } else {
                            return Uri.fromFile(file)
                        }
                    } catch (e: Exception) {
                        if (AppPreferences.getInstance().isAppDevelop) {
                            toast(e.message)
                        }
                        return Uri.fromFile(file)
                    }
                }
            }
            return Uri.parse(path)
        }
    }

    inner class PageViewClient : WebViewClient() {
        /**
         * Shows the progress bar for every new page; the news edit page also hides the keyboard
         * for DELAY_MS so the editor does not pop it up while loading.
         */
        override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
            KLog.debug("onPageStarted -> ${url}")
            super.onPageStarted(webView, url, bitmap)
            mProgressBar.visibility = View.VISIBLE
            if (url != null && url.contains("v2/photolive/editnews")) {
                hideKeyboardForEdit()
            }
        }

        override fun onPageFinished(webView: WebView?, mUrl: String?) {
            KLog.debug("onPageFinished -> ${mUrl}")
            val isSpecialAccount = UserInfoManager.getInstance().isSpecialAccount
            super.onPageFinished(webView, mUrl)
            // Page end hides the bar and the status layout and drops the spin's repeat count to 0,
            // so the refresh icon stops after its current turn.
            mProgressBar.visibility = View.GONE
            hideStatus()
            rotate.setRepeatCount(0)
            if (mUrl != null){
                if (mUrl.contains("v2/photolive/editnews")) {
                    // On the edit page the lock script blurs the focused element and scrolls to
                    // the top every 10 ms for 500 ms, countering the editor's own scrolling.
                    mWebView.evaluateJavascript(getLockScript(), null)
                }
            }
        }

        override fun onReceivedError(webView: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            KLog.debug("url: " + webView.url)
            super.onReceivedError(webView, errorCode, description, failingUrl)
            // The error view is shown through post, and its retry action shows loading and reloads
            // the same WebView.
            post {
                showErrorStatus {
                    showLoading()
                    mWebView.reload()
                }
            }
        }

        /**
         * Always returns true, so the core never navigates on its own: only loadUrl here, an
         * external app or the dial dialog follow a link.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String): Boolean {
            KLog.debug("shouldOverrideUrlLoading url: " + url)
            val uri = Uri.parse(url)
            // A url without a scheme is swallowed with no action.
            val scheme = uri.scheme ?: return true
            when (scheme) {
                // 只有本应用的页面留在带 JS 接口的 WebView 中，其它网站交给系统浏览器，本地文件不打开
                "http", "https" -> {
                    if (isAppPage(uri, this@X5BaseBrowserActivity.url)) mWebView.loadUrl(url)
                    else startActivity(Intent(Intent.ACTION_VIEW, uri))
                }

                "tel" -> {
                    // The number is the url with "tel:" removed, so "tel:123456" fills the format
                    // string with "123456".
                    var tips =
                        resources.getString(R.string.common_web_call_phone_title)
                    tips = String.format(
                        tips,
                        url.replace("tel:", "")
                    )
                    DialogHelper.showCallDialog(
                        this@X5BaseBrowserActivity, "温馨提示",
                        tips,
                        Gravity.CENTER,
                        "取消",
                        "拨打", object : MessageDialog.ButtonListener {
                            override fun onConfirm(dialog: BaseCenterDialog) {}
                            override fun onCancel(dialog: BaseCenterDialog) {
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call permission is involved.
                                val dialIntent =
                                    Intent(Intent.ACTION_DIAL)
                                dialIntent.setData(Uri.parse(url))
                                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(dialIntent)
                            }
                        })
                }

                else -> {
                    // Any other scheme, such as file: or intent:, is only logged and not opened.
                    KLog.debug("scheme = $scheme")
                }
            }
            // Any intercepted link hides the share icon; onRouteChange can show it again for news
            // pages.
            runOnUiThread { ivRight?.visibility = View.GONE }
            return true
        }
    }

    /**
     * Shared constants: NO_EDIT_RESULT is the page's "no edits" answer, and DELAY_MS (500 ms)
     * times both the route check after back and the soft input restore.
     */
    companion object {
        // 不编辑的返回结果
        const val NO_EDIT_RESULT = "0"
        const val DELAY_MS = 500L

        // 编辑页加载后短时间内锁定滚动位置并移除焦点
        private const val LOCK_SCROLL_SCRIPT =
            "javascript:(function(){\n" +
                "    // 记录原始滚动位置（通常是0）\n" +
                "    var top = 0; \n" +
                "    \n" +
                "    // 创建一个高频定时器，在500ms内不断把页面拉回顶部，对抗编辑器的自动滚动\n" +
                "    var lockScroll = setInterval(function() {\n" +
                "        if (document.activeElement) {\n" +
                "            document.activeElement.blur(); // 只要有焦点就踢掉\n" +
                "        }\n" +
                "        window.scrollTo(0, top);\n" +
                "    }, 10); // 每10毫秒执行一次\n" +
                "    \n" +
                "    // 500ms 后解除锁定，恢复用户的正常滑动操作\n" +
                "    setTimeout(function() {\n" +
                "        clearInterval(lockScroll);\n" +
                "    }, 500);\n" +
                "})();"

        /**
         * Returns the scroll-lock script that onPageFinished runs on the news edit page.
         */
        fun getLockScript() = LOCK_SCROLL_SCRIPT

        /** 链接是否在本应用后台（接口、H5）或入口页面 [entryUrl] 的主机上 */
        @JvmStatic
        fun isAppPage(uri: Uri, entryUrl: String?): Boolean = uri.host != null &&
            uri.host in listOf(ApiUrls.defaultDomain, ApiUrls.userCenterUrl, ApiUrls.mobileBaseUrl, entryUrl).map { Uri.parse(it ?: "").host }
    }
}

/**
 * Turns a file chooser result into the page's answer: a non-OK result or no data gives null, one
 * Uri is copied to a cached file, and several picks are read from clipData.
 */
internal fun handleFileResult(
    activity: X5BaseBrowserActivity<*>,
    callback: ValueCallback<Array<Uri?>>,
    result: ActivityResult
) {
    if (result.resultCode != AppCompatActivity.RESULT_OK || result.data == null) {
        callback.onReceiveValue(null)
        return
    }
    val uri: Uri? = result.data?.data
    if (uri != null) {
        // The picked content is copied to a cache file; when the copy exists, the audio, video and
        // image branches below all hand the page its file Uri and differ only in what they log.
        val cachedFile = MediaFileUtils.getCachedUriFile(activity, uri) //将Uri转为file
        KLog.debug("uri = $uri")
        KLog.debug("file.getAbsolutePath = ${cachedFile.absolutePath}(${FileSizeFormatter.formatFileSize(cachedFile)})")
        if (cachedFile.exists()) {
            if (MediaTypeUtils2.isAudioFile(cachedFile.path)) { //音频文件
                KLog.debug("音频")
                // 直接返回文件路径
                callback.onReceiveValue(arrayOf<Uri?>(Uri.fromFile(cachedFile)))
            } else if (MediaTypeUtils2.isVideoFile(cachedFile.path)) { //视频文件
                KLog.debug("视频")
                // 直接返回文件路径
                callback.onReceiveValue(arrayOf<Uri?>(Uri.fromFile(cachedFile)))
            } else { // 图片文件
                val uris = arrayOf<Uri?>(Uri.fromFile(cachedFile))
                val imagePath =
                    uris[0]?.path
                KLog.debug("图片: $imagePath")
                callback.onReceiveValue(uris)
            }
        } else { //file不存在
            KLog.debug("file 不存在")
            // When no cached copy exists the original content Uri is passed through unchanged.
            callback.onReceiveValue(arrayOf<Uri?>(uri))
        }
    } else {
        // Multi-select results have no single data Uri: three picks give a three-element array in
        // clipData order, and no clipData answers null.
        var selectedUris: Array<Uri?>? = null
        val clipData = result.data?.clipData
        if (clipData != null) {
            selectedUris = arrayOfNulls(clipData.itemCount)
            for (i in 0 until clipData.itemCount) {
                selectedUris[i] = clipData.getItemAt(i).uri
            }
        }
        callback.onReceiveValue(selectedUris)
    }
}
