/*
 * The display size is read from WindowManager and kept in two static fields. Either getter
 * refreshes both fields, and a null Context returns the last cached value, or 0 if none has been
 * read yet.
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils2 {

    public static int screenHeight;
    public static int screenWidth;

    /**
     * 获取四分之三宽
     */
    public static int getThreeQuarterWidth(Context context) {
        // For example, a width of 1080 gives 810. The cast truncates any fraction.
        return (int) (getScreenWidth(context) * 0.75);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {

        // Without a Context the method skips the lookup and returns the cached height.
        if (context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }

        return screenHeight;
    }

    /**
     * 获取当前屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenWidth;
    }
}
