package com.lorrolio.uphoto.ui.dialog.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorrolio.uphoto.R;

/**
 * Sheet that slides up from the bottom of the screen (Material's BottomSheetDialog). Its content,
 * height, dragging and listeners are set through {@link BaseBottomSheetBuilder}.
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Base of the bottom sheets: B is the concrete builder. A height set with setHeight opens the
     * sheet fully at that height; without one the sheet wraps its content.
     */
    public static class BaseBottomSheetBuilder<B> extends BaseDialogBuilder<B, BaseBottomSheetDialog> {

        private boolean draggable = true;

        public BaseBottomSheetBuilder(Context context) {
            super(context, R.style.BottomSheetDialogTheme);
        }

        @Override
        protected BaseBottomSheetDialog createDialog(Context context, @StyleRes int themeId) {
            BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(context, themeId);
            dialog.getBehavior().setDraggable(draggable);
            dialog.getBehavior().setSkipCollapsed(true);
            return dialog;
        }

        @Override
        protected void applyLayout(BaseBottomSheetDialog dialog) {
            // The window of a sheet fills the screen; the size goes to the content instead.
            View content = getContentView();
            ViewGroup.LayoutParams params = content.getLayoutParams();
            if (params != null && getHeight() > 0) {
                params.height = getHeight();
                content.setLayoutParams(params);
            }
            BottomSheetBehavior<?> behavior = dialog.getBehavior();
            if (getHeight() > 0) {
                behavior.setPeekHeight(getHeight());
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        protected void applyBackground(BaseBottomSheetDialog dialog, @ColorInt int color) {
            View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (sheet != null) {
                sheet.setBackground(new ColorDrawable(color));
            }
        }

        /** Whether the sheet follows a drag of the finger (and can be dragged closed). */
        public B setDraggable(boolean draggable) {
            this.draggable = draggable;
            if (getDialog() != null) {
                getDialog().getBehavior().setDraggable(draggable);
            }
            return (B) this;
        }
    }
}
