package cc.selvozo.linkaccount.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Network settings of the SDK: how often and how far apart HttpRequester retries a request that
 * timed out or got a server error.
 */
public class Config {

    private static final String PREFS_NAME = "linkaccount_config";
    private static final int DEFAULT_RETRY_TIMES = 3;
    private static final int DEFAULT_RETRY_INTERVAL = 1000;

    private static Config instance;
    private final SharedPreferences preferences;

    private Config(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Config getInstance(Context context) {
        if (instance == null) {
            instance = new Config(context);
        }
        return instance;
    }

    public int getRetryTimes() {
        return preferences.getInt("retry_times", DEFAULT_RETRY_TIMES);
    }

    /** Milliseconds between two attempts. */
    public int getRetryInterval() {
        return preferences.getInt("retry_interval", DEFAULT_RETRY_INTERVAL);
    }
}
