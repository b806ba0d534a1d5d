/*
 * Builds the home tab: a banner carousel, shortcut buttons, a pager with one case-list tab per
 * server category, and the avatar, nickname and unread dot in the title bar. initData wires the
 * refresh layout and banner, then requests banners and categories; setupCaseTabs turns the
 * category response into fragments, a pager adapter and a tab indicator. A pull-to-refresh reloads
 * the banners and either the current tab's list or, when no tab exists yet, the categories; the
 * refresh ends through a case-list listener or a category error. User info and the unread count
 * are requested again on every resume and every unhide. Three buttons open their screens directly,
 * and the rest first need a logged-in account.
 */
package com.lorrolio.uphoto.ui.fragment.home

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import app.tabs.MinScaleTabAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentHomeBinding
import com.lorrolio.uphoto.entity.BannerModel
import com.lorrolio.uphoto.entity.HomeTypeBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserActivity
import com.lorrolio.uphoto.ui.activity.home.CameraAdapterActivity
import com.lorrolio.uphoto.ui.activity.home.CameraConnectGuideActivity
import com.lorrolio.uphoto.ui.activity.home.CustomerServiceActivity
import com.lorrolio.uphoto.ui.activity.material.AiMaterialActivity
import com.lorrolio.uphoto.ui.adapter.BannerAdapter
import com.lorrolio.uphoto.ui.adapter.LargeFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.fragment.home.message.MessageFragment
import com.lorrolio.uphoto.ui.my.action.ActionCalendarActivity
import com.lorrolio.uphoto.ui.my.order.MyOrderListActivity
import com.lorrolio.uphoto.ui.my.setting.SettingActivity
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.indicator.RectangleIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 「首页」：轮播图、快捷入口、案例分类页签（每个分类一个 HomeCaseListFragment）以及消息中心入口。
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>(), OnRefreshListener {

    /** 与页签同序，下拉刷新时只刷新当前页签的案例列表。*/
    private val caseFragments = mutableListOf<HomeCaseListFragment>()

    /**
     * Kept in the same order as the picture urls given to the banner adapter, so a click position
     * indexes this list directly.
     */
    private val banners = mutableListOf<BannerModel>()

    override fun initData() {
        ImmersionBar.setTitleBar(this, binding.mTitleBar)
        binding.mSmartRefreshLayout.setOnRefreshListener(this)
        // The adapter starts empty; loadBanner fills it later through replaceData, which is why it
        // is cast back to BannerAdapter there.
        binding.mBanner.setAdapter(BannerAdapter(activityContext, mutableListOf()))
            .addBannerLifecycleObserver(this)
            .setIndicator(RectangleIndicator(activityContext))
            .setOnBannerListener { _, position -> onBannerClick(position) }
        loadBanner()
        loadCategories()
    }

    override fun onFirstResume() {
        // Listeners are registered once, like the other tabs.
        setOnClickListener(
            R.id.ivMessage, R.id.ivCustomer, R.id.ivSetting, R.id.ivHead, R.id.tvPhoto, R.id.tvLive,
            R.id.tvCameraAdaptation, R.id.tvGuide, R.id.tvAi, R.id.tvOrders, R.id.flCalendar
        )
        setStatusBar(R.color.white, true, binding.mTitleBar)
    }

    override fun onResume() {
        super.onResume()
        // The user name and the unread dot change while other screens are open, so both are read
        // again each time the tab comes back.
        loadUserInfo()
        loadUnreadMessages()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // MainActivity switches tabs with hide/show, which does not resume this fragment.
        if (!hidden) {
            loadUserInfo()
            loadUnreadMessages()
        }
    }

    /**
     * 轮播图
     */
    private fun loadBanner() {
        HttpClient.requestFragmentList(this, ApiUrls.APP_BANNER, BannerModel::class.java,
            object : HttpClient.ListRequestCallback<BannerModel> {
                override fun onSuccess(data: MutableList<BannerModel>) {
                    // The list is replaced, not appended to, so repeated refreshes keep it aligned
                    // one to one with the adapter's pictures.
                    banners.clear()
                    banners.addAll(data)
                    // An empty result hides the carousel entirely instead of showing an empty
                    // slot.
                    binding.mBanner.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
                    (binding.mBanner.adapter as BannerAdapter).replaceData(data.map { it.picUrl })
                }
            })
    }

    private fun onBannerClick(position: Int) {
        // getOrNull drops a position outside the list, such as a click that arrives after a
        // refresh shortened it.
        val banner = banners.getOrNull(position) ?: return
        // A banner without a link is only a picture.
        if (!banner.link.isNullOrEmpty()) {
            X5BrowserActivity.start(activityContext, banner.link, "", "", false, false, banner.activityId)
        }
    }

    /**
     * 案例分类：每个分类一个页签，页签内容为该分类的案例列表
     */
    private fun loadCategories() {
        HttpClient.requestFragment(this, false, false, ApiUrls.WEB_WX_CATEGORY_LIST, HomeTypeBean::class.java,
            object : HttpClient.ResultCallback<HomeTypeBean> {
                override fun onSuccess(data: HomeTypeBean) {
                    setupCaseTabs(data)
                }

                // Needed because onRefresh calls loadCategories when no tab exists, and without a
                // case list nothing else would end the refresh.
                override fun onError(e: app.error.ErrorInfo?) {
                    binding.mSmartRefreshLayout.finishRefresh()
                }
            })
    }

    private fun setupCaseTabs(data: HomeTypeBean) {
        // Titles and fragments are built from the same list in the same order, so tab i and page i
        // always show the same category.
        val titles = data.categoryList.map { it.name }.toMutableList()
        // Cleared first so that a second call, made from onRefresh, replaces the pages instead of
        // adding to them.
        caseFragments.clear()
        data.categoryList.forEach { category ->
            caseFragments.add(
                HomeCaseListFragment.newInstance(category.id)
                    .setListener { binding.mSmartRefreshLayout.finishRefresh() }
            )
        }
        // As many offscreen pages as categories keeps every tab's fragment alive once made;
        // coerceAtLeast(1) keeps zero categories from setting a limit of 0.
        binding.mViewPager.offscreenPageLimit = caseFragments.size.coerceAtLeast(1)
        binding.mViewPager.adapter =
            LargeFragmentsPagerAdapter(childFragmentManager, caseFragments.toMutableList<Fragment>(), true)
        val navigator = CommonNavigator(activityContext)
        // A tab click moves the pager; ViewPagerHelper carries pager swipes back to the indicator.
        navigator.adapter = MinScaleTabAdapter(activityContext, titles) { binding.mViewPager.currentItem = it }
        binding.mMagicIndicator.navigator = navigator
        ViewPagerHelper.bind(binding.mMagicIndicator, binding.mViewPager)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadBanner()
        // The case list ends the refresh through its listener once its first page has loaded.
        val current = caseFragments.getOrNull(binding.mViewPager.currentItem)
        // Null when categories never loaded or came back empty, for example currentItem 0 against
        // an empty caseFragments.
        if (current == null) {
            loadCategories()
        } else {
            current.onDismiss()
        }
    }

    /**
     * 头像与昵称，未登录时保持布局中的默认内容
     */
    private fun loadUserInfo() {
        // Returns before any request when logged out, so nothing in the header changes.
        if (!checkLogin(false)) return
        HttpClient.requestFragment(this, false, false, "srv/user/getUserinfo", UserInfoBean::class.java,
            object : HttpClient.ResultCallback<UserInfoBean> {
                override fun onSuccess(data: UserInfoBean) {
                    ImageLoaderUtils.loadAvatar(activityContext, data.avatarUrl, binding.ivHead)
                    binding.tvUserName.text = data.nickname
                }
            })
    }

    /**
     * 未读消息：与底部首页 Tab 的角标一样，只有返回 "0" 时才隐藏红点
     */
    private fun loadUnreadMessages() {
        if (!checkLogin(false)) {
            // Hidden when logged out so that a dot from an earlier session does not stay on
            // screen.
            binding.tvRedDot.visibility = View.GONE
            return
        }
        HttpClient.requestFragment(this, false, false, "srv/sysMsg/user/notRead/app", String::class.java,
            object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    // Only the exact text "0" hides the dot; "5" or any other reply shows it.
                    binding.tvRedDot.visibility = if (data != "0") View.VISIBLE else View.GONE
                }
            })
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        // Only these three screens open without an account.
        when (view.id) {
            R.id.tvCameraAdaptation -> CameraAdapterActivity.start(activityContext)
            R.id.tvGuide -> CameraConnectGuideActivity.start(activityContext)
            R.id.ivCustomer -> CustomerServiceActivity.start(activityContext)
            // The rest need an account; checkLogin(true) opens the login screen otherwise.
            else -> if (checkLogin(true)) onLoggedInClick(view)
        }
    }

    private fun onLoggedInClick(view: View) {
        when (view.id) {
            R.id.ivMessage -> FragmentsActivity.launch(activityContext, MessageFragment::class.java)
            // The avatar and the settings icon both lead to the same screen.
            R.id.ivSetting, R.id.ivHead -> SettingActivity.start(activityContext)
            // The photo and live buttons open the same chooser and differ only in the fourth
            // argument.
            R.id.tvPhoto -> LiveUploadUtils.openCreateChooser(activityContext, this, null, "1", TAG, false)
            R.id.tvLive -> LiveUploadUtils.openCreateChooser(activityContext, this, null, "0", TAG, false)
            R.id.tvAi -> AiMaterialActivity.start(activityContext)
            R.id.tvOrders -> MyOrderListActivity.start(activityContext)
            R.id.flCalendar -> ActionCalendarActivity.start(activityContext)
        }
    }

    companion object {
        /** Tag of the create dialogs opened from this tab. */
        private const val TAG = "homeCreate"
    }
}
