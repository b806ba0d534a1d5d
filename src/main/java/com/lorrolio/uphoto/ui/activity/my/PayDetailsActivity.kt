/*
 * Shows a VIP purchase summary and places the order. Starter packs a VipBuyBean into intent
 * extras, and initData reads them back. loadBalance, loadCoupons and the coupon picker then update
 * the shared amount fields, which are held in cents, and each of them calls refreshPriceUi to
 * recompute payPrice and payType. The balance field's watcher limits the typed deduction to both
 * the balance and the amount left after the coupon. submitPayment posts the order and, by payType,
 * hands off to WeChat, to Alipay on an io thread followed by verifyPayResult, or to confirmPay
 * when nothing is owed.
 */
package com.lorrolio.uphoto.ui.activity.my

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.upload.callback.SimpleTextWatcher
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityPayDetailsBinding
import com.lorrolio.uphoto.entity.CouponBean
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.entity.PayResult
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.VipBuyBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.my.coupon.CouponListActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DecimalTextWatcher
import com.lorrolio.uphoto.utils.UmengHelper
import com.lorrolio.uphoto.utils.UserInfoManager
import com.lorrolio.uphoto.utils.ViewUtils
import com.lorrolio.uphoto.utils.WeChatUtils
import com.rxjava.rxlife.life
import org.greenrobot.eventbus.EventBus
import app.dialog.InvitationCodeDialogs
import app.error.ErrorInfo
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.rxjava3.core.Observable
import app.status.RequestAction
import java.util.Locale

/**
 * 续费,VIP详情
 */
@SuppressLint("DefaultLocale")
class PayDetailsActivity : BaseActivity<ActivityPayDetailsBinding>() {

