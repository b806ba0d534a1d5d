/*
 * Receives the WeChat SDK's payment results and the messages opened from WeChat, and routes each
 * one to the matching screen, toast or event. The SDK handle is made in onCreate and reused in
 * onNewIntent, so the callbacks also run when the activity is brought back with a new intent.
 */
package com.lorrolio.uphoto.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import com.lorrolio.uphoto.entity.PayInfoBean;
import com.lorrolio.uphoto.ui.activity.SplashActivity;
import com.lorrolio.uphoto.ui.activity.my.PaySuccessActivity;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付意图调用回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only a show-message request opens the splash screen and finishes; any other request is
        // ignored and leaves the activity open.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX &&
                baseReq instanceof ShowMessageFromWX.Req) {
            SplashActivity.start(WXPayEntryActivity.this);
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored and do not finish the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            KLog.info("baseResp.errCode = " + baseResp.errCode);
            // Zero opens the payment success screen. -2 shows the cancel toast and posts
            // PayInfoBean(2) on the default EventBus. -1 shows the failure toast, and any other
            // code shows the unknown-error toast.
            if (baseResp.errCode == 0) {
                KLog.info("支付成功");
                PaySuccessActivity.start(this);
            } else if (baseResp.errCode == -2) {
                ToastUtils.showTextToast("支付取消");
                EventBus.getDefault().post(new PayInfoBean(2));
            } else if (baseResp.errCode == -1) {
                ToastUtils.showTextToast("微信支付失败,可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
            } else {
                ToastUtils.showTextToast("未知错误");
            }
            finish();
        }
    }
}
