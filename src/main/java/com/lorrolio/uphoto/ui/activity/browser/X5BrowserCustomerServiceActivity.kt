/*
 * Hosts a customer-service web page in the X5 WebView and connects the page's microphone and
 * file-upload requests to Android runtime permissions and the base class's photo picker. launch
 * packs Intent extras the same way X5BrowserActivity.start does. onInitData binds the views, runs
 * the base init and then installs CustomerServiceChromeClient. Each web request is answered later
 * from a permission callback: a grant or deny for audio, and one chosen file or null for the file
 * chooser.
 */
package com.lorrolio.uphoto.ui.activity.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.databinding.ActivityX5BrowerCustomerServiceBinding
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.hjq.bar.OnTitleBarListener
import com.hjq.permissions.permission.PermissionLists
import app.status.StatusLayoutHelper
import java.util.HashMap

class X5BrowserCustomerServiceActivity : X5BaseBrowserActivity<ActivityX5BrowerCustomerServiceBinding>(), StatusLayoutHelper,
  OnTitleBarListener {


  override fun getTitleBarView(): View {
    return binding.mTitleBar
  }

  override fun onInitData() {

    super.bindTitleBar(binding.mTitleBar)
    super.bindWebView(binding.mWebView)
    super.bindProgressBar(binding.mProgressBar)
    super.bindFrameLayout(binding.mFrameLayout)
    super.bindStatusLayout(binding.mStatusLayout)
    super.bindRefreshView(binding.ivRefresh)
    super.bindCookieView(binding.tvCookie)
    super.onInitData()
    // Assigned after super.onInitData(), so this is the last chrome client set and it wins over
    // any client set during base init.
    mWebView.webChromeClient = CustomerServiceChromeClient()
  }

  /**
   * Extends the base ChromeClient and changes only permission requests and file choosing.
   */
  inner class CustomerServiceChromeClient : ChromeClient() {
    override fun onPermissionRequest(request: PermissionRequest) {
      val resources = request.resources
      // Only AUDIO_CAPTURE is acted on; if a page asks for audio plus video, only audio is
      // granted, and other resources are left untouched.
      if (resources.toList().contains("android.webkit.resource.AUDIO_CAPTURE")) {
        // When record-audio permission is already held, the grant happens at once with no system
        // prompt.
        if (PhotoPermissionHelper.hasAllPermissions(
            this@X5BrowserCustomerServiceActivity,
            listOf(PermissionLists.getRecordAudioPermission())
          )
        ) {
          request.grant(arrayOf("android.webkit.resource.AUDIO_CAPTURE"))
          return
        }
        // Otherwise the user is asked, and the request stays pending until the callback grants or
        // denies it.
        PhotoPermissionHelper.requestRecordAudioPermission(
          this@X5BrowserCustomerServiceActivity,
          object : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
              request.grant(arrayOf("android.webkit.resource.AUDIO_CAPTURE"))
            }

            override fun onDenied(deniedList: List<IPermission>) {
              request.deny()
            }
          })
      }
    }

    override fun onShowFileChooser(
      webView: WebView?,
      valueCallback: ValueCallback<Array<Uri?>>,
      fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
      // A capture request goes through camera permission and the capture view, while anything else
      // goes through pick-photo permissions and the picker; resolveFileType turns the page's
      // accept types into the type passed to openPhoto.
      val isCapture = fileChooserParams.isCaptureEnabled
      val isChooseType = PhotoStringUtils.resolveFileType(fileChooserParams.acceptTypes)
      KLog.debug("customerService isCapture=$isCapture, fileType=$isChooseType")
      if (isCapture) {
        PhotoPermissionHelper.requestCameraPermission(this@X5BrowserCustomerServiceActivity,
          object: PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
              // Exactly one file is allowed because isMultipleSelect is false in both branches.
              openPhoto(
                valueCallback = valueCallback,
                fileType = isChooseType,
                isMultipleSelect = false,
                isPhotographView = true
              )
            }
            override fun onDenied(deniedList: List<IPermission>) {
              // Passing null ends this upload with no file, so the page's file input is not left
              // waiting.
              valueCallback.onReceiveValue(null)
            }
          }
        )
      } else {
        PhotoPermissionHelper.requestPickPhotoPermissions(this@X5BrowserCustomerServiceActivity,
          object : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
              openPhoto(
                valueCallback = valueCallback,
                fileType = isChooseType,
                isMultipleSelect = false,
                isPhotographView = false
              )
            }

            override fun onDenied(deniedList: List<IPermission>) {
              valueCallback.onReceiveValue(null)
            }
          })
      }
      // Returning true tells the WebView that the app handles the chooser and will call
      // valueCallback itself.
      return true
    }
  }

  companion object {

    /**
     * Unlike X5BrowserActivity.start, cookie comes before title and there is no isLiveHome or
     * liveId, so positional callers must follow this order.
     */
    @JvmOverloads
    @JvmStatic
    fun launch(
      context: Context, url: String?, cookie: String? = "",
      title: String? = "",
      isWaterMarkSetting: Boolean = false
    ) {
      // A null or empty url launches nothing, as in X5BrowserActivity.start.
      if (!TextUtils.isEmpty(url)) {
        // Sized for the two TBS settings put into it just below.
        val map = HashMap<String, Any>(2)
        map.put("use_speedy_classloader", true)
        map.put("use_dexloader_service", true)
        QbSdk.initTbsSettings(map)
        val intent = Intent(context,
          X5BrowserCustomerServiceActivity::class.java)
        intent.putExtra("key_url", url)
        intent.putExtra("cookie", cookie)
        intent.putExtra("title", title)
        intent.putExtra("watermarkSetting", isWaterMarkSetting)
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK for startActivity to work.
        if (context !is Activity) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)

      }

    }
  }
}
