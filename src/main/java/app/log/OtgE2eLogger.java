/*
 * Wraps KLog's info, warn, error and debug calls so each message reads "[OTG-E2E] <step> |
 * <message>". Unlike the other loggers here, it folds the prefix into the message instead of
 * passing it as a separate tag.
 */
package app.log;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

/**
 * E2E 流程日志工具。
 * 统一 [OTG-E2E] 前缀。
 */
public final class OtgE2eLogger {

    public static final String TAG = "[OTG-E2E] ";

    /** 信息级别 */
    public static void info(String step, String message) {
        KLog.info(TAG + step + " | " + message);
    }

    /** 警告级别 */
    public static void warn(String step, String message) {
        KLog.warn(TAG + step + " | " + message);
    }

    /** 错误级别 */
    public static void error(String step, String message) {
        KLog.error(TAG + step + " | " + message);
    }

    /** 调试级别 */
    public static void debug(String step, String message) {
        KLog.debug(TAG + step + " | " + message);
    }
}
