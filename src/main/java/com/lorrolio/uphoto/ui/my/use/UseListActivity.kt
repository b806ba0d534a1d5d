/*
 * Usage-record screen showing UseListFragment tabs in a ViewPager with a MagicIndicator tab strip,
 * driven by UseListActivityViewModel LiveData. initData reads the launch extras, attaches
 * observers, then asks the ViewModel to load tabs and select the requested index. The tabs
 * observer rebuilds the fragment list and the pager, and the selectedIndex observer moves the
 * pager. Swipes report back to the ViewModel through selectTab, while taps on the strip move the
 * pager directly. start builds the launching Intent with the two extras that initData reads.
 */
package com.lorrolio.uphoto.ui.my.use

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SizeUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.databinding.ActivityUseListBinding
import com.lorrolio.uphoto.ui.adapter.SmallFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.base.BaseVmActivity

import app.tabs.TextSizeTabAdapter

import com.hjq.bar.OnTitleBarListener

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * 描述 : 使用记录
 */
class UseListActivity : BaseVmActivity<UseListActivityViewModel, ActivityUseListBinding>(), OnTitleBarListener {

    private val mTitles = ArrayList<String>()
    private val mFragments = ArrayList<Fragment>()
    /**
     * Read from the "index_ai" extra and passed to every fragment created in bindTabs as well as
     * to loadTabs.
     */
    private var indexAi = 0

    override fun initData() {
        indexAi = getInt("index_ai")
        val index = getInt("index")
        // Observers are attached before loading so the tab list and selection are delivered to
        // them; if the selection arrives before the adapter exists, setupTabs applies it
        // afterwards.
        observeViewModel()
        viewModel.loadTabs(indexAi)
        viewModel.switchTab(index)
    }

    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(this)
    }

    private fun observeViewModel() {
        viewModel.tabs.observe(this) { tabs ->
            bindTabs(tabs)
        }
        viewModel.selectedIndex.observe(this) { position ->
            selectTab(position)
        }
    }

    private fun bindTabs(tabs: List<UseListActivityViewModel.UseTab>) {
        mTitles.clear()
        // Both lists are rebuilt together so titles and fragments stay aligned index by index.
        mFragments.clear()
        tabs.forEach { tab ->
            mTitles.add(tab.title)
            mFragments.add(UseListFragment.createInstance(tab.index, indexAi))
        }
        setupTabs()
    }

    private fun selectTab(index: Int) {
        // Only moves when the index differs, and scrolls smoothly.
        if (binding.mViewpager.currentItem != index) {
            binding.mViewpager.setCurrentItem(index, true)
        }
    }

    /**
     * 设置tab
     */
    private fun setupTabs() {
        binding.mViewpager.apply {
            // Keeps up to three pages on each side of the current one alive, so nearby tabs are
            // not recreated on swipe.
            offscreenPageLimit = 3
            adapter = SmallFragmentsPagerAdapter(supportFragmentManager, mFragments, false)
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Pushes user swipes back into the ViewModel so selectedIndex matches what is
                    // shown.
                    viewModel.selectTab(position)
                }
            })
        }

        val commonNavigator = CommonNavigator(getContext())
        commonNavigator.isAdjustMode = true
        // Negative padding of 25dp on each side stretches the adjust-mode tabs wider than the
        // indicator view's own bounds.
        commonNavigator.leftPadding = SizeUtils.dp2px(-25f)
        commonNavigator.rightPadding = SizeUtils.dp2px(-25f)
        // Titles are drawn at 14f, and a tab tap calls selectPage with that tab's position.
        commonNavigator.adapter = TextSizeTabAdapter(
            this,
            mTitles,
            14f
        ) { index -> selectPage(index) }

        binding.mMagicIndicator.navigator = commonNavigator
        // Forwards pager scroll and selection events to the indicator so its highlight follows
        // swipes.
        ViewPagerHelper.bind(binding.mMagicIndicator, binding.mViewpager)
        // Applies a selection posted before the adapter was set, because setting the adapter
        // leaves the pager at its current item.
        viewModel.selectedIndex.value?.let {
            if (it != binding.mViewpager.currentItem) {
                binding.mViewpager.setCurrentItem(it)
            }
        }
    }

    private fun selectPage(index: Int) {
        binding.mViewpager.setCurrentItem(index)
    }

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun onLeftClick(titleBar: TitleBar?) {
        finish()
    }

    companion object {
        /**
         * 启动页面
         * @param index：Tab索引
         */
        fun start(context: Context, index: Int, indexAi: Int) {
            val activityConduct = Intent(context, UseListActivity::class.java)
            // Starting an activity from a non-Activity context, such as an application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                activityConduct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // These keys must match the getInt calls in initData.
            activityConduct.putExtra("index", index)
            activityConduct.putExtra("index_ai", indexAi)
            context.startActivity(activityConduct)
        }
    }
}
