/*
 * Shows the payment result screen and sends the user back to the main screen, either when the user
 * taps the go-work button or when a 2-second timer set in initData fires. Both paths end in
 * handleBack. It closes every tracked activity except MainActivity and posts the refresh events on
 * EventBus. It then cancels the timer by its class-name key and hands off to the base handleBack.
 * The title bar's left button only finishes this screen and posts none of those events.
 */
package com.lorrolio.uphoto.ui.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.databinding.ActivityPaySuccessBinding;
import com.lorrolio.uphoto.entity.PayInfoBean;
import com.lorrolio.uphoto.entity.events.CompanyEvent;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.MainActivity;
import com.lorrolio.uphoto.utils.UserInfoManager;

import com.hjq.bar.OnTitleBarListener;

import app.media.TimerManager;

import app.media.ActivityTracker;

/**
 * 支付结果页面
 */
public class PaySuccessActivity extends BaseActivity<ActivityPaySuccessBinding> {
    public UserInfoManager userManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        // 如果打开 Activity 的对象不是 Activity 类的实例，需要给 Intent 设置 FLAG_ACTIVITY_NEW_TASK 标记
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
        // userManager has to be set before the timer starts, because the timer's callback reaches
        // handleBack, which reads it.
        userManager = UserInfoManager.getInstance();
        // 2秒后自动返回
        TimerManager.startTimerAfter(this, 2000L, PaySuccessActivity.class.getName(), key -> finishAfterDelay(key));
    }

    @Override
    public void onInitData() {
        setOnClickListener(R.id.btnGoWork);

        // The left button bypasses handleBack, so no PayInfoBean or CompanyEvent is posted and
        // other activities stay open.
        binding.mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }

    /**
     * The value the timer callback passes in is ignored; the delayed path and the button path do
     * exactly the same work.
     */
    public final void finishAfterDelay(long l) {
        handleBack();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.btnGoWork) {
            handleBack();
        }
    }

    @Override
    public void handleBack() {
        // Clearing the stack down to MainActivity is what lands the user on the main screen once
        // this activity also finishes.
        ActivityTracker.getInstance().finishAllExcept(MainActivity.class);

        // PayInfoBean(1) is posted every time, so subscribers always hear about the payment
        // result.
        EventBus.getDefault().post(new PayInfoBean(1));
        // Sub-accounts skip the CompanyEvent(0L) refresh; only main accounts trigger it.
        if (!userManager.isSubAccount()) {
            EventBus.getDefault().post(new CompanyEvent(0L));
        }
        // Uses the same class-name key as initData, so a pending timer cannot run handleBack a second
        // time after the button already did.
        TimerManager.cancelTimer(PaySuccessActivity.class.getName());
        super.handleBack();
    }
}
