/*
 * Short-lived entry point with no UI, used for OTG or Sony instant-transfer launches. If the
 * tracker has no top activity or no MainActivity, it starts SplashActivity so the app boots
 * normally. Otherwise it only logs whether OtgUploadActivity is already open.
 */
package com.lorrolio.uphoto.ui.activity.work.upload;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrolio.uphoto.ui.activity.MainActivity;
import com.lorrolio.uphoto.ui.activity.SplashActivity;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.media.ActivityTracker;

/**
 * OTG闪传或索尼即拍即传跳转临时界面
 */
public class OtgTempActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ActivityTracker.getInstance().getTopActivity() == null //表示没启动首页
                || ActivityTracker.getInstance().findActivity(MainActivity.class) == null) {//表示没启动首页，只是启动某个界面处理
            SplashActivity.start(this);
        } else {
            if (ActivityTracker.getInstance().containsActivity(OtgUploadActivity.class)) {
                KLog.warn("OTG闪传或索尼即拍即传界面");
            } else {
                KLog.warn("无正在闪传的相册，请先选择相册再开始闪传");
            }
        }

        // It finishes on every path, so it never stays on screen or in the back stack.
        finish();
    }
}
