/*
 * Hosts an X5 WebView that loads one starting URL and lets page script call into the app through a
 * bridge registered as "inmuu". Through it the page can save images, download videos, and open the
 * purchase, support and login screens. newInstance sets the X5 loader options and stores the URL
 * in the arguments; initData applies the cookie and loads the URL, and onFirstResume installs the
 * clients, settings and bridge. WebClient keeps links to the app's own pages inside this view and
 * hands other links out. ChromeClient answers script dialogs with app dialogs and moves fullscreen
 * video into a frame layout, using customView and customViewCallback as state that enterFullscreen
 * sets and hideVideoView clears.
 */
package com.lorrolio.uphoto.ui.fragment.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.GsonUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.databinding.FragmentX5BrowserBinding;
import com.lorrolio.uphoto.entity.VideoParam;
import com.lorrolio.uphoto.entity.VipBuyBean;
import com.lorrolio.uphoto.ui.activity.MainActivity;
import com.lorrolio.uphoto.ui.activity.browser.X5BaseBrowserActivity;
import com.lorrolio.uphoto.ui.activity.home.CustomerServiceActivity;
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity;
import com.lorrolio.uphoto.ui.activity.my.PayDetailsActivity;
import com.lorrolio.uphoto.ui.dialog.InputDialog;
import com.lorrolio.uphoto.ui.dialog.MessageDialog;
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog;
import com.lorrolio.uphoto.ui.fragment.BaseFragment;
import com.lorrolio.uphoto.ui.view.StatusLayout;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DialogHelper;
import com.lorrolio.uphoto.utils.GalleryImageSaver;
import com.lorrolio.uphoto.utils.PhotoPermissionHelper;
import com.rxjava.rxlife.RxLife;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.dialog.WarningDialog;

import app.media.ActivityTracker;

import app.status.StatusLayoutHelper;

import app.upload.callback.TaskStateListener;
import app.upload.callback.VisibilityListener;

import config.AppPaths;

import java.io.File;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;

