/*
 * Lets the user request a camera booking by leaving a phone number, a name and an optional remark.
 * onInitData ties the phone and name fields to the submit view through FormValidator and routes
 * taps on tvCommit to onClick. onClick posts the trimmed fields with isAppointment set to 1, then
 * shows a toast and closes the page on success. The reminder text holds a clickable hotline span
 * that opens the dialer.
 */
package com.lorrolio.uphoto.ui.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PhoneUtils;
import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.databinding.ActivityCameraAppointmentBinding;
import com.lorrolio.uphoto.http.HttpClient;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.blankj.utilcode.util.SpanUtils;
import com.lorrolio.uphoto.utils.FormValidator;

import java.util.HashMap;
import java.util.Map;

import com.hjq.bar.OnTitleBarListener;

/**
 * 预约相机页面
 */
public class CameraAppointmentActivity extends BaseActivity<ActivityCameraAppointmentBinding> {

    public static void start(Context context) {
        Intent intent = new Intent(context, CameraAppointmentActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public View getTitleBarView() {
        return binding.mTitleBar;
    }

    @Override
    public void initData() {
        // The clickable span calls callHotline, which dials the number from a string resource, not
        // the literal appended here.
        SpanUtils.with(binding.tvRemind)
                .append("如果您有照片直播需求，需要我们提供平台或摄影师，您可以留下联系方式，我们会尽快跟您联系。您也可以直接拨打客服热线")
                .append("400-000-0000")
                .setClickSpan(ContextCompat.getColor(this, R.color.colorTitleBar), false, this::callHotline)
                .append("进行咨询").create();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Registers tvCommit with the base class click handling so that taps reach onClick below.
        setOnClickListener(R.id.tvCommit);
        // Only phone and name are registered with the validator against the submit view; the
        // remark field is not.
        FormValidator.with(this)
                .addField(binding.etPhone)
                .addField(binding.etName)
                .setSubmitView(binding.tvCommit)
                .validate();
        binding.mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCommit) {
            // 提交预约表单
            Map<String, Object> params = new HashMap<>(4);
            // Values are trimmed, so leading or trailing spaces never reach the server. For
            // example, " Li " is sent as "Li".
            params.put("name", binding.etName.getText().toString().trim());
            params.put("phone", binding.etPhone.getText().toString().trim());
            params.put("remark", binding.etDes.getText().toString().trim());
            // The booking goes to the feedback save endpoint, and this flag set to 1 is sent with
            // every booking request.
            params.put("isAppointment", 1);

            HttpClient.requestActivityWithParams(this, false, false, "srv/feedback/save", params, String.class,
                    new HttpClient.ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            showToast("预约成功");
                            finish();
                        }
                    });
        }
    }

    /**
     * The View parameter is unused, but it lets this method serve as the click callback for the
     * span in initData.
     */
    public final void callHotline(View view) {
        PhoneUtils.dial(getResources().getString(R.string.fragment_about_content3));
    }
}
