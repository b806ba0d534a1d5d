// Stand-in for Xiaomi push's Logger (com.xiaomi.mipush.sdk): takes the app's log sink for the push client.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
    private static LoggerInterface logger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
        if (logger != null) logger.log("MiPush stand-in: push id " + MiPushClient.getRegId(context));
    }
}
