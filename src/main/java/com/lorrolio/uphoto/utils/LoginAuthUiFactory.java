/*
 * Builds the configuration for a one-tap phone-number login dialog. It sizes the dialog from the
 * hosting activity's screen metrics and places the logo, number, slogan, login button and
 * switch-number link at fixed top offsets. It also wires the two app agreement links and the
 * operator agreement link to a browser. The caller decides whether the agreement checkbox starts
 * ticked and supplies the listener for the switch-number link. Each call returns a new
 * AuthUIConfig and shares no state with other calls.
 */
package com.lorrolio.uphoto.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cc.selvozo.linkaccount.AuthUIConfig;
import cc.selvozo.linkaccount.v4.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

public class LoginAuthUiFactory {

    /**
     * The context is cast to Activity to reach its window manager, so an application or service
     * context fails here with ClassCastException.
     */
    public static AuthUIConfig buildLoginAuthConfig(Context context, boolean isPrivacyChecked, View.OnClickListener switchClickListener) {
        KLog.debug("isAgree = " + isPrivacyChecked);
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display display;

        display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // Width is 80% and height 70% of the display in pixels, truncated to int; for example, a
        // 1080x2340 display gives 864x1638. The height is replaced by a fixed 400dp after the
        // builder chain.
        int width = (int) (dm.widthPixels*0.8);
        int height = (int) (dm.heightPixels*0.7);

        // Offsets take nullable Integers, where null leaves that side unset; the top values 10,
        // 116, 152, 184 and 246 stack the logo, number, slogan, button and switch from top to
        // bottom.
        builder.setShowDialog(true)//开启弹窗
                .setDialogSize(width,height)
                .setLogoImgDrawable(ContextCompat.getDrawable(context,R.mipmap.ic_launcher_216))//logo图片
                .setLogoWidth(SizeUtils.dp2px(20))//logo尺寸
                .setLogoHeight(SizeUtils.dp2px(20))
                .setLogoPaddingTop(SizeUtils.dp2px(10))
                .setLogoPaddingBottom(SizeUtils.dp2px(20))
                .setStatusBarLight(true)//状态栏文字黑色
                .setBackgroundColor(R.color.white)
                .setBackgroundImgDrawable(ContextCompat.getDrawable(context, R.drawable.shape_rectangle_white_8))
                .setNavText("一键登录授权")
                .setNavBackOffset(null, 12, 12, null)
                .setNavHidden(true)
                .setLogoOffset(null, 10, null, null)//logo相对父容器偏移
                .setNumberOffset(null, 116, null, null)
                .setSloganOffset(null, 152, null, null)
                .setLogBtnText("授权登录")
                .setLogBtnWidth(250)
                .setLogBtnOffset(null, 184, null, null)
                .setLogBtnBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_button_login))
                .setSwitchOffset(null, 246, null, null)
                .setSwitchHidden(false)
                .setAppPrivacyOne("用户协议", context.getResources().getString(R.string.service_url))
                .setAppPrivacyOneClicker((view, privacyUrl) -> {
                    // This ignores the URL the SDK passes in and opens the service URL string
                    // resource in the in-app browser.
                    X5BrowserWhiteActivity.launch(context, context.getResources().getString(R.string.service_url));
                })
                .setAppPrivacyTwo("隐私政策", DeviceUtils.getSafeUrl(App.getContext()))
                .setAppPrivacyTwoClicker((v, s) -> {
                    KLog.debug("隐私政策? "+s);
                    // The URL handed over by the SDK is only logged; the page is opened through
                    // DeviceUtils with the context.
                    DeviceUtils.openSafeUrlInBrowser(context);
                })
                .setPrivacyOffset(16, 16, 16, SizeUtils.dp2px(8))
                .setPrivacyGravityLeft(true)
                .setCheckboxChecked(isPrivacyChecked)
                .setPrivacyTextSize(12)
                .setPrivacyDecorator("我已阅读并同意", "", "", "，未注册的手机号将自动完成账号注册")
                .setOperatorPrivacyClicker((v, privacyUrl) -> {
                    // Operator agreement links use the URL supplied by the SDK, unlike the two app
                    // links above.
                    X5BrowserWhiteActivity.launch(context, privacyUrl);
                }, true);
        // The wait layout is inflated without a parent, so its root view gets no layout params
        // from a container.
        builder.setLoadingView(LayoutInflater.from(context).inflate(R.layout.dialog_wait, null));
        // The checkbox drawable is given by name as a string, so renaming the drawable resource is
        // not caught by the compiler.
        builder.setCheckboxDrawable("selector_checkbox_fast_login");

        // Because it runs after the chain, this sets the height to 400dp in place of the 70%
        // screen height; the null width is passed to the builder as is.
        builder.setDialogSize(null, SizeUtils.dp2px(400));
        builder.setSwitchClicker(switchClickListener);
        builder.setSwitchText("切换手机号");
        return builder.create();
    }
}
