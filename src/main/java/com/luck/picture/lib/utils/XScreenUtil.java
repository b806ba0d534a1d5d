/*
 * Screen helpers that estimate whether a navigation bar is present and how tall it is. Height is
 * read from platform dimension resources and rescaled between app and system density. Presence
 * combines a gesture-navigation check with a comparison of real and app-visible display size.
 * isNavigationBarExist reports presence to a listener on each window insets dispatch.
 */
package com.luck.picture.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;

public class XScreenUtil {

    public static boolean isAndroid15() {
        return Build.VERSION.SDK_INT >= 35;
    }

    public interface OnNavigationStateListener {
        void onNavigationState(boolean onNavigationState, int bottomInset);
    }

    /**
     * Returns 0 when the named system dimen does not exist, since the identifier lookup then
     * yields 0 or the size lookup throws.
     */
    public static int getInternalDimensionSize(Context context, String key) {
        int result = 0;
        try {
            int resourceId = Resources.getSystem().getIdentifier(key, "dimen", "android");
            if (resourceId > 0) {
                int sizeOne = context.getResources().getDimensionPixelSize(resourceId);
                int sizeTwo = Resources.getSystem().getDimensionPixelSize(resourceId);

                // 如果系统定义的值不小于应用中的值，则直接使用
                if (sizeTwo >= sizeOne && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || key.equals("status_bar_height"))) {
                    result = sizeTwo;
                } else {
                    // 按系统与应用的屏幕密度换算
                    float densityOne = context.getResources().getDisplayMetrics().density;
                    float densityTwo = Resources.getSystem().getDisplayMetrics().density;
                    // The app's pixel size is rescaled by system density over app density; for
                    // example, 96 px at app density 3.0 and system density 2.75 gives 96*2.75/3 =
                    // 88.
                    float f = sizeOne * densityTwo / densityOne;

                    // 四舍五入算法
                    int size = (int) (f >= 0.0f ? f + 0.5f : f - 0.5f);
                    result = size;
                }
            }
        } catch (Resources.NotFoundException e) {
            return 0;
        }
        return result;
    }

    /**
     * 获取虚拟按键栏高度
     */
    public static int getNavigationBarHeightInternal(@NonNull Context context) {
        // Portrait and landscape use separate system keys, and any non-portrait orientation uses
        // the landscape key.
        return getInternalDimensionSize(context,
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    public static int getNavigationBarHeightNew(Context context) {
        // The cast requires an Activity; any other Context throws ClassCastException.
        if (hasNavBarNew((Activity) context)) {
            return getNavigationBarHeightInternal(context);
        }
        return 0;
    }

    public static boolean hasNavBarNew(Activity activity) {
        GestureUtils.GestureBean gestureBean = GestureUtils.getGestureBean(activity);
        // A gesture result without checkNavigation returns no bar at once and skips the display
        // comparison.
        if (!gestureBean.checkNavigation && gestureBean.isGesture) {
            return false;
        }
        WindowManager hasNavMenWM = activity.getWindowManager();
        Display hasNavMenD = hasNavMenWM.getDefaultDisplay();
        DisplayMetrics hasNavMenM = new DisplayMetrics();
        hasNavMenD.getRealMetrics(hasNavMenM);
        int hasNavMenRealHeightDiff = hasNavMenM.heightPixels;
        int hasNavMenRealWidthDiff = hasNavMenM.widthPixels;
        DisplayMetrics hasNavMenDM = new DisplayMetrics();
        hasNavMenD.getMetrics(hasNavMenDM);
        int hasNavMenHeightDiff = hasNavMenDM.heightPixels;
        int hasNavMenWidthDiff = hasNavMenDM.widthPixels;
        // Real metrics include system decorations that getMetrics leaves out, so a positive gap
        // such as 2400 - 2280 = 120 in height counts as a bar.
        int hasNavMenw = hasNavMenRealWidthDiff - hasNavMenWidthDiff;
        int hasNavMenh = hasNavMenRealHeightDiff - hasNavMenHeightDiff;
        return hasNavMenw > 0 || hasNavMenh > 0;
    }

    /**
     * 检查是否存在虚拟按键栏
     */
    public static boolean hasNavigationBar(Context context) {
        int navigationBarHeight = getNavigationBarHeightNew(context);
        return navigationBarHeight > 0;
    }

    /**
     * 小米手机
     */
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * 监听导航栏状态。
     *
     * @param window   dialog、window对象
     * @param listener 监听器
     */
    public static void isNavigationBarExist(Activity activity, final Window window, final OnNavigationStateListener listener) {
        if (window == null || window.getContext() == null) {
            return;
        }
        // The expected bar height is computed once, before the listener is attached, and is
        // compared on every later insets dispatch.
        int navigationBarH = getNavigationBarHeightNew(activity);
        // Asks for a fresh insets dispatch, which the listener attached below handles.
        window.getDecorView().requestApplyInsets();
        window.getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            Resources res = window.getContext().getResources();
            int orientation = res.getConfiguration().orientation;
            boolean navigationBarExist = true;
            int height = 0;
            // Only portrait is checked, so in landscape the listener always reports a bar with
            // height 0. A bottom inset smaller than the expected height, for example 0 against
            // 126, marks the bar absent.
            if (orientation == Configuration.ORIENTATION_PORTRAIT && insets != null) {
                try {
                    height = insets.getSystemWindowInsetBottom();
                } catch (Exception e) {
                }
                if (height < navigationBarH) {
                    navigationBarExist = false;
                }
            }
            // Reports are skipped while the soft keyboard shows, because the bottom inset then
            // includes it.
            if (listener != null && !KeyboardUtils.isSoftInputVisible(activity)) {
                listener.onNavigationState(navigationBarExist, height);
            }
            // Returning the view's own result keeps its default inset handling.
            return v.onApplyWindowInsets(insets);
        });
    }

}
