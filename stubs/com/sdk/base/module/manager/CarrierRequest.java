// Part of the China Unicom one-click login stand-in (com.sdk.*): one-click login asks the carrier, over the phone's China
// Unicom data link, for this phone's number; there is none on this machine, so each request fails with NO_NUMBER and
// the app falls back to its own login.
package com.sdk.base.module.manager;

import android.os.Handler;
import android.os.Looper;

import com.sdk.base.api.CallBack;

import java.util.UUID;

public final class CarrierRequest {
    /** Not initialised with an app id. */
    public static final int NOT_INITIALIZED = 1;
    /** No China Unicom data link to learn the number from. */
    public static final int NO_NUMBER = 2;
    private static final int ACCOUNT_TYPE_NONE = 0;

    private CarrierRequest() {
    }

    /** Answers on the main thread, as the request would after its network round trip. */
    public static void fail(CallBack<String> callBack) {
        String identifyCode = UUID.randomUUID().toString().replace("-", "");
        boolean initialized = SDKManager.isInitialized();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                callBack.onFailed(NOT_INITIALIZED, ACCOUNT_TYPE_NONE, "SDK未初始化", identifyCode);
            } else {
                callBack.onFailed(NO_NUMBER, ACCOUNT_TYPE_NONE, "无法取号：本机没有可用的中国联通数据网络", identifyCode);
            }
        });
    }
}
