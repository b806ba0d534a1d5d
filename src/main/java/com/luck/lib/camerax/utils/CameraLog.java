/*
 * Thin static wrapper over android.util.Log that writes every message, at each level, under one
 * fixed tag.
 */
package com.luck.lib.camerax.utils;

import android.util.Log;

public class CameraLog {
    /**
     * One tag shared by all five level methods below.
     */
    private static final String TAG="LogRxHttp";
    public static void d(String content){
        Log.d(TAG, content);
    }
    public static void v(String content){
        Log.v(TAG, content);
    }
    public static void w(String content){
        Log.w(TAG, content);
    }
    public static void e(String content){
        Log.e(TAG, content);
    }
    public static void i(String content){
        Log.i(TAG, content);
    }
}
