/*
 * Opens a web page in the Tencent X5 WebView by way of the shared base browser activity. It adds a
 * share button, long-press image saving and a login redirect that page JavaScript can call. The
 * static start method puts the URL, cookie, title and flags into Intent extras. onInitData reads
 * liveId and hands the binding's views to the base class, and initData then picks either watermark
 * mode or long-press saving. liveId is the only state this class keeps, and only share uses it.
 */
package com.lorrolio.uphoto.ui.activity.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import app.upload.callback.ShareResultListener
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityX5BrowserBinding
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ShareHelper
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import app.media.ActivityTracker
import java.util.HashMap

/**
 * X5浏览器
 */
class X5BrowserActivity : X5BaseBrowserActivity<ActivityX5BrowserBinding>(), View.OnLongClickListener, ShareResultListener {
  /**
   * Stays 0 until onInitData reads the "liveId" extra, which start also defaults to 0.
   */
  private var liveId = 0

  companion object {

    /**
     * Lets Java callers write start(context, url) and rely on the trailing defaults.
     */
    @JvmOverloads
    @JvmStatic
    fun start(
      context: Context, url: String?,
      title: String? = "",
      cookie: String? = "",
      isWaterMarkSetting: Boolean = false,
      isLiveHome: Boolean = false,
      liveId: Int = 0
    ) {
      // A null or empty url launches nothing and reports nothing, and the TBS settings are applied
      // only when a launch goes ahead.
      if (!TextUtils.isEmpty(url)) {
        val map = HashMap<String, Any>()
        map.put("use_speedy_classloader", true)
        map.put("use_dexloader_service", true)
        QbSdk.initTbsSettings(map)
        val intent = Intent(context, X5BrowserActivity::class.java)
        intent.putExtra("key_url", url)
        intent.putExtra("cookie", cookie)
        intent.putExtra("title", title)
        intent.putExtra("watermarkSetting", isWaterMarkSetting)
        intent.putExtra("isLiveHome",isLiveHome)
        intent.putExtra("liveId",liveId)
        // Android requires a new task when an activity is started from a non-Activity context such
        // as the application context.
        if (context !is Activity) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
      }
    }
  }

  override fun getTitleBarView(): View {
    return binding.mTitleBar
  }

  override fun initData() {
    super.initData()
    showTitleIcon = getBoolean("isLiveHome")
    // The two modes exclude each other: with isWaterMarkSetting=true the right title becomes "保存"
    // and refresh is hidden, but no long-press listener is set.
    if (watermarkEnabled) {
      binding.mTitleBar.setRightTitle("保存")
      KLog.debug("水印设置")
      binding.ivRefresh!!.visibility = View.GONE
    } else {
      binding.mWebView!!
        .setOnLongClickListener(this)
    }
  }

  override fun onInitData() {
    liveId = getInt("liveId")
    super.bindTitleBar(binding.mTitleBar)
    // All views reach the base class before super.onInitData() runs, and ivShare clicks are routed
    // to this class's onClick.
    super.bindWebView(binding.mWebView)
    super.bindProgressBar(binding.mProgressBar)
    super.bindFrameLayout(binding.mFrameLayout)
    super.bindRefreshView(binding.ivRefresh)
    super.bindCookieView(binding.tvCookie)
    super.bindStatusLayout(binding.mStatusLayout)
    super.bindShareView(binding.ivShare)
    binding.ivShare.setOnClickListener(this)
    super.onInitData()
  }

  override fun isEventBusEnabled(): Boolean {
    return true
  }

  override fun onClick(view: View) {
    super.onClick(view)
    // The base onClick runs first for every view, and only ivShare also triggers sharing.
    if (view.id == R.id.ivShare) {
        share()
      }

  }

  override fun onLongClick(v: View?): Boolean {
    // For IMAGE_TYPE hits, extra holds the image URL, and only those presses are consumed; a
    // missing WebView or any other hit returns false.
    val hitTestResult = binding.mWebView?.hitTestResult ?: return false
    if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE) {
      saveImage(hitTestResult.extra)
      return true
    }
    return false
  }

  /**
   * Callable from page JavaScript; after the base toLogin, every tracked activity except
   * LoginFastActivity and MainActivity is finished.
   */
  @JavascriptInterface
  override fun toLogin() {
    super.toLogin()
    // 跳转去登录
    ActivityTracker.getInstance().finishAllExcept(
      LoginFastActivity::class.java,
      MainActivity::class.java
    )
  }

  fun share() {
    // This activity serves as both the context and the ShareResultListener for the result.
    ShareHelper.shareActivityCustom(this, liveId, this)
  }
}
