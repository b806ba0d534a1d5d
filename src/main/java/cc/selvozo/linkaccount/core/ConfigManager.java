package cc.selvozo.linkaccount.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's core settings: the China Unicom app id and secret (AuthClient), the debug flag, whether
 * the plain number may be handed to the app, and the state of the last number pre-fetch.
 */
public class ConfigManager {

    private static final String PREFS_NAME = "linkaccount_config";

    private static ConfigManager instance;
    private final SharedPreferences preferences;
    private boolean preLoginFailed;
    private int preLoginOperatorType;
    private long preLoginTime;

    private ConfigManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public String getAppId() {
        return preferences.getString("cu_app_id", "");
    }

    public String getAppSecret() {
        return preferences.getString("cu_app_secret", "");
    }

    public boolean isDebug() {
        return preferences.getBoolean("debug", false);
    }

    public boolean shouldReturnMobile() {
        return preferences.getBoolean("return_mobile", false);
    }

    /** Called by LinkAccount when a pre-fetch starts. */
    public void startPreLogin(int operatorType) {
        preLoginFailed = false;
        preLoginOperatorType = operatorType;
        preLoginTime = System.currentTimeMillis();
    }

    public void setPreLoginFailed(boolean preLoginFailed) {
        this.preLoginFailed = preLoginFailed;
    }

    /** The last pre-fetch as JSON: operator, start time and whether it failed. */
    public String getPreLoginInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("operatorType", preLoginOperatorType);
            info.put("time", preLoginTime);
            info.put("failed", preLoginFailed);
        } catch (JSONException ignored) {
        }
        return info.toString();
    }
}
