package com.lorrolio.uphoto.ui.dialog.base;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lorrolio.uphoto.R;

/**
 * Dialog shown in the middle of the screen. Its content, size, animation and listeners are set
 * through {@link BaseCenterDialogBuilder}, which the app's center dialogs extend.
 */
public class BaseCenterDialog extends AppCompatDialog {

    public BaseCenterDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /** Told each time the dialog is shown. */
    public interface OnShowListener extends DialogShowListener<BaseCenterDialog> {
    }

    /**
     * Base of the center dialogs: B is the concrete builder. The content view is set in the
     * subclass's constructor; clicks of the views handed to setOnClickListener reach onClick.
     */
    public static class BaseCenterDialogBuilder<B> extends BaseDialogBuilder<B, BaseCenterDialog> {

        public BaseCenterDialogBuilder(Context context) {
            super(context, R.style.BaseDialogTheme);
            setGravity(Gravity.CENTER);
        }

        @Override
        protected BaseCenterDialog createDialog(Context context, @StyleRes int themeId) {
            return new BaseCenterDialog(context, themeId);
        }
    }
}
