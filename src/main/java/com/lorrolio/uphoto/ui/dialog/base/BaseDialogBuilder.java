package com.lorrolio.uphoto.ui.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder shared by the center dialog and the bottom sheet: B is the concrete builder, so chained
 * setters of subclasses keep returning the subclass; D is the dialog it creates. The content view
 * is inflated at once, so subclasses can look up their views in their constructors; the dialog
 * itself is made on the first create()/show(), and settings made after that apply to it at once.
 */
@SuppressWarnings("unchecked")
public abstract class BaseDialogBuilder<B, D extends AppCompatDialog> implements View.OnClickListener {

    /** The window animation is left to the theme. */
    public static final int ANIM_DEFAULT = -1;

    private final Context context;
    private D dialog;
    private View contentView;
    @StyleRes
    private int themeId;
    private int animStyle = ANIM_DEFAULT;
    private int gravity = Gravity.NO_GRAVITY;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private Integer backgroundColor;
    private Float dimAmount;
    private final List<DialogShowListener<? super D>> showListeners = new ArrayList<>();
    private final List<DialogDismissListener<? super D>> dismissListeners = new ArrayList<>();
    private final List<DialogCancelListener<? super D>> cancelListeners = new ArrayList<>();

    protected BaseDialogBuilder(Context context, @StyleRes int themeId) {
        this.context = context;
        this.themeId = themeId;
    }

    /** Makes the dialog this builder shows. */
    protected abstract D createDialog(Context context, @StyleRes int themeId);

    /** Puts the content into the dialog, once, when it is made. */
    protected void installContent(D dialog, View contentView) {
        dialog.setContentView(contentView);
    }

    /** Applies the size and gravity to the dialog's window, and to the content of a sheet. */
    protected void applyLayout(D dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    public B setContentView(@LayoutRes int id) {
        // The window's content frame is not there yet, so a FrameLayout stands in as the parent
        // that gives the inflated root its layout params.
        return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
    }

    public B setContentView(View view) {
        contentView = view;
        if (contentView == null) {
            return (B) this;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params != null && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = params.width;
        }
        if (params != null && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = params.height;
        }
        if (params instanceof FrameLayout.LayoutParams && gravity == Gravity.NO_GRAVITY) {
            gravity = ((FrameLayout.LayoutParams) params).gravity;
        }
        if (dialog != null) {
            installContent(dialog, contentView);
        }
        return (B) this;
    }

    public View getContentView() {
        return contentView;
    }

    public <V extends View> V findViewById(@IdRes int id) {
        if (contentView == null) {
            throw new IllegalStateException("setContentView must be called before findViewById");
        }
        return contentView.findViewById(id);
    }

    /** Routes the clicks of these views to {@link #onClick(View)}. */
    public B setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            view.setOnClickListener(this);
        }
        return (B) this;
    }

    public B setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
        return (B) this;
    }

    @Override
    public void onClick(View view) {
    }

    public B setGravity(int gravity) {
        this.gravity = gravity;
        if (dialog != null) {
            applyLayout(dialog);
        }
        return (B) this;
    }

    public B setWidth(int width) {
        this.width = width;
        if (dialog != null) {
            applyLayout(dialog);
        }
        return (B) this;
    }

    public B setHeight(int height) {
        this.height = height;
        if (dialog != null) {
            applyLayout(dialog);
        }
        return (B) this;
    }

    protected int getWidth() {
        return width;
    }

    protected int getHeight() {
        return height;
    }

    /** A window animation style; 0 shows the dialog without animation. */
    public B setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        if (dialog != null && dialog.getWindow() != null && animStyle != ANIM_DEFAULT) {
            dialog.getWindow().setWindowAnimations(animStyle);
        }
        return (B) this;
    }

    /** The dialog theme; it takes effect when the dialog is made, so it is set before show(). */
    public B setTheme(@StyleRes int themeId) {
        if (dialog != null) {
            throw new IllegalStateException("the theme must be set before the dialog is created");
        }
        this.themeId = themeId;
        return (B) this;
    }

    /** The color the dialog's window is filled with behind the content. */
    public B setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
        if (dialog != null) {
            applyBackground(dialog, color);
        }
        return (B) this;
    }

    /** Fills the window behind the content with the color. */
    protected void applyBackground(D dialog, @ColorInt int color) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /** How dark the screen behind the dialog gets, from 0 (not at all) to 1 (black). */
    public B setBackgroundDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(dimAmount);
        }
        return (B) this;
    }

    public B setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return (B) this;
    }

    public B setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return (B) this;
    }

    public B addOnShowListener(DialogShowListener<? super D> listener) {
        showListeners.add(listener);
        return (B) this;
    }

    public B setOnDismissListener(DialogDismissListener<? super D> listener) {
        dismissListeners.add(listener);
        return (B) this;
    }

    public B setOnCancelListener(DialogCancelListener<? super D> listener) {
        cancelListeners.add(listener);
        return (B) this;
    }

    /** Makes the dialog (once) with all settings made so far. */
    public D create() {
        if (dialog != null) {
            return dialog;
        }
        if (contentView == null) {
            throw new IllegalArgumentException("the dialog has no content view");
        }
        dialog = createDialog(context, themeId);
        installContent(dialog, contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (backgroundColor != null) {
            applyBackground(dialog, backgroundColor);
        }
        Window window = dialog.getWindow();
        if (window != null && animStyle != ANIM_DEFAULT) {
            window.setWindowAnimations(animStyle);
        }
        if (window != null && dimAmount != null) {
            window.setDimAmount(dimAmount);
        }
        applyLayout(dialog);
        dialog.setOnShowListener(d -> {
            for (DialogShowListener<? super D> listener : new ArrayList<>(showListeners)) {
                listener.onShow(dialog);
            }
        });
        dialog.setOnDismissListener(d -> {
            for (DialogDismissListener<? super D> listener : new ArrayList<>(dismissListeners)) {
                listener.onDismiss(dialog);
            }
        });
        dialog.setOnCancelListener(d -> {
            for (DialogCancelListener<? super D> listener : new ArrayList<>(cancelListeners)) {
                listener.onCancel(dialog);
            }
        });
        return dialog;
    }

    /** Shows the dialog, making it first if needed; nothing is shown for a finishing activity. */
    public D show() {
        Activity activity = getActivity();
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return dialog;
        }
        D shown = create();
        if (!shown.isShowing()) {
            shown.show();
        }
        return shown;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isCreated() {
        return dialog != null;
    }

    /** The dialog, or null before create()/show(). */
    public D getDialog() {
        return dialog;
    }

    public Context getContext() {
        return context;
    }

    /** The activity under the context, or null when the context wraps none. */
    public Activity getActivity() {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(@StringRes int id) {
        return context.getString(id);
    }

    public String getString(@StringRes int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

    @ColorInt
    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public void toast(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(@StringRes int id) {
        toast(getString(id));
    }

    public boolean post(Runnable action) {
        return contentView != null && contentView.post(action);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        return contentView != null && contentView.postDelayed(action, delayMillis);
    }

    /** Opens the soft keyboard for the view, giving it the focus. */
    public void showSoftInput(View view) {
        InputMethodManager manager = ContextCompat.getSystemService(context, InputMethodManager.class);
        if (manager == null || view == null) {
            return;
        }
        view.requestFocus();
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        InputMethodManager manager = ContextCompat.getSystemService(context, InputMethodManager.class);
        if (manager == null || view == null) {
            return;
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
