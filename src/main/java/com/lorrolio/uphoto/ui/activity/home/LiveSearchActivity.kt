/*
 * Shows a live-room search screen for logged-in users, with two tabs that each hold a live list
 * page. `start` sends logged-out users to login instead of opening this screen. `initData` builds
 * the three parallel lists, the pager and the tab indicator, keeping them in step. `onInitData`
 * then wires the title bar and the keyboard search action, which pushes the trimmed keyword to
 * every page through `saveKey`.
 */
package com.lorrolio.uphoto.ui.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SizeUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityLiveSearchBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.adapter.SmallFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.fragment.work.LiveListFragment
import com.lorrolio.uphoto.utils.UserManager
import app.tabs.CenteredScaleTabAdapter
import app.upload.callback.LiveListHost
import com.hjq.bar.OnTitleBarListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * 描述：直播间搜索页
 */
class LiveSearchActivity : BaseActivity<ActivityLiveSearchBinding>() {
    /**
     * `titles`, `fragments` and `pageItems` are index-aligned, so index 0 and index 1 each
     * describe the same tab in all three lists.
     */
    val titles: MutableList<String> = ArrayList()
    val fragments: MutableList<Fragment> = ArrayList()
    val pageItems: MutableList<LiveListHost> = ArrayList()
    /**
     * Holds the trimmed text from the last search action; it is set even when that text is empty.
     */
    var keyword = ""

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // A logged-out user is sent to login, and the method returns without opening search.
            if (!UserManager.getInstance().isLoggedIn) {
                LoginFastActivity.start(context)
                return
            }
            val intent = Intent(context, LiveSearchActivity::class.java)
            // Starting an activity from a non-Activity context needs `FLAG_ACTIVITY_NEW_TASK`, or
            // Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    override fun initStatusBar() {
        setStatusBar(R.color.transparent, true, true)
    }

    override fun initData() {
        titles.add("照片直播")
        titles.add("视频直播")
        pageItems.add(LiveListFragment.newInstance("1", 0, true))
        pageItems.add(LiveListFragment.newInstance("0", 0, true))
        // `fragments` is filled from `pageItems` by index, so `pageItems` must be populated first.
        fragments.add(pageItems[0].getLiveListFragment())
        fragments.add(pageItems[1].getLiveListFragment())
        // 创建顶部指示器
        val commonNavigator = CommonNavigator(requireAppContext())
        // Tapping a tab moves the pager to that index, and `ViewPagerHelper.bind` below syncs
        // swipes back to the indicator.
        commonNavigator.adapter = CenteredScaleTabAdapter(
            requireAppContext(),
            titles
        ) { position: Int -> binding.mViewPager.currentItem = position }
        // A limit of 4 exceeds the two pages, so both stay created and can receive `saveKey`.
        binding.mViewPager.offscreenPageLimit = 4
        binding.mViewPager.adapter =
            SmallFragmentsPagerAdapter(supportFragmentManager, fragments, false)
        binding.allMagicIndicator.navigator = commonNavigator
        // This is read after the navigator is attached to the indicator, which is when it builds
        // its title views. Each view gets 4dp on both sides, giving 8dp between neighbouring tabs.
        val titleContainer = commonNavigator.titleContainer
        val childCount = titleContainer.childCount
        for (i in 0 until childCount) {
            val linearLayout = titleContainer.getChildAt(i).layoutParams as LinearLayout.LayoutParams
            linearLayout.setMargins(SizeUtils.dp2px(4f), 0, SizeUtils.dp2px(4f), 0)
        }
        ViewPagerHelper.bind(binding.allMagicIndicator, binding.mViewPager)
    }

    override fun onInitData() {
        super.onInitData()
        // 设置标题栏点击监听
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }

            override fun onRightClick(titleBar: TitleBar) {
                finish()
            }
        })
        showKeyboard(binding.etSearch)
        // 设置搜索框回车监听
        binding.etSearch.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimming makes whitespace-only input count as empty, so it shows the toast.
                keyword = binding.etSearch.text.toString().trim()
                if (TextUtils.isEmpty(keyword)) {
                    showToast("请输入活动名称或ID")
                } else {
                    hideKeyboard(binding.etSearch)
                    // The keyword goes to every page, so both tabs search the same text, not only
                    // the visible one.
                    for (item in pageItems) {
                        item.saveKey(keyword)
                    }
                }
            }
            // Returning true consumes every editor action, including ones other than search.
            true
        }
    }
}
