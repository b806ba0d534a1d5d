/*
 * Shows the details of one order. The order number comes from the launching intent, the view model
 * is asked to load that order, and the screen is filled in once the order observer emits a bean.
 * Amounts arrive in cents and are divided by 100 for display. Unpaid states 0 and 6 show pay and
 * cancel buttons, with a one-second timer that advances the bean's time and refreshes the pay
 * label. Other states show delete. Delete and cancel report a result code back through the
 * companion `start`, which forwards it to an `OnOrderResultListener`.
 */
package com.lorrolio.uphoto.ui.my.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityOrderDetailsBinding
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.ViewUtils
import app.dialog.PayDialogs
import app.status.StatusLayoutHelper
import app.media.TimerManager
import com.hjq.bar.OnTitleBarListener
import app.ext.setTextColorRes
import java.util.Locale

/**
 * 订单详情
 */
class OrderDetailsActivity : BaseVmActivity<OrderDetailsViewModel, ActivityOrderDetailsBinding>(), StatusLayoutHelper {

    /**
     * Read from the "myOrderNo" extra and passed unchanged, even when null, to every view model
     * request.
     */
    private var orderNo: String? = null
    /**
     * Set only by the order observer; the pay click reads it.
     */
    private var orderInfo: OrderInfoBean? = null

    // ==================== StatusLayoutHelper 接口实现 ====================
    override fun getStatusLayout(): StatusLayout = binding.mStatusLayout
    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() {
        // 1. 获取传递参数
        orderNo = getString("myOrderNo")

        // 2. 显示状态布局（加载状态）
        binding.mStatusLayout.showLoading()


        // 3. 设置背景色
        binding.mStatusLayout.post {
            binding.mStatusLayout.setBackgroundColor(
                ContextCompat.getColor(this, R.color.windowBackground)
            )
        }

        // 4. 观察 ViewModel
        observeViewModel()

        // 5. 加载初始数据
        viewModel.getOrderDetails(orderNo)
    }

