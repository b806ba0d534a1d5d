/*
 * Shows a centered dialog whose WebView loads an HTTPS captcha page and passes the page's
 * JavaScript callbacks on to a CaptchaListener. The constructor sets up the dialog, finds the
 * WebView and configures it, and that step also registers this builder as the page's JavaScript
 * interface and starts loading the page. The page later calls onClose or onVerify. Each of those
 * dismisses the dialog and reports to the listener. setListener can run after construction,
 * because the listener is read when the page calls back.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

/**
 * 验证码对话框
 */
public final class CaptchaDialogs {

    /**
     * 验证码回调
     */
    public interface CaptchaListener {
        /**
         * The order here is randStr, then ticket, which is the reverse of the order onVerify
         * receives them from the page; onVerify swaps them when forwarding.
         */
        void onVerify2(BaseCenterDialog dialog, String randStr, String ticket);

        /**
         * Empty default, so a listener that only handles verification does not have to implement
         * it.
         */
        default void onClose2(BaseCenterDialog dialog){}
    }

    public static final class CaptchaDialog extends BaseCenterDialog.BaseCenterDialogBuilder<CaptchaDialog> {
        public CaptchaListener listener;
        public final WebView webView;

        public CaptchaDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_h5_verify_code);
            setWidth(SizeUtils.dp2px(320));
            setAnimStyle(-1);
            setGravity(Gravity.CENTER);
            setCanceledOnTouchOutside(true);
            setCancelable(false);

            // 初始化 WebView
            webView = findViewById(R.id.mWebView);
            // The webView field must be assigned before this call, because configureWebView
            // dereferences it and starts loading the page at once.
            configureWebView();
        }

        @SuppressLint("SetJavaScriptEnabled")
        private void configureWebView() {
            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            // 缓存策略：不使用缓存
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setLoadsImagesAutomatically(true);
            settings.setDomStorageEnabled(true);

            // 允许内容访问，不允许 file URL 跨源访问
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            // 混合内容兼容模式（HTTPS 页面不加载 HTTP 脚本等主动内容）
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            // 启用 JavaScript 和 DevTools 调试
            settings.setJavaScriptEnabled(true);
            // This is a static WebView setting, so it applies to every WebView in the app process,
            // not just this one.
            WebView.setWebContentsDebuggingEnabled(true);

            // 配置渲染模式：使用硬件加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // 设置 WebViewClient：拦截 URL 加载
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only https links are loaded again into this same WebView. A null URL or any
                    // other scheme is silently dropped, because the method returns true in every
                    // case.
                    if (url != null && "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                        view.loadUrl(url);
                    }
                    return true; // 返回 true 表示拦截 URL，不交给系统浏览器
                }
            });

            // 注册 JavaScript 接口
            webView.addJavascriptInterface(this, "inmuu");

            // 加载验证码页面
            webView.loadUrl("https://cdn.photo-app.example/captche/index.html");
        }

        public CaptchaDialog setListener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The page script calls this by name through the registered interface. The dialog is
         * dismissed before the listener runs, so onClose2 receives a dialog that is already
         * closed.
         */
        @JavascriptInterface
        public void onClose() {
            KLog.debug("关闭");
            dismiss();
            if (listener != null)
                listener.onClose2(getDialog());
        }

        /**
         * The page passes ticket first and randStr second. If no listener is set, nothing happens
         * and the dialog stays open.
         */
        @JavascriptInterface
        public void onVerify(String ticket, String randStr) {
            if (listener != null) {
                dismiss();
                listener.onVerify2(getDialog(), randStr, ticket);
            }
        }
    }
}
