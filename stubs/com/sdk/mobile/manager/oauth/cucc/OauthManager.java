// Stand-in for the China Unicom one-click login SDK's OauthManager (com.sdk.mobile.manager.oauth.cucc): number
// authorisation code; see CarrierRequest for its answer on this machine.
package com.sdk.mobile.manager.oauth.cucc;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.CarrierRequest;

public final class OauthManager {
    private static OauthManager instance;

    private OauthManager() {
    }

    public static synchronized OauthManager getInstance(Context context) {
        if (instance == null) instance = new OauthManager();
        return instance;
    }

    public void getAuthoriseCode(int timeout, CallBack<String> callBack) {
        CarrierRequest.fail(callBack);
    }
}
