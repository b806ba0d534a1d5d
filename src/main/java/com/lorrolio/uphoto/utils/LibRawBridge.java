/*
 * Loads the native library "raw" when the class initializes and exposes extractExifJson; a failed
 * load is only logged, so later calls throw UnsatisfiedLinkError.
 */
package com.lorrolio.uphoto.utils;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

public class LibRawBridge {

    static {
        try {
            System.loadLibrary("raw"); // 动态加载 CMake 编译的 .so
        } catch (UnsatisfiedLinkError e) {
            String msg = "❌ 动态库加载失败，请检查 CMake 配置: " + e.getMessage();
            KLog.error(msg);
        }
    }

    public static native String extractExifJson(String srcPath);
}
