/*
 * Lets the user pick one coupon for a purchase and returns the choice to the caller as an activity
 * result. A caller uses launch to pass the current coupon id and amount, the price type and the
 * total. Amounts are longs that are shown as value/100 with two decimals. dispatchResult then
 * turns the returned extras into a CouponSelectListener call. Inside, initData reads those extras,
 * wires the adapter and the observer, and then gives the parameters to the view model. Each
 * uiState emission refreshes the list, selectedCoupon, couponId, couponAmount and the price
 * summary. Confirming or going back writes the result extras and finishes the screen.
 */
package com.lorrolio.uphoto.ui.my.coupon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityCouponListBinding
import com.lorrolio.uphoto.entity.CouponBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.v4.CouponListAdapter
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.ui.dialog.InputDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.setPriceText
import java.util.Locale
import com.hjq.bar.OnTitleBarListener

/**
 * 选择优惠券
 */
class CouponListActivity : BaseVmActivity<CouponListViewModel, ActivityCouponListBinding>(),
    BaseQuickAdapter.OnItemClickListener<CouponBean> {
    companion object {
        /**
         * Does nothing when there is no listener, when the result is not RESULT_OK, or when the
         * intent carries no data. Missing extras fall back to 0 for the id, amount and count, and
         * to null for the description.
         */
        fun dispatchResult(listener: CouponSelectListener?, result: ActivityResult) {
            if (listener == null) {
                return
            }
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val couponAmount = data.getLongExtra("couponAmount", 0L)
                    KLog.debug("couponAmount = $couponAmount")
                    listener.onCouponSelected(
                        data.getIntExtra("couponId", 0),
                        couponAmount,
                        data.getStringExtra("couponDes"),
                        data.getIntExtra("validCouponCount", 0)
                    )
                }
            }
        }

        /**
         * The extra keys written here must match the ones initData reads, including the total,
         * which travels under vipTotalAmount. The result callback feeds dispatchResult.
         */
        @JvmStatic
        fun <T: ViewBinding> launch(
            activity: BaseActivity<T>,
            couponId: Int,
            couponAmount: Long,
            priceType: Int,
            totalAmount: Long,
            listener: CouponSelectListener?
        ) {
            val intent = Intent(activity, CouponListActivity::class.java)
            intent.putExtra("couponAmount", couponAmount)
            intent.putExtra("couponId", couponId)
            intent.putExtra("priceType", priceType)
            intent.putExtra("vipTotalAmount", totalAmount)
            activity.startActivityWithCallback(
                intent
            ) { result: ActivityResult ->
                dispatchResult(
                    listener,
                    result
                )
            }
        }
    }

    /**
     * Assigned in initData before observeCoupons registers, so the observer finds it set.
     */
    private var adapter: CouponListAdapter? = null

    /**
     * These start from the launch extras. couponId and couponAmount are then overwritten by every
     * uiState emission, while totalAmount and priceType only ever come from the intent.
     */
    private var totalAmount: Long = 0
    private var couponAmount: Long = 0
    private var priceType: Int = 0
    private var couponId: Int = 0
    /**
     * Mirrors the list item at uiState.selectedIndex, or is null when the index is not valid.
     * onClick(View) uses it to choose which result to send back.
     */
    private var selectedCoupon: CouponBean? = null

    /**
     * Only forwards the position; the highlight and the amounts change when the view model emits a
     * new state.
     */
    override fun onClick(adapter: BaseQuickAdapter<CouponBean, *>, view: View, position: Int) {
        viewModel.selectCoupon(position)
    }

    @SuppressLint("DefaultLocale")
    private fun refreshPriceSummary() {
        val currentState = viewModel.uiState.value
        // A missing state counts as no selection.
        val selectedIndex = currentState?.selectedIndex ?: -1

        // With no selection, or with a coupon id of 0, the full price is shown and the discount
        // row is hidden. For example, a totalAmount of 2990 shows 29.90.
        if (selectedIndex == -1 || couponId == 0) {
            binding.tvPayPriceBottom.setPriceText(
                String.format(Locale.US, "%.2f", totalAmount / 100.0)
            )
            binding.llCoupon.visibility = View.GONE
            binding.tvOriginalPrice.text = ""
            binding.tvCouponAmountBottom.text = ""
        } else {
            // Example: a totalAmount of 2990 and a couponAmount of 500 show 24.90 to pay, ¥29.90
            // as the original price and 已优惠 ¥5.00.
            val finalPrice = (totalAmount - couponAmount) / 100.0
            binding.tvPayPriceBottom.setPriceText(
                String.format(Locale.US, "%.2f", finalPrice)
            )
            binding.llCoupon.visibility = View.VISIBLE
            binding.tvOriginalPrice.text = String.format("¥%.2f", totalAmount / 100.0)
            binding.tvCouponAmountBottom.text = String.format("已优惠 ¥%.2f", couponAmount / 100.0)
        }
    }

    override fun getTitleBarView(): View? {
        return binding.mTitleBar
    }

    /**
     * The extras are read first because setCouponParams at the end needs them, and the observer is
     * registered before the view model receives its parameters.
     */
    override fun initData() {
        totalAmount = getLong("vipTotalAmount")
        priceType = getInt("priceType")
        couponId = getInt("couponId")
        couponAmount = getLong("couponAmount")

        // Used as the adapter's state view, so this icon is what appears when the coupon list is
        // empty.
        val statusLayout = StatusLayout(this)
        statusLayout.show()
        statusLayout.setIcon(R.drawable.icon_no_coupon)
        statusLayout.setHint("")

        val listAdapter = CouponListAdapter()
        listAdapter.setOnItemClickListener(this)
        listAdapter.isStateViewEnable = true
        listAdapter.stateView = statusLayout
        adapter = listAdapter
        val mRecyclerView = binding.mRecyclerView
        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
        mRecyclerView.setAdapter(listAdapter)
        observeCoupons()
        viewModel.setCouponParams(totalAmount, priceType, couponId, couponAmount)
    }

    override fun onInitData() {
        // Routes taps on tvConfirm to onClick(View).
        setOnClickListener(R.id.tvConfirm)
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                this@CouponListActivity.handleBack()
            }

            override fun onRightClick(titleBar: TitleBar) {
                val builder = InputDialog.InputDialogBuilder(this@CouponListActivity)
                    .setTitleText("兑换")
                    .setHint("请输入优惠券兑换码")
                    .setReverseButtons(true)
                    .setCancelText("确认")
                    .setCancelTextColor(R.color.colorAccent)
                    .setConfirmText("取消")
                builder.setListener { dialog: BaseCenterDialog?, content: String? ->
                    dialog!!.dismiss()
                    // content is force-unwrapped, so the dialog must supply a non-null code here.
                    viewModel.exchangeCoupon(content!!)
                }.show()
            }
        })
    }

    /**
     * After the base back handling runs, this takes the same path as confirm, so leaving through
     * back or the left title button still sets a result with the current selection.
     */
    override fun handleBack() {
        super.handleBack()
        onClick(binding.tvConfirm)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tvConfirm) {
            val currentState = viewModel.uiState.value
            // Returning a chosen coupon needs both a selection and a state. validCouponCount is
            // the size of availableList, not the size of the displayed list.
            if (selectedCoupon != null && currentState != null) {
                KLog.debug("couponAmount = $couponAmount")
                val intent = Intent()
                    .putExtra("couponId", couponId)
                    .putExtra("couponAmount", couponAmount)
                setResult(
                    RESULT_OK,
                    intent.putExtra(
                        "couponDes",
                        selectedCoupon!!.gePreDes()
                    ).putExtra("validCouponCount", currentState.availableList.size)
                )
            } else {
                // Without a selection the result is still RESULT_OK, and dispatchResult reports id
                // 0, amount 0, an empty description and the available count.
                KLog.debug("未选择优惠券")
                val validCouponCount = currentState?.availableList?.size ?: 0
                setResult(
                    RESULT_OK,
                    Intent()
                        .putExtra("couponId", 0)
                        .putExtra("couponAmount", 0)
                        .putExtra("couponDes", "")
                        .putExtra("validCouponCount", validCouponCount)
                )
            }
            // Runs on both paths, so confirm always closes the screen.
            finish()
        }
    }

    /**
     * Receives the values that dispatchResult decodes; a couponId of 0 comes from the no-selection
     * path of onClick(View).
     */
    interface CouponSelectListener {
        fun onCouponSelected(
            couponId: Int,
            couponAmount: Long,
            couponDes: String?,
            validCouponCount: Int
        )
    }

    /**
     * Each emission replaces the adapter data with a copy of state.list and then syncs the
     * selection. A negative or out-of-range selectedIndex clears the selection and passes -1 to
     * toggleSelection. For example, selectedIndex 2 with two items clears it.
     */
    private fun observeCoupons() {
        viewModel.uiState.observe(this) { state ->
            val data = state.list.toMutableList()
            KLog.debug("优惠券 = " + data.size)
            adapter?.submitList(data)
            if (data.isNotEmpty() && state.selectedIndex >= 0 && state.selectedIndex < data.size) {
                selectedCoupon = data[state.selectedIndex]
                adapter?.toggleSelection(state.selectedIndex)
            } else {
                selectedCoupon = null
                adapter?.toggleSelection(-1)
            }

            // These are taken from the state so that refreshPriceSummary below uses the amounts
            // the view model settled on, not the launch values.
            couponId = state.couponId
            couponAmount = state.couponAmount
            refreshPriceSummary()
        }
    }

}
