/*
 * Shows one type of the user's order list as a pull-to-refresh, load-more RecyclerView with a tab
 * header that filters orders through the view model. Refresh and load-more both call the view
 * model, and its pageResult LiveData returns here through handlePageResult, which either replaces
 * or extends the list. Pages that ask for it start a one-second coroutine loop that moves the
 * timers of unpaid orders forward and redraws the visible rows. Item clicks open order details,
 * and the row button either pays or deletes, with the delete outcome coming back through
 * deleteResult.
 */
package com.lorrolio.uphoto.ui.my.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PayDialogs
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.tabs.OrderTabAdapter
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentMyOrderListBinding
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.extension.attachLoadMore
import com.lorrolio.uphoto.extension.createHeaderAdapter
import com.lorrolio.uphoto.extension.setPageResult
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.v4.MyOrderListAdapter
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.utils.DialogHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MyOrderListFragment : BaseVmFragment<MyOrderListViewModel, FragmentMyOrderListBinding>(),
        OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener<OrderInfoBean>, BaseQuickAdapter.OnItemChildClickListener<OrderInfoBean> {

    private var layoutManager: LinearLayoutManager? = null
    /**
     * Placeholder only; initData overwrites it from the arguments before any use.
     */
    private var listType = 1
    private lateinit var adapterHelper: QuickAdapterHelper
    private var countdownJob: Job? = null
    /**
     * The adapter is built on first access, so every read of adapter shares one instance.
     */
    private val adapterLazy = lazy { createAdapter() }
    private lateinit var navigator: CommonNavigator
    /**
     * Four titles, so the tab callback passes positions 0 to 3 to selectTab.
     */
    private val tabTitles = mutableListOf("全部", "待支付", "已完成", "已失效")
    private val tabHelper = FragmentContainerHelper()

    private val adapter: MyOrderListAdapter
        get() = adapterLazy.value

    private fun createAdapter(): MyOrderListAdapter = MyOrderListAdapter()

    private fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    /**
     * Sums the item counts of the adapters placed before the order adapter in the helper's
     * concatenated adapter. For example, a one-row header gives 1, so layout position 3 is list
     * index 2.
     */
    private fun headerOffset(): Int {
        var offset = 0
        for (child in adapterHelper.adapter.adapters) {
            if (child === adapter) return offset
            offset += child.itemCount
        }
        return offset
    }

    /**
     * Cancelling before launching keeps at most one countdown loop running, even when reset pages
     * arrive back to back.
     */
    private fun handleCountdown(shouldStart: Boolean) {
        if (!shouldStart) {
            cancelCountdown()
            return
        }
        cancelCountdown()
        countdownJob = getLifecycleScope().launch {
            while (isActive) {
                updateCountdowns()
                delay(1000)
            }
        }
    }

    /**
     * Stops the loop before the view goes, so no tick touches a destroyed binding.
     */
    override fun onDestroyView() {
        cancelCountdown()
        super.onDestroyView()
    }

    /**
     * A reset page replaces the list and restarts or stops the countdown; a later page is
     * appended. When loadedAll is true, a reset clears the list so the empty state view shows, and
     * a later page adds nothing.
     */
    private fun applyPageResult(result: MyOrderListViewModel.OrderPageResult, items: List<OrderInfoBean>, loadedAll: Boolean) {
        val smartRefreshLayout = binding.mSmartRefreshLayout
        smartRefreshLayout.finishRefresh()

        if (result.isReset) {
            if (loadedAll) {
                adapter.submitList(kotlin.collections.ArrayList())
            } else {
                adapter.submitList(items)
            }
            handleCountdown(result.shouldStartCountdown && !loadedAll)
        } else if (!loadedAll) {
            adapter.addAll(items)
        }
    }

    override fun initData() {
        // Read from the arguments written by create, so the initial value of listType is always
        // replaced.
        listType = getInt("myOrderListType")
        // Must run after listType is read so the view model gets the value from the arguments.
        viewModel.setPhotoLive(listType)

        binding.mSmartRefreshLayout.setOnRefreshListener(this)

        // Must run before observeViewModel, because handlePageResult uses the lateinit
        // adapterHelper set here.
        initRecyclerView()

        binding.mRecyclerView.setItemAnimator(null)

        observeViewModel()
        // Observers are already registered, so the page this refresh triggers goes through
        // handlePageResult.
        binding.mSmartRefreshLayout.autoRefresh()

    }

    private fun initRecyclerView() {
        val statusLayout = StatusLayout(attachActivity)
        statusLayout.show()
        statusLayout.setIcon(R.drawable.icon_no_order)
        statusLayout.setHint("")

        // With the state view enabled, the no-order icon replaces the rows whenever the list is
        // empty.
        adapter.stateView = statusLayout
        adapter.isStateViewEnable = true
        adapter.setOnItemClickListener(this)
        adapter.addOnItemChildClickListener(R.id.tvButton, this)

        // The helper wraps the order adapter after the header adapter, so layout positions are
        // shifted by headerOffset.
        adapterHelper = attachLoadMore(
                adapter,
                { viewModel.loadMore() },
                smartRefreshLayout = binding.mSmartRefreshLayout,
                initialLoad = 2,
                headerAdapter = createHeaderAdapter(createHeaderView())
        )

        val recyclerView: RecyclerView = binding.mRecyclerView
        layoutManager = LinearLayoutManager(attachActivity)
        recyclerView.setLayoutManager(layoutManager)
        // The RecyclerView gets the combined adapter, not the order adapter alone.
        recyclerView.setAdapter(adapterHelper.adapter)
    }

    private fun observeViewModel() {
        viewModel.pageResult.observe(viewLifecycleOwner) { result ->
            handlePageResult(result)
        }
        viewModel.deleteResult.observe(viewLifecycleOwner) { result ->
            handleDeleteResult(result)
        }
    }

    private fun showPaymentDialog(bean: OrderInfoBean) {
        PayDialogs.PayTypeDialog(attachActivity as BaseActivity<*>)
                .setPriceInfo(bean.orderNo, bean.actualPayAmount, bean.amount, bean.couponAmount)
                .show()
    }

    /**
     * Item click handler; position indexes the order adapter, and the same position is handed to
     * the details screen and returned in the callbacks below.
     */
    override fun onClick(
            adapter: BaseQuickAdapter<OrderInfoBean, *>,
            view: View,
            position: Int
    ) {
        val infoBean = this.adapter.getItem(position)!!
        val photoTar = attachActivity
        if (photoTar is BaseActivity<*>) {
            OrderDetailsActivity.start(
                    photoTar,
                    viewModel.transactionStatus,
                    position,
                    infoBean.orderNo,
                    object : OrderDetailsActivity.OnOrderResultListener {
                        // Removes the row at the position recorded when the details screen opened;
                        // if the list has changed since then, this may hit another row.
                        override fun onConfirm(listType: String?, pos: Int) {
                            this@MyOrderListFragment.adapter.removeAt(pos)
                        }

                        override fun onCancel(listType: String?, pos: Int) {
                            // Sets the status to 4, so the countdown no longer advances this order
                            // and its button asks for deletion.
                            infoBean.transactionStatus = 4
                            this@MyOrderListFragment.adapter.notifyItemChanged(pos)
                        }
                    }
            )
        }
    }

    fun deleteOrder(infoBean: OrderInfoBean, position: Int) {
        // The position travels with the request and comes back in deleteResult, where
        // handleDeleteResult removes that row.
        viewModel.deleteOrder(infoBean.orderNo, position)
    }

    @SuppressLint("InflateParams")
    fun createHeaderView(): View {
        val inflater = LayoutInflater.from(attachActivity)
        val root = inflater.inflate(R.layout.layout_order_list_head, null, false)
        val magicIndicator = root.findViewById<MagicIndicator>(R.id.allMagicIndicator)
        // Assigns the lateinit navigator, and this runs only as part of initRecyclerView.
        navigator = CommonNavigator(attachActivity)
        // A tab tap asks the view model to switch tabs and moves the indicator; the new page comes
        // back through pageResult.
        val adapter = OrderTabAdapter(activity, tabTitles) { position ->
            viewModel.selectTab(position)
            tabHelper.handlePageSelected(position)
        }
        navigator.setAdapter(adapter)
        navigator.setLeftMargin(SizeUtils.dp2px(4f))
        navigator.setRightMargin(SizeUtils.dp2px(4f))
        magicIndicator.setNavigator(navigator)
        tabHelper.attachMagicIndicator(magicIndicator)
        // Matches the indicator to the tab the view model already holds, not always tab 0.
        tabHelper.handlePageSelected(viewModel.tabIndex)

        return root
    }

    /**
     * setPageResult works out loadedAll and calls applyPageResult with it.
     */
    fun handlePageResult(result: MyOrderListViewModel.OrderPageResult) {
        val items = result.list
        adapterHelper.setPageResult(items, result.isReset) { loadedAll ->
            applyPageResult(result, items, loadedAll)
        }
    }

    fun handleDeleteResult(result: MyOrderListViewModel.OrderDeleteResult) {
        if (result.success) {
            adapter.removeAt(result.position)
        } else {
            // A failure with a null or empty message shows no toast.
            result.message?.takeIf { it.isNotEmpty() }?.let { showToast(it) }
        }
    }

    /**
     * Handles taps on child views registered in initRecyclerView; only tvButton is registered and
     * handled.
     */
    override fun onItemClick(
            adapter: BaseQuickAdapter<OrderInfoBean, *>,
            view: View,
            position: Int
    ) {
        val bean = this.adapter.getItem(position)!!
        when (view.id) {
            R.id.tvButton -> {
                // Orders still awaiting payment open the payment dialog, others ask to be deleted
                when (bean.transactionStatus) {
                    // Statuses 0 and 6 are the same unpaid statuses that updateCountdowns
                    // advances.
                    0,
                    6 -> {
                        showPaymentDialog(bean)
                    }

                    else -> {
                        DialogHelper.showLeftConfirmDialog(
                                attachActivity,
                                "温馨提示",
                                "确认删除订单？",
                                object : MessageDialog.ButtonListener {
                                    override fun onConfirm(dialog: BaseCenterDialog) {
                                        // Deletion runs only after the user confirms, using the
                                        // position captured when the button was tapped.
                                        deleteOrder(bean, position)
                                    }
                                })
                    }
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The view model produces a reset page, which goes back through pageResult.
        viewModel.reload()
    }

    companion object {
        @JvmStatic
        fun create(mOrderType: Int = 0): MyOrderListFragment {
            val fragment = MyOrderListFragment()
            val bundle = Bundle().apply {
                putInt("myOrderListType", mOrderType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    // Advances the countdown of orders awaiting payment and refreshes the visible ones
    fun updateCountdowns() {
        // layoutManager is set only after adapterHelper in initRecyclerView, so a non-null manager
        // means headerOffset can read the helper.
        val manager = layoutManager ?: return
        val offset = headerOffset()
        // Converts layout positions to order-list indices; a visible header gives a negative
        // first, which no index matches.
        val first = manager.findFirstVisibleItemPosition() - offset
        val last = manager.findLastVisibleItemPosition() - offset
        val size = adapter.items.size
        // Every unpaid order advances, even when it is off screen, so its time is correct when it
        // scrolls back.
        for (index in 0 until size) {
            val item = adapter.getItem(index)!!
            if (item.transactionStatus == 0 ||
                    item.transactionStatus == 6) {
                // Adds one tick of 1000, matching the loop's one-second delay.
                item.currentTime += 1000
                if (first <= index && index <= last) {
                    // Only visible rows are redrawn; off-screen rows pick up the new time when
                    // they are bound again.
                    adapter.notifyItemRangeChanged(index, 1)
                }
            }
        }
    }
}
