package com.lorrolio.uphoto.ui.view.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrolio.uphoto.R;

/**
 * Shows a picker layout at the bottom of a parent view (the activity's content, or the decor view
 * given to the builder) over a tinted outside area. A tap outside dismisses it when it is
 * cancelable; every dismissal is handed to the cancel listener.
 */
public class BasePickerView {

    /** Told when the picker is dismissed. */
    public interface OnCancelListener {
        void onCancel();
    }

    protected final Context context;
    private final ViewGroup rootView;
    private final ViewGroup contentContainer;
    private ViewGroup decorView;
    private boolean cancelable = true;
    private OnCancelListener cancelListener;

    protected BasePickerView(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.layout_basepickerview, new FrameLayout(context), false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = rootView.findViewById(R.id.content_container);
        rootView.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
        // Taps on the picker itself must not reach the outside area.
        contentContainer.setClickable(true);
    }

    protected void setContentView(View view) {
        contentContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        contentContainer.addView(view, params);
    }

    protected void setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
    }

    protected void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    protected void setOutSideColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    private ViewGroup parentView() {
        if (decorView != null) {
            return decorView;
        }
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return ((Activity) current).findViewById(android.R.id.content);
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        throw new IllegalStateException("the picker needs an activity or a decor view");
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void show() {
        if (!isShowing()) {
            parentView().addView(rootView);
        }
    }

    /** Shows the picker inside the given view instead of the default parent. */
    public void showInContent(View content) {
        if (content instanceof ViewGroup) {
            decorView = (ViewGroup) content;
        }
        show();
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
