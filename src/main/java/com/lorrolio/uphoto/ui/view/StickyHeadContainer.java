package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the header pinned over the top of a grouped list. StickyItemDecoration tells it which
 * group the top of the list is in (bindSticky); a change of group is handed to the data callback,
 * which fills the header with that group's data.
 */
public class StickyHeadContainer extends FrameLayout {

    /** Fills the pinned header with the data of the group at an adapter position. */
    public interface DataCallback {
        void onDataChange(int position);
    }

    private int boundPosition = -1;
    private DataCallback dataCallback;

    public StickyHeadContainer(Context context) {
        this(context, null);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /** Shows the header for the group at the position; the callback runs only when it changes. */
    public void bindSticky(int position) {
        if (position != boundPosition) {
            boundPosition = position;
            if (dataCallback != null) {
                dataCallback.onDataChange(position);
            }
        }
        setVisibility(VISIBLE);
    }

    /** Forgets the bound group, so the next bindSticky fills the header again. */
    public void reset() {
        boundPosition = -1;
    }

    /** Height of the header view (the first child), or 0 without one. */
    public int getChildHeight() {
        View child = getChildAt(0);
        return child == null ? 0 : child.getHeight();
    }
}
