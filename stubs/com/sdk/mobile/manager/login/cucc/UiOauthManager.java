// Stand-in for the China Unicom one-click login SDK's UiOauthManager (com.sdk.mobile.manager.login.cucc): one-click login;
// see CarrierRequest for its answer on this machine.
package com.sdk.mobile.manager.login.cucc;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.CarrierRequest;

public final class UiOauthManager {
    private static UiOauthManager instance;

    private UiOauthManager() {
    }

    public static synchronized UiOauthManager getInstance(Context context) {
        if (instance == null) instance = new UiOauthManager();
        return instance;
    }

    public void login(int timeout, CallBack<String> callBack) {
        CarrierRequest.fail(callBack);
    }
}
