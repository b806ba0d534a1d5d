// Stand-in for vivo push's PushClient (com.vivo.push): once initialised with privacy consent and turned on, this install
// has a reg id (kept in preferences until deleted); state codes are 0 on success.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public final class PushClient {
    private static final int STATE_OK = 0;
    private static final int STATE_NOT_INITIALIZED = 101;
    private static final int STATE_PUSH_OFF = 102;
    private static PushClient instance;

    private final SharedPreferences prefs;
    private boolean initialized;

    private PushClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context);
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.isAgreePrivacyStatement()) {
            throw new VivoPushException("the privacy statement must be agreed before initialising push");
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            answer(() -> listener.onStateChanged(STATE_NOT_INITIALIZED));
            return;
        }
        if (prefs.getString("regId", null) == null) {
            // The reg id is a random UUID made and kept locally; vivo's SDK gets it from vivo's
            // push server.
            prefs.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        prefs.edit().putBoolean("on", true).apply();
        answer(() -> listener.onStateChanged(STATE_OK));
    }

    public void turnOffPush(IPushActionListener listener) {
        prefs.edit().putBoolean("on", false).apply();
        answer(() -> listener.onStateChanged(STATE_OK));
    }

    public void getRegId(IPushQueryActionListener listener) {
        String regId = prefs.getString("regId", null);
        boolean on = prefs.getBoolean("on", false);
        answer(() -> {
            if (!initialized) listener.onFail(STATE_NOT_INITIALIZED);
            else if (!on || regId == null) listener.onFail(STATE_PUSH_OFF);
            else listener.onSuccess(regId);
        });
    }

    public void deleteRegid(IPushActionListener listener) {
        prefs.edit().remove("regId").apply();
        answer(() -> listener.onStateChanged(STATE_OK));
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        if (alias != null && alias.equals(prefs.getString("alias", null))) prefs.edit().remove("alias").apply();
        answer(() -> listener.onStateChanged(STATE_OK));
    }

    /**
     * Nothing in this stub stores an alias, so this gives null unless the preferences already hold
     * one.
     */
    public String getAlias() {
        return prefs.getString("alias", null);
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
