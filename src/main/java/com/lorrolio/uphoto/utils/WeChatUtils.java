/*
 * Sends requests to the WeChat app through the open SDK: OAuth login, launching mini programs, and
 * payment. Each sender creates its own IWXAPI and stops with a toast when WeChat is not installed,
 * so nothing is sent in that case. loginByWechatCode takes the code returned by the login flow and
 * posts it to the backend. On success it either opens phone binding or completes login, depending
 * on whether the account has a phone.
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.entity.LoginInfoBean;
import com.lorrolio.uphoto.entity.WeChatPayBean;
import com.lorrolio.uphoto.http.HttpClient;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.login.BindingPhoneActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import config.DebugConfig;
import app.error.ErrorInfo;
import app.status.RequestAction;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : 尝试把跟微信相关的代码放到这里，方便管理和维护
 * </pre>
 */
public class WeChatUtils {

    /**
     * 微信登录
     */
    public static void startWechatLogin(String from) {
        // send oauth request
        IWXAPI api = WXAPIFactory.createWXAPI(App.getContext(), "YOUR_WECHAT_APP_ID");
        // Checked before building a request; without WeChat the request would have no receiver.
        boolean hasInstalledWeixin = api.isWXAppInstalled();
        if (!hasInstalledWeixin) {
            ToastUtils.showTextToast("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope; the state value carries the caller's tag, which WeChat returns
        // with the auth response.
        req.scope = "snsapi_userinfo";
        req.state = from;
        api.sendReq(req);
    }

    public static void launchCertificationMiniProgram(Context context, String phone) {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        boolean hasInstalledWeixin = api.isWXAppInstalled();
        if (!hasInstalledWeixin) {
            ToastUtils.showTextToast("请先安装微信");
            return;
        }
        // 要转向的页面路径
        String path = "pages/certification/index?from=App&token=" + phone;

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; //原始Id
        req.path = path;
        // 2：体验版，0：正式版
        req.miniprogramType = DebugConfig.isDebug() ? 2 : 0;
        api.sendReq(req);
    }

    public static void launchMainMiniProgram(Context context) {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        boolean hasInstalledWeixin = api.isWXAppInstalled();
        if (!hasInstalledWeixin) {
            ToastUtils.showTextToast("请先安装微信");
            return;
        }
        // 要转向的页面路径
        String path = "main/base/home";

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; //原始Id
        req.path = path;
        // Uses the same debug/release choice as the certification launch: the trial build in
        // debug, the release build otherwise.
        req.miniprogramType = DebugConfig.isDebug() ? 2 : 0;
        api.sendReq(req);
    }

    public static void launchHomeMiniProgram(Context context) {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        boolean hasInstalledWeixin = api.isWXAppInstalled();
        if (!hasInstalledWeixin) {
            ToastUtils.showTextToast("请先安装微信");
            return;
        }
        // 要转向的页面路径
        String path = "pages/home/index";

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // Targets a different mini program from the certification and main launches.
        req.userName = "YOUR_HOME_MINI_PROGRAM_ID"; //原始Id
        req.path = path;
        req.miniprogramType = DebugConfig.isDebug() ? 2 : 0;
        api.sendReq(req);
    }

    public static void pay(WeChatPayBean weChatPayBean) {
        // Registers with the app id from the payment data rather than the fixed id used elsewhere.
        IWXAPI api = WXAPIFactory.createWXAPI(App.getContext(), weChatPayBean.getAppid());
        boolean hasInstalledWeixin = api.isWXAppInstalled();
        if (!hasInstalledWeixin) {
            ToastUtils.showTextToast("请先安装微信");
            return;
        }
        PayReq payReq = new PayReq();
        payReq.appId = weChatPayBean.getAppid();
        payReq.partnerId = weChatPayBean.getPartnerid();
        payReq.prepayId = weChatPayBean.getPrepayid();
        payReq.nonceStr = weChatPayBean.getNoncestr();
        payReq.timeStamp = weChatPayBean.getTimestamp();
        // Fixed package value that WeChat Pay's app payment request expects; every other field
        // comes from the server-prepared bean.
        payReq.packageValue = "Sign=WXPay";
        payReq.sign = weChatPayBean.getSign();
        api.sendReq(payReq);
    }

    public static void loginByWechatCode(@NonNull String code, @NonNull BaseActivity<?> activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        // Posts the auth code to the backend. Errors are shown as a toast on the given activity.
        HttpClient.requestActivityWithParams(activity, true, false, "srv/wechat-auth/loginByAppWechat", params, LoginInfoBean.class, new HttpClient.ResultCallback<LoginInfoBean>() {
            @Override
            public void onRequestError(@NotNull ErrorInfo error, @NotNull RequestAction requestAction) {
                activity.showToast(error.getErrorMsg());
            }

            @Override
            public void onSuccess(LoginInfoBean bean) {
                // An empty phone means the WeChat account is not yet linked to a phone, so the
                // user is sent to bind one using the unionid. Otherwise login completes with the
                // returned phone.
                if (TextUtils.isEmpty(bean.getMobPhone())) {
                    BindingPhoneActivity.start(activity, bean.getUnionid());
                } else {
                    UserManager.getInstance().onLoginSuccess(activity, bean, bean.getMobPhone(), 0);
                }
            }
        });
    }
}
