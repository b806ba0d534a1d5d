package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Outer pager whose pages hold horizontally scrolling children: a swipe that such a child can
 * still follow is left to the child instead of turning the page.
 */
public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view != this && view.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(view, checkV, dx, x, y);
    }
}
