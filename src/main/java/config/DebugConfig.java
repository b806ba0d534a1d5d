package config;

/**
 * The build's values (what a generated BuildConfig would hold): application id, version, the
 * debug and beta switches of this build, and the id of the app's notification channel. The
 * version code and name here are the ones the manifest declares.
 */
public final class DebugConfig {

    public static final String APPLICATION_ID = "com.lorrolio.uphoto";
    public static final int VERSION_CODE = 260;
    public static final String VERSION_NAME = "2.6.0";
    /** A release build: debug tools, beta servers and verbose logs are off. */
    public static final boolean DEBUG = false;
    public static final boolean BETA = false;
    /** Consume-type events have their own icon in the event list. */
    public static final boolean CONSUME_ENABLED = true;
    public static final String NOTIFICATION_CHANNEL_ID = APPLICATION_ID + ".upload";

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isDebugMode() {
        return DEBUG;
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    public static boolean isEnabled() {
        return DEBUG;
    }

    public static boolean isShowDebug() {
        return DEBUG;
    }

    public static boolean isLogEnabled() {
        return DEBUG;
    }

    public static boolean isVerbose() {
        return DEBUG;
    }

    public static boolean isBeta() {
        return BETA;
    }

    public static boolean isConsumeEnabled() {
        return CONSUME_ENABLED;
    }

    public static String getApplicationId() {
        return APPLICATION_ID;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static String getNotificationChannelId() {
        return NOTIFICATION_CHANNEL_ID;
    }
}
