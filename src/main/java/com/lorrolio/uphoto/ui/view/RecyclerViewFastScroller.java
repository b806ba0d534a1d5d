/*
 * Links a drag handle to a RecyclerView found when this view is attached: its own first
 * RecyclerView child, or else the first RecyclerView among its parent's children. A scroll
 * listener moves the handle to the list's scroll fraction. A drag on the handle moves it with the
 * finger and scrolls the list to the matching adapter position, and the dragging flag keeps these
 * two paths from working against each other. Detaching removes the listener so the list stops
 * calling back into this view.
 */
package com.lorrolio.uphoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrolio.uphoto.R;

/**
 * Fast-scroll handle at the right edge of a RecyclerView (its own child, or else a sibling in the
 * same parent): the handle follows the list's scroll position, and dragging it scrolls the list
 * to the matching position. A tap on the handle goes to the slider click listener.
 */
public class RecyclerViewFastScroller extends FrameLayout {

    /** Told when the handle is tapped. */
    public interface OnSliderClickListener {
        void onSliderClick(View slider);
    }

    /**
     * Added in the constructor pinned to the top end corner; its vertical position is set only
     * through translationY.
     */
    private final ImageView handleView;
    private RecyclerView recyclerView;
    private boolean fastScrollEnabled;
    private OnSliderClickListener sliderClickListener;
    /**
     * Raw screen y of the last handled touch. It is reset at each drag step, so each move applies
     * only the distance since the previous one.
     */
    private float downY;
    /**
     * True once the finger has moved past the slop; it keeps the scroll listener from moving the
     * handle during a drag and stops the click on release.
     */
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            // While dragging, the handle follows the finger, so list scroll events must not move
            // it back.
            if (!dragging) {
                moveHandleToScroll();
            }
        }
    };

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewFastScroller);
        fastScrollEnabled = array.getBoolean(R.styleable.RecyclerViewFastScroller_fastScrollEnabled, true);
        Drawable handle = array.getDrawable(R.styleable.RecyclerViewFastScroller_handleDrawable);
        // When the attributes are absent, the handle defaults to 24 by 48 dp.
        int width = array.getDimensionPixelSize(R.styleable.RecyclerViewFastScroller_handleWidth, dp(24));
        int height = array.getDimensionPixelSize(R.styleable.RecyclerViewFastScroller_handleHeight, dp(48));
        array.recycle();
        handleView = new ImageView(context);
        handleView.setImageDrawable(handle != null ? handle : new ColorDrawable(Color.GRAY));
        addView(handleView, new LayoutParams(width, height, Gravity.END | Gravity.TOP));
        handleView.setVisibility(fastScrollEnabled ? VISIBLE : GONE);
        handleView.setOnTouchListener(this::onHandleTouch);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachRecyclerView(findRecyclerView());
    }

    @Override
    protected void onDetachedFromWindow() {
        attachRecyclerView(null);
        super.onDetachedFromWindow();
    }

    private RecyclerView findRecyclerView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) getChildAt(i);
            }
        }
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof RecyclerView) {
                    return (RecyclerView) parent.getChildAt(i);
                }
            }
        }
        return null;
    }

    private void attachRecyclerView(RecyclerView view) {
        // Removing the listener from the old list first means that attaching again never leaves
        // two lists moving one handle.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = view;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        // The handle stays above the list when the list is this frame's own child.
        handleView.bringToFront();
    }

    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        handleView.setVisibility(enabled ? VISIBLE : GONE);
        if (enabled) {
            moveHandleToScroll();
        }
    }

    public void setSliderClickListener(OnSliderClickListener listener) {
        sliderClickListener = listener;
    }

    /**
     * The distance the handle's top can travel; it is held at 0 when the handle is taller than
     * this view.
     */
    private int trackLength() {
        return Math.max(0, getHeight() - handleView.getHeight());
    }

    private void moveHandleToScroll() {
        if (recyclerView == null) {
            return;
        }
        // Example: a scroll range of 3000 with an extent of 1000 leaves 2000 to scroll. An offset
        // of 500 is a fraction of 0.25, so with an 800-pixel track the handle sits 200 pixels
        // down. A list that cannot scroll puts the handle at the top.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float fraction = range <= 0 ? 0f : recyclerView.computeVerticalScrollOffset() / (float) range;
        handleView.setTranslationY(fraction * trackLength());
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onHandleTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                // Stops ancestors from taking over the gesture once the handle is pressed;
                // ACTION_UP lifts this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                // Moves under 4 dp before a drag starts are ignored, so a tap with slight finger
                // jitter still counts as a click.
                if (!dragging && Math.abs(dy) < dp(4)) {
                    return true;
                }
                dragging = true;
                downY = event.getRawY();
                // The new position is kept within the track, then turned back into a fraction for
                // the list.
                float y = Math.max(0, Math.min(trackLength(), handleView.getTranslationY() + dy));
                handleView.setTranslationY(y);
                scrollListTo(trackLength() == 0 ? 0f : y / trackLength());
                return true;
            case MotionEvent.ACTION_UP:
                // A release without a drag is treated as a tap.
                if (!dragging && sliderClickListener != null) {
                    sliderClickListener.onSliderClick(view);
                }
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    private void scrollListTo(float fraction) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        // Example: fraction 0.5 with 41 items gives position 20; fraction 1.0 gives 41, which is
        // held to the last index, 40.
        int position = Math.min(count - 1, (int) (fraction * count));
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A linear layout manager can place that item at the very top with offset 0; other
        // managers only scroll it into view.
        if (manager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            ((androidx.recyclerview.widget.LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
