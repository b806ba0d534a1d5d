package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrolio.uphoto.R;

/**
 * Status page laid over a screen's content or put as a list's empty view: an icon or a Lottie
 * animation, a hint and an optional login button. The status view is inflated on the first
 * show(); a click listener set on the layout acts as the retry action of the whole status view.
 */
public class StatusLayout extends FrameLayout {

    private ViewGroup statusView;
    private LottieAnimationView iconView;
    private TextView hintView;
    private TextView loginView;
    private OnClickListener retryListener;
    private OnClickListener loginListener;
    private boolean loginVisible;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the status view, inflating it the first time. */
    public void show() {
        if (statusView == null) {
            statusView = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_status_widget, this, false);
            iconView = statusView.findViewById(R.id.iv_status_icon);
            hintView = statusView.findViewById(R.id.iv_status_text);
            loginView = statusView.findViewById(R.id.tvLogin);
            addView(statusView);
            statusView.setOnClickListener(retryListener);
            statusView.setClickable(retryListener != null);
            loginView.setOnClickListener(loginListener);
            loginView.setVisibility(loginVisible ? VISIBLE : GONE);
        }
        if (!isShow()) {
            statusView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (statusView != null && isShow()) {
            statusView.setVisibility(INVISIBLE);
        }
        if (iconView != null) {
            iconView.cancelAnimation();
        }
    }

    public boolean isShow() {
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    /** Shows the loading animation. */
    public void showLoading() {
        show();
        setAnimResource(R.raw.anim_loading);
        setHint("");
        playAnimation();
    }

    public void setIcon(@DrawableRes int id) {
        setIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public void setIcon(Drawable drawable) {
        if (iconView == null) {
            return;
        }
        iconView.cancelAnimation();
        iconView.setImageDrawable(drawable);
    }

    /** Shows a Lottie animation from res/raw in place of the icon. */
    public void setAnimResource(@RawRes int id) {
        if (iconView == null) {
            return;
        }
        iconView.setAnimation(id);
        iconView.setRepeatCount(-1);
    }

    public void playAnimation() {
        if (iconView != null && !iconView.isAnimating()) {
            iconView.playAnimation();
        }
    }

    /** Top padding of the icon, in dp. */
    public void setIconPaddingTop(float dp) {
        if (iconView == null) {
            return;
        }
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        iconView.setPadding(iconView.getPaddingLeft(), px, iconView.getPaddingRight(), iconView.getPaddingBottom());
    }

    /** Lays the status view out again after its settings changed. */
    public void refresh() {
        if (statusView != null) {
            statusView.requestLayout();
            statusView.invalidate();
        }
    }

    public void setHint(@StringRes int id) {
        setHint(getResources().getString(id));
    }

    public void setHint(CharSequence text) {
        if (hintView == null) {
            return;
        }
        hintView.setText(text);
        hintView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getHint() {
        return hintView == null ? "" : hintView.getText();
    }

    public void setLoginVisible(boolean visible) {
        loginVisible = visible;
        if (loginView != null) {
            loginView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setLoginOnClickListener(OnClickListener listener) {
        loginListener = listener;
        if (loginView != null) {
            loginView.setOnClickListener(listener);
        }
    }

    /** Background of the status view alone, leaving the layout's own background as it is. */
    public void setStatusViewBackgroundColor(int color) {
        if (statusView != null) {
            statusView.setBackgroundColor(color);
        }
    }

    /** The retry action: a click anywhere on the status view; null removes it. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        retryListener = listener;
        if (statusView != null) {
            statusView.setOnClickListener(listener);
            statusView.setClickable(listener != null);
        }
    }
}
