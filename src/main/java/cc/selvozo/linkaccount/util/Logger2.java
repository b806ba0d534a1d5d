package cc.selvozo.linkaccount.util;

import android.util.Log;

/**
 * The SDK's log. info and error always log; debug only while debugging is on. reportError logs the
 * failures the SDK reports to the app.
 */
public final class Logger2 {

    private static final String TAG = "LinkAccount";
    private static boolean debugEnabled;

    private Logger2() {
    }

    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void info(Object message) {
        if (message instanceof Throwable) {
            Log.i(TAG, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void debug(Object message) {
        if (!debugEnabled) {
            return;
        }
        if (message instanceof Throwable) {
            Log.d(TAG, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void reportError(int code, int abilityType, String result, Throwable throwable) {
        Log.w(TAG, "error " + code + ", abilityType=" + abilityType + ", result=" + result, throwable);
    }

    public static void reportError(int code, String result, Throwable throwable) {
        Log.w(TAG, "error " + code + ", result=" + result, throwable);
    }
}
