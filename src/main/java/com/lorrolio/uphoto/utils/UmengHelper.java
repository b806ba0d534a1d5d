/*
 * Wraps analytics and share SDK calls so that each runs only when AppPreferences reports
 * isIfAccept as true; otherwise the getters return an empty string and the rest do nothing.
 * preInitUmeng hands the SDK the app key from manifest meta-data and the channel read from the
 * package. initUmeng configures sharing, turns off collection of several device identifiers, then
 * starts the SDK with manual page tracking. The track methods forward page, lifecycle and sign-in
 * events, and getDebugInfo joins the version name with getChannel.
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import config.DebugConfig;

public class UmengHelper {
    /**
     * 获取当前渠道
     *
     * @return 当前渠道
     */
    public static String getChannel() {
        if (AppPreferences.getInstance().isIfAccept()) {
            String channel = ChannelReaderUtil.getChannel(App.getContext());
            if (TextUtils.isEmpty(channel)) {
                // The UMENG_CHANNEL meta-data value is used only when the channel read from the
                // package is null or empty.
                channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
            }
            return channel;
        }

        return "";
    }

    public static String getUmId(Context context) {
        if (AppPreferences.getInstance().isIfAccept()) {
            String value = UMConfigure.getUMIDString(context);

            // A null ID becomes "", so callers never receive null.
            return value == null ? "" : value;
        }

        return "";
    }

    /**
     * 初始化友盟
     */
    public static void initUmeng(Context context) {
        // Acceptance is checked at call time, so nothing below is configured until this runs while
        // isIfAccept is true.
        if (!AppPreferences.getInstance().isIfAccept()) {
            return;
        }

        // 初始化分享
        initShareConfig(context);

        // 禁用采集 app imei
        UMConfigure.enableImeiCollection(false);
        // 禁用采集 app imsi
        UMConfigure.enableImsiCollection(false);
        // 禁用采集 app iccid
        UMConfigure.enableIccidCollection(false);
        //禁用采集 app wifi mac地址
        UMConfigure.enableWiFiMacCollection(false);
        //禁用采集 app 安装列表
        UMConfigure.enableAplCollection(false);

        // 初始化
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");

        // In manual mode, page statistics come from the trackPageStart and trackPageEnd calls in
        // this class.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        //设置日志加密,参数:true为加密，false为不加密
        UMConfigure.setEncryptEnabled(true);

        //关闭日志输出
        UMConfigure.setLogEnabled(false);
    }

    /**
     * 初始化tokens 配置信息
     */
    public static void initShareConfig(Context context) {

        // An application id such as com.example.app gives the file provider authority
        // com.example.app.provider, used for both share platforms.
        String appProvider = DebugConfig.getApplicationId();

        // Called for its side effect; the returned share API object is not kept.
        UMShareAPI.get(context);

        /*微信*/
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider(appProvider + ".provider");

        /*微博*/
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider(appProvider + ".provider");
    }

    /**
     * Meant to pair with trackPageStart for the same viewId, as manual page mode needs.
     */
    public static void trackPageEnd(String viewId) {
        if (AppPreferences.getInstance().isIfAccept()) {
            MobclickAgent.onPageEnd(viewId);
        }
    }

    public static void trackPageStart(String viewId) {
        if (AppPreferences.getInstance().isIfAccept()) {
            MobclickAgent.onPageStart(viewId);
        }
    }

    public static void trackPause(Context context) {
        if (AppPreferences.getInstance().isIfAccept()) {
            MobclickAgent.onPause(context);
        }
    }

    public static void trackProfileSignIn(String userId) {
        if (AppPreferences.getInstance().isIfAccept()) {
            MobclickAgent.onProfileSignIn(userId);
        }
    }

    public static void trackProfileSignOff() {
        if (AppPreferences.getInstance().isIfAccept()) {
            MobclickAgent.onProfileSignOff();
        }
    }

    public static void trackResume(Context context) {
        if (AppPreferences.getInstance().isIfAccept()) {
            MobclickAgent.onResume(context);
        }
    }

    /**
     * 预初始化友盟
     */
    public static void preInitUmeng(Context context) {
        if (!AppPreferences.getInstance().isIfAccept()) {
            return;
        }

        // Unlike getChannel, there is no meta-data fallback: the channel read from the package is
        // passed on as-is, even if empty.
        String channel = ChannelReaderUtil.getChannel(context);

        KLog.info("channel = " + channel);
        UMConfigure.preInit(context, MetaDataUtils.getMetaDataInApp("UMENG_APPKEY"), channel);
    }

    /**
     * Version and channel for the debug label on the main screen (shown only in debug builds).
     */
    public static String getDebugInfo() {
        // When isIfAccept is false, getChannel returns "", so the label is the version name
        // followed by a single space.
        return DebugConfig.getVersionName() + " " + getChannel();
    }

    public static void checkAgreement(String preferenceStr) {
        AppPreferences.getInstance().isIfAccept();
    }
}
