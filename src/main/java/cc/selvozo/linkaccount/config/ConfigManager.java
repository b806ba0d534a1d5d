package cc.selvozo.linkaccount.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The China Mobile credentials of the SDK: the primary app id and key (MobileTokenManager) and the
 * secondary pair (MobileTokenHelper). They are read from the SDK's stored configuration; while none
 * is stored they are empty and the operator refuses the request.
 */
public class ConfigManager {

    private static final String PREFS_NAME = "linkaccount_config";

    private static ConfigManager instance;
    private final SharedPreferences preferences;

    private ConfigManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public String getPrimaryAppId() {
        return preferences.getString("cm_app_id", "");
    }

    public String getPrimaryAppKey() {
        return preferences.getString("cm_app_key", "");
    }

    public String getSecondaryAppId() {
        return preferences.getString("cm_app_id_2", "");
    }

    public String getSecondaryAppKey() {
        return preferences.getString("cm_app_key_2", "");
    }
}
