/*
 * Makes a WebView take part in AndroidX nested scrolling as a child. On each vertical move it
 * offers the distance to the nested scrolling parent first, works out how much the page itself can
 * take, and reports the rest back to the parent. All NestedScrollingChild calls delegate to a
 * NestedScrollingChildHelper created in every constructor. onTouchEvent carries the last touch
 * position and a running window offset across events. While the parent is taking movement, it
 * cancels the WebView's own gesture, and it restarts that gesture with a synthetic down event once
 * the parent stops.
 */
package com.lorrolio.uphoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * 支持嵌套滚动的WebView，滑动距离先交给父View处理
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    /**
     * Reused on every move instead of being allocated each time; index 1 holds the vertical value.
     */
    public final int[] scrollConsumed = new int[2];
    public final int[] scrollOffset = new int[2];
    public final NestedScrollingChildHelper nestedScrollHelper;

    /**
     * The previous touch y, corrected by how far the view has moved in the window, so each delta
     * is measured in steady coordinates.
     */
    public int lastTouchY;
    /**
     * True while the parent is taking the movement and the WebView's own gesture has been
     * cancelled.
     */
    public boolean isNestedFling;
    /**
     * The total window shift of this view during the current gesture; it is reset on ACTION_DOWN
     * and added to each incoming event.
     */
    public int nestedOffsetY;


    public NestedScrollWebView(Context context) {
        super(context);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        // Must come after the helper is created, since this override delegates to the helper.
        setNestedScrollingEnabled(true);

    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        //通过ev启动一个新的MotionEvent
        MotionEvent vtev = MotionEvent.obtain(event);
        final int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        // Read before the offset, so deltas use the raw position.
        int y = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                isNestedFling = false;
                lastTouchY = y;
                //通知父View开始准备滚动了
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                //相对于上一次移动的距离
                int deltaY = lastTouchY - y;
                //先交给父View预先消费
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset,
                        scrollConsumed)) {
                    deltaY -= scrollOffset[1];
                    //把消费的距离添加给原生事件
                    vtev.offsetLocation(0, scrollConsumed[1]);

                    nestedOffsetY += scrollConsumed[1];
                }
                lastTouchY = y - scrollConsumed[1];

                int oldY = getScrollY();
                //正常WebView处理的话 是否能向上滚动 滚动正整数的距离
                int newScrollY = Math.max(0, oldY + deltaY);
                //真正需要消费的距离
                int dyConsumed = newScrollY - oldY;
                //父View又消费掉多少
                if (dispatchNestedScroll(0, dyConsumed, 0,
                        deltaY - dyConsumed, scrollConsumed)) {
                    lastTouchY -= scrollConsumed[1];
                    vtev.offsetLocation(0, scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }
                // Any parent consumption or window shift cancels the WebView's own gesture once,
                // through a synthetic ACTION_CANCEL, and the event is reported as unhandled.
                if (scrollOffset[1] != 0 || scrollConsumed[1] != 0) {
                    if (!isNestedFling) {
                        isNestedFling = true;
                        MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                        super.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    result = false;
                } else {
                    if (isNestedFling) {
                        isNestedFling = false;
                        // When the parent stops taking movement, the copy is sent as ACTION_DOWN
                        // so the WebView starts a fresh gesture from this point; the result stays
                        // false for this event.
                        vtev.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(vtev);
                    } else {
                        result = super.onTouchEvent(vtev);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // Extra pointers going down or up also end the nested scroll.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                //停止滚动 通知父View可以放心滚动了
                stopNestedScroll();
                result = super.onTouchEvent(event);
                break;
            default:
                // Other actions reach neither the WebView nor the parent.
                result = false;
                break;
        }
        vtev.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }
}
