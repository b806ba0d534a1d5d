/*
 * Scroller that can be told to run every startScroll with zero duration, so the scroll lands at
 * its end at once; built with only a context, it eases with a quintic curve.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls can be switched to zero duration.
 */
public class NoDurationScroller extends Scroller {
    /**
     * Computes (t-1)^5 + 1, an ease-out curve: 0 maps to 0, 0.5 to 0.96875 and 1 to 1.
     */
    public static final Interpolator decelerateInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            --t;
            return t * t * t * t * t + 1F;
        }
    };

    public NoDurationScroller(Context context) {
        this(context, decelerateInterpolator);
    }

    public NoDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public boolean instant;

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (instant) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
