// Stand-in for XPopup (com.github.li-xiaojun:XPopup, not served by the registry): a popup that
// covers the activity's window with a dimmed layer and shows its content on it. show() adds it to
// the activity's decor view (building the content and calling onCreate() the first time);
// dismiss() animates it out and removes it. A tap on the dimmed area or the back key dismisses it.
package com.lxj.xpopup.core;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    protected static final int ANIMATION_DURATION = 250;
    private static final int SHADOW_COLOR = 0x6F000000;

    private final Paint shadowPaint = new Paint();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> dismiss());
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && showing) {
                dismiss();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    /** The layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content has been inflated and before it is first shown. */
    protected void onCreate() {
    }

    /** Called after the popup has been removed from the window. */
    protected void onDismiss() {
    }

    /** Builds the content views inside this popup. */
    protected abstract void initPopupContent();

    /** Moves the content in, or (when showing is false) out, ending with the end action. */
    protected abstract void animateContent(boolean showing, Runnable endAction);

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            initPopupContent();
            created = true;
            onCreate();
        }
        showing = true;
        requestFocus();
        animateShadow(0f, 1f);
        animateContent(true, null);
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        animateShadow(1f, 0f);
        animateContent(false, () -> {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            onDismiss();
            if (popupInfo.isDestroyOnDismiss) {
                removeAllViews();
                created = false;
            }
        });
    }

    public boolean isShow() {
        return showing;
    }

    private float shadowFraction;

    private void animateShadow(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> {
            shadowFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shadowPaint.setColor((Integer) argbEvaluator.evaluate(shadowFraction, 0, SHADOW_COLOR));
        // Without a status bar shadow the dimmed layer starts below the status bar.
        int top = popupInfo.hasStatusBarShadow ? 0 : statusBarHeight();
        canvas.drawRect(0, top, getWidth(), getHeight(), shadowPaint);
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
