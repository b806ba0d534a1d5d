// Stand-in for VasDolly's ChannelReaderUtil (com.tencent.vasdolly.helper): reads the channel a packaging step wrote into the
// installed APK. This stand-in reads the APK's ZIP comment; a build that writes no channel there gives null.
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    /** The channel name, or null when the APK carries none. */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null || !new File(info.sourceDir).isFile()) return null;
        try (ZipFile apk = new ZipFile(info.sourceDir)) {
            String comment = apk.getComment();
            if (comment == null || comment.trim().isEmpty()) return null;
            return comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
