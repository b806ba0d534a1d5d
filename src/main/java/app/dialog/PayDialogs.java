/*
 * Shows a bottom sheet for choosing how to pay an existing order and then carries out the payment.
 * setPriceInfo stores the order number and fills the price views. Clicks either choose a payment
 * method or call repeatPay, which asks the server for payment data and passes it to handlePayInfo.
 * The WeChatUtils branch hands off and closes the sheet. The Alipay branch runs PayTask off the
 * main thread, and on success asks the server for the order and reacts to its transaction status.
 * Every request goes through HttpClient using whichever host activity was supplied, and the steps
 * share payType and orderNo.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.alipay.sdk.app.PayTask;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.OrderInfoBean;
import com.lorrolio.uphoto.entity.PayInfoBean;
import com.lorrolio.uphoto.entity.PayResult;
import com.lorrolio.uphoto.http.HttpClient;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity;
import com.lorrolio.uphoto.ui.activity.my.PaySuccessActivity;
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog;
import com.lorrolio.uphoto.ui.view.SettingBar;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.ToastUtils;
import com.lorrolio.uphoto.utils.ViewUtils;
import com.lorrolio.uphoto.utils.WeChatUtils;
import com.rxjava.rxlife.RxLife;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 支付对话框
 */
public class PayDialogs {

    public static final class PayTypeDialog extends BaseBottomSheetDialog.BaseBottomSheetBuilder<PayTypeDialog> {

        /**
         * Exactly one of activity and composeActivity is non-null, depending on the constructor
         * used; repeatPay and queryOrder choose the HttpClient call by testing activity for null.
         */
        public final BaseActivity<?> activity;
        public final BaseComposeActivity composeActivity;
        public final Activity context;
        public final LifecycleOwner lifecycleOwner;

        public boolean closeEnabled = true;        // 是否允许点击关闭按钮关闭
        /**
         * Sent as the last segment of the repeat-pay path, and selects the branch in
         * handlePayInfo; handlePayInfo ignores any value other than 0 or 1.
         */
        public int payType = 1;                    // 支付方式 0 微信 1 支付宝

        /**
         * Must be set through setPriceInfo before the pay button is clicked, because repeatPay
         * puts it into the request path.
         */
        public String orderNo;                    // 订单编号
        public final ImageView closeIcon;          // 关闭按钮
        public final SettingBar aliPayBar;         // 支付宝支付
        public final SettingBar wechatBar;         // 微信支付
        public final LinearLayout couponLayout;
        public final TextView payPriceView;
        public final TextView couponAmountView;
        public final TextView originalPriceView;
        public final TextView payButton;

        public <T extends ViewBinding> PayTypeDialog(BaseActivity<T> activity) {
            // The same activity fills three roles: it is the Context, the BaseActivity used for
            // requests, and the LifecycleOwner used for the Alipay subscription.
            this(activity, activity, null, activity);
        }

        public PayTypeDialog(BaseComposeActivity composeActivity) {
            this(composeActivity, null, composeActivity, composeActivity);
        }

        public PayTypeDialog(Activity context, BaseActivity<?> activity, BaseComposeActivity composeActivity, LifecycleOwner lifecycleOwner) {
            super(context);
            this.activity = activity;
            this.composeActivity = composeActivity;
            this.context = context;
            this.lifecycleOwner = lifecycleOwner;

            setContentView(R.layout.dialog_pay_type);
            closeIcon = findViewById(R.id.ivClose);
            aliPayBar = findViewById(R.id.sbAli);
            wechatBar = findViewById(R.id.sbWechat);
            couponLayout = findViewById(R.id.llCoupon);
            payPriceView = findViewById(R.id.tvPayPriceBottom);
            couponAmountView = findViewById(R.id.tvCouponAmountBottom);
            originalPriceView = findViewById(R.id.tvOriginalPrice);
            payButton = findViewById(R.id.tvPay);
            // All four views share one click handler; onClick tells them apart by reference
            // identity.
            setOnClickListener(closeIcon, aliPayBar, wechatBar, payButton);
        }

        /*
            是否允许点击关闭按钮关闭
         */
        public PayTypeDialog setCloseEnabled(boolean enabled) {
            this.closeEnabled = enabled;
            return this;
        }

