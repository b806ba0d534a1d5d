/*
 * Builds the work page's header and its three-tab live list, where each tab hosts a LiveFragment
 * created with index 0, 1 or 2. During initData, setupTabs wires the pager, the tab strip and the
 * pager helper together. On first resume, click handling is attached to the search and
 * cache-library icons, the status bar is set to white and the cache-library icon is hidden.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import app.tabs.MinScaleTabAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentWorkBinding
import com.lorrolio.uphoto.ui.activity.home.LiveSearchActivity
import com.lorrolio.uphoto.ui.adapter.LargeFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgCacheLibFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 「作品」页：直播列表页签，以及搜索与缓存库入口。
 */
class WorkFragment : BaseFragment<FragmentWorkBinding>() {

    /** 「全部 / 我创建的 / 我参与的」固定三页签，ViewPager 与 Indicator 绑定即实现联动。*/
    private fun setupTabs() {
        val titleDataList: MutableList<String> = mutableListOf(
            "全部",
            "我创建的",
            "我参与的",
        )
        // Keep this order in step with titleDataList, because tab position i both labels and
        // selects fragment i.
        val mTitleDataList: MutableList<Fragment> = mutableListOf(
            LiveFragment.newInstance(0),
            LiveFragment.newInstance(1),
            LiveFragment.newInstance(2),
        )
        val mCommonNavigator = CommonNavigator(activityContext)
        // There are only three pages, so a limit of 3 keeps every tab's fragment attached and
        // switching tabs does not recreate them.
        binding.mViewPager.offscreenPageLimit = 3
        binding.mViewPager.adapter = LargeFragmentsPagerAdapter(
            childFragmentManager,
            mTitleDataList,
            true
        )
        // A tab click moves the pager; ViewPagerHelper below carries pager swipes back to the
        // indicator.
        mCommonNavigator.adapter = MinScaleTabAdapter(activity, titleDataList) {
            binding.mViewPager.setCurrentItem(it)
        }
        binding.mMagicIndicator.navigator = mCommonNavigator
        ViewPagerHelper.bind(binding.mMagicIndicator, binding.mViewPager)
    }

    override fun initData() {
        ImmersionBar.setTitleBar(this, binding.mTitleBar)
        setupTabs()
    }

    override fun onFirstResume() {
        setOnClickListener(R.id.ivSearch, R.id.ivCacheLib)
        setStatusBar(R.color.white, true, binding.mTitleBar)
        // The icon is hidden right after its listener is set, so making it visible again is enough
        // to restore the cache-library entry.
        binding.ivCacheLib.visibility = View.GONE
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        // Both targets open screens from the host activity, and any other id is ignored.
        when (view.id) {
            R.id.ivSearch -> LiveSearchActivity.start(attachActivity)
            R.id.ivCacheLib -> OtgCacheLibFragment.start(attachActivity)
        }
    }
}
