// Stand-in for HeyTap (OPPO) push's HeytapPushManager (com.heytap.msp.push): registration gives this install a register
// id (kept in preferences) and answers through the callback; pause/resume keep the push switch.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public final class HeytapPushManager {
    private static final int ERROR_NOT_INITIALIZED = -2;
    private static Context context;
    private static ICallBackResultService callback;
    private static String registerId;

    private HeytapPushManager() {
    }

    public static void init(Context appContext, boolean debug) {
        context = appContext.getApplicationContext();
    }

    /** This stand-in's push service is always present. */
    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context appContext, String appKey, String appSecret, ICallBackResultService resultService) {
        if (context == null) context = appContext.getApplicationContext();
        callback = resultService;
        getRegister();
    }

    /** Registers again with the callback given to register(). */
    public static void getRegister() {
        ICallBackResultService service = callback;
        Context c = context;
        if (service == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (c == null) {
                service.onError(ERROR_NOT_INITIALIZED, "HeytapPushManager is not initialized", null, null);
                return;
            }
            SharedPreferences prefs = prefs(c);
            String id = prefs.getString("registerId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("registerId", id).apply();
            }
            registerId = id;
            service.onRegister(0, id, c.getPackageName(), null);
        });
    }

    /** The id of the last registration in this process, or null before one answered. */
    public static String getRegisterID() {
        return registerId;
    }

    public static void setRegisterID(String id) {
        registerId = id;
    }

    public static void pausePush() {
        if (context != null) prefs(context).edit().putBoolean("paused", true).apply();
    }

    public static void resumePush() {
        if (context != null) prefs(context).edit().putBoolean("paused", false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("heytap_push_stand_in", Context.MODE_PRIVATE);
    }
}
