/*
 * Shows the user's orders as swipeable tabs, with one list fragment per tab and a tab strip above
 * them. Each tab list emitted by the view model goes to loadTabs, which rebuilds the titles and
 * fragments lists and then wires up the indicator and pager in setupPager. A swipe reports the new
 * page to the view model through selectTab. The selected index then flows back into
 * setCurrentPage, which moves the pager only when it is not already on that page.
 */
package com.lorrolio.uphoto.ui.my.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.databinding.ActivityMyOrderListBinding
import com.lorrolio.uphoto.ui.adapter.SmallFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import app.tabs.TextSizeTabAdapter
import com.hjq.bar.OnTitleBarListener
import net.lucode.hackware.magicindicator.ViewPagerHelper
import kotlin.math.max

class MyOrderListActivity : BaseVmActivity<MyOrderListActivityViewModel, ActivityMyOrderListBinding>() {
    /**
     * Parallel to fragments: entry i is the title of page i, and loadTabs fills both lists
     * together.
     */
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()

    override fun getTitleBarView(): View? = binding.mTitleBar

    override fun initData() {
        with(viewModel) {
            tabs.observe(this@MyOrderListActivity) {
                loadTabs(it)
            }
            selectedIndex.observe(this@MyOrderListActivity) {
                setCurrentPage(it)
            }
        }
    }

    override fun onInitData() {
        super.onInitData()
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
    }

    private fun setupPager() {
        val magicIndicator: MagicIndicator = binding.mMagicIndicator
        val commonNavigator = CommonNavigator(getContext())
        commonNavigator.setAdjustMode(true)
        // Tapping a tab moves the pager, and the resulting page change updates the view model just
        // as a swipe does.
        commonNavigator.adapter = TextSizeTabAdapter(this, titles, 15) {
            binding.mViewpager.currentItem = it
        }
        magicIndicator.navigator = commonNavigator

        val mViewpager = binding.mViewpager
        // Keeps every page alive off screen, so switching tabs does not recreate list fragments.
        // The max guards against an empty tab list, because ViewPager needs a limit of at least 1;
        // for example, two tabs give a limit of 2.
        mViewpager.offscreenPageLimit = max(fragments.size, 1)
        mViewpager.adapter = SmallFragmentsPagerAdapter(
            supportFragmentManager, fragments, true
        )
        mViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                viewModel.selectTab(position)
            }
        })
        // Keeps the indicator in step with the pager
        ViewPagerHelper.bind(binding.mMagicIndicator, binding.mViewpager)
    }

    fun setCurrentPage(index: Int) {
        // Stops the round trip: the view model echoes back the index the pager just reported, and
        // this check leaves the pager as it is.
        if (binding.mViewpager.currentItem != index) {
            binding.mViewpager.setCurrentItem(index, true)
        }
    }

    fun loadTabs(tabs: List<MyOrderListActivityViewModel.OrderTab>) {
        titles.clear()
        fragments.clear()
        tabs.forEach {
            titles.add(it.title)
            fragments.add(MyOrderListFragment.create(it.orderType))
        }
        setupPager()
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, MyOrderListActivity::class.java)
            // Android requires the new-task flag when an activity is started from a non-activity
            // context, such as the application.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