        /*
            设置商品详细信息
         */
        @SuppressLint("DefaultLocale")
        public PayTypeDialog setPriceInfo(String orderNo, long payPrice, long oldPrice, long couponPrice) {
            // Amounts arrive as whole hundredths and are divided by 100.0 for display, so a
            // payPrice of 1990 is shown as 19.90.
            this.orderNo = orderNo;

            // The coupon row, original price and discount are filled only when couponPrice is
            // above zero; with zero or less those views are left as the layout defines them.
            if (couponPrice > 0) {
                if (couponLayout != null) {
                    couponLayout.setVisibility(View.VISIBLE);
                }

                if (originalPriceView != null) {
                    originalPriceView.setText(String.format("¥%.2f", oldPrice / 100.0));
                }

                if (couponAmountView != null) {
                    couponAmountView.setText(String.format("已优惠 ¥%.2f", (couponPrice /100.0)));
                }
            }

            if (payPriceView != null) {
                // Locale.US makes sure the decimal separator is always a point, whatever the
                // device locale.
                ViewUtils.setPriceText(payPriceView, String.format(Locale.US, "%.2f", payPrice / 100.0));
            }
            return this;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onClick(View v) {
            if (v == closeIcon) {
                // When closeEnabled is false, the close icon ignores clicks.
                if (closeEnabled) dismiss();
            } else if (v == aliPayBar) {
                wechatBar.setIconRes(R.drawable.icon_select_normal);
                aliPayBar.setIconRes(R.drawable.icon_selected);
                // Both icons are reset on each click, so only the bar just tapped shows as
                // selected.
                payType =  1;
            } else if (v == wechatBar) {
                wechatBar.setIconRes(R.drawable.icon_selected);
                aliPayBar.setIconRes(R.drawable.icon_select_normal);
                payType = 0;
            } else if (v == payButton) {
                repeatPay();
            }
        }

        /**
         * 重新发起支付
         */
        public final void repeatPay() {
            // For example, orderNo "A1" with payType 0 gives "srv/trxorder/appPay/repeat/A1/0".
            String url = String.format(Locale.US, "srv/trxorder/appPay/repeat/%s/%d", orderNo, payType);
            HttpClient.ResponseCallback<PayInfoBean> callback = this::handlePayInfo;
            // activity is null only when the dialog was built for a BaseComposeActivity, so
            // composeActivity is used in that case.
            if (activity != null) {
                HttpClient.requestForActivityFlags(activity, true, false, url, PayInfoBean.class, callback);
            } else {
                HttpClient.loadComposeActivityTwoFlags(composeActivity, true, false, url, PayInfoBean.class, callback);
            }
        }

        /**
         * 处理重新发起支付
         */
        public final void handlePayInfo(PayInfoBean payInfo) {
            if (payType == 0) {
                WeChatUtils.pay(payInfo.getWechatResponse());
                // The sheet closes right after the hand-off; no WeChat payment result is observed
                // here.
                dismiss();
            } else if (payType == 1) {
                // PayTask.payV2 blocks, so it runs on the io scheduler, and the result comes back
                // on the main thread. The subscription is tied to lifecycleOwner through RxLife.
                Observable.just(payInfo.getAlipayResponse())
                        .map(info -> payWithAlipay(payInfo, info))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .to(RxLife.to(lifecycleOwner))
                        .subscribe(result -> handleAlipayResult(payInfo, result));
            }
        }

        /**
         * 支付宝支付
         */
        public final Map<String, String> payWithAlipay(PayInfoBean payInfo, String info) throws Throwable {
            // The info argument and payInfo.getAlipayResponse() are the same string, because
            // handlePayInfo emits exactly that value.
            return new PayTask(context).payV2(payInfo.getAlipayResponse(), true);
        }

        /**
         * 处理支付宝结果
         */
        public final void handleAlipayResult(PayInfoBean payInfo, Map<String, String> result) throws Throwable {
            PayResult resultInfo = new PayResult(result);
            KLog.debug("resultInfo = " + resultInfo.getResult());
            String resultStatus = resultInfo.getResultStatus();
            KLog.debug("resultStatus = " + resultStatus);
            // Only the status string "9000" leads to a server-side order check. Any other value,
            // including null, shows the failure toast without a query.
            if (TextUtils.equals(resultStatus, "9000")) {
                // The order number comes from the server's pay response, not from the orderNo
                // field.
                queryOrder(payInfo.getOrder().getOrderNo());
            } else {
                ToastUtils.showTextToast("支付失败");
            }
        }

        /**
         * 查询订单
         */
        private void queryOrder(String orderNo) {
            Map<String, String> map = new HashMap<>();
            map.put("orderNo", orderNo);

            HttpClient.ResponseCallback<OrderInfoBean> callback = this::handleOrderStatus;
            if (activity != null) {
                HttpClient.requestActivityWithParams(activity, false, false, "srv/trxorder/getOrder", map, OrderInfoBean.class, callback);
            } else {
                HttpClient.requestComposeActivityParams(composeActivity, false, false, "srv/trxorder/getOrder", map, OrderInfoBean.class, callback);
            }
        }

        /**
         * 处理订单状态
         */
        public final void handleOrderStatus(OrderInfoBean order) {
            // Status 1 closes the sheet and opens the success screen. Statuses 4 and 5 each get
            // their own toast, and any other status gets the generic failure toast. In all of
            // those other cases the sheet stays open, so the user can press pay again.
            if (order.getTransactionStatus() == 1) {
                dismiss();
                PaySuccessActivity.start(context);
            } else if (order.getTransactionStatus() == 4) {
                ToastUtils.showTextToast("订单已关闭");
            } else if (order.getTransactionStatus() == 5) {
                ToastUtils.showTextToast("订单已撤销");
            } else {
                ToastUtils.showTextToast("支付失败");
            }
        }
    }
}
