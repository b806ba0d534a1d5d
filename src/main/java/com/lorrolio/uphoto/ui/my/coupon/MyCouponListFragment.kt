/*
 * Shows one type of the user's coupons in a paged list with pull-to-refresh and load-more, with
 * the data coming from MyCouponListFragmentViewModel. initData reads the type from the arguments
 * that create sets and hands it to the view model. It then wires the adapter and the observer, and
 * finally calls autoRefresh, whose onRefresh callback asks the view model for page one. Each
 * posted CouponPageResult passes through setPageResult, whose callback ends the refresh animation
 * and then replaces or appends the list. refreshCoupons lets a CouponListHost caller reload
 * through the same path.
 */
package com.lorrolio.uphoto.ui.my.coupon

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrolio.uphoto.utils.DialogHelper
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.upload.callback.CouponListHost
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.chad.library.adapter4.QuickAdapterHelper
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentMyCouponListBinding
import com.lorrolio.uphoto.extension.attachLoadMore
import com.lorrolio.uphoto.extension.setPageResult
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.adapter.v4.MyCouponListAdapter
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.view.StatusLayout

class MyCouponListFragment :
    BaseVmFragment<MyCouponListFragmentViewModel, FragmentMyCouponListBinding>(),
    OnRefreshListener,
    CouponListHost {
    private var couponType: Int = 1
    private lateinit var helper: QuickAdapterHelper

    /**
     * Built on first access, which happens in setupAdapter after initData has assigned couponType,
     * so the adapter gets the argument's type rather than the default 1.
     */
    private val adapter by lazy {
        MyCouponListAdapter(couponType)
    }

    override fun refreshCoupons() {
        onRefresh(binding.mSmartRefreshLayout)
    }

    override fun getCouponFragment(): MyCouponListFragment {
        return this
    }

    companion object {
        @JvmStatic
        fun create(type: Int): MyCouponListFragment {
            val fragment = MyCouponListFragment()
            val args = Bundle().apply {
                // This key must match the one initData reads with getInt.
                putInt("myCouponListType", type)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = viewModel.refresh()

    override fun initData() {
        couponType = getInt("myCouponListType")
        viewModel.setCouponType(couponType)

        binding.mSmartRefreshLayout.setOnRefreshListener(this)
        setupAdapter()
        observeCoupons()
        // autoRefresh reaches onRefresh through the listener set above, so the first load takes
        // the same path as a pull-to-refresh.
        binding.mSmartRefreshLayout.autoRefresh()
    }

    private fun setupAdapter() {
        val statusLayout = StatusLayout(attachActivity).apply {
            show()
            setIcon(R.drawable.icon_no_coupon)
            setHint("")
        }
        adapter.apply {
            stateView = statusLayout
            isStateViewEnable = true
            // The empty view's button opens the membership page
            addOnItemChildClickListener(R.id.tvButton) { _, _, _ ->
                if (couponType == 1) {
                    DialogHelper.requestActivation(this@MyCouponListFragment) { activation ->
                        X5BrowserWhiteActivity.start(
                            attachActivity,
                            ApiUrls.SERVICE_MEMBER_URL, "云摄影会员", activation
                        )
                    }
                }
            }
        }

        // The RecyclerView is given helper.adapter, the wrapped adapter carrying the load-more
        // behaviour, not the bare adapter.
        helper = adapter.attachLoadMore(
            loadMore = { viewModel.loadNextPage() },
            refreshLayout = binding.mSmartRefreshLayout,
            enableLoadMoreIfNotFullPage = 2,
        )

        binding.mRecyclerView.apply {
            layoutManager = LinearLayoutManager(attachActivity)
            adapter = helper.adapter
        }
    }

    private fun observeCoupons() {
        viewModel.resultLiveData.observe(viewLifecycleOwner) { result ->
            showCouponPage(result)
        }
    }

    private fun showCouponPage(result: MyCouponListFragmentViewModel.CouponPageResult) {
        val list = result.list
        helper.setPageResult(
            loadedList = list,
            isReset = result.isReset,
        ) { allData ->
            binding.mSmartRefreshLayout.finishRefresh()
            // A reset result whose callback reports allData clears the list. Any other reset
            // replaces the list and scrolls to the top. A non-reset result without allData
            // appends. A non-reset result with allData changes nothing.
            when {
                result.isReset && allData -> adapter.submitList(mutableListOf())
                result.isReset -> {
                    adapter.submitList(list)
                    binding.mRecyclerView.scrollToPosition(0)
                }

                !allData -> adapter.addAll(list)
            }
        }
    }
}
