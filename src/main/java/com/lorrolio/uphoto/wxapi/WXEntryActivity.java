/*
 * Receives WeChat SDK callbacks for the app and turns a successful login authorization into an
 * event posted on the default EventBus. onCreate and onNewIntent both pass the current intent to
 * the SDK handle, which calls back onReq or onResp on this activity. Every branch of onResp
 * finishes the activity, whatever the result.
 */
package com.lorrolio.uphoto.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.events.WechatLoginEvent;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.status.HandlerAction;
import app.status.RequestAction;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, RequestAction, HandlerAction {

    /**
     * Null until onCreate creates it, so it must be set before handleIntent is first called.
     */
    public IWXAPI wxApi = null;

    private void handleIntent(Intent intent) {
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transparent window with no layout limits means this short-lived callback screen
        // shows no visible frame before it finishes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_wxenter);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        handleIntent(getIntent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.info("WXCallbackActivity onNewIntent");
        // setIntent makes getIntent return the newest intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        KLog.info("WXCallbackActivity 分发回调, resp.errCode = " + resp.errCode + ",resp.getSimpleName = " +
                        resp.getClass().getName());
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only an authorization response carries a code and state, and these are posted as a
            // WechatLoginEvent for subscribers. Any other successful response is logged as a
            // completed share.
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp wxResp = (SendAuth.Resp) resp;
                KLog.info("errCode = " + resp.errCode + ", code = " + wxResp.code + ", state = " + wxResp.state);
                EventBus.getDefault().post(new WechatLoginEvent(wxResp.code, wxResp.state));
                finish();
            } else {
                KLog.info("分享成功");
                finish();
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            KLog.info("用户取消授权");
            finish();
        } else {
            showMessage("授权失败");
            KLog.info("授权失败");
            finish();
        }
    }
}
