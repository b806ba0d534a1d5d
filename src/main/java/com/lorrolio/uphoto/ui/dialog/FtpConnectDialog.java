/*
 * Builds a centred dialog that shows a connection message plus two link views: one starts the
 * camera adapter screen and the other opens a help page in the in-app browser. Every click goes
 * through onClick, which forwards confirm and cancel to an optional FtpConnectListener after
 * dismissIfAuto. A non-empty message must be set before create is called.
 */
package com.lorrolio.uphoto.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.http.ApiUrls;
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity;
import com.lorrolio.uphoto.ui.activity.home.CameraAdapterActivity;
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog;

public final class FtpConnectDialog {

    public static final class FtpConnectDialogBuilder extends CenterDialogs.Builder<FtpConnectDialogBuilder> {
        public final TextView messageView;
        /**
         * May stay null, in which case confirm and cancel only dismiss.
         */
        public FtpConnectListener listener;

        public FtpConnectDialogBuilder(Context context) {
            super(context);
            addContentLayout(R.layout.dialog_ftp_connect);
            messageView = findViewById(R.id.tv_message_message);
            findViewById(R.id.tv_camera_adapter).setOnClickListener(this);
            findViewById(R.id.tv_camera_connect_question).setOnClickListener(this);
        }

        @Override
        public BaseCenterDialog create() {
            // A message that is empty as text makes create throw IllegalArgumentException, so one
            // of the setMessage methods has to give it content first.
            if ("".equals(messageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Confirm and cancel call dismissIfAuto before the listener, and the listener still
            // receives the dialog. The two link views start other screens without closing this
            // dialog.
            if (id == R.id.tv_ui_confirm) {
                dismissIfAuto();
                if (listener != null) {
                    listener.onConfirm(getDialog());
                }
            } else if (id == R.id.tv_ui_cancel) {
                dismissIfAuto();
                if (listener != null) {
                    listener.onCancel(getDialog());
                }
            } else if (id == R.id.tv_camera_adapter) {
                CameraAdapterActivity.start(getContext());
            } else if (id == R.id.tv_camera_connect_question) {
                // Opens ApiUrls.PROBLEM_HOME_URL with a fixed page title.
                X5BrowserWhiteActivity.launchWithTitle(getContext(), ApiUrls.PROBLEM_HOME_URL, "常见问题");
            }
        }

        public FtpConnectDialogBuilder setMessageRes(@StringRes int id) {
            return setMessage(getString(id));
        }

        public FtpConnectDialogBuilder setMessage(CharSequence text) {
            return setMessageWithGravity(text, Gravity.CENTER);
        }

        public FtpConnectDialogBuilder setMessageWithGravity(CharSequence text, int gravity) {
            messageView.setText(text);
            messageView.setGravity(gravity);
            return this;
        }

        public FtpConnectDialogBuilder setListener(FtpConnectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Both link views toggle together, and GONE means hidden links take no layout space.
         */
        public FtpConnectDialogBuilder setButtonsVisible(boolean visible) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            findViewById(R.id.tv_camera_adapter).setVisibility(visibility);
            findViewById(R.id.tv_camera_connect_question).setVisibility(visibility);
            return this;
        }
    }

    public interface FtpConnectListener {
        void onConfirm(BaseCenterDialog dialog);

        /**
         * Optional to implement, and the default does nothing.
         */
        default void onCancel(BaseCenterDialog baseCenterDialog){

        }
    }
}
