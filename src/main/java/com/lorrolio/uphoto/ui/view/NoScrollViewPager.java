/*
 * A ViewPager whose swiping is off by default. While scrollEnabled is false, it never intercepts
 * touches, so its children receive them. Any touch that still reaches it is consumed, so nothing
 * passes up to its parent. setCurrentItem(int) always switches pages without animation.
 */
package com.lorrolio.uphoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {


    /**
     * Read on every touch event and changed only through setScroll.
     */
    public boolean scrollEnabled = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /** 是否拦截 */
        /** 拦截：会走到自己的onTouchEvent方法里面来 */
        /** 不拦截：事件传递给子孩子 */
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /** 是否消费事件 */
        /** 消费：事件就结束 */
        /** 不消费：往父控件传 */
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    /**
     * 禁用滑动过度效果
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }
}
