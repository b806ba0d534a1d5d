/*
 * Wraps the share SDK and the WeChat SDK. It forwards activity results, releases share resources,
 * sends images or web links to a WeChat chat or timeline, and shows the live share bottom sheet.
 * The sheet is shown either directly or after fetching an activity's share settings from the
 * server. Every public method first checks the stored privacy-consent flag from AppPreferences and
 * does nothing without it. The two custom-share methods differ only in the boolean they pass to
 * the dialog, and both check consent again when the server response arrives.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.entity.activity.ActivityShare;
import com.lorrolio.uphoto.http.ApiUrls;
import com.lorrolio.uphoto.http.HttpClient;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.dialog.LiveShareBottomDialog;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.upload.callback.ShareResultListener;
import java.util.Locale;

public class ShareHelper {

  /** Forward share activity result for all supported platforms.
   */
  public static void handleShareActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    // The host activity's onActivityResult should call this so the share SDK sees results
    // returning from the target app; before consent it does nothing, like the other entry points.
    if (AppPreferences.getInstance().isIfAccept()) {
      UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }
  }

  /** Release share resources to avoid leaks.
   */
  public static void releaseShare(Context context) {
    if (AppPreferences.getInstance().isIfAccept()) {
      // Intended for when the host is torn down; like the rest, it only runs after consent.
      UMShareAPI.get(context).release();
    }
  }

  /** Share a WeChat image to session/timeline.
   */
  public static void shareWechatImage(Activity activity, int platformId, String previewUrl, String imageUrl) {
    if (AppPreferences.getInstance().isIfAccept()) {
      // A new API handle is created on each call from the application context and used only to
      // check that WeChat is installed; if it is not, a toast asks the user to install it and
      // nothing is shared.
      IWXAPI api = WXAPIFactory.createWXAPI(App.getContext(), "YOUR_WECHAT_APP_ID");
      if (!api.isWXAppInstalled()) {
        ToastUtils.showTextToast("请先安装微信");
        return;
      }
      // Both the full image and its thumbnail are loaded from URLs through the share SDK's image
      // type, with the preview set as the thumbnail.
      UMImage image = new UMImage(activity, imageUrl);
      UMImage thumbImage = new UMImage(activity, previewUrl);
      image.setThumb(thumbImage);
      SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
      // platformId 0 sends to a WeChat chat, and any other value, negative ones included, sends to
      // the timeline.
      if (platformId != 0) {
        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
      }
      // The callback is an empty anonymous listener, and the method returns void, so the caller
      // gets no share result.
      new ShareAction(activity).withMedia(image)
          .setPlatform(platform).setCallback(new ShareResultListener() {})
          .share();
    }
  }

  /** Show the live share bottom sheet.
   */
  @SuppressLint("DefaultLocale")
  public static void showLiveShareDialog(BaseActivity<?> activity, String previewUrl, String title, String desc,
                                         String shareUrl, final UMShareListener listener) {
    if (AppPreferences.getInstance().isIfAccept()) {
      // The sheet is attached through the activity's support fragment manager, and the caller's
      // listener is handed to it.
      LiveShareBottomDialog.showSimple(activity.getSupportFragmentManager(),title,desc,shareUrl,previewUrl, listener);
    }
  }

  /** Share a WeChat web link.
   */
  public static void shareWechatWeb(Activity activity, int platformId, String shareUrl,
                                    String title, String desc, String previewUrl) {
    if (AppPreferences.getInstance().isIfAccept()) {
      IWXAPI api = WXAPIFactory.createWXAPI(App.getContext(), "YOUR_WECHAT_APP_ID");
      if (!api.isWXAppInstalled()) {
        ToastUtils.showTextToast("请先安装微信");
        return;
      }
      KLog.debug("开始分享");
      UMWeb web = new UMWeb(shareUrl);
      web.setTitle(title);
      // A null or empty description is left unset rather than passed to the web media.
      if (!TextUtils.isEmpty(desc)) {
        web.setDescription(desc);
      }
      web.setThumb(new UMImage(activity, previewUrl));
      SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
      if (platformId != 0) {
        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
      }
      new ShareAction(activity).setPlatform(platform)
          .withMedia(web).setCallback(new ShareResultListener() {})
          .share();
    } else {
      // Of all the methods, only this one logs missing consent; the others return silently.
      KLog.debug("未同意隐私协议");
    }
  }

  /** Load an activity's custom share info and show the share dialog.
   */
  @SuppressLint("DefaultLocale")
  public static void shareActivityCustom(BaseActivity<?> activity, int activityId,
                                         final UMShareListener shareListener) {
    if (AppPreferences.getInstance().isIfAccept()) {

    // The id is formatted with Locale.US so its digits are ASCII; for example, id 42 gives
    // srv/activity/customShare/42. The response is parsed into ActivityShare and handed to the
    // lambda.
    HttpClient.loadActivityFlaggedBasic(activity, true, String.format(Locale.US, "srv/activity/customShare/%d", activityId),
        ActivityShare.class, t -> {
          // Consent is checked again because the callback runs after the request completes.
          if (AppPreferences.getInstance().isIfAccept()) {
          String link;
          // Photo-live URLs are used exactly as returned. Other URLs get ApiUrls.mobileUrl
          // prefixed unless they already start with http, so /s/7 becomes mobileUrl followed by
          // /s/7.
          if (t.isPhotoLive()) {
            link = t.getShareUrl();
          } else {
            link = t.getShareUrl().startsWith("http") ? t.getShareUrl() :
                ApiUrls.mobileUrl + t.getShareUrl();
          }
          KLog.debug("分享链接："+link);
          LiveShareBottomDialog.show(activity.getSupportFragmentManager(),
              activityId, false, t.isPhotoLive(), t.getTitle(), t.getDescription(), t.getBannerUrl(),
              String.format(Locale.US, "%s/%d", link, UserInfoManager.getInstance().getId()),
              t.getShareImgShow(), t.getShareImgQrPathUrl(), shareListener);
          }
        });
    }
  }

  /** Load an activity's custom share info and show the share dialog with the flag set.
   */
  @SuppressLint("DefaultLocale")
  public static void shareActivityCustomTimeline(BaseActivity<?> activity, int activityId,
                                         final UMShareListener shareListener) {
    if (AppPreferences.getInstance().isIfAccept()) {

    HttpClient.loadActivityFlaggedBasic(activity, true, String.format(Locale.US, "srv/activity/customShare/%d", activityId),
        ActivityShare.class, t -> {
          if (AppPreferences.getInstance().isIfAccept()) {
          String link;
          if (t.isPhotoLive()) {
            link = t.getShareUrl();
          } else {
            link = t.getShareUrl().startsWith("http") ? t.getShareUrl() :
                ApiUrls.mobileUrl + t.getShareUrl();
          }
          KLog.debug("分享链接："+link);
          // The flow matches shareActivityCustom except that true is passed as the dialog's third
          // argument.
          LiveShareBottomDialog.show(activity.getSupportFragmentManager(),
              activityId, true, t.isPhotoLive(), t.getTitle(), t.getDescription(), t.getBannerUrl(),
              String.format(Locale.US, "%s/%d", link, UserInfoManager.getInstance().getId()),
              t.getShareImgShow(), t.getShareImgQrPathUrl(), shareListener);
          }
        });
    }
  }
}
