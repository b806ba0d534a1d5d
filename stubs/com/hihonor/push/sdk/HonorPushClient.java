// Stand-in for Honor push's HonorPushClient (com.hihonor.push.sdk): after init, this install gets a push token (kept in
// preferences until deleted); the notification status is Android's.
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public final class HonorPushClient {
    private static final HonorPushClient instance = new HonorPushClient();
    private static final int ERROR_NOT_INITIALIZED = 8001000;
    private Context context;

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return instance;
    }

    /** This stand-in's push client is always present. */
    public boolean checkSupportHonorPush(Context context) {
        return true;
    }

    public void init(Context context, boolean autoInitToken) {
        this.context = context.getApplicationContext();
    }

    public void getNotificationCenterStatus(HonorPushCallback<Boolean> callback) {
        Context c = context;
        answer(() -> {
            if (c == null) callback.onFailure(ERROR_NOT_INITIALIZED, "HonorPushClient is not initialized");
            else callback.onSuccess(NotificationManagerCompat.from(c).areNotificationsEnabled());
        });
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        Context c = context;
        answer(() -> {
            if (c == null) {
                callback.onFailure(ERROR_NOT_INITIALIZED, "HonorPushClient is not initialized");
                return;
            }
            SharedPreferences prefs = prefs(c);
            String token = prefs.getString("token", null);
            if (token == null) {
                // The token is a random id made on the device and kept only in preferences, unlike
                // Honor's client, which gets it from Honor's push service.
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            callback.onSuccess(token);
        });
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        Context c = context;
        answer(() -> {
            if (c == null) {
                callback.onFailure(ERROR_NOT_INITIALIZED, "HonorPushClient is not initialized");
                return;
            }
            // Deleting only drops the stored token, so the next getPushToken makes a new random
            // one, while Honor's client deletes it through its service.
            prefs(c).edit().remove("token").apply();
            callback.onSuccess(null);
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("honor_push_stand_in", Context.MODE_PRIVATE);
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