public class X5BrowserFragment extends BaseFragment<FragmentX5BrowserBinding>
        implements StatusLayoutHelper {

    /** 显示的URL */
    private static final String KEY_URL = "key_url";

    /** 用户登录状态Cookies*/
    public String cookie;

    /** 全屏播放的视图 */
    public View customView;
    /**
     * This is kept from onShowCustomView so that hideVideoView can tell the engine the fullscreen
     * view is gone, and it is only meaningful while customView is non-null.
     */
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Told true when a video goes fullscreen and false when it leaves, and may be null.
     */
    public VisibilityListener loadingListener;

    public RotateAnimation spinAnimation; // 旋转动画

    /** <初始化刷新动画> */
    private void initSpinAnimation()
    {
        // The rotation runs 0 to 360 degrees around the view's own centre (0.5, 0.5). It makes one
        // linear turn per 1000 ms and repeats until onPageFinished sets its repeat count to 0, so
        // it stops after the current turn.
        spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();//設置插值器
        spinAnimation.setInterpolator(lin);
        spinAnimation.setDuration(1000);//設置動畫持續時間
        spinAnimation.setRepeatCount(Animation.INFINITE);//設置重複次數
        spinAnimation.setFillAfter(true);
        spinAnimation.setStartOffset(10);//執行前的等待時間

    }

    public static X5BrowserFragment newInstance(String url, VisibilityListener loadingListener) {

        //X5内核加载设置
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The loader options are passed to QbSdk before the fragment exists, so they are in place
        // before this fragment creates its X5 view.
        QbSdk.initTbsSettings(map);

        X5BrowserFragment fragment = new X5BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);

        // The stored cookie is empty, so initData skips setCookie and isLogin returns false unless
        // the cookie field is assigned later.
        bundle.putString("cookie", "");
        bundle.putString("title", "");

        fragment.setArguments(bundle);
        if (loadingListener!=null){
            fragment.setLoadingListener(loadingListener);
        }
        return fragment;
    }

    /**
     * 保存图片到相册（携带权限请求逻辑）
     * @param imageUrl 图片来源地址
     */
    public final void requestSaveImage(String imageUrl, BaseCenterDialog dialog) {
        // Permission is asked first, and the save runs only in the granted callback; the dialog
        // argument is not used on this path.
        PhotoPermissionHelper.requestStoragePermissions(getHostActivity(), "映目摄影需要读写权限，才可以保存照片、文件、音频、视频，用于图片、视频、音频下载到本地", () -> {
            saveImageToAlbum(imageUrl);
        });

    }

    /**
     * 保存图片到相册（仅执行保存逻辑，依赖外部已获取权限）
     * @param imageUrl 图片来源地址
     */
    public final void saveImageToAlbum(String imageUrl) {
        GalleryImageSaver.downloadAndSaveUrl(getHostActivity(), imageUrl);
    }

    /**
     * 下载文件
     * @param fileUrl fileUrl
     */
    public final void downloadFile(String fileUrl) {
        String substring = new File(fileUrl.substring(fileUrl.lastIndexOf(".") + 1)).getName();
        String fileName = System.currentTimeMillis() + "." + substring;
        //小于Android 10系统时，直接将文件下载到公有目录
        String filePath = "";
        // On Android 10 (Q) and later the file goes to the app's external cache and
        // DownloadObserver then copies it to shared storage; older versions write straight into
        // the public download directory, creating it first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 下载路径设为外部缓存目录
            filePath = getHostActivity().getExternalCacheDir().getPath() + File.separator;
        }else {
            filePath = AppPaths.DOWNLOAD_PATH;
            File file = new File(filePath);
            if (!file.exists()){
                file.mkdirs();
            }
            filePath += File.separator;
        }

        KLog.debug("filePath = " + filePath);
        // The download emits the saved path to DownloadObserver. RxLife ties the subscription to
        // the host activity's lifecycle, so leaving the activity ends the download callbacks.
        RxHttp.get(fileUrl).setAssemblyEnabled(false)
                .toDownloadObservable(filePath + fileName)
                .to(RxLife.to(getHostActivity()))
                .subscribe(new DownloadObserver(this));

    }


    /**
     * 询问是否保存
     * @param imageUrl 图片来源地址
     */
    public final void confirmSaveImage(String imageUrl) {
        // Confirming calls requestSaveImage, then the permission request, then saveImageToAlbum.
        DialogHelper.showSaveDialog(requireActivity(), "温馨提示", "确认保存图片？", dialog -> requestSaveImage(imageUrl, dialog));
    }

    /**
     * 处理视频信息
     * @param json json
     */
    public final void handleVideoInfo(String json)
    {
        KLog.debug(json);
        // The JSON is the value returned by the script in enterFullscreen. A 1920x1080 video gives
        // width greater than height, so the screen turns landscape. With no video the size is 0x0,
        // and a portrait or square video also leaves the orientation alone.
        VideoParam param = GsonUtils.fromJson(json, VideoParam.class);
        //视频宽大于高时切换为横屏
        if (param != null && param.getWidth() > param.getHeight()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void initData() {
        String url = getString(KEY_URL);
        cookie = getString("cookie");
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);

        // A cookie is set only when one is present, and it is scoped to the starting URL.
        if (!TextUtils.isEmpty(cookie)) {
            // 设置webView需要持有的Cookie
            mCookieManager.setCookie(url, cookie);
        }

        binding.mWebView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onFirstResume() {
        binding.mWebView.setWebViewClient(new WebClient());
        binding.mWebView.setWebChromeClient(new ChromeClient());
        WebSettings settings = binding.mWebView.getSettings();

        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        // 是否支持 Javascript
        settings.setJavaScriptEnabled(true);

        // Every method marked @JavascriptInterface becomes callable from page script as
        // inmuu.methodName. Bridge calls arrive off the main thread, which is why the UI-touching
        // methods post to runOnUiThread.
        binding.mWebView.addJavascriptInterface(this, "inmuu");
        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否加载图片资源
        settings.setLoadsImagesAutomatically(true);
        //启用DOM存储
        settings.setDomStorageEnabled(true);

        // https 页面不加载 http 内容
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        String agent = settings.getUserAgentString();
        // The token is appended with no separating space, so the user agent ends in
        // "...ExampleUPhoto", and pages can look for it.
        settings.setUserAgentString(agent.concat("ExampleUPhoto"));

        binding.mWebView.setVerticalScrollBarEnabled(false);
        binding.mWebView.setHorizontalScrollBarEnabled(false);
        hideStatus();

        initSpinAnimation();
        KLog.debug("是否加在了X5内核: " + (binding.mWebView.getX5WebViewExtension()!=null));
    }


    /**
     * Handles page load progress, link navigation and load errors for the fragment's WebView.
     */
    public class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            binding.mProgressBar.setVisibility(View.VISIBLE);
            KLog.info("开始加载：" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The method always returns true, so the WebView never follows a link by itself. App
            // pages are reloaded explicitly with loadUrl, other http and https links open in an
            // external app, "tel" shows a dial prompt, and all other schemes are dropped.
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null)
                switch (scheme)
                {
                    case "tel":
                        Resources resources = getResources();
                        // 使用带详细信息消息的消息来创建提示对话框
                        DialogHelper.showCustomConfirmDialog(getHostActivity(), "温馨提示"
                                , String.format(resources.getString(R.string.common_web_call_phone_title), url.replace("tel:", ""))
                                , Gravity.CENTER, "取消", "拨打", new MessageDialog.ButtonListener() {
                            // Dialing is started from onCancel, and onConfirm is empty.
                            @Override
                            public void onConfirm(BaseCenterDialog dialog) {}
                            @Override
                            public void onCancel(BaseCenterDialog dialog)
                            {
                                //打开拨号界面
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        break;
                    // 只有本应用的页面留在带 JS 接口的 WebView 中，其它网站交给系统浏览器
                    case "http":
                    case "https":
                        // X5BaseBrowserActivity.isAppPage compares the link with the fragment's
                        // starting URL to decide where it opens.
                        if (X5BaseBrowserActivity.isAppPage(Uri.parse(url), getString(KEY_URL))) binding.mWebView.loadUrl(url);
                        else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        break;
                }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            binding.mProgressBar.setVisibility(View.GONE);
            hideStatus();
            if (spinAnimation != null){
                spinAnimation.setRepeatCount(0);
            }
        }


        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The error page is posted rather than shown at once, so it appears after the current
            // callback returns.
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // 加载出错时显示错误页面
            post(this::showRetry);
        }

        /**
         * Wired as the retry action of the error view: it shows the loading state and reloads the
         * current page.
         */
        public final void retryLoad(View v)
        {
            showLoading();
            binding.mWebView.reload();
        }

        /** 显示加载失败的界面 */
        public final void showRetry()
        {
            showErrorStatus(this::retryLoad);
        }
    }


    /** 处理JS弹窗、加载进度与全屏视频 */
    public class ChromeClient extends WebChromeClient {
        /**
         * The empty body means the geolocation callback is never invoked.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        }

        @Override
        public void onHideCustomView() {
            hideVideoView();
        }

        /**
         * Returning true means the app owns the alert. The dialog cannot be dismissed, so the
         * page's script stays paused until the button calls jsResult.confirm.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            new WarningDialog.Builder(getHostActivity())
                    .setIcon(R.drawable.icon_warning)
                    .setMessage(message)
                    .setCancelable(false)
                    .setListener(dialog -> jsResult.confirm())
                    .show();
            return true;
        }

        /**
         * Each button resolves the result exactly once, confirm or cancel, and the page's
         * confirm() call gets the matching boolean.
         */
        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            new MessageDialog.Builder(getHostActivity())
                    .setMessage(message)
                    .setCancelable(false)
                    .setListener(new MessageDialog.ButtonListener() {
                        @Override
                        public void onConfirm(BaseCenterDialog dialog) {
                            jsResult.confirm();
                        }

                        @Override
                        public void onCancel(BaseCenterDialog dialog) {
                            jsResult.cancel();
                        }
                    })
                    .show();
            return true;
        }

        /**
         * The dialog is pre-filled with the page's default value; confirm returns the typed text
         * to the page's prompt() call, and cancel returns nothing.
         */
        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            new InputDialog.InputDialogBuilder(getHostActivity())
                    .setText(defaultValue)
                    .setTitleText(message)
                    .setCancelable(false)
                    .setListener(new InputDialog.InputDialogListener() {
                        @Override
                        public void onCancel(BaseCenterDialog dialog) {
                            jsPromptResult.cancel();
                        }

                        @Override
                        public void onConfirm(BaseCenterDialog dialog, String content) {
                            jsPromptResult.confirm(content);
                            // 关闭窗口
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            binding.mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            //进入全屏
            enterFullscreen(view, callback);
        }

    }

    /** 隐藏视频 */
    @JavascriptInterface
    public void hideVideoView() {
        getHostActivity().runOnUiThread(() -> {
            // Returns early when no video is fullscreen, so repeated calls after the first do
            // nothing.
            if (customView == null) return;
            KLog.debug("播放完成，退出全屏播放");

            if (this.loadingListener != null) {
                this.loadingListener.onVisibilityChanged(false);
            }

            // The order matters: the video view is removed and the engine is told first, then
            // customView is cleared so that a later enterFullscreen can add a new view. After that
            // the page, the system bars and portrait orientation are restored.
            binding.mFrameLayout.removeView(customView);
            customViewCallback.onCustomViewHidden();

            customView = null;
            binding.mWebView.setVisibility(View.VISIBLE);
            ImmersionBar.with(this).hideBar(com.gyf.immersionbar.BarHide.FLAG_SHOW_BAR)
                    .navigationBarDarkIcon(true)
                    .navigationBarColor(R.color.white)
                    .init();

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        });
    }

    /** 是否有登录状态 */

    @JavascriptInterface
    public boolean isLogin()
    {
        // True for any non-empty cookie string, and the cookie's content is not checked.
        return !TextUtils.isEmpty(cookie);
    }

    //保存相册
    @JavascriptInterface
    public void saveImage(String imageUrl)
    {
        getHostActivity().runOnUiThread(()->confirmSaveImage(imageUrl));

    }

    /**
     * Unlike the other bridge methods, this one calls the saver directly without runOnUiThread.
     * The listener's onStart shows the loading state, onStop reports success, and onPause reports
     * failure and also leaves video fullscreen.
     */
    @JavascriptInterface
    public void saveImages(String[] images)
    {
        GalleryImageSaver.downloadAndSaveImages(getHostActivity(), images, new TaskStateListener() {
            @Override
            public void onStop() {
                //结束缓冲动画
                hideLoading();
                showToast("已保存到相册");

            }

            @Override
            public void onPause() {
                //保存失败：结束缓冲动画
                hideLoading();
                showToast("保存失败");
                //隐藏“视频”
                hideVideoView();
            }

            @Override
            public void onStart() {
                showDefaultLoading2();
            }
        });
    }

    //下载（视频）
    @JavascriptInterface
    public void downloadVideo(String url)
    {
        // The permission request runs on the UI thread, and downloadFile runs only once permission
        // is granted.
        getHostActivity().runOnUiThread(() -> PhotoPermissionHelper.requestStoragePermissions(getHostActivity(), "映目摄影需要读写权限，才可以保存照片、文件、音频、视频，用于图片、视频、音频下载到本地", () -> downloadFile(url)));
    }

    //打开充值会员 & 购买（来自h5）
    @JavascriptInterface
    public void openBuyVip(int id, String price, int season, long oldPrice, String isMonthly, long renewTime, int autoRenew, int opt)
    {
        // The eight values from the page are passed through unchecked, with 0 added as the last
        // argument.
        VipBuyBean bean = new VipBuyBean(id, price, season, oldPrice, isMonthly, renewTime, autoRenew, opt, 0);
        PayDetailsActivity.start(getHostActivity(), bean);
    }

    /**vip充值页面（json转发）*/
    @SuppressLint("DefaultLocale")
    @JavascriptInterface
    public void openBuyVipOther(String json)
    {
        KLog.debug(json);

        // The JSON goes straight to Gson, so its field names must match VipBuyBean.
        VipBuyBean bean = GsonUtils.fromJson(json, VipBuyBean.class);
        PayDetailsActivity.start(getHostActivity(), bean);
    }


    //在线客服（来自h5）
    @JavascriptInterface
    public void openCustomerServiceActivity()
    {
        CustomerServiceActivity.start(getHostActivity());
    }

    //去登录（来自h5）
    @JavascriptInterface
    public void toLogin()
    {
        LoginFastActivity.start(getHostActivity());
        // Every other tracked activity is finished except the login screen and MainActivity, so
        // the browser itself closes as well.
        ActivityTracker.getInstance().finishAllExcept(LoginFastActivity.class, MainActivity.class);
    }

    public X5BrowserFragment setLoadingListener(VisibilityListener loadingListener) {
        this.loadingListener = loadingListener;
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView's history first, and the key reaches the activity only
        // when there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.mWebView.canGoBack()) {
            binding.mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return binding.mStatusLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All cookies in the X5 cookie store are cleared, not only this page's, and a null
        // callback means the result is not reported.
        CookieManager.getInstance().removeAllCookies(null);
        if (binding.mWebView != null) {
            binding.mWebView.destroy();
        }
    }

    private void enterFullscreen(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        final X5BrowserFragment _this = this;
        // The script reads the size of the event target's or the page's first video and returns
        // {width, height, isLandscape}, which evaluateJavascript passes to handleVideoInfo. It
        // also registers itself for the standard and webkit fullscreenchange events, and posts a
        // fullscreen enter or exit message when the page exposes a matching host bridge.
        String videoInfoSupported= "javascript:function getTheVideoRec(e){var width = 0;var height = 0;var isLandscape = true;var isFullscreen = document.fullscreenElement || document.webkitFullscreenElement;var target = (e && e.target) ? e.target : document;var video = target.querySelector('video') || document.getElementsByTagName('video')[0];if (video != null) {width = video.videoWidth;height = video.videoHeight;isLandscape = width > height;}var info={'width':width,'height':height,'isLandscape':isLandscape};if (window.ReactNativeWebView && window.ReactNativeWebView.postMessage) {if (isFullscreen) {window.ReactNativeWebView.postMessage(JSON.stringify({channel:'app-inject',type:'VIDEO_FULLSCREEN',payload:{isLandscape:isLandscape}}));} else {window.ReactNativeWebView.postMessage(JSON.stringify({channel:'app-inject',type:'EXIT_VIDEO_FULLSCREEN'}));}}return info;}document.addEventListener('fullscreenchange', getTheVideoRec);document.addEventListener('webkitfullscreenchange', getTheVideoRec);getTheVideoRec()";
        binding.mWebView.evaluateJavascript(videoInfoSupported, val -> _this.handleVideoInfo(val));

        // Only one custom view is held at a time, so a second request is declined at once through
        // its own callback. The orientation script above has already run by this point.
        if (this.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        binding.mFrameLayout.addView(view);
        this.customView = view;
        if (this.loadingListener != null) {
            this.loadingListener.onVisibilityChanged(true);
        }
        this.customViewCallback = customViewCallback;
        // The page is hidden while the video fills the frame layout, and the system bars are
        // hidden too; hideVideoView restores both.
        binding.mWebView.setVisibility(View.GONE);

        ImmersionBar.with(this)
                .hideBar(com.gyf.immersionbar.BarHide.FLAG_HIDE_BAR)
                .init();
    }


}
