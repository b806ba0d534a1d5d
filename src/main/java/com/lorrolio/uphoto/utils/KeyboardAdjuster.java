/*
 * Keeps the activity's root content view sized to the part of the window the soft keyboard leaves
 * visible. The constructor hooks adjustLayoutForKeyboard to the view tree's global layout events.
 * Each pass compares the visible window height with the last one and resizes only on change.
 * attach discards the new instance, which stays reachable through the registered listener.
 */
package com.lorrolio.uphoto.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * <p>Description: 软键盘弹出时调整Activity根布局高度</p>
 */
public class KeyboardAdjuster {
    /**
     * Layout params of the content root, modified in place so that requestLayout applies the new
     * height.
     */
    public final FrameLayout.LayoutParams contentParams;
    public final View contentView;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    public int lastVisibleHeight;

    /**
     * 监听根布局变化以适配软键盘
     */
    public KeyboardAdjuster(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Assumes the content frame already has a child, which means this must run after
        // setContentView.
        contentView = content.getChildAt(0);//获取Activity的根布局

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::adjustLayoutForKeyboard);

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new KeyboardAdjuster(activity);
    }

    public final int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window frame not covered by system UI or the keyboard.
        return (r.bottom - r.top);
    }

    /**
     * 调整content视图高度,使其真正全屏,档软键盘弹出时 ,getVisibleHeight会改变
     */
    public final void adjustLayoutForKeyboard() {
        // 重新测量可见区域高度
        int visibleHeight = getVisibleHeight();
        // Skips work on layout passes where the visible height is unchanged. Without this check,
        // the requestLayout below would retrigger the listener endlessly.
        if (visibleHeight != this.lastVisibleHeight) {
            // 根据 根视图的高度 计算出 键盘弹出的 高度
            int screenHeight = contentView.getRootView().getHeight();
            // Example: root 2000 and visible 1200 give a keyboard of 800. That is above 2000/4 =
            // 500, so the height becomes 1200. Visible 1900 gives 100, which is not above 500, so
            // the height resets to 2000.
            int keyboardHeight = screenHeight - visibleHeight;

            //如果键盘高度大于 根视图的 1/4,则重置矫正根视图高度 矫正用户可见区域高度设置view的高度为用户可见区域高度
            if (keyboardHeight > screenHeight / 4) {
                this.contentParams.height = screenHeight - keyboardHeight;
            } else {
                //否则直接设为根视图高度
                this.contentParams.height = screenHeight;
            }
            //让view重新请求布局
            contentView.requestLayout();
            // Recorded after the resize so the layout pass caused by requestLayout is ignored.
            this.lastVisibleHeight = visibleHeight;
        }
    }

}
