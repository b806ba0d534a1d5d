/*
 * Builds a centred dialog with one text field and passes the entered text to an
 * InputDialogListener. Once the dialog shows, the soft keyboard is requested after 200 ms. The
 * keyboard's Done action is routed into onClick as a tap on whichever button currently plays the
 * confirm role. reverseButtons swaps which button id confirms and which cancels, and blank input
 * is refused with a toast before it reaches the listener.
 */
package com.lorrolio.uphoto.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog;
import com.lorrolio.uphoto.utils.ToastUtils;

public final class InputDialog {

    public static final class InputDialogBuilder extends CenterDialogs.Builder<InputDialogBuilder> implements BaseCenterDialog.OnShowListener, TextView.OnEditorActionListener
    {
        public final EditText inputField;
        public InputDialogListener listener;
        /**
         * When true, the cancel-id button confirms and the confirm-id button cancels, and Done
         * follows the swapped confirm role.
         */
        public boolean reverseButtons = false;

        public InputDialogBuilder(Context context) {
            super(context);
            addContentLayout(R.layout.dialog_input);
            inputField = findViewById(R.id.tv_input_message);
            inputField.setOnEditorActionListener(this);
            // 设置 Dialog 生命周期回调
            addOnShowListener(this);
        }

        /**
         * Posts showKeyboard on the field's queue 200 ms later, so the request runs after this
         * show callback has returned.
         */
        @Override
        public void onShow(BaseCenterDialog dialog) {
            // 延迟弹出软键盘
            inputField.postDelayed(this::showKeyboard, 200);
        }

        @Override
        public void onClick(View view) {
            // Confirm requires text that is non-empty after trimming but passes on the untrimmed
            // text; for example, "  ab " reaches onConfirm unchanged. Blank input toasts the hint,
            // or a default prompt when there is no hint. Confirm leaves the dialog open here,
            // while cancel calls the listener and then dismissIfAuto.
            int id = view.getId();
            if (reverseButtons) {
                if (id == R.id.tv_ui_cancel) {
                    if (TextUtils.isEmpty(inputField.getText().toString().trim())) {
                        ToastUtils.showToast(TextUtils.isEmpty(inputField.getHint()) ? "请输入内容" : inputField.getHint());
                    } else {
                        if (listener != null) {
                            listener.onConfirm(getDialog(), inputField.getText().toString());
                        }
                    }
                } else if (id == R.id.tv_ui_confirm) {
                    if (listener != null) {
                        listener.onCancel(getDialog());
                    }
                    dismissIfAuto();
                }
            } else {
                if (id == R.id.tv_ui_confirm) {
                    if (TextUtils.isEmpty(inputField.getText().toString().trim())) {
                        ToastUtils.showToast(TextUtils.isEmpty(inputField.getHint()) ? "请输入内容" : inputField.getHint());
                    } else {
                        if (listener != null) {
                            listener.onConfirm(getDialog(), inputField.getText().toString());
                        }
                    }
                } else if (id == R.id.tv_ui_cancel) {
                    if (listener != null) {
                        listener.onCancel(getDialog());
                    }
                    dismissIfAuto();
                }
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done is consumed; any other editor action returns false so the field handles it
            // as usual.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (reverseButtons) {
                    onClick(findViewById(R.id.tv_ui_cancel));
                } else {
                    onClick(findViewById(R.id.tv_ui_confirm));
                }
                return true;
            }
            return false;
        }

        public final void showKeyboard() {
            showSoftInput(inputField);
        }


        public InputDialogBuilder setMessageRes(@StringRes int id) {
            return setText(getString(id));
        }

        /**
         * For non-empty text the field takes focus and the cursor moves to the end; for example,
         * "abc" puts the selection at 3. On API level 29 this focus and selection step is skipped,
         * and empty text never moves the cursor.
         */
        public InputDialogBuilder setText(CharSequence text) {
            inputField.setText(text);
            int length = inputField.getText().toString().length();
            if (length > 0 && Build.VERSION.SDK_INT != 29) {
                inputField.requestFocus();
                inputField.setSelection(length);
            }
            return this;
        }

        public InputDialogBuilder setReverseButtons(boolean reverseButtons) {
            this.reverseButtons = reverseButtons;
            return this;
        }


        public InputDialogBuilder setHintRes(@StringRes int id) {
            return setHint(getString(id));
        }

        public InputDialogBuilder setHint(CharSequence hint) {
            inputField.setHint(hint);
            return this;
        }

        /**
         * Takes InputType flags and hands them to the EditText unchanged.
         */
        public InputDialogBuilder setInputType(int type) {
            inputField.setInputType(type);
            return this;
        }

        public InputDialogBuilder setListener(InputDialogListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /** 输入弹窗监听 */
    public interface InputDialogListener {

        /**
         * 点击了确定
         *
         */
        void onConfirm(BaseCenterDialog dialog, String content);

        /**
         * 点击了取消
         *
         */
        default void onCancel(BaseCenterDialog dialog) {

        }
    }
}