    /**
     * start is the only public entry; it unpacks a VipBuyBean into launch, so all extras keys are
     * written in one place.
     */
    companion object Starter {
        // 支付宝支付成功状态码
        const val ALIPAY_SUCCESS_STATUS = "9000"

        /**
         * Stores each argument under its own extras key; vipType travels as "priceType", the key
         * initData reads. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android
         * requires to start an activity from outside an activity task.
         */
        private fun launch(
            context: Context,
            vipType: Int,
            vipTitle: String?,
            couponId: Int,
            couponAmount: Long,
            couponDes: String?,
            vipPrice: Long,
            count: Int,
            liveId: Int,
            userId: Int
        ) {
            KLog.debug("vipType = $vipType, vipTitle = $vipTitle, couponId = $couponId, couponAmount = $couponAmount, couponDes = $couponDes, vipPrice = $vipPrice, count = $count")
            val intent = Intent(context, PayDetailsActivity::class.java).apply {
                putExtra("priceType", vipType)
                putExtra("vipTitle", vipTitle)
                putExtra("couponId", couponId)
                putExtra("couponAmount", couponAmount)
                putExtra("couponDes", couponDes)
                putExtra("vipPrice", vipPrice)
                putExtra("vipCount", count)
                putExtra("liveId", liveId)
                putExtra("userId", userId)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(
            context: Context,
            bean: VipBuyBean
        ) {
            launch(
                context,
                bean.vipType,
                bean.vipTitle,
                bean.couponId,
                bean.couponAmount,
                bean.couponDes,
                bean.vipPrice,
                bean.count,
                bean.liveId,
                bean.userId
            )
        }
    }

    /**
     * Product type from the "priceType" extra; sent as "type" in the order body and used in the
     * coupon query, and the value 202 makes submitPayment add activityId to the URL.
     */
    private var priceType = 0

    /**
     * Selected coupon id; 0 means none, which submitPayment sends as an empty couponDetailId.
     */
    private var couponId = 0

    /**
     * VIP单价
     */
    private var vipPrice: Long = 0

    /**
     * 优惠券金额
     */
    private var couponAmount: Long = 0

    /**
     * 余额抵扣
     */
    private var rechargeDeductionAmount: Long = 0

    /**
     * 充值余额
     */
    private var balance: Long = 0

    /**
     * 可用优惠券数量
     */
    private var validCouponCount = 0

    /**
     * 实付款
     */
    private var payPrice = 0.00

    /**
     * Activity id; 0 means absent, and the id is then left out of the order body.
     */
    private var liveId = 0

    /**
     * Target user id from the launcher; a nonzero value other than the signed-in user's id
     * disables balance and coupons in initData.
     */
    private var userId = 0

    /**
     * VIP数量
     */
    private var vipCount = 1

    /**
     * 优惠券描述
     */
    private var couponDes: String? = ""

    /**
     * 支付方式:1支付宝 0微信 3无需支付
     */
    private var payType = 1


    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }


    /**
     * Reads the extras first, since every amount below depends on them. Buying for a different
     * user hides the balance and coupon rows, zeroes them and renders once. Otherwise the balance
     * watcher is attached before loadBalance, so the balance text later set by
     * refreshPriceUi(true) passes through the limit. The invite check runs in both cases.
     */
    override fun initData() {
        liveId = getInt("liveId")
        userId = getInt("userId")
        priceType = getInt("priceType")
        couponDes = getString("couponDes")
        couponAmount = getLong("couponAmount")
        vipPrice = getLong("vipPrice")
        vipCount = getInt("vipCount")
        couponId = getInt("couponId")
        if (userId != UserInfoManager.getInstance().id && userId != 0) {
            binding.rlBalance.visibility = View.GONE
            binding.rlRedBag.visibility = View.GONE
            balance = 0
            couponAmount = 0
            couponId = 0
            refreshPriceUi(false)
        } else {
            if (couponAmount > 0) {
                // 首次默认可用优惠券为1
                validCouponCount = 1
            }
            KLog.debug("mCouponAmount = $couponAmount")
            binding.etBalance.addTextChangedListener(SimpleTextWatcher { s, start, before, count ->
                onBalanceInputChanged(s, start, before, count)
            })
            loadBalance()
        }
        loadInviteStatus()
    }

    /**
     * Turns the typed yuan amount into rechargeDeductionAmount in cents, capped by both the
     * balance and due = vipPrice * vipCount - couponAmount. Example with due 1700 and balance
     * 5000: "60" exceeds the balance and is rewritten to "17.00"; "20" is within the balance but
     * above due, so it also becomes "17.00"; "5.5" gives round(550.0) = 550. Each setText fires
     * this watcher again with the capped text, which then reaches the rounding branch and ends the
     * recursion.
     */
    private fun onBalanceInputChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        if (s!!.isEmpty() || TextUtils.equals(s.toString(), ".")) {
            rechargeDeductionAmount = 0
        } else if (s.toString().toDouble() > balance / 100.0) {
            // 输入金额大于充值余额
            KLog.debug("输的金额:${s}大于可用余额:${String.format("%.2f", balance / 100.0)}")
            // The cap is the smaller of balance and due: with balance 1000 and due 1700, input
            // "60" becomes "10.00" and the deduction 1000.
            if (balance > vipPrice * vipCount - couponAmount) {
                KLog.debug(
                    "输的金额:${s},可用余额：${String.format("%.2f", balance / 100.0)}" +
                            "大于（总金额-优惠券金额）:${String.format("%.2f", (vipPrice * vipCount - couponAmount) / 100.0)}"
                )
                binding.etBalance.setText(
                    String.format(
                        Locale.US, "%.2f", (vipPrice * vipCount - couponAmount) / 100.0
                    )
                )
                // Moves the cursor to the end, since setText resets the selection.
                binding.etBalance.setSelection(binding.etBalance.text.toString().trim { it <= ' ' }.length)
                rechargeDeductionAmount = vipPrice * vipCount - couponAmount
            } else {
                KLog.debug(
                    "输入金额：${s},可用余额:${String.format("%.2f", balance / 100.0)}小于等于（总金额-优惠券金额）：${String.format("%.2f", (vipPrice * vipCount - couponAmount) / 100.0)}"
                )
                binding.etBalance.setText(
                    String.format(
                        Locale.US, "%.2f",
                        balance / 100.0
                    )
                )
                binding.etBalance.setSelection(binding.etBalance.text.toString().trim { it <= ' ' }.length)
                rechargeDeductionAmount = balance
            }
        } else {
            // 输入金额小于可用余额的处理,需要判断输入的金额
            KLog.debug("输的金额:${s}小于等于可用余额:${String.format("%.2f", balance / 100.0)}")
            // Compares in yuan because the input is in yuan while due is kept in cents.
            if (s.toString().toDouble() > (vipPrice * vipCount - couponAmount) / 100.0) {
                KLog.debug(
                    "输的金额:${s}大于（总金额-优惠券金额）:${String.format("%.2f", (vipPrice * vipCount - couponAmount) / 100.0)}"
                )
                binding.etBalance.setText(
                    String.format(
                        Locale.US, "%.2f", (vipPrice * vipCount - couponAmount) / 100.0
                    )
                )
                binding.etBalance.setSelection(binding.etBalance.text.toString().trim { it <= ' ' }.length)
                rechargeDeductionAmount = vipPrice * vipCount - couponAmount
            } else {
                KLog.debug(
                    "输的金额:${s}小于等于（总金额-优惠券金额）:${String.format("%.2f", (vipPrice * vipCount - couponAmount) / 100.0)}"
                )
                // Amounts are kept in cents; the value is rounded to the nearest cent.
                rechargeDeductionAmount =
                    Math.round(s.toString().toDouble() * 100)
            }
        }
        // Every branch ends here, so payPrice and payType follow the new deduction.
        refreshPriceUi(false)
    }

