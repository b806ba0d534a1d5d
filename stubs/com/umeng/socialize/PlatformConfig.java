// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): the app keys of the share targets (kept, not used here).
package com.umeng.socialize;

public final class PlatformConfig {
    private static String weixinAppId;
    private static String sinaAppKey;
    private static String wxFileProvider;
    private static String sinaFileProvider;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sinaAppKey = appKey;
    }

    public static void setSinaFileProvider(String authority) {
        sinaFileProvider = authority;
    }
}
