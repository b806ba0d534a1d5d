package com.lorrolio.uphoto.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Small window shown next to an anchor view (a PopupWindow). Its content, offsets and listeners
 * are set through {@link Builder}, which the app's popups extend.
 */
public class BasePopup extends PopupWindow {

    public BasePopup(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }

    /** Told each time the popup is shown. */
    public interface OnShowListener {
        void onShow(BasePopup popup);
    }

    /**
     * Base of the popups: B is the concrete builder. The content view is set in the subclass's
     * constructor; clicks of the views handed to setOnClickListener reach onClick. The popup is
     * made on the first show and shown below its anchor, moved by the offsets.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B> implements View.OnClickListener {

        private final Context context;
        private View contentView;
        private BasePopup popup;
        private int xOffset;
        private int yOffset;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private final List<OnShowListener> showListeners = new ArrayList<>();
        private final List<PopupWindow.OnDismissListener> dismissListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                width = params.width;
                height = params.height;
            }
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        public B setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                View view = findViewById(id);
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        @Override
        public void onClick(View view) {
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        /** Horizontal shift from the anchor's left edge, in pixels. */
        public B setXOffset(int offset) {
            xOffset = offset;
            return (B) this;
        }

        /** Vertical shift from the anchor's bottom edge, in pixels; negative moves it up. */
        public B setYOffset(int offset) {
            yOffset = offset;
            return (B) this;
        }

        public B setOffsetX(int offset) {
            return setXOffset(offset);
        }

        public B setOffsetY(int offset) {
            return setYOffset(offset);
        }

        public B addOnShowListener(OnShowListener listener) {
            showListeners.add(listener);
            return (B) this;
        }

        public B addOnDismissListener(PopupWindow.OnDismissListener listener) {
            dismissListeners.add(listener);
            return (B) this;
        }

        /** Makes the popup (once). */
        public BasePopup create() {
            if (popup == null) {
                popup = new BasePopup(contentView, width, height);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setOutsideTouchable(true);
                popup.setOnDismissListener(() -> {
                    for (PopupWindow.OnDismissListener listener : new ArrayList<>(dismissListeners)) {
                        listener.onDismiss();
                    }
                });
            }
            return popup;
        }

        /** Shows the popup below the anchor, moved by the offsets. */
        public BasePopup showAsDropDown(View anchor) {
            BasePopup shown = create();
            if (!shown.isShowing()) {
                shown.showAsDropDown(anchor, xOffset, yOffset);
                for (OnShowListener listener : new ArrayList<>(showListeners)) {
                    listener.onShow(shown);
                }
            }
            return shown;
        }

        public BasePopup showAt(View anchor) {
            return showAsDropDown(anchor);
        }

        public BasePopup show(View anchor) {
            return showAsDropDown(anchor);
        }

        public void dismiss() {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }

        public boolean isShowing() {
            return popup != null && popup.isShowing();
        }

        /** The popup, or null before it was first shown. */
        public BasePopup getPopup() {
            return popup;
        }

        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public boolean post(Runnable action) {
            return contentView.post(action);
        }
    }
}