    /**
     * Routes taps on both pay buttons, the coupon row, the buy button and the invite icon to
     * onClick.
     */
    override fun onInitData() {
        setOnClickListener(R.id.sbWechat, R.id.sbAli, R.id.rlRedBag, R.id.tvBuy, R.id.ivInvitation)
        binding.mTitleBar.setOnTitleBarListener(object : com.hjq.bar.OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                finish()
            }
        })


        binding.tvVipTitle.text =
            getString("vipTitle")

        // 金额输入设置
        binding.etBalance.addTextChangedListener(
            DecimalTextWatcher(
                binding.etBalance,
                6,
                2
            )
        )
        // refreshPriceUi can make this visible again once payPrice is at most 80000.
        binding.sbWechat.visibility = View.GONE
    }

    override fun isEventBusEnabled(): Boolean {
        return !super.isEventBusEnabled()
    }

    /**
     * White status and navigation bars with dark icons; fitsSystemWindows(false) lets content draw
     * under the status bar, so setTitleBar moves the title bar below it.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(false)
            .init()

        ImmersionBar.setTitleBar(this, binding.mTitleBar)
    }

    /**
     * Handles user taps and is also called by refreshPriceUi to re-apply the icons for the current
     * payType.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sbAli -> {
                // With nothing to pay (payType 3), neither method can be selected and both icons
                // stay unselected.
                if (payType == 3) return
                binding.sbWechat.setIconRes(R.drawable.icon_select_normal)
                binding.sbAli.setIconRes(R.drawable.icon_selected_02)
                payType = 1
            }
            R.id.sbWechat -> {
                if (payType == 3) return
                binding.sbWechat.setIconRes(R.drawable.icon_selected_02)
                binding.sbAli.setIconRes(R.drawable.icon_select_normal)
                payType = 0
            }
            // Opens the coupon list with the current selection and the pre-coupon total in cents;
            // the chosen coupon replaces all four coupon fields, and prices are recomputed.
            R.id.rlRedBag -> {
                // 优惠券
                CouponListActivity.launch(
                    this,
                    couponId,
                    couponAmount,
                    priceType,
                    vipPrice * vipCount,
                    object : CouponListActivity.CouponSelectListener {

                        override fun onCouponSelected(
                            couponId: Int,
                            couponAmount: Long,
                            couponDes: String?,
                            validCouponCount: Int
                        ) {
                            KLog.debug("couponAmount = $couponAmount")
                            this@PayDetailsActivity.couponAmount = couponAmount
                            this@PayDetailsActivity.couponId = couponId
                            this@PayDetailsActivity.couponDes = couponDes
                            this@PayDetailsActivity.validCouponCount = validCouponCount
                            refreshPriceUi(false)
                        }
                    })
            }
            R.id.tvBuy -> {
                submitPayment()
            }
            // The invite dialog posts the entered code to the invite coupon endpoint;
            // InviteCouponCallback handles the reply.
            R.id.ivInvitation -> {
                val invitationDialog =
                    InvitationCodeDialogs.InvitationCodeDialog(this).setListener(object :
                        InvitationCodeDialogs.InvitationCodeListener {
                        override fun onSubmit(code: String, dialog: BaseCenterDialog) {
                            val body =
                                HashMap<String, String>()
                            body["inviteCode"] = code
                            HttpClient.instance.requestActivityParams(
                                this@PayDetailsActivity,
                                true,
                                url = "srv/coupon/receiveInviteCoupon?",
                                params = body,
                                clazz = String::class.java,
                                callback = InviteCouponCallback(dialog, this@PayDetailsActivity)
                            )
                        }
                    })
                invitationDialog.show()
            }
        }
    }

    /**
     * 提交支付信息
     */
    fun submitPayment() {
        // Builds the order body from the current fields; amounts go in cents, and the optional ids
        // are added only when nonzero.
        KLog.info("开始支付")
        val body = HashMap<String, Any>()
        body["fromType"] = payType
        body["number"] = vipCount
        body["type"] = priceType
        body["companyId"] = ""
        body["rechargeDeductionAmount"] = rechargeDeductionAmount
        body["couponDetailId"] = if (couponId != 0) couponId.toString() else ""
        body["couponAmount"] = couponAmount
        body["buyOrigin"] = UmengHelper.getChannel()
        if (liveId != 0) body["activityId"] = liveId
        if (userId != 0) body["userId"] = userId
        // A zero total forces payType 3, so onSuccess skips both SDKs and goes to confirmPay.
        if (payPrice == 0.00) payType = 3
        // For priceType 202 the activity id also goes in the query string.
        val url = if (priceType == 202) "srv/trxorder/appPay?activityId=${liveId}" else {
            "srv/trxorder/appPay"
        }
        HttpClient.instance.postInActivity(
            this,
            true,
            false,
            url,
            body,
            PayInfoBean::class.java,
            object : HttpClient.ResultCallback<PayInfoBean> {

                // Dispatches on payType: 0 goes to WeChat with wechatResponse, 1 to Alipay, and
                // any other value to confirmPay with the order number.
                override fun onSuccess(data: PayInfoBean) {
                    if (payType == 0) {
                        WeChatUtils.pay(data.wechatResponse)
                    } else if (payType == 1) {
                        // payV2 blocks, so the map runs on the io scheduler and the result is
                        // handled on the main thread; life binds the subscription to this
                        // activity's lifecycle.
                        Observable.just(data.alipayResponse as String)
                            .map(
                                AlipayPayFunction(
                                    data,
                                    this@PayDetailsActivity
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .life(this@PayDetailsActivity)
                            .subscribe(Consumer<Map<String, String>> { result ->
                                val resultInfo =
                                    PayResult(result)
                                KLog.debug("resultInfo = ${resultInfo.result}")
                                val resultStatus =
                                    resultInfo.resultStatus
                                KLog.debug("resultStatus = $resultStatus")
                                // Only status 9000 counts as paid, and even then the order is
                                // rechecked with the server in verifyPayResult. Any other status
                                // posts PayInfoBean(2), which onPayResult receives.
                                if (TextUtils.equals(
                                        resultStatus,
                                        ALIPAY_SUCCESS_STATUS
                                    )
                                ) {
                                    // Verification happens only when the response carries an
                                    // order; its orderNo is asserted non-null.
                                    data.order?.let { verifyPayResult(it.orderNo!!) }
                                } else {
                                    // 支付宝支付没有成功的逻辑写在这里
                                    showToast("支付取消")
                                    KLog.debug("支付取消 resultStatus = $resultStatus")
                                    EventBus.getDefault().post(PayInfoBean(2))
                                }
                            })
                    } else {
                        // Used for payType 3, where no third-party payment runs.
                        data.order?.let { confirmPay(it.orderNo!!) }
                    }
                }
            })
    }

    /**
     * 确认支付
     */
    fun confirmPay(orderNo: String) {
        // A successful reply opens PaySuccessActivity; nothing else is done with the returned
        // string.
        val url = String.format("srv/trxorder/confirmPay?orderNo=%s", orderNo)
        HttpClient.instance.requestActivityParams(
            this,
            true,
            false,
            url,
            clazz = String::class.java,
            callback = object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    PaySuccessActivity.start(this@PayDetailsActivity)
                }
            })
    }


    /**
     * 校验支付宝支付结果
     */
    fun verifyPayResult(orderNo: String) {
        // Asks the server for the order state rather than relying on the client result.
        // transactionStatus 1 opens the success page, 4 and 5 show the closed and revoked
        // messages, and any other value shows a failure toast.
        KLog.debug("校验支付宝支付结果")
        val params: MutableMap<String, Any> =
            HashMap()
        params["orderNo"] = orderNo
        HttpClient.instance.requestActivityMap(
            this@PayDetailsActivity,
            url = "srv/trxorder/getOrder",
            params = params,
            clazz = OrderInfoBean::class.java,
            callback = object : HttpClient.ResultCallback<OrderInfoBean> {
                override fun onSuccess(order: OrderInfoBean) {
                    when (order.transactionStatus) {
                        1 -> {
                            // 支付成功
                            PaySuccessActivity.start(this@PayDetailsActivity)
                        }
                        4 -> showToast("订单已关闭")
                        5 -> showToast("订单已撤销")
                        else -> showToast("支付失败")
                    }
                }
            })
    }

    /**
     * 接收支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(bean: PayInfoBean) {
        // Runs on the main thread for each PayInfoBean event, including the one posted after an
        // unsuccessful Alipay status; when isPaySuccess() is false, the coupons are reloaded.
        KLog.info(bean.toString())
        if (!bean.isPaySuccess()) {
            loadCoupons()
        }
    }

    /**
     * 获取优惠券
     */
    fun loadCoupons() {
        // Picks the largest coupon valid for the current total and priceType.
        KLog.debug("获取优惠券")
        // Zeroed so the maximum search below starts from nothing and any positive coupon can win.
        couponAmount = 0
        // The amount is the pre-coupon total in cents: a vipPrice of 1000 with a count of 2 gives
        // amount=2000.
        val url = String.format(
            Locale.US, "srv/coupon-detail/buyList?photoLive=1&amount=%d&priceType=%d",
            vipPrice * vipCount,
            priceType
        )
        HttpClient.instance.requestActivityList(
            this,
            true,
            false,
            url = url,
            clazz = CouponBean::class.java,
            callback = object : HttpClient.ListRequestCallback<CouponBean> {
                // On error, the coupon selection is cleared and the price is redrawn without it.
                override fun onError(error: ErrorInfo, requestAction: RequestAction) {
                    couponAmount = 0
                    couponId = 0
                    couponDes = ""
                    refreshPriceUi(false)
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(list: MutableList<CouponBean>) {
                    if (list.isNotEmpty()) {
                        // 选取金额最大的优惠券
                        for (bean in list) {
                            // The strict comparison keeps the first of equal coupons: amounts 500,
                            // 800, 800 select the first 800.
                            if (bean.couponAmount > couponAmount) {
                                couponAmount = bean.couponAmount
                                couponId = bean.id
                                couponDes = bean.gePreDes()
                            }
                        }
                        if (couponAmount > 0) {
                            validCouponCount = 1
                        }
                        // Shows the chosen amount; refreshPriceUi then redraws the same views from
                        // the fields.
                        binding.llCoupon.visibility = View.VISIBLE
                        binding.tvCouponAmount.text =
                            String.format("优惠抵扣 ¥%.2f", couponAmount / 100.0)
                    } else {
                        // No coupons: all coupon state is cleared, validCouponCount included, so
                        // refreshPriceUi shows the no-coupon label.
                        binding.llCoupon.visibility = View.GONE
                        binding.tvCouponAmount.text = ""
                        couponAmount = 0
                        couponId = 0
                        couponDes = ""
                        validCouponCount = 0
                    }
                    refreshPriceUi(false)
                }
            })
    }

    /**
     * 获取余额
     */
    fun loadBalance() {
        // Fetches the recharge balance, then lets refreshPriceUi apply it by default.
        HttpClient.instance.requestActivityCached(
            this@PayDetailsActivity,
            true,
            url = "srv/trxorder/getTotalAmount?companyId=",
            clazz = UserInfoBean::class.java,
            callback = object : HttpClient.ResultCallback<UserInfoBean> {
                override fun onRequestError(error: ErrorInfo, requestAction: RequestAction) {
                    showToast(error.errorMsg)
                    // On error the price is still drawn, with the balance left at its previous
                    // value.
                    refreshPriceUi(false)
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: UserInfoBean) {
                    // Converted to a Long in cents to match the /100.0 display, and clamped to 0
                    // below.
                    balance = data.rechargeSurplus.toLong()
                    if (balance < 0) {
                        balance = 0
                    }
                    // A usable balance focuses the field and uses the normal text colour;
                    // otherwise the field is greyed.
                    if (balance > 0) {
                        ViewUtils.requestFocusable(binding.etBalance)
                        ViewUtils.setTextColorRes(
                            binding.etBalance,
                            R.color.text_212832
                        )
                    } else {
                        ViewUtils.setTextColorRes(
                            binding.etBalance,
                            R.color.color_9098A8
                        )
                    }
                    binding.tvBalance.text = "可用余额${String.format("%.2f", balance / 100.0)}元"
                    refreshPriceUi(true)
                }
            })
    }

    /**
     * 获取当前用户是否有使用邀请码的名额
     */
    fun loadInviteStatus() {
        // The invite icon is shown only when the server returns true.
        object : HttpClient.ResultCallback<Boolean> {

            override fun onSuccess(data: Boolean) {
                binding.ivInvitation.visibility = if (data) View.VISIBLE else View.GONE
            }
        }.let {
            HttpClient.instance.requestActivityCached(
                this@PayDetailsActivity,
                true,
                url = "srv/user/getInviteStatus?",
                clazz = Boolean::class.java,
                callback = it
            )
        }
    }

    /**
     * 刷新支付金额
     */
    @SuppressLint("DefaultLocale", "SetTextI18n")
    fun refreshPriceUi(isDefaultUseBalance: Boolean) {
        // Recomputes and redraws everything from the shared fields; callers change the fields
        // first and then call this.
        KLog.debug("isDefaultUseBalance = $isDefaultUseBalance,vipAmount = $vipPrice, count = $vipCount, couponAmount = $couponAmount, couponValidCount = $validCouponCount, balanceAmountUsed = $rechargeDeductionAmount")
        // With isDefaultUseBalance, the deduction is first set to the full amount due, and then
        // the balance text is set. That setText runs onBalanceInputChanged, which lowers the
        // deduction to the balance when the balance is smaller: due 1700 and balance 1000 leave
        // 1000.
        if (isDefaultUseBalance) {
            rechargeDeductionAmount =
                vipPrice * vipCount - couponAmount
            // 默认使用余额可以抵扣
            binding.etBalance.setText(
                String.format(
                    Locale.US, "%.2f",
                    balance / 100.0
                )
            )
        }
        // 没有可用优惠券且当前可用金额为0的情况
        binding.tvCouponNum.visibility =
            if (validCouponCount > 0 && couponAmount <= 0) View.VISIBLE else View.GONE
        // tvCouponNum shows the count of usable but unapplied coupons; tvNoCoupon shows when there
        // are neither.
        binding.tvNoCoupon.visibility =
            if (validCouponCount <= 0 && couponAmount <= 0) View.VISIBLE else View.GONE
        binding.rlCoupon.visibility = if (couponAmount > 0) View.VISIBLE else View.GONE
        binding.llCoupon.visibility = if (couponAmount > 0) View.VISIBLE else View.GONE
        if (validCouponCount > 0 && couponAmount <= 0) {
            binding.tvCouponNum.text = String.format("%d张可用", validCouponCount)
        }
        binding.tvPrice.text = String.format("%.2f", vipPrice / 100.0)
        binding.tvNum.text = "x $vipCount"
        binding.tvCouponAmount.text = String.format("%.2f", couponAmount / 100.0)
        binding.tvCouponAmountBottom.text =
            String.format("已优惠¥%.2f", couponAmount / 100.0)
        binding.tvOriginalPrice.text =
            String.format(
                "¥%.2f",
                (vipPrice * vipCount) / 100.0
            )
        binding.tvCouponDes.text = couponDes
        // The total minus the coupon and the balance, converted to yuan: 1000 x 2 - 300 - 1000 =
        // 700 cents gives 7.00.
        payPrice =
            (vipPrice * vipCount - couponAmount - rechargeDeductionAmount) / 100.0
        KLog.debug(String.format("payPrice = %f,payType = %d", payPrice, payType))
        // Nothing to pay: both methods are unselected and payType is 3, so submitPayment goes
        // straight to confirmPay.
        if (payPrice <= 0) {
            payPrice = 0.00
            binding.sbWechat.setIconRes(R.drawable.icon_select_normal)
            binding.sbAli.setIconRes(R.drawable.icon_select_normal)
            payType = 3
        } else {
            // Leaving the free state falls back to Alipay; onClick re-applies the icons for the
            // chosen method.
            if (payType == 3) {
                payType = 1
            }
            if (payType == 1) {
                onClick(binding.sbAli)
            } else {
                onClick(binding.sbWechat)
            }
        }
        ViewUtils.setPriceTextSize(
            binding.tvPayPrice,
            String.format(Locale.US, "%.2f", payPrice),
            24
        )
        ViewUtils.setPriceText(
            binding.tvPayPriceBottom,
            String.format(Locale.US, "%.2f", payPrice)
        )
        // payPrice is in yuan, so WeChat is hidden for totals above 80000.00 and shown otherwise,
        // overriding the hiding in onInitData.
        binding.sbWechat.visibility =
            if (payPrice > 80000) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }


    /**
     * After a code is accepted, closes the dialog, shows the server's message, hides the invite
     * icon and reloads coupons after a 2000 delay.
     */
    private class InviteCouponCallback(
        private val dialog: BaseCenterDialog,
        private val activity: PayDetailsActivity
    ) : HttpClient.ResultCallback<String> {

        override fun onSuccess(data: String) {
            dialog.dismiss()
            activity.showToast(data)
            activity.postDelayed(Runnable { activity.loadCoupons() }, 2000)
            activity.binding.ivInvitation.visibility = View.GONE
        }
    }

}
