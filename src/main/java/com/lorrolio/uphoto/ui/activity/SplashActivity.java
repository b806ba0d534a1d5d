/*
 * Launch screen that waits one second and then routes the user. When DeviceUtils.isXiaomi is true
 * it reads a push message from the launch Intent and keeps its id. If the privacy terms are not
 * yet accepted it shows a non-cancelable PrivacyDialog. Otherwise it initialises App, opens
 * GuideActivity when isLoadGuide is false or MainActivity, forwards the message id and finishes
 * itself. Back presses are ignored, and onDestroy calls removeCallbacks for the delayed routing
 * posted through HandlerAction.
 */
package com.lorrolio.uphoto.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.MessageBean;
import com.lorrolio.uphoto.ui.dialog.PrivacyDialog;
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.AppPreferences;
import com.lorrolio.uphoto.utils.DeviceUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import app.status.HandlerAction;

import app.media.ActivityTracker;

import rxhttp.wrapper.utils.GsonUtil;


/**
 * Silences the lint check that flags custom splash activities.
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends FragmentActivity implements HandlerAction {

    /**
     * Stays 0 when no push message id is found; passed on to the guide or main screen.
     */
    public int messageId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 已在任务栈中的 Activity 被带到前台时，不再重复显示启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        ImmersionBar.with(this)
            .fullScreen(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .init();

        // Routing runs after a 1000 ms delay while the splash layout stays visible.
        postDelayed(this::processIntent, 1000);

        // 屏蔽返回键
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            // Enabled with an empty body, so back presses do nothing here.
            @Override
            public void handleOnBackPressed() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // 如果不是在 Activity 中启动 Activity，则需要包下面这行代码
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 处理启动 Intent，根据是否同意协议及是否看过引导页进入相应页面
     */
    public final void processIntent() {
        handleLaunchIntent(getIntent());
    }

    private void handleLaunchIntent(Intent intent) {
        if (DeviceUtils.isXiaomi()) {
            // Null when the app was not opened from a push; the cast assumes the extra is a
            // MiPushMessage.
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (message != null) {
                // The push content is parsed as JSON into MessageBean; a null result keeps
                // messageId at 0.
                MessageBean bean = GsonUtil.fromJson(message.getContent(),
                    MessageBean.class);
                if (bean != null) {
                    messageId = bean.getId();
                    KLog.info("content = " + bean.getContent() + ", messageId = " + messageId);
                }
            }
        }

        //判断是不是接受协议，不接受就弹出
        if (!AppPreferences.getInstance().isIfAccept()) {
            showPrivacyDialog();
        } else {
            navigateToNextPage();
        }
    }

    public final void showPrivacyDialog() {
        new PrivacyDialog.PrivacyDialogBuilder(this).setCancelable(false).setCanceledOnTouchOutside(false)
            .setListener(new PrivacyDialog.PrivacyDialogListener() {
                @Override
                public void onAgree() {
                    onPrivacyAccepted(SplashActivity.this);
                }

                @Override
                public void onRefuse(BaseCenterDialog dialog) {
                    // Refusing calls ActivityTracker's finishAll instead of continuing.
                    ActivityTracker.getInstance().finishAll();
                }

                @Override
                public void onSimpleBrowse(BaseCenterDialog dialog) {
                    // Simple browsing proceeds the same way as agreeing.
                    onPrivacyAccepted(SplashActivity.this);
                }

            }).show();
    }

    private void navigateToNextPage() {
        if (!AppPreferences.getInstance().isLoadGuide()) {
            App.getInstance().init();
            // Finishing after starting the next screen drops the splash from the back stack.
            GuideActivity.starter.start(this, messageId);
            finish();
            return;
        }

        App.getInstance().init();

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("id", messageId);
        startActivity(intent);
        finish();
    }

    /**
     * Static entry used by the dialog listener to reach the private navigateToNextPage.
     */
    public static void onPrivacyAccepted(SplashActivity activity) {
        activity.navigateToNextPage();
    }
}
