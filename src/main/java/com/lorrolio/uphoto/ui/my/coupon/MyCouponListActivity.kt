/*
 * Shows the user's coupons in three tabs, 未使用, 已使用 and 已过期, built from MyCouponListFragment.create
 * with 1, 2 and 3 and paged in a ViewPager that a MagicIndicator tab bar drives. initData fills
 * the titles and fragments before setupTabs, because the pager and tab adapters take those lists.
 * The title bar's right button opens a code dialog whose text goes to the view model's
 * exchangeCoupon. A true exchangeResult then refreshes the first tab through the CouponListHost
 * kept in currentPage.
 */
package com.lorrolio.uphoto.ui.my.coupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityMyCouponListBinding
import com.lorrolio.uphoto.ui.adapter.SmallFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.ui.dialog.InputDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import app.tabs.TextSizeTabAdapter
import app.upload.callback.CouponListHost
import com.hjq.bar.OnTitleBarListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * 优惠券列表
 */
class MyCouponListActivity : BaseVmActivity<MyCouponListViewModel, ActivityMyCouponListBinding>() {

    /**
     * The two lists stay index-aligned: titles[i] labels fragments[i], and the tab click handler
     * uses that same index as the pager item.
     */
    private val titles: MutableList<String> = ArrayList<String>()
    private val fragments: MutableList<Fragment> = ArrayList<Fragment>()
    /**
     * Host of the first tab; its couponFragment is the fragment actually placed in the pager.
     */
    private var currentPage: CouponListHost? = null

    private fun setupTabs() {
        val navigator = CommonNavigator(getContext())
        navigator.adjustMode = true
        // A limit of 3 covers all three pages, so the other tabs' fragments stay alive while
        // switching.
        binding.mViewpager.offscreenPageLimit = 3
        binding.mViewpager.adapter =
            SmallFragmentsPagerAdapter(this.supportFragmentManager, fragments, false)
        navigator.adapter = TextSizeTabAdapter(this, this.titles) { index: Int ->
            this.binding.mViewpager.currentItem = index
        }
        binding.mMagicIndicator.navigator = navigator
        // Binds the indicator to the pager so swipes move the tab highlight, while the
        // TextSizeTabAdapter callback handles taps on a tab.
        ViewPagerHelper.bind(binding.mMagicIndicator, binding.mViewpager)
    }

    override fun getTitleBarView(): View? {
        return binding.mTitleBar
    }

    override fun initData() {
        this.titles.add("未使用")
        this.titles.add("已使用")
        this.titles.add("已过期")
        // Here create is used as a CouponListHost, so its couponFragment is what gets added, while
        // the other two results are added directly as fragments.
        currentPage = MyCouponListFragment.Companion.create(1)
        this.fragments.add(currentPage!!.couponFragment)
        this.fragments.add(MyCouponListFragment.Companion.create(2))
        this.fragments.add(MyCouponListFragment.Companion.create(3))
        this.setupTabs()

        observeRefresh()
    }

    private fun observeRefresh() {
        viewModel.exchangeResult.observe(this) { refresh: Boolean ->
            if (refresh) {
                // Fires when exchangeResult emits true, such as after a code exchange. The other tabs
                // are not refreshed.
                currentPage?.refreshCoupons()
            }
        }
    }

    override fun onInitData() {
        super.onInitData()
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                this@MyCouponListActivity.finish()
            }

            override fun onRightClick(titleBar: TitleBar) {
                val builder = InputDialog.InputDialogBuilder(this@MyCouponListActivity)
                    .setTitleText("兑换")
                    .setHint("请输入优惠券兑换码")
                    .setReverseButtons(true)
                    .setCancelText("确认")
                    .setCancelTextColor(R.color.colorAccent)
                    .setConfirmText("取消")
                // content is force-unwrapped, so a null from the dialog would throw before
                // exchangeCoupon runs.
                builder.setListener { dialog: BaseCenterDialog, content: String? ->
                    dialog.dismiss()
                    viewModel.exchangeCoupon(content!!)
                }.show()
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MyCouponListActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
