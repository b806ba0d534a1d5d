// Stand-in for Huawei HMS' HmsMessaging (com.huawei.hms.push): the push auto-init switch, kept in preferences.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only stores the flag; the real SDK then also requests a token.
 */
public class HmsMessaging {
    private final SharedPreferences prefs;

    private HmsMessaging(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public boolean isAutoInitEnabled() {
        return prefs.getBoolean("autoInit", false);
    }

    public void setAutoInitEnabled(boolean enabled) {
        prefs.edit().putBoolean("autoInit", enabled).apply();
    }
}
