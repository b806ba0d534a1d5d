/*
 * Swaps a ViewPager's private scroller for a NoDurationScroller by reflection, so a page change of
 * more than one page runs with zero scroll duration while adjacent moves keep animating. The
 * scroller's instant flag is set only around such a jump.
 */
package com.lorrolio.uphoto.ui.view;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller {
    public ViewPager viewPager;
    public NoDurationScroller scroller;

    public ViewPagerScroller(ViewPager viewPager) {
        this.viewPager = viewPager;
        installScroller();
    }

    public NoDurationScroller getScroller() {
        return scroller;
    }

    public final void installScroller() {
        scroller = new NoDurationScroller(viewPager.getContext());
        try {
            // If reflection fails, the stack trace is printed and the pager keeps its own
            // scroller, so instant has no effect.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentItemSmooth(int position) {
        setCurrentItemAnimated(position, true);
    }

    public void setCurrentItemAnimated(int position, boolean animated) {
        // Example: going from page 2 to page 5 is a gap of 3, so the switch happens with zero
        // duration.
        if (Math.abs(viewPager.getCurrentItem() - position) > 1) {
            // Jumping over several pages happens without scroll duration.
            scroller.setInstant(true);
            viewPager.setCurrentItem(position, animated);
            // Cleared afterwards so later swipes and adjacent moves animate again.
            scroller.setInstant(false);
        } else {
            scroller.setInstant(false);
            viewPager.setCurrentItem(position, animated);
        }
    }
}