    private fun observeViewModel() {
        // Null emissions are skipped, so the previous bean and screen stay as they were.
        viewModel.orderInfo.observe(this) {
            it?.let { bean ->
                orderInfo = bean
                showOrderInfo(bean)
            }
        }
        // Only an explicit true closes the screen; false or null does nothing.
        viewModel.deleteResult.observe(this) { success ->
            if (success == true) {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
        viewModel.cancelResult.observe(this) { success ->
            if (success == true) {
                // The activity stays open here. Because a non-null Intent is attached, the
                // launcher's callback still fires with onCancel once the user leaves.
                setResult(Activity.RESULT_CANCELED, Intent())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showOrderInfo(data: OrderInfoBean) {
        // All three buttons are hidden first, so each render shows only the set that matches the
        // current state.
        binding.tvCancel.visibility = View.GONE
        binding.tvPay.visibility = View.GONE
        binding.tvDel.visibility = View.GONE
        binding.tvVipName.text = data.description
        binding.tvCount.text = String.format(
            "x%d",
            data.number
        )
        // Unit price times count, in cents. For example, price 1990 and number 2 give 3980 / 100,
        // shown as "¥39.80". The default locale decides the decimal separator.
        binding.tvTotalAmount.text = String.format(
            "¥%.2f",
            data.price * data.number / 100.0
        )
        // Balance and coupon are shown as deductions from the total.
        binding.sbBalance.text = String.format(
            "-¥%.2f",
            data.balance / 100.0
        )
        binding.sbCouponAmount.text = String.format(
            "-¥%.2f",
            data.couponAmount / 100.0
        )
        binding.tvPayPrice.text = String.format(
            "¥%.2f",
            data.actualPayAmount / 100.0
        )
        binding.tvNo.text = data.orderNo
        binding.tvStorageName.text = data.storageName
        binding.tvStorageNameView.visibility = if (!data.isHideStorageView) View.VISIBLE else View.GONE
        binding.tvUserName.text = data.nickname
        binding.tvTime.text = DateUtils3.formatDateTimeMinute(data.createTime)
        binding.tvPayType.text = data.payTypeDes
        binding.tvState.text = data.state
        // Locale.US fixes the decimal point as "." whatever the device locale is.
        ViewUtils.setLargePriceText(
            binding.tvPayPriceBottom,
            String.format(
                Locale.US, "%.2f",
                data.actualPayAmount / 100.0
            )
        )
        binding.tvState.setTextColorRes(data.stateColor)
        // States 0 and 6 get cancel and pay; every other state gets delete only.
        if (data.transactionStatus == 0 || data.transactionStatus == 6) {
            binding.tvCancel.visibility = View.VISIBLE
            binding.tvPay.visibility = View.VISIBLE
            binding.tvPay.text = data.button
            // The first tick comes after 1000 ms and then every 1000 ms under the shared tag. Each
            // tick adds 1000 to the bean's currentTime and re-reads button, so any label that
            // depends on currentTime moves forward by one second.
            TimerManager.startPeriodicTimer(
                this,
                1000,
                1000,
                timerTag
            ) { _ ->
                data.currentTime = data.currentTime + 1000
                binding.tvPay.text = data.button
            }
        } else {
            binding.tvDel.visibility = View.VISIBLE
        }
        // The loading state is removed only after every field has been filled.
        hideStatus()
    }

    // 初始化支付方式弹窗
    private fun showPayDialog(bean: OrderInfoBean) {
        // Amounts are handed over in cents, without the /100 conversion.
        PayDialogs.PayTypeDialog(this).setPriceInfo(
            bean.orderNo,
            bean.actualPayAmount,
            bean.amount,
            bean.couponAmount
        ).show()
    }

    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        setOnClickListener(
            R.id.tvPay,
            R.id.tvCancel,
            R.id.tvDel
        )
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvPay -> {
                // tvPay is made visible only inside showOrderInfo, after orderInfo has been set.
                showPayDialog(orderInfo!!)
            }
            R.id.tvCancel -> {
                // Cancels at once, with no confirmation dialog, unlike delete.
                viewModel.cancelOrder(orderNo)
            }
            R.id.tvDel -> {
                DialogHelper.showConfirmCancelDialog(
                    this,
                    "温馨提示",
                    "确认删除订单？",
                    object : MessageDialog.ButtonListener {
                        override fun onConfirm(dialog: BaseCenterDialog) {
                            // Runs only when the user confirms the dialog; the result arrives
                            // through deleteResult.
                            viewModel.deleteOrder(orderNo)
                        }
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the periodic refresh by its constant tag, so no tick touches the views after
        // destruction.
        TimerManager.cancelTimer(timerTag)
    }

    /**
     * Both callbacks receive the listType and position given to start, unchanged.
     */
    interface OnOrderResultListener {
        fun onConfirm(listType: String?, position: Int)
        fun onCancel(listType: String?, position: Int)
    }

    companion object {
        const val timerTag = "timer"

        /**
         * 构建Intent
         */
        @JvmStatic
        fun newIntent(context: Context, listType: String, orderNo: String?): Intent {
            return Intent(context, OrderDetailsActivity::class.java).apply {
                // myOrderListType is put into the intent but is not read in this class.
                putExtra("myOrderListType", listType)
                putExtra("myOrderNo", orderNo)
            }
        }

        /**
         * 启动（带回调）
         */
        @JvmStatic
        fun start(
            activity: BaseActivity<*>,
            listType: String,
            position: Int,
            orderNo: String?,
            listener: OnOrderResultListener
        ) {
            // The callback acts only when result.data is non-null. Leaving without delete or
            // cancel sets no result, so the listener is not called.
            activity.startActivityWithCallback(
                newIntent(activity, listType, orderNo)
            ) { result ->
                result.data?.let {
                    when (result.resultCode) {
                        Activity.RESULT_OK -> {
                            listener.onConfirm(listType, position)
                        }
                        Activity.RESULT_CANCELED -> {
                            listener.onCancel(listType, position)
                        }
                    }
                }
            }
        }
    }
}
