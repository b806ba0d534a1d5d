/*
 * Writes debug messages to the Android log under the fixed tag KLog.
 */
package app.log;

import android.util.Log;

/**
 * 调试记录器
 *
 */
public class DebugLogger {
    public static void debug(String msg) {
        Log.d("KLog", msg);
    }
}
