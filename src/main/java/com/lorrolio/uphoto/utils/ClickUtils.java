/*
 * Throttles repeated clicks per view by storing the last accepted click time, in milliseconds, as
 * a tag on that view, so each view keeps its own timer.
 */
package com.lorrolio.uphoto.utils;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.lorrolio.uphoto.R;

/**
 * 点击事件限制工具类
 */
public class ClickUtils {

    public static final long DEFAULT_CLICK_INTERVAL = 1000L;

    /**
     * 防止重复点击点击效验是否小于限制的间隔时间
     */
    public static boolean isRepeatedClick(@NonNull View view) {
        return checkClickInterval(view, DEFAULT_CLICK_INTERVAL);
    }

    /**
     * 根据 view 上记录的上次点击时间来判断是否重复点击
     * return true 代表重复 false 代表不重复
     */
    public static boolean checkClickInterval(@NonNull View view, @IntRange(from = 0) long intervalTimes) {
        // 当前点击的时间
        final long currentTime = System.currentTimeMillis();
        // 获取上一次点击的时间
        final Object lastClickKey = view.getTag(R.id.last_click_time);
        // 为空则不过滤
        if (lastClickKey == null) {
            // 设置点击时间
            view.setTag(R.id.last_click_time, currentTime);
            return false;
        }

        // 判断距上次点击是否小于间隔时间
        final boolean isSameViewClick = (currentTime - (Long) lastClickKey) < intervalTimes;

        // 记录当前事件
        if (!isSameViewClick) {
            // Only accepted clicks refresh the stored time. With 1000 ms, clicks at 0, 600 and
            // 1100 give false, true, false, because 1100 is measured from 0.
            view.setTag(R.id.last_click_time, currentTime);
        }
        return isSameViewClick;
    }
}
