/*
 * A ViewPager whose paging can be switched off, and which decides when to take a touch gesture
 * away from its child views. On each ACTION_DOWN, onInterceptTouchEvent records the touch point in
 * downX/downY, and the drag and direction helpers measure from that point. With paging enabled, it
 * claims a horizontal drag unless the drag pushes past the first or last page. With paging
 * disabled, it still claims horizontal drags, and onTouchEvent then consumes down, move and up
 * without passing them to ViewPager, so the pages stay put.
 */
package com.lorrolio.uphoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SwipeMenuViewPager extends ViewPager {
    /**
     * When false, onTouchEvent and onInterceptTouchEvent skip ViewPager's paging logic; setScroll
     * changes it.
     */
    public boolean scrollEnabled = true;

    /**
     * Touch point of the most recent ACTION_DOWN; isHorizontalDrag, isMovingLeft and isMovingRight
     * all measure from it.
     */
    public int downX;
    public int downY;
    /**
     * Minimum travel in pixels before movement counts as a drag, taken from the platform's scaled
     * touch slop.
     */
    public final int touchSlop;

    public SwipeMenuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Example: touchSlop 8, down at (100,100), move to (112,105) gives dX 12 > 8 and 12 > 5, so
     * true; a move to (106,100) fails because 6 is below the slop.
     */
    public final boolean isHorizontalDrag(final int x, final int y) {
        final int dX = x - downX;
        final int dY = y - downY;
        return Math.abs(dX) > touchSlop && Math.abs(dX) > Math.abs(dY);
    }

    /**
     * False when there is no adapter; with 5 pages it is true only on item 4.
     */
    public final boolean isLastPage() {
        final PagerAdapter adapter = getAdapter();
        return adapter != null && adapter.getCount() - 1 == getCurrentItem();
    }

    public final boolean isFirstPage() {
        return getCurrentItem() == 0;
    }

    /**
     * Uses only the sign of the travel from downX, so x equal to downX counts as moving neither
     * left nor right.
     */
    public final boolean isMovingLeft(final int x) {
        return x - downX < 0;
    }

    public final boolean isMovingRight(final int x) {
        return x - downX > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Coordinates are truncated to whole pixels, so they match the int fields downX and downY.
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        final int eventAction = ev.getActionMasked();

        if (!scrollEnabled) {
            final boolean intercept;
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    // ViewPager still sees the down event, but false is returned so the down
                    // reaches the children.
                    super.onInterceptTouchEvent(ev);
                    intercept = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Horizontal drags are still claimed while paging is off, so children don't
                    // scroll sideways; onTouchEvent then swallows them.
                    intercept = isHorizontalDrag(x, y);
                    break;
                default:
                    intercept = false;
            }
            return intercept;
        } else {
            // Only a move can be claimed, and not one that would pull past the first page to the
            // right (x > downX) or past the last page to the left; those drags stay with the
            // children.
            final boolean intercept = eventAction == MotionEvent.ACTION_MOVE && isHorizontalDrag(x, y)
                    && !(isFirstPage() && isMovingRight(x))
                    && !(isLastPage() && isMovingLeft(x));
            if (eventAction == MotionEvent.ACTION_DOWN) {
                downX = x;
                downY = y;
            }

            // super runs for every event so ViewPager keeps tracking the gesture; either its own
            // decision or the rule above can claim it.
            return super.onInterceptTouchEvent(ev) || intercept;
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            // Consuming down, move and up keeps the gesture here while nothing scrolls; any other
            // action, such as cancel, returns false.
            return ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_UP;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setScroll(final boolean enabled) {
        scrollEnabled = enabled;
    }
}
