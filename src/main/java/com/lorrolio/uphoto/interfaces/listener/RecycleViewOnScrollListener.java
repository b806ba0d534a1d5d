/*
 * Hides a view by sliding it down and fading it out while a RecyclerView is dragged or settling,
 * and brings it back delay milliseconds after scrolling goes idle. isHidden keeps repeated scroll
 * events from restarting either animation. The pending showRunnable, posted on the view, is
 * removed whenever scrolling resumes.
 */
package com.lorrolio.uphoto.interfaces.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动时隐藏视图，停止滑动后延迟显示
 */
public class RecycleViewOnScrollListener extends RecyclerView.OnScrollListener {

    public static final long ANIMATION_DURATION = 220L;
    public final View view;
    /**
     * Milliseconds passed to postDelayed by scheduleShow; 1000 unless setDelay changes it.
     */
    public int delay = 1000;
    public boolean isHidden = false;
    public final Context context;

    /**
     * Held as one instance so removeCallbacks in cancelShow matches the runnable that postDelayed
     * queued.
     */
    public final Runnable showRunnable = () -> {
        show();
    };

    public RecycleViewOnScrollListener(Context context, View view) {
        this.view = view;
        this.context = context;
    }

    public final void cancelShow() {
        if (view == null) return;

        view.removeCallbacks(showRunnable);
    }

    public final void hide() {
        if (view == null || context == null) return;
        if(view.getVisibility() == View.GONE) return;
        if(isHidden) return;
        // Set before the animation starts, so a hide arriving mid-animation returns early.
        isHidden = true;

        ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        view.setVisibility(View.VISIBLE);
        // Slides down by the view's own height, or 120 px when it has not been laid out yet and
        // reports 0.
        animator
                .translationY(view.getHeight() == 0 ? 120f : view.getHeight())
                .alpha(0f)
                .setDuration(ANIMATION_DURATION).start();
    }

    public final void scheduleShow() {
        if (view == null || context == null) return;

        // Removing first leaves at most one pending show, so each idle restarts the full delay.
        cancelShow();
        view.postDelayed(showRunnable, delay);
    }

    public RecycleViewOnScrollListener setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public final void show() {
        if (view == null || context == null) return;
        if (!isHidden) return;
        if (view.getVisibility() == View.GONE) return;

        ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        view.setVisibility(View.VISIBLE);
        animator.translationY(0f)
                .alpha(1f)
                .setDuration(ANIMATION_DURATION).start();
        isHidden = false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:// 停止滑动
                scheduleShow();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:// 拽着滑动
            case RecyclerView.SCROLL_STATE_SETTLING:// 惯性滑动
                cancelShow();
                hide();
                break;
        }
    }
}
