package cc.selvozo.linkaccount.access;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.config.ConfigManager;
import cc.selvozo.linkaccount.core.ErrorCodes;
import cc.selvozo.linkaccount.core.OperatorTypes;
import cc.selvozo.linkaccount.util.Logger2;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.e.k;
import com.cmic.gen.sdk.e.n;
import com.cmic.gen.sdk.e.q;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flow as MobileTokenManager but loads the secondary app id and key. It is a separate
 * singleton, so its cached credentials, pendingTimeout and operatorName are not shared with that
 * class.
 */
public class MobileTokenHelper {
    public static MobileTokenHelper instance;
    public GenAuthnHelper authHelper;
    public String operatorName = null;
    public Context context;
    public String cachedAppId;
    public String cachedAppKey;
    public int pendingTimeout;

    /**
     * The first context passed is kept for as long as the static instance lives. Later calls
     * ignore their argument.
     */
    public static MobileTokenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MobileTokenHelper(context);
        }
        return instance;
    }

    public MobileTokenHelper(Context context) {
        this.context = context;
        authHelper = GenAuthnHelper.getInstance(context);
    }

    private void notifyResult(String resultCode, String resultMsg, com.cmic.gen.sdk.a params, JSONObject jsonObject) {
        authHelper.callBackResult(resultCode, resultMsg, params, jsonObject);
    }

    public void requestPreGetMobile(TokenResultListener listener, int timeout) {
        Logger2.info("开始移动预取号");
        // The secondary credentials are loaded only while cachedAppId is empty. After that, the
        // cached pair is reused.
        if (TextUtils.isEmpty(cachedAppId)) {
            ConfigManager config = ConfigManager.getInstance(context);
            cachedAppId = config.getSecondaryAppId();
            cachedAppKey = config.getSecondaryAppKey();
        }
        // Stored so mobileAuth and loginAuth reuse the last pre-fetch timeout. Before any
        // pre-fetch the value is 0.
        pendingTimeout = timeout;
        requestToken(cachedAppId, cachedAppKey, 3, timeout, listener);
    }

    public void requestMobileAuth(TokenResultListener listener) {
        if (TextUtils.isEmpty(cachedAppId)) {
            ConfigManager config = ConfigManager.getInstance(context);
            cachedAppId = config.getSecondaryAppId();
            cachedAppKey = config.getSecondaryAppKey();
        }
        requestToken(cachedAppId, cachedAppKey, 0, pendingTimeout, listener);
    }

    public void requestLoginAuth(TokenResultListener listener) {
        if (TextUtils.isEmpty(cachedAppId)) {
            ConfigManager config = ConfigManager.getInstance(context);
            cachedAppId = config.getSecondaryAppId();
            cachedAppKey = config.getSecondaryAppKey();
        }
        requestToken(cachedAppId, cachedAppKey, 1, pendingTimeout, listener);
    }

    /**
     * type 3 is pre-fetch, 1 is loginAuth and 0 is mobileAuth. Any other value uses loginAuth with
     * login type 1. Callback types are 0, 1 and 2 for types 3, 1 and 0.
     */
    private void requestToken(
            final String appId,
            final String appKey,
            final int type,
            final int timeout,
            final TokenResultListener listener) {

        int loginType = 1;

        final String action;
        boolean preGet = false;
        if (type == 3) {
            action = "preGetMobile";
            loginType = 3;
            preGet = true;
        } else if (type == 1) {
            action = "loginAuth";
        } else if (type == 0) {
            action = "mobileAuth";
            loginType = 0;
        } else {
            action = "loginAuth";
        }

        GenTokenListener tokenListener = new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, JSONObject response) {
                if (response != null) {
                    String resultCode = response.optString("resultCode", "-1");
                    response.optString("desc", "未知错误" + response.toString());
                    // Only "103000" counts as success. Any other code, including the "-1" default,
                    // reports 10005 with the raw JSON.
                    if ("103000".equals(resultCode)) {
                        // Only a pre-fetch refreshes operatorName. Other flows classify by the
                        // name left by an earlier call on this instance.
                        if (type == 3) {
                            operatorName = response.optString("operatorType", "移动");
                        }
                        int operatorType = OperatorTypes.MOBILE;
                        // Normalises the operator to 1, 2 or 3. "2", "cu" or "CU" gives 2, "3",
                        // "ct" or "CT" gives 3, and anything else gives 1. The first matching
                        // branch wins.
                        if (operatorName.contains("联通") || operatorName.equals("2") || operatorName.contains("cu") || operatorName.contains("CU")) {
                            operatorType = OperatorTypes.UNICOM;
                        } else if (operatorName.contains("电信") || operatorName.equals("3") || operatorName.contains("ct") || operatorName.contains("CT")) {
                            operatorType = OperatorTypes.TELECOM;
                        } else {
                            operatorType = OperatorTypes.MOBILE;
                        }
                        try {
                            // Replaces the response's operatorType with the normalised int before
                            // dispatch.
                            response.put("operatorType", operatorType);
                        } catch (JSONException e) {
                            Log.i("AcmeSdk", "cmcc operatorType get error!");
                        }
                        if (type == 3) {
                            try {
                                response.put("mobile", k.b("securityphone", ""));
                                AuthResultDispatcher.handleResponse(appId, OperatorTypes.MOBILE, 0, response.toString(), listener);
                            } catch (JSONException e) {
                                Logger2.error(e);
                                AuthResultDispatcher.notifyFailureDefault(ErrorCodes.BAD_RESULT, 0, listener, "");
                            }
                        } else if (type == 0) {
                            AuthResultDispatcher.handleResponse(appId, OperatorTypes.MOBILE, 2, response.toString(), listener);
                        } else {
                            AuthResultDispatcher.handleResponse(appId, OperatorTypes.MOBILE, 1, response.toString(), listener);
                        }
                    } else {
                        int callbackType = 0;
                        if (type == 1) {
                            callbackType = 1;
                        } else if (type == 0) {
                            callbackType = 2;
                        }
                        AuthResultDispatcher.notifyFailureDefault(ErrorCodes.OPERATOR_FAILED, callbackType, listener, response.toString());
                    }
                } else {
                    // A null response reports 10009 with an empty payload.
                    int callbackType = 0;
                    if (type == 1) {
                        callbackType = 1;
                    } else if (type == 0) {
                        callbackType = 2;
                    }
                    AuthResultDispatcher.notifyFailureDefault(ErrorCodes.BAD_RESULT, callbackType, listener, "");
                }
            }
        };

        final com.cmic.gen.sdk.a authParams = buildRequest(tokenListener);
        final int finalLoginType = loginType;
        final boolean needPreGetManagerCallback = preGet;
        final String finalAction = action;
        n.a(new n.a(context, authParams) {
            @Override
            public void a() {
                // If the reflective call fails, no request is made and 10013 is reported instead.
                boolean invoked = invokeAuth(authParams, appId, appKey, finalAction, finalLoginType, timeout, tokenListener);
                if (invoked) {
                    // loginAuth and mobileAuth add "logintype", plus "phonescrip" when non-empty,
                    // before the follow-up request.
                    if (type == 1 || type == 0) {
                        String phonescrip = com.cmic.gen.sdk.e.h.a(context);
                        if (!TextUtils.isEmpty(phonescrip)) {
                            authParams.a("phonescrip", phonescrip);
                        }
                        authParams.a("logintype", finalLoginType);
                        com.cmic.gen.sdk.e.h.a(true, false);
                        com.cmic.gen.sdk.auth.a.a(context).b(authParams, new com.cmic.gen.sdk.auth.b() {
                            @Override
                            public void a(String cmCode, String cmMsg, com.cmic.gen.sdk.a authParams, JSONObject result) {
                                Logger2.debug("a: =====" + authParams);
                                if ("103000".equals(cmCode)) {
                                    com.cmic.gen.sdk.d.a.a("authClickSuccess");
                                } else {
                                    com.cmic.gen.sdk.d.a.a("authClickFailed");
                                }
                                handleResult(cmCode, cmMsg, authParams, result);
                            }
                        });
                    }
                    // This extra reflective step runs only for a pre-fetch.
                    if (needPreGetManagerCallback) {
                        invokeCallback(com.cmic.gen.sdk.auth.c.getInstance(context), authParams);
                    }
                } else {
                    Logger2.info("移动SDK方法调用失败");
                    int callbackType = 0;
                    if (type == 1) {
                        callbackType = 1;
                    } else if (type == 0) {
                        callbackType = 2;
                    }
                    AuthResultDispatcher.notifyFailureDefault(ErrorCodes.SDK_CALL_FAILED, callbackType, listener, "");
                }
            }
        });
    }

    private com.cmic.gen.sdk.a buildRequest(GenTokenListener tokenListener) {
        // Each request gets a fresh traceId under "traceId", which handleResult reads back.
        com.cmic.gen.sdk.a builder = new com.cmic.gen.sdk.a(64);
        String traceId = q.c();
        builder.a(new com.cmic.gen.sdk.d.b());
        builder.a("traceId", traceId);
        com.cmic.gen.sdk.e.c.a("traceId", traceId);
        com.cmic.gen.sdk.e.e.a(traceId, tokenListener);
        builder.a("SDKRequestCode", -1);
        return builder;
    }

    private void handleResult(String resultCode, String resultMsg, com.cmic.gen.sdk.a authParams, JSONObject jsonObject) {
        // 103000 and 200020 are relayed only while authHelper is set and the traceId lookup is
        // non-null. Other codes are always relayed. A relayed 103000 also updates operatorName,
        // defaulting to "".
        if ("103000".equals(resultCode)) {
            if (authHelper == null) {
                return;
            }
            String traceId = authParams.b("traceId");
            if (com.cmic.gen.sdk.e.e.c(traceId) != null) {
                operatorName = authParams.b("operatortype", "");
                notifyResult(resultCode, resultMsg, authParams, jsonObject);
            }
        } else if ("200020".equals(resultCode)) {
            if (authHelper == null) {
                return;
            }
            String traceId = authParams.b("traceId");
            if (com.cmic.gen.sdk.e.e.c(traceId) != null) {
                notifyResult(resultCode, resultMsg, authParams, jsonObject);
            }
        } else {
            notifyResult(resultCode, resultMsg, authParams, jsonObject);
        }
    }

    // Calls the auth helper's internal request method, which is not public
    private boolean invokeAuth(com.cmic.gen.sdk.a params, String appId, String appKey, String action, int type, long timeout, GenTokenListener listener) {
        // Needs this exact six-parameter "a" on the superclass of authHelper's runtime class. Any
        // exception returns false.
        try {
            Method method = authHelper.getClass().getSuperclass().
                    getDeclaredMethod("a", com.cmic.gen.sdk.a.class, String.class, String.class, String.class, int.class, GenTokenListener.class);
            method.setAccessible(true);
            method.invoke(authHelper, params, appId, appKey, action, type, listener);
            return true;
        } catch (Exception e) {
            Logger2.info(e.getMessage());
            return false;
        }
    }

    // Finds and calls the single-argument method "a" that takes the SDK's request parameters
    private boolean invokeCallback(Object instance, com.cmic.gen.sdk.a authParams) {
        try {
            // getDeclaredMethods has no defined order, so if several methods match, which one runs
            // is arbitrary. If none matches or the call throws, the method returns false.
            for (Method method : instance.getClass().getDeclaredMethods()) {
                if ("a".equals(method.getName())) {
                    final Class[] types = method.getParameterTypes();
                    if (types.length == 1 && "com.cmic.gen.sdk.a".equals(types[0].getName()) && !method.isBridge()) {
                        method.setAccessible(true);
                        method.invoke(instance, authParams);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.info(e.getMessage());
        }
        return false;
    }

}
