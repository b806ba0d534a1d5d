/*
 * Answers two device questions: whether the SDK level is Android 13 (TIRAMISU) or newer, and
 * whether a MediaTek chip is present, found by scanning /proc/cpuinfo one line at a time.
 */
package app.media;

import android.os.Build;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class DeviceUtils {

    /**
     * 是否是 Android 13 及以上版本
     */
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }


    /**
     * 判断当前设备是否为MTK芯片
     */
    public static boolean isMediaTekCpu() {
        long modifyTime = System.currentTimeMillis();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lower-casing with Locale.ROOT keeps the match the same whatever the device
                // language is. The first line that contains either text ends the scan with true.
                if (line.toLowerCase(Locale.ROOT).contains("mediatek") ||
                        line.toLowerCase(Locale.ROOT).contains("mt")) {
                    KLog.debug("01 耗时 = " + (System.currentTimeMillis() - modifyTime) + "ms");
                    return true;
                }
            }
        } catch (IOException e) {
            return false; // 读取失败默认非MTK
        }
        return false;
    }

}
