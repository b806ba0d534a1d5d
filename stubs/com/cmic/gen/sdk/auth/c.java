// Stand-in for the China Mobile one-click login SDK's core (com.cmic.gen.sdk.auth.c, vendor name; GenAuthnHelper's base):
// takes a request and, for a number pre-fetch, answers it. One-click login needs the phone's China Mobile data link to
// learn its number; there is none on this machine, so every request is answered with NO_NUMBER and the app falls back
// to its own login.
package com.cmic.gen.sdk.auth;

import android.content.Context;

import com.cmic.gen.sdk.e.e;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    /** Any code but "103000" (success) is a failure to the caller. */
    static final String NO_NUMBER = "200010";
    static final String NO_NUMBER_DESC = "无法取号：本机没有可用的中国移动数据网络";

    protected final Context context;

    protected c(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static c getInstance(Context context) {
        return new c(context);
    }

    /** Takes a request: app id, key, action ("preGetMobile", "loginAuth", "mobileAuth") and login type. */
    @SuppressWarnings("unused")
    private void a(com.cmic.gen.sdk.a params, String appId, String appKey, String action, int loginType, GenTokenListener listener) {
        params.a("appid", appId);
        params.a("appkey", appKey);
        params.a("action", action);
        params.a("logintype", loginType);
        e.a(params.b("traceId"), listener);
    }

    /** Runs a number pre-fetch. */
    @SuppressWarnings("unused")
    private void a(com.cmic.gen.sdk.a params) {
        callBackResult(NO_NUMBER, NO_NUMBER_DESC, params, null);
    }

    /** Answers the request's listener (registered by trace id) with resultCode, desc and the given fields. */
    public void callBackResult(String resultCode, String resultMsg, com.cmic.gen.sdk.a params, JSONObject result) {
        String traceId = params.b("traceId");
        GenTokenListener listener = e.d(traceId);
        if (listener == null) return;
        JSONObject json = new JSONObject();
        try {
            if (result != null) {
                for (java.util.Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    json.put(key, result.get(key));
                }
            }
            json.put("resultCode", resultCode);
            json.put("desc", resultMsg);
            json.put("traceId", traceId);
        } catch (JSONException ignored) {
            // keys come from a JSONObject and values are non-null, so put cannot fail
        }
        listener.onGetTokenComplete(params.c("SDKRequestCode", -1), json);
    }
}
