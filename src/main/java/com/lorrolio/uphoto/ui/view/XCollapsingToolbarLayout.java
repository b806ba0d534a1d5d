/*
 * Tracks whether the collapsing toolbar's scrims are shown and reports each change to a listener.
 * setScrimsShown always passes animate = true to the superclass, whatever the caller asked. It
 * then notifies only when the value differs from the stored one, so repeated calls with the same
 * value produce a single callback.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /**
     * Starts false and is changed only by setScrimsShown.
     */
    public boolean scrimsShown;

    public OnScrimsListener scrimsListener;

    public XCollapsingToolbarLayout(final Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScrimsShown() {
        return scrimsShown;
    }

    public void setOnScrimsListener(final OnScrimsListener listener) {
        this.scrimsListener = listener;
    }

    @Override
    public void setScrimsShown(final boolean shown, final boolean animate) {
        super.setScrimsShown(shown, true);
        if (this.scrimsShown != shown) {
            scrimsShown = shown;
            if (scrimsListener != null) scrimsListener.onScrimsChanged(this, scrimsShown);
        }
    }

    public interface OnScrimsListener {

        void onScrimsChanged(final XCollapsingToolbarLayout view, final boolean shown);

    }

}
