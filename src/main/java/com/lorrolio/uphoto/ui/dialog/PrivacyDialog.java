/*
 * Builds a centred consent dialog whose message carries two tappable links, one to the service
 * agreement page and one to the privacy policy. It also has agree, simple-browse and refuse
 * buttons, and each of them dismisses the dialog first. Agreeing saves acceptance and runs App
 * initialization before notifying the listener. When DeviceUtils' brand check is true, the
 * simple-browse button is hidden and refusing asks for confirmation in a second dialog before the
 * listener hears of it.
 */
package com.lorrolio.uphoto.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity;
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog;
import com.lorrolio.uphoto.utils.AppPreferences;
import com.lorrolio.uphoto.utils.DeviceUtils;
import com.lorrolio.uphoto.utils.DialogHelper;
import com.blankj.utilcode.util.SpanUtils;

public final class PrivacyDialog {

    public static final class PrivacyDialogBuilder extends BaseCenterDialog.BaseCenterDialogBuilder<PrivacyDialogBuilder>
    {
        public final TextView messageView;
        public PrivacyDialogListener listener;

        public PrivacyDialogBuilder(Context context) {
            super(context);
            setContentView(R.layout.dialog_safe);
            setAnimStyle(R.style.BottomAnimStyle);
            setGravity(Gravity.CENTER);
            messageView = findViewById(R.id.tv_message);
            findViewById(R.id.tv_refuse).setOnClickListener(this);
            TextView simpleVisitView = findViewById(R.id.tv_simple);
            simpleVisitView.setOnClickListener(this);
            simpleVisitView.setVisibility(DeviceUtils.isXiaomiBrand() ? View.GONE : View.VISIBLE);
            findViewById(R.id.tv_confirm).setOnClickListener(this);

            // Both spans use the title-bar colour without underlines. create() writes the built
            // text into messageView, which is what lets the create() check below pass.
            SpanUtils.with(messageView).append("请您务必审慎阅读、充分理解")
                    .append("《服务协议》").setClickSpan(ContextCompat.getColor(context, R.color.colorTitleBar), false,
                            v -> openServiceAgreement(context, v)).append("和").append("《隐私政策》")
                    .setClickSpan(ContextCompat.getColor(context, R.color.colorTitleBar), false,
                            v -> DeviceUtils.openSafeUrlInBrowser(context))
                    .append("的各条款。如果您同意，请点击“同意”开始接受我们的服务。如果您不同意，请点“拒绝”退出App，“简版浏览”仅支持首页浏览功能，我们将无法提供app购买、活动创建管理、售后等服务。")
                    .create();
        }

        public final void openServiceAgreement(Context context, View view) {
            X5BrowserWhiteActivity.launch(context, getResources().getString(R.string.service_url));
        }

        /**
         * Callback of the confirmation dialog: it dismisses again and reports the refusal with
         * this builder's dialog.
         */
        public final void onRefuseConfirmed(BaseCenterDialog dialog) {
            dismiss();
            if (listener != null) {
                listener.onRefuse(getDialog());
            }
        }

        public PrivacyDialogBuilder setListener(PrivacyDialogListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public BaseCenterDialog create() {
            // The constructor always fills the message, so this throws only if the text is later
            // cleared.
            if (messageView.getText().toString().isEmpty()) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Acceptance is saved and App.init runs only when a listener is set, and onAgree is
            // called after both.
            if (id == R.id.tv_confirm) {
                dismiss();
                if (listener != null) {
                    AppPreferences.getInstance().setIfAccept();
                    App.getInstance().init();
                    listener.onAgree();
                }
            } else if (id == R.id.tv_simple) {
                dismiss();
                if (listener != null) {
                    listener.onSimpleBrowse(getDialog());
                }
            } else if (id == R.id.tv_refuse) {
                dismiss();
                // Here the listener is not told directly; onRefuseConfirmed is handed to the
                // confirmation dialog and reports the refusal from there.
                if (DeviceUtils.isXiaomiBrand()) {
                    DialogHelper.showConfirmCancelDialog(getContext(), "温馨提示", "拒绝后将会退出App，确认拒绝吗？", this::onRefuseConfirmed);
                } else if (listener != null) {
                    listener.onRefuse(getDialog());
                }
            }
        }
    }


    public interface PrivacyDialogListener {
        /**
         * Only onAgree has a default, so simple browse and refuse must be implemented.
         */
        default void onAgree() { }
        void onSimpleBrowse(BaseCenterDialog dialog);

        void onRefuse(BaseCenterDialog dialog);
    }
}
