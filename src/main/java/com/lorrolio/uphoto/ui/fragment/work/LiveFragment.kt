/*
 * Builds the live screen as a pager of live-list tabs with a matching tab strip. initData either
 * sets up both tabs at once or first makes a cached app-check request, whose success or error
 * decides whether the second tab is added. setupTabs fills titles and fragments in step, so tab
 * position i matches pager page i. It then links a CommonNavigator to the ViewPager through
 * ViewPagerHelper. Posted TabLiveListEvent messages can switch the page, and newInstance stores
 * the index that setupTabs reads.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.error.ErrorInfo
import app.status.RequestAction
import app.tabs.CenteredScaleTabAdapter
import com.blankj.utilcode.util.SizeUtils
import com.lorrolio.uphoto.databinding.FragmentLiveBinding
import com.lorrolio.uphoto.entity.events.TabLiveListEvent
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.adapter.SmallFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DeviceUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import net.lucode.hackware.magicindicator.ViewPagerHelper

class LiveFragment : BaseFragment<FragmentLiveBinding>() {
    val titles: MutableList<String> = mutableListOf()
    val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Stays 0 until setupTabs reads the "index" argument; that value is then passed to every list
     * fragment.
     */
    var index = 0

    /**
     * Returning true opts this fragment in to event-bus delivery, which onTabChoose relies on.
     */
    override fun usesEventBus(): Boolean {
        return true
    }


    override fun initData() {
        // The network check runs only when DeviceUtils.isXiaomi() is true; on any other device
        // both tabs are built at once.
        if (DeviceUtils.isXiaomi()) {
            checkAppStatus()
        } else {
            setupTabs(true)
        }
    }

    /**
     * The video tab is only shown when the app check request succeeds.
     */
    fun checkAppStatus() {
        KLog.info("initCreateButton")
        HttpClient.requestFragmentCached(
            this,
            false,
            false,
            "srv/tests/app-check",
            null,
            String::class.java,
            null,
            object : HttpClient.ResultCallback<String> {
                override fun onSuccess(t: String) {
                    setupTabs(true)
                }

                override fun onRequestError(info: ErrorInfo, action: RequestAction) {
                    setupTabs(false)
                }
            }
        )
    }


    /**
     * Entries are only appended here. For example, false gives one title and one fragment, and
     * true gives two of each.
     */
    fun setupTabs(isShowVideoListView: Boolean) {
        index = getInt("index")
        titles.add("照片直播")
        if (isShowVideoListView) {
            titles.add("视频直播")
        }
        fragments.add(
            LiveListFragment.newInstance(
                "1",
                index,
                false
            )
        )
        if (isShowVideoListView) {
            fragments.add(
                LiveListFragment.newInstance(
                    "0",
                    index,
                    false
                )
            )
        }
        val commonNavigator = CommonNavigator(activityContext)
        commonNavigator.adapter = CenteredScaleTabAdapter(hostActivity, titles) { position ->
            binding.mViewpager.currentItem = position
        }
        binding.mViewpager.offscreenPageLimit = 4
        binding.mViewpager.adapter = SmallFragmentsPagerAdapter(childFragmentManager, fragments, false)
        binding.allMagicIndicator.navigator = commonNavigator
        // With a single tab, the tab strip is hidden and only the one page is shown.
        if (!isShowVideoListView) {
            binding.magicIndicatorView.visibility = View.GONE
        }

        // Each title view gets 4dp on each side, so two adjacent tabs end up 8dp apart.
        val linearLayout = commonNavigator.titleContainer!!
        for (i in 0 until linearLayout.childCount) {
            val layoutParams = linearLayout.getChildAt(i).layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(SizeUtils.dp2px(4f), 0, SizeUtils.dp2px(4f), 0)
        }
        // Keeps the indicator's selection and scroll in step with pager swipes.
        ViewPagerHelper.bind(binding.allMagicIndicator, binding.mViewpager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabChoose(event: TabLiveListEvent) {
        // Posting defers the switch until the view's queued work has run, so a page change from an
        // event waits for pending layout.
        binding.mViewpager.post {
            binding.mViewpager.currentItem = event.pageIndex
        }
    }

    companion object {
        /**
         * The index travels in the arguments Bundle, so setupTabs can read it again with
         * getInt("index").
         */
        fun newInstance(index: Int): LiveFragment {
            val fragment = LiveFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }
}
