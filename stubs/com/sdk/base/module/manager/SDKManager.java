// Stand-in for the China Unicom one-click login SDK's SDKManager (com.sdk.base.module.manager): app id, secret and switches.
package com.sdk.base.module.manager;

import android.content.Context;

public final class SDKManager {
    private static String appId;
    private static boolean useCache;
    private static boolean debug;

    private SDKManager() {
    }

    public static void init(Context context, String id, String secret) {
        appId = id;
    }

    public static void setUseCache(boolean use) {
        useCache = use;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /** True once init has been given an app id. */
    public static boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
