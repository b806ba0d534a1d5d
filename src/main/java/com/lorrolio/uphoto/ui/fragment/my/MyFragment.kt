/*
 * Drives the personal screen: it loads the user's profile, company membership, AI quotas,
 * membership banner cards and storage and traffic usage, and routes taps to other screens or to
 * in-app browser pages. Refreshes go through loadCompanyInfo, which runs from initData, resume,
 * later visibility changes, network changes, login events and payment events. Its response picks
 * either the own-account path, loadUserInfo(false), or the joined-company path, loadUserInfo(true)
 * plus loadCompanyEmpower; both paths end in a banner rebuild and loadSpaceAndFlow. The banner
 * list, bannerPosition and vipType are shared state. The card at index 0 comes from the photo or
 * company tier, the card after it from the live tier when userEmpower is present, and vipType
 * tracks the type of the card at bannerPosition. isSubAccount is set by applySubAccountMode before
 * banners are built, and it switches the menu, the quota arrows and which rows navigate.
 */
package com.lorrolio.uphoto.ui.fragment.my

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import org.greenrobot.eventbus.EventBus
import app.upload.callback.BannerPageListener
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentMyBinding
import com.lorrolio.uphoto.entity.CompanyInfoBean
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.MyCompanyBean
import com.lorrolio.uphoto.entity.MyItemBean
import com.lorrolio.uphoto.entity.NormalUserBean
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.entity.UserEmpower
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.UserSpaceFlowBean
import com.lorrolio.uphoto.entity.VipBannerCardBean
import com.lorrolio.uphoto.entity.enums.MyItemType
import com.lorrolio.uphoto.entity.events.CompanyEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.activity.home.CustomerServiceActivity
import com.lorrolio.uphoto.ui.activity.home.FeedBackActivity
import com.lorrolio.uphoto.ui.adapter.VipCardAdapter
import com.lorrolio.uphoto.ui.adapter.v4.MyItemAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.my.action.ActionCalendarActivity
import com.lorrolio.uphoto.ui.my.coupon.MyCouponListActivity
import com.lorrolio.uphoto.ui.my.data.DataCenterFragment
import com.lorrolio.uphoto.ui.my.order.MyOrderListActivity
import com.lorrolio.uphoto.ui.my.realname.compose.ComposeRealNameActivity
import com.lorrolio.uphoto.ui.my.recruit.RecruitFragment
import com.lorrolio.uphoto.ui.my.setting.SettingActivity
import com.lorrolio.uphoto.ui.my.use.LiveFlowUseListFragment
import com.lorrolio.uphoto.ui.my.use.StorageManageActivity
import com.lorrolio.uphoto.ui.my.use.UseListActivity
import com.lorrolio.uphoto.ui.my.user.UserInfoFragment
import com.lorrolio.uphoto.ui.my.vip.VipDetailsListActivity
import com.lorrolio.uphoto.ui.popup.MyDrawerPopupView
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ClickUtils
import com.lorrolio.uphoto.utils.DateUtils2
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.lorrolio.uphoto.utils.UserManager
import com.lorrolio.uphoto.utils.WeChatUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import config.DebugConfig
import app.error.ErrorInfo
import app.ext.dpToPxDouble
import app.ext.setDrawableRight
import com.lorrolio.uphoto.utils.DialogHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.status.RequestAction
import java.util.Locale

/**
 * Implements VipCardAdapter.VipCardListener, so the banner cards it builds call back into
 * onVipActionClicked and onVipOpenSelected; each adapter it creates receives this fragment through
 * setListener.
 */
class MyFragment : BaseFragment<FragmentMyBinding>(), VipCardAdapter.VipCardListener {
    /**
     * Index of the banner page last shown. It survives banner rebuilds, is restored through
     * setCurrentItem, and selects whether the storage block (0) or the traffic block (1) is
     * visible.
     */
    private var bannerPosition = 0
    /**
     * Set once the user closes the storage warning strip; loadSpaceAndFlow then leaves the strip
     * hidden on later refreshes for the rest of this fragment's life. flowWarnClosed does the same
     * for the traffic warning strip.
     */
    private var spaceWarnClosed = false
    private var flowWarnClosed = false
    /**
     * The type of the card at bannerPosition. It chooses the purchase URL in onVipOpenSelected.
     */
    private var vipType = 0
    /**
     * Last profile returned by loadUserInfo; it is handed to the company drawer and cleared on
     * logout.
     */
    private var userInfo: UserInfoBean? = null
    /**
     * Company the screen acts for. It is set from loginCompanyInfo on a sub-account login, from
     * companyEmpower on the own-account path, or from the drawer choice, and it is passed to
     * loadCompanyEmpower and to the drawer.
     */
    private var companyId: Long = 0
    private var isSubAccountLogin = false
    /**
     * True while the joined-company view is active. It is changed through applySubAccountMode and
     * reset on logout; it blocks the AI usage rows and the VIP details page and is passed to each
     * new VipCardAdapter.
     */
    private var isSubAccount = false
    /**
     * Backing list for the banner adapter. Every builder clears and refills it, and the page
     * listener in buildPhotoVipBanners indexes into it by page position.
     */
    private val vipBannerCards = mutableListOf<VipBannerCardBean>() //Banner列表
    /**
     * Scroll distance after which the compact title bar appears. It starts at 20 and is replaced
     * by dpToPxDouble(20.0) in onFirstResume.
     */
    private var scrollThreshold = 20.0

    /**
     * Registers click handling for every listed view, wires the title-bar swap on scroll and shows
     * the placeholder banners before any profile data arrives.
     */
    override fun onFirstResume() {
        scrollThreshold = dpToPxDouble(20.0)
        setOnClickListener(
            R.id.ivHead00,
            R.id.ivHead01,
            R.id.ivHead02,
            R.id.tvUserName01,
            R.id.tvUserName02,
            R.id.llAiNum,
            R.id.llAiCount,
            R.id.llAiRetouchingNum,
            R.id.llAiRetouchingCount,
            R.id.llAiSelect,
            R.id.ivSetting0,
            R.id.ivSetting,
            R.id.ivCustomer0,
            R.id.ivCustomer,
            R.id.tvAction,
            R.id.tvJoin,
            R.id.ivSpaceClose,
            R.id.ivInvitation,
            R.id.ivFlowClose,
            R.id.tvSpaceWarn,
            R.id.tvVipBuy,
            R.id.tvManage,
            R.id.ivChange,
            R.id.ivCameramenHome,
            R.id.tvFeedBack,
            R.id.tvFlowDetail,
            R.id.tvLiveVipBuy,
            R.id.tvFlowWarn,
            R.id.tvUserPhone
        )
        // Each scroll event reruns the same test. Once scrollY passes scrollThreshold, the small
        // avatar, name, setting and customer icons appear and the title bar turns white; at or
        // below the threshold they are hidden and the bar turns transparent.
        binding.mNestedScrollView.setOnScrollChangeListener(
            View.OnScrollChangeListener { view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                binding.ivHead01.visibility =
                    if (scrollY > scrollThreshold) View.VISIBLE else View.GONE
                binding.tvUserName01.visibility =
                    if (scrollY > scrollThreshold) View.VISIBLE else View.GONE
                binding.ivSetting.visibility = if (scrollY > scrollThreshold) View.VISIBLE else View.GONE
                binding.ivCustomer.visibility = if (scrollY > scrollThreshold) View.VISIBLE else View.GONE
                binding.mTitleBar.setBackgroundColor(
                    if (scrollY > scrollThreshold) ContextCompat.getColor(
                        hostActivity,
                        R.color.white
                    ) else ContextCompat.getColor(
                        hostActivity,
                        R.color.transparent
                    )
                )
            })
        // Fills the banner with the two placeholder cards so it is not empty before login data
        // replaces them.
        resetBanners()
    }

    /**
     * Routes every registered view; ClickUtils.isRepeatedClick drops repeated taps first. Branches
     * guarded by checkLogin(true) do nothing further when it returns false. Branches that test
     * checkLogin(false) instead open the same browser page without a token when it returns false.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        //防重复
        if (ClickUtils.isRepeatedClick(view)) return
        when (view.id) {
            R.id.ivHead00, R.id.ivHead01, R.id.ivHead02, R.id.tvUserName01, R.id.tvUserName02 -> if (checkLogin(true)) {
                UserInfoFragment.start(hostActivity)
            }

            R.id.ivSetting0, R.id.ivSetting -> SettingActivity.start(hostActivity)

            R.id.ivCustomer0, R.id.ivCustomer -> {
                CustomerServiceActivity.start(hostActivity)
            }

            R.id.tvAction -> {
                if (checkLogin(true)) {
                    ActionCalendarActivity.start(hostActivity)
                }
            }

            // Opens storage management with no login check.
            R.id.tvManage -> StorageManageActivity.launch(hostActivity)

            // The AI usage rows open UseListActivity only for the own account; while isSubAccount
            // is true the tap is ignored.
            R.id.llAiNum,
            R.id.llAiCount -> if (checkLogin(true) && !isSubAccount) {
                UseListActivity.start(hostActivity, 1, 1)
            }

            R.id.llAiRetouchingNum,
            R.id.llAiRetouchingCount -> if (checkLogin(true) && !isSubAccount) {
                UseListActivity.start(hostActivity, 1, 2)
            }

            R.id.llAiSelect -> if (checkLogin(true) && !isSubAccount) {
                UseListActivity.start(hostActivity, 2, 0)
            }

            // Hides the strip and records the choice, so later loadSpaceAndFlow responses with
            // warning 2 do not show it again.
            R.id.ivSpaceClose -> {
                binding.llSpaceWarn.visibility = View.GONE
                spaceWarnClosed = true
            }

            R.id.tvSpaceWarn -> {
                if (checkLogin(false)) {
                    // obtainToken calls back with a token, and the page opener forwards it to the
                    // browser as its cookie. Every token-bearing page in this class follows the
                    // same pattern.
                    DialogHelper.obtainToken(this) { o ->
                        openSpaceWarnPage(
                            o
                        )
                    }
                } else {
                    // Without login, the same capacity page opens with no token.
                    X5BrowserWhiteActivity.launchWithDefaults(
                        activityContext, ApiUrls.SERVICE_CAPACITY_URL
                    )
                }
            }

            R.id.ivFlowClose -> {
                binding.llFlowWarn.visibility = View.GONE
                flowWarnClosed = true
            }

            R.id.ivInvitation -> {
                if (checkLogin(true)) {
                    DialogHelper.obtainToken(this) { o ->
                        openInvitePage(
                            o
                        )
                    }
                }
            }

            R.id.tvJoin -> FragmentsActivity.launch(hostActivity, RecruitFragment::class.java)

            // The live purchase button and the traffic warning text share one target; logged-out
            // users get the same page without a token.
            R.id.tvLiveVipBuy, R.id.tvFlowWarn -> {
                if (checkLogin(false)) {
                    DialogHelper.obtainToken(this) { o ->
                        openLiveVipPurchase(
                            o
                        )
                    }
                } else {
                    X5BrowserWhiteActivity.launchWithDefaults(
                        activityContext, ApiUrls.SERVICEL_LIVE_URL
                    )
                }
            }

            R.id.tvVipBuy -> {
                if (checkLogin(false)) {
                    DialogHelper.obtainToken(this) { o ->
                        openVipPurchase(
                            o
                        )
                    }
                } else {
                    X5BrowserWhiteActivity.launchWithDefaults(
                        activityContext, ApiUrls.SERVICE_HOME_URL
                    )
                }
            }

            // Opens the drawer built from companyList, which loadCompanyInfoList filled on the
            // last refresh.
            R.id.ivChange -> showCompanyDrawer()

            R.id.tvFeedBack -> {
                if (checkLogin(true)) {
                    FeedBackActivity.start(hostActivity)
                }
            }

            R.id.tvFlowDetail -> {
                if (checkLogin(true)) {
                    FragmentsActivity.launchWithTitle(
                        hostActivity, LiveFlowUseListFragment::class.java,
                        "使用详情"
                    )
                }
            }

            // Requires login, then opens the photographer page built from the current user id.
            R.id.ivCameramenHome -> {
                if (this.checkLogin(true)) {
                    DialogHelper.obtainToken(
                        this
                    ) {
                            o -> openCameramenHome(o)
                    }
                }
            }

            // Only calls checkLogin(true) and ignores its result.
            R.id.tv_vip_open -> {
                this.checkLogin(true)
            }

            // Only when DebugConfig.isDebug() returns true does a tap on the phone number copy the
            // stored app token to the clipboard.
            R.id.tvUserPhone -> if (DebugConfig.isDebug()) {
                val str: String = UserManager.getInstance().loginInfo.appToken
                DeviceUtils.copyToClipboard(hostActivity, str, str + "复制成功")
            }

            else -> {
            }
        }
    }

    /**
     * Each open* helper starts X5BrowserWhiteActivity on a fixed or formatted URL and passes the
     * token from DialogHelper.obtainToken as the cookie. openAccountPage and openMemberService
     * also pass a title.
     */
    private fun openAccountPage(token: String?) {
        X5BrowserWhiteActivity.launchWithDefaults(hostActivity, ApiUrls.PROFIT_URL, "我的账户", token)
    }

    private fun openMemberService(url: String, token: String?) {
        X5BrowserWhiteActivity.launchWithDefaults(activityContext, url, "会员服务", token)
    }

    private fun openVipPurchase(token: String?) {
        X5BrowserWhiteActivity.launchWithDefaults(activityContext, ApiUrls.SERVICE_HOME_URL, cookie = token)
    }

    private fun openLiveVipPurchase(token: String?) {
        X5BrowserWhiteActivity.launchWithDefaults(activityContext, ApiUrls.SERVICEL_LIVE_URL, cookie = token)
    }

    private fun openSpaceWarnPage(token: String?) {
        X5BrowserWhiteActivity.launchWithDefaults(activityContext, ApiUrls.SERVICE_CAPACITY_URL, cookie = token)
    }

    private fun openCameramenHome(token: String?) {
        // PHOTOGRAPHER_URL is formatted with the user id under Locale.US, so the digits stay ASCII
        // whatever the device locale is.
        val url = String.format(Locale.US, ApiUrls.PHOTOGRAPHER_URL, UserManager.getInstance().userId)
        X5BrowserWhiteActivity.launchWithDefaults(activityContext, url, cookie = token)
    }

    private fun openInvitePage(token: String?) {
        // Formats with the default locale, unlike openCameramenHome.
        val url = String.format(ApiUrls.INVITE_URL, UserManager.getInstance().userId)
        X5BrowserWhiteActivity.launchWithDefaults(activityContext, url, cookie = token)
    }

    override fun needsNetworkListener(): Boolean {
        return true
    }

    // 网络切换后刷新
    override fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType) {
        // Reloads on a network change only for a logged-in user; loadCompanyInfo itself returns
        // early while disconnected.
        if (checkLogin(false)) {
            loadCompanyInfo()
        }
    }

    // 我的公司（切换账号，公司列表）
    private var companyList: MutableList<CompanyInfoBean> = mutableListOf()

    // 设置实名认证状态
    private fun setRealName(isRenalName: Boolean) {
        // Makes the phone and real-name row visible on every call, including setRealName(false)
        // from onLoginEvent. That is why showLoggedOutState must run after it to hide the row
        // again.
        binding.tvRealName.setImageResource(if (isRenalName) R.drawable.icon_real_name_success else R.drawable.icon_real_name_normal)
        binding.llPhoneRealName.visibility = View.VISIBLE
    }

    /**
     * Restores the logged-out banner: one placeholder of type 0 and one of type 10, both with
     * empty text. The page listener here only records bannerPosition and touches neither the usage
     * blocks nor vipType.
     */
    private fun resetBanners() {
        vipBannerCards.clear()
        vipBannerCards.add(
            VipBannerCardBean(
                0,
                ""
            )
        )
        vipBannerCards.add(
            VipBannerCardBean(
                10,
                ""
            )
        )
        binding.mBanner.visibility = View.VISIBLE
        // A new adapter is built on every call and receives the isSubAccount value current at that
        // moment; setCurrentItem reopens the last viewed page.
        binding.mBanner.setAdapter(VipCardAdapter(hostActivity, vipBannerCards, isSubAccount).setListener(this), false)
            .setBannerGalleryEffect(BANNER_MARGIN, BANNER_MARGIN, 8, 1f)
            .addBannerLifecycleObserver(this)
            .isAutoLoop(false)
            .setCurrentItem(bannerPosition, false)
            .addOnPageChangeListener(BannerPageListener { position: Int ->
                bannerPosition = position
            })
    }

    /**
     * Fills both menu lists, shows the full list and wires item clicks by item type. The handler
     * reads the type from whichever list is currently submitted, so one position can map to
     * different actions. For example, position 2 is ACCOUNT in myItems but STATISTICS in
     * subAccountItems.
     */
    private fun initMenuItems() {
        val items = arrayOf(
            MyItemBean(MyItemType.INMUU_APP, "示例APP", R.drawable.ic_launcher_inmuu_02),
            MyItemBean(MyItemType.REAL_NAME, "实名认证", R.drawable.icon_real_name_my),
            MyItemBean(MyItemType.ACCOUNT, "我的账户", R.drawable.icon_account_my),
            MyItemBean(MyItemType.ORDER, "订单管理", R.drawable.icon_order_my),
            MyItemBean(MyItemType.COUPON, "优惠券", R.drawable.icon_coupon_my),
            MyItemBean(MyItemType.STATISTICS, "数据统计", R.drawable.icon_statistics_my),
            MyItemBean(MyItemType.APPOINTMENT, "预约拍摄", R.drawable.icon_appointment_photo),
            MyItemBean(MyItemType.HELPER, "帮助中心", R.drawable.icon_helper_my)
        )
        // The sub-account menu keeps five of the eight entries and drops ACCOUNT, ORDER and
        // COUPON.
        val subAccounts = listOf(
            MyItemBean(MyItemType.INMUU_APP, "示例APP", R.drawable.ic_launcher_inmuu_02),
            MyItemBean(MyItemType.REAL_NAME, "实名认证", R.drawable.icon_real_name_my),
            MyItemBean(MyItemType.STATISTICS, "数据统计", R.drawable.icon_statistics_my),
            MyItemBean(MyItemType.APPOINTMENT, "预约拍摄", R.drawable.icon_appointment_photo),
            MyItemBean(MyItemType.HELPER, "帮助中心", R.drawable.icon_helper_my)
        )
        myItems.addAll(listOf(*items))
        subAccountItems.addAll(subAccounts)
        itemAdapter.submitList(myItems)

        itemAdapter.setOnItemClickListener { adapter, view, position ->
            when (itemAdapter.getItem(position)!!.type) {
                // When launchInmuuApp returns false, a fixed web page opens instead.
                MyItemType.INMUU_APP -> if (!DeviceUtils.launchInmuuApp(hostActivity)) {
                    X5BrowserWhiteActivity.launchWithDefaults(
                        hostActivity,
                        "https://www.app-vendor.example/share/system/info"
                    )
                }

                MyItemType.REAL_NAME -> if (checkLogin(true)) {
                    ComposeRealNameActivity.start(hostActivity)
                }

                MyItemType.ACCOUNT -> if (checkLogin(true)) {
                    DialogHelper.obtainToken(this) { o ->
                        openAccountPage(o)
                    }
                }

                MyItemType.ORDER -> if (checkLogin(true)) {
                    MyOrderListActivity.start(hostActivity)
                }

                MyItemType.COUPON -> if (checkLogin(true)) {
                    MyCouponListActivity.start(hostActivity)
                }

                MyItemType.STATISTICS -> if (checkLogin(true)) {
                    FragmentsActivity.launch(hostActivity, DataCenterFragment::class.java)
                }

                // Opens the mini program without a login check, as HELPER opens its page without
                // one.
                MyItemType.APPOINTMENT -> WeChatUtils.launchMainMiniProgram(hostActivity)
                MyItemType.HELPER -> X5BrowserWhiteActivity.launchWithDefaults(
                    hostActivity,
                    ApiUrls.PROBLEM_HOME_URL,
                    "帮助中心"
                )
            }
        }

        binding.mRecyclerView.setAdapter(itemAdapter)
        // Four columns: the eight-entry list fills two rows, and the five-entry sub-account list
        // fills one row of four plus one of one.
        binding.mRecyclerView.setLayoutManager(GridLayoutManager(activityContext, 4))
    }

    // 我的菜单
    private val myItems = mutableListOf<MyItemBean>()
    private val subAccountItems = mutableListOf<MyItemBean>()
    /**
     * Created on first use; initMenuItems, applySubAccountMode and showLoggedOutState all submit
     * to this one instance.
     */
    val itemAdapter: MyItemAdapter by lazy {
        MyItemAdapter()
    }

    /**
     * 登录状态发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(user: LoginInfoBean) {
        // EventBus delivers this on the main thread, so the view updates below run on the UI
        // thread.
        if (user.isLogin) {
            loadCompanyInfo()
        } else { // 退出登录，重置界面为未登录状态
            // setRealName makes the real-name row visible, and showLoggedOutState then hides it,
            // so this order leaves the row hidden.
            setRealName(false)
            showLoggedOutState()
        }
    }

    // 支付之后，刷新我的页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(bean: PayInfoBean) {
        // Refreshes only after a successful payment while logged in, so new membership cards and
        // quotas appear after a purchase.
        if (bean.isPaySuccess() && checkLogin(false)) {
            loadCompanyInfo()
        }
    }

    override fun onVisibilityChanged(first: Boolean) {
        // Skips the first visibility change; later ones reload when the user is logged in.
        if (!first && checkLogin(false)) {
            loadCompanyInfo()
        }
    }

    override fun onResumeVisible() {
        // Reloads on every onResumeVisible call while logged in, so changes made on other screens
        // show when the user returns.
        if (checkLogin(false)) {
            loadCompanyInfo()
        }
    }

    // 是否使用事件总线
    public override fun usesEventBus(): Boolean {
        return !super.usesEventBus()
    }

    /**
     * Sets up the immersive title bar, fills the header from cached login data when logged in, and
     * builds the menu grid for every user, logged in or not.
     */
    override fun initData() {
        ImmersionBar.setTitleBar(this, binding.mTitleBar) //设置沉浸式

        if (this.checkLogin(false)) { //检查用户是否已登录
            // The cached login info fills the header at once; loadUserInfo later overwrites the
            // same views with server data.
            val loginBean: LoginInfoBean = UserManager.getInstance().loginInfo
            ImageLoaderUtils.loadAvatar(
                activityContext,
                loginBean.avatarUrl,
                binding.ivHead01
            )
            ImageLoaderUtils.loadAvatar(
                activityContext,
                loginBean.avatarUrl,
                binding.ivHead02
            )
            binding.tvUserName01.setText(loginBean.nickname)
            binding.tvUserName02.setText(loginBean.nickname)
            loadCompanyInfo()
        }

        initMenuItems() //初始化菜单项
    }

    // 空间和电子流量
    @SuppressLint("SetTextI18n")
    private fun loadSpaceAndFlow() {
        // Fetches storage and traffic usage in one request and paints both blocks. Both the
        // own-account path and the company path call it last, after their banners are built.
        HttpClient.requestFragmentCached(
            this,
            false,
            url = "srv/user/fluxAndPhotoSpace",
            clazz = UserSpaceFlowBean::class.java,
            callback = object : HttpClient.ResponseCallback<UserSpaceFlowBean> {
                // Overridden with an empty body, so an expired login reported for this request
                // triggers nothing here.
                override fun onLoginExpired(ac: Context) {
                    //无业务
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: UserSpaceFlowBean) {
                    val photoSpace = data.photoSpace
                    // A total of exactly "-1.0" hides both the storage block and its warning
                    // strip; any other string, including "-1", goes on to the usage display.
                    if (photoSpace.total == "-1.0") {
                        binding.llSpaceWarn.visibility = View.GONE
                        binding.llSpace.visibility = View.GONE
                    } else {
                        // warning 0 uses the blue bar and normal text color. warning 2 uses red
                        // and shows the strip unless the user closed it. warning 1 uses red
                        // without touching the strip, and any other value changes neither.
                        if (photoSpace.warning == 0) {
                            binding.llSpaceWarn.visibility = View.GONE
                            binding.pbStorage.progressDrawable =
                                ContextCompat.getDrawable(
                                    hostActivity,
                                    R.drawable.progress_blue
                                )
                            binding.tvSpaceUsed.setTextColor(
                                ContextCompat.getColor(
                                    hostActivity,
                                    R.color.common_title
                                )
                            )
                        } else if (photoSpace.warning == 2) {
                            if (!spaceWarnClosed)
                                binding.llSpaceWarn.visibility = View.VISIBLE
                            binding.pbStorage.progressDrawable =
                                ContextCompat.getDrawable(
                                    hostActivity, R.drawable.progress_red
                                )
                            binding.tvSpaceUsed.setTextColor(
                                ContextCompat.getColor(
                                    hostActivity,
                                    R.color.color_FC423B
                                )
                            )
                        } else if (photoSpace.warning == 1) {
                            binding.pbStorage.progressDrawable =
                                ContextCompat.getDrawable(
                                    hostActivity,
                                    R.drawable.progress_red
                                )
                            binding.tvSpaceUsed.setTextColor(
                                ContextCompat.getColor(
                                    hostActivity,
                                    R.color.color_FC423B
                                )
                            )
                        }
                        // status 1 shows the overage label with photoSpace.day; values other than
                        // 0 and 1 leave the label as it was.
                        if (photoSpace.status == 0) { //存储超额状态0-无，1-有
                            binding.tvStorageType.visibility = View.GONE
                        } else if (photoSpace.status == 1) {
                            binding.tvStorageType.visibility = View.VISIBLE
                            binding.tvStorageType.setText("存储超额" + photoSpace.day + "天")
                        }
                        val allInt: Int = (photoSpace.percent.toDouble() / 100 * 10000).toInt()
                        val realInt: Int
                        // 有使用量时，进度最低为1
                        if (photoSpace.percent != "0.00") {
                            realInt = Math.max(allInt.toDouble(), 1.0).toInt()
                        } else {
                            realInt = allInt
                        }
                        // Clamped to 10000, so "120.00" (12000) shows a full bar.
                        binding.pbStorage.setProgress(
                            Math.min(
                                realInt.toDouble(),
                                10000.0
                            ).toInt()
                        )
                        binding.tvSpaceUsed.setText(photoSpace.used)
                        binding.tvSpaceAll.setText("/" + PhotoStringUtils.simplifyUnitSuffix(photoSpace.total))
                        binding.llSpace.visibility = View.VISIBLE
                    }
                    //电子流量
                    val flux = data.flux
                    // Unlimited users get a blue bar set to progress 100, a fixed unlimited label
                    // after the used size, and a hidden warning strip. The metered branch below
                    // uses the 0–10000 scale instead.
                    if (flux.isUnlimitedUser == 1) {
                        binding.pbFlow.progressDrawable =
                            ContextCompat.getDrawable(hostActivity, R.drawable.progress_blue)
                        binding.pbFlow.setProgress(100)
                        binding.tvFlowUsed.setText(flux.useSize + "/" + "不限")
                        binding.llFlowWarn.visibility = View.GONE
                    } else {
                        // Only warning 0 counts as normal here; any non-zero warning turns the bar
                        // red and shows the strip unless flowWarnClosed is set.
                        if (flux.warning == 0) {
                            binding.pbFlow.progressDrawable =
                                ContextCompat.getDrawable(
                                    hostActivity,
                                    R.drawable.progress_blue
                                )
                            binding.llFlowWarn.visibility = View.GONE
                            binding.tvFlowUsed.setTextColor(
                                ContextCompat.getColor(
                                    hostActivity,
                                    R.color.common_title
                                )
                            )
                        } else {
                            binding.pbFlow.progressDrawable =
                                ContextCompat.getDrawable(
                                    hostActivity, R.drawable.progress_red
                                )
                            if (!flowWarnClosed) binding.llFlowWarn.visibility = View.VISIBLE
                            binding.tvFlowUsed.setTextColor(
                                ContextCompat.getColor(
                                    hostActivity,
                                    R.color.color_FC423B
                                )
                            )
                        }
                        // Uses the same percent scaling and minimum-of-1 rule as the storage bar;
                        // for example, "5.25" gives 525.
                        val allInt: Int = (flux.percent.toDouble() / 100 * 10000).toInt()
                        val realInt: Int
                        // 有使用量时，进度最低为1
                        if (flux.percent != "0.00") {
                            realInt = Math.max(allInt.toDouble(), 1.0).toInt()
                        } else {
                            realInt = allInt
                        }
                        binding.pbFlow.setProgress(Math.min(realInt.toDouble(), 10000.0).toInt())
                        binding.tvFlowUsed.setText(flux.useSize)
                        binding.tvFlowAll.setText("/" + PhotoStringUtils.simplifyUnitSuffix(flux.total))
                    }
                }
            })
    }

    // 加载公司信息
    private fun loadCompanyInfo() {
        // Returns before any request while offline, so neither the company data nor the invite
        // check is refreshed.
        if (!NetworkUtils.isConnected()) return  //无网断流
        // The response decides between the joined-company path and the own-account path, then
        // always reloads the company list.
        HttpClient.requestFragmentCached(
            this,
            url = "srv/saas/company/senior/photo/companyInfo/app",
            clazz = MyCompanyBean::class.java,
            callback = object : HttpClient.ResponseCallback<MyCompanyBean> {
                override fun onSuccess(data: MyCompanyBean) {
                    val loginCompanyInfo: CompanyInfoBean? =
                        data.loginCompanyInfo
                    // Joined-company case: the server reports a sub-account and the logged-in
                    // company differs from data.companyId. The header then gets profile data from
                    // loadUserInfo(true), while quotas, banners and usage come from
                    // loadCompanyEmpower. For example, ids 7 and 9 take this branch and set
                    // companyId to 9; equal ids or a null loginCompanyInfo take the own-account
                    // branch.
                    if (data.isSubAccount && loginCompanyInfo != null
                        && loginCompanyInfo.companyId != data.companyId
                    ) {
                        // 当前登录為子帳號
                        companyId = loginCompanyInfo.companyId
                        //切换子账号
                        loadUserInfo(true)
                        loadCompanyEmpower(companyId)
                        isSubAccountLogin = true
                    } else {
                        isSubAccountLogin = false
                        loadUserInfo(false)
                    }
                    loadCompanyInfoList() //检查是否为多家企业
                }
            })
        // Issued alongside the company request; it does not use the company response.
        checkInviteQualification()
    }

    // 加载公司加入信息
    // 多家企业显示切换按钮
    private fun loadCompanyInfoList() {
        HttpClient.requestFragmentList(
            this,
            url = "srv/saas/company/senior/photo/company-join/app",
            clazz = CompanyInfoBean::class.java,
            callback = object : HttpClient.ListRequestCallback<CompanyInfoBean> {
                override fun onSuccess(list: MutableList<CompanyInfoBean>) {
                    // Shows the switch button when more than one company is returned. A list with
                    // one or zero entries leaves the button as it was, and only showLoggedOutState
                    // hides it again.
                    if (list.size > 1) {
                        binding.ivChange.visibility = View.VISIBLE
                    }
                    // companyList is replaced on every success, so the drawer sees the latest
                    // list.
                    companyList.clear()
                    companyList.addAll(list)
                }
            })
    }

    //检查是否有邀请资格
    private fun checkInviteQualification() {
        // Requests a primitive boolean through java.lang.Boolean.TYPE and shows or hides the
        // invitation icon from it.
        HttpClient.requestFragmentCached(
            this, url = "srv/user/getInviteQualification", clazz = java.lang.Boolean.TYPE,
            callback = object : HttpClient.ResponseCallback<Boolean> {
                override fun onSuccess(data: Boolean) {
                    binding.ivInvitation.visibility = if (data) View.VISIBLE else View.GONE
                }
            })
    }

    override fun onVipActionClicked(isPhotoVip: Boolean) {
        // Reached from a banner card. A sub-account gets nothing; the own account opens the
        // details list with 1 for a non-photo card and 0 for a photo card.
        if (!checkLogin(true)) return
        //子账号登录，不会有会员详情
        if (!isSubAccount) {
            VipDetailsListActivity.start(
                hostActivity,
                if (!isPhotoVip) 1 else 0
            )
        }
    }

    override fun onVipOpenSelected(isRenew: Boolean, isPhotoVip: Boolean) {
        // isRenew and isPhotoVip are not read; the URL depends only on vipType. For example,
        // viewing a type 12 card gives LIVE_SERVICE_MEMBER_URL with "?type=13", and any unmapped
        // value falls back to the "?type=5" member URL.
        val curUrl: String
        when (vipType) {
            0, 2, 3 -> curUrl =
                ApiUrls.SERVICE_MEMBER_URL + "?type=5"

            1 -> curUrl =
                ApiUrls.SERVICE_MEMBER_URL + "?type=1"

            4 -> curUrl =
                ApiUrls.SERVICE_MEMBER_URL + "?type=19"

            5 -> curUrl =
                ApiUrls.SERVICE_MEMBER_URL + "?type=93"

            10, 11, 12 -> curUrl =
                ApiUrls.LIVE_SERVICE_MEMBER_URL + "?type=13"

            13, 14 -> curUrl =
                ApiUrls.LIVE_SERVICE_MEMBER_URL + "?type=43"

            15 -> curUrl =
                ApiUrls.LIVE_SERVICE_MEMBER_URL + "?type=56"

            else -> curUrl = ApiUrls.SERVICE_MEMBER_URL + "?type=5"
        }
        if (this.checkLogin(false)) {
            DialogHelper.obtainToken(
                this
            ) { o ->
                openMemberService(
                    curUrl, o
                )
            }
        } else {
            // When logged out, the plain "?type=5" member page opens without a token, whatever
            // card is shown.
            X5BrowserWhiteActivity.launchWithDefaults(
                activityContext,
                ApiUrls.SERVICE_MEMBER_URL + "?type=5", "会员服务"
            )
        }
    }

    // 切换账号的抽屉
    private fun showCompanyDrawer() {
        // Builds a left-side drawer that spans the screen width minus 60dp and feeds it the
        // current companyId, companyList and userInfo, as they stood after the last refresh.
        val drawerPopupView: MyDrawerPopupView = MyDrawerPopupView(hostActivity)
        drawerPopupView.companyClickListener = (object :
            MyDrawerPopupView.CompanyClickListener {
            override fun onCompanySelected(companyBean: CompanyInfoBean, isJoinCompany: Boolean) {
                //切换企业作为子账号，否则切换回自己企业
                switchToCompany(companyBean, isJoinCompany)
            }

            // Dismissing through onCancel opens the profile screen when the user is logged in.
            override fun onCancel() {
                if (!checkLogin(true)) return
                //切换到个人信息Fragment
                UserInfoFragment.start(hostActivity)
            }
        })
        drawerPopupView.companyId = companyId
        drawerPopupView.companyData = companyList
        drawerPopupView.userInfoBean = userInfo

        val width: Int = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60f)
        // isDestroyOnDismiss(true) releases the popup once it closes, so each open builds a fresh
        // MyDrawerPopupView.
        val builder = XPopup.Builder(hostActivity)
            .popupPosition(PopupPosition.Left)
            .hasStatusBarShadow(false)
            .isDestroyOnDismiss(true)
            .popupWidth(width)
            .asCustom(drawerPopupView)
        builder.show()
    }

    private fun switchToCompany(companyBean: CompanyInfoBean, isJoinCompany: Boolean) {
        // Asks the server to switch to the chosen company; local state changes only on success, so
        // a failed switch leaves companyId and UserManager as they were.
        HttpClient.requestFragmentCached(
            this,
            true,
            url = String.format(Locale.US, "srv/saas/company/senior/photo/changCompany/app?companyId=%d", companyBean.companyId),
            clazz = String::class.java,
            callback = object : HttpClient.ResponseCallback<String> {
                override fun onSuccess(data: String) {
                    // The stored sub-account flag follows isJoinCompany, and CompanyEvent informs
                    // other subscribers of the new company id.
                    UserManager.getInstance().setSubAccount(isJoinCompany)
                    // 发送切换企业事件
                    EventBus.getDefault().post(CompanyEvent(companyBean.companyId))
                    KLog.debug("data = $data")
                    // companyId is updated here, before loadCompanyEmpower reads it and before the
                    // drawer is next opened.
                    companyId = companyBean.companyId
                    UserManager.getInstance().setCompanyId(companyId)
                    KLog.debug("mCompanyId = $companyId, isJoinCompany = $isJoinCompany")
                    if (isJoinCompany) {
                        // Joining another company refreshes only the header from
                        // loadUserInfo(true); quotas, banners and usage come from
                        // loadCompanyEmpower.
                        loadUserInfo(true)
                        // 加载企业权益
                        loadCompanyEmpower(companyId)

                        KLog.debug("切换企业：" + companyBean.mobPhone + "," + companyBean.userId)
                        UserManager.getInstance().setCompanyPhone(companyBean.mobPhone)
                        UserManager.getInstance().setCompanyUserId(companyBean.userId.toInt())
                    } else {
                        //切回自己企业
                        loadUserInfo(false)
                        KLog.debug("切回自己企业：")
                        // Clears the stored company phone with an empty string but still stores
                        // the chosen company's userId.
                        UserManager.getInstance().setCompanyPhone("")
                        UserManager.getInstance().setCompanyUserId(companyBean.userId.toInt())
                    }
                }
            })
    }

    private fun loadCompanyEmpower(companyId: Long) {
        // Company-path counterpart of loadUserInfo(false). applySubAccountMode(true) runs first so
        // the banner adapter is created with the sub-account flag; company quotas, company banners
        // and usage follow.
        HttpClient.requestFragmentCached(
            this,
            url = String.format(Locale.US, "srv/userEmpower/company/app?companyId=%d", companyId),
            clazz = UserInfoBean::class.java,
            callback = object : HttpClient.ResponseCallback<UserInfoBean> {
                override fun onSuccess(data: UserInfoBean) {
                    applySubAccountMode(true)
                    bindCompanyAiQuota(data)
                    buildCompanyVipBanners(data)
                    loadSpaceAndFlow() //空间和电子流量
                }
            })
    }

    /**
     * 获取个人信息
     * @param isSwitch 区分子账号和主帐号
     */
    @SuppressLint("SetTextI18n")
    private fun loadUserInfo(isSwitch: Boolean) {
        KLog.debug("获取个人信息")
        // Both callers get the header filled: avatar, name, real-name flag and masked phone. Only
        // isSwitch false goes on to own-account mode, quotas, banners and usage, which the company
        // path gets from loadCompanyEmpower instead.
        HttpClient.requestFragmentCached(
            this,
            url = "srv/user/getUserinfo",
            clazz = UserInfoBean::class.java,
            callback = object : HttpClient.ResponseCallback<UserInfoBean> {
                override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                    // Errors are only logged, so the screen keeps what it already showed.
                    KLog.debug(e.toString())
                }

                override fun onSuccess(data: UserInfoBean) {
                    // Stored for the company drawer.
                    userInfo = data
                    //头像
                    ImageLoaderUtils.loadAvatar(
                        activityContext, data.avatarUrl, binding.ivHead01
                    )
                    ImageLoaderUtils.loadAvatar(
                        activityContext, data.avatarUrl, binding.ivHead02
                    )
                    binding.tvUserName01.setText(data.nickname)
                    binding.tvUserName02.setText(data.nickname)
                    binding.ivCameramenHome.visibility = View.VISIBLE
                    //认证信息
                    val isRealName: Boolean =
                        if (data.certification != null) data.certification!!
                            .isRealName() else false
                    setRealName(isRealName)
                    binding.tvUserPhone.setText(PhotoStringUtils.maskPhoneNumber(data.mobPhone))
                    if (!isSwitch) {
                        applySubAccountMode(false)
                        bindPhotoQuota(data) //设置摄影AI修图、号码牌信息

                        // Follows applySubAccountMode(false), so the adapter is built with the
                        // own-account flag.
                        buildPhotoVipBanners(data)


                        loadSpaceAndFlow() //空间和电子流量
                        // On the own-account path, companyId is taken from companyEmpower when it
                        // is present; otherwise the previous value stays.
                        if (data.companyEmpower != null) companyId =
                            data.companyEmpower!!.companyId

                    }
                }
            })
    }

    /**
     * Resets the screen to its logged-out form: placeholder avatars and login prompt, zeroed
     * counters, the full menu, hidden usage and warning blocks, placeholder banners and cleared
     * fields.
     */
    private fun showLoggedOutState() {
        binding.ivHead01.setImageResource(R.drawable.icon_no_login_home)
        binding.ivHead02.setImageResource(R.drawable.icon_no_login_my)
        binding.tvUserName01.setText("立即登录")
        binding.tvUserName02.setText("立即登录")
        binding.tvUserPhone.setText("")
        binding.tvAiNum.setText("0")
        binding.tvAiRetouchingNum.setText("0")
        binding.tvAiCount.setText("0")
        binding.tvAiRetouchingCount.setText("0")
        binding.tvAiSelectNum.setText("0")
        binding.tvRealName.visibility = View.VISIBLE

        itemAdapter.submitList(myItems)
        binding.tvAction.visibility = View.VISIBLE
        binding.ivCameramenHome.visibility = View.VISIBLE

        binding.llPhoneRealName.visibility = View.GONE
        binding.llSpaceView.visibility = View.GONE
        binding.llFlowView.visibility = View.GONE
        binding.llSpaceWarn.visibility = View.GONE
        binding.llFlowWarn.visibility = View.GONE
        binding.ivChange.visibility = View.GONE
        resetBanners() //刷新banners
        try {
            // The cast throws ClassCastException when llTopView's layout params are not
            // LinearLayout.LayoutParams; the exception is logged and the top background is then
            // not made visible.
            val params: LinearLayout.LayoutParams =
                binding.llTopView.getLayoutParams() as LinearLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.llTopView.setLayoutParams(params)
            binding.ivTopBg.visibility = View.VISIBLE
        } catch (ex: Exception) {
            KLog.error(ex.message)
        }

        // bannerPosition is kept, while userInfo, vipType, companyList and isSubAccount go back to
        // their initial values.
        userInfo = null
        vipType = 0
        companyList.clear()
        isSubAccount = false
    }

    // 子账号隐藏提示箭头，并切换菜单
    private fun applySubAccountMode(isSubAccount: Boolean) {
        // The field is set first, so onClick and any banner adapter built later see the new mode.
        // Sub-accounts get 0 instead of the arrow drawable on the five quota labels and get the
        // reduced menu.
        this.isSubAccount = isSubAccount
        binding.tvAiNumTip.setDrawableRight(if (isSubAccount) 0 else R.drawable.icon_arrow_right_white_8)
        binding.tvAiRetouchingNumTip.setDrawableRight(if (isSubAccount) 0 else R.drawable.icon_arrow_right_white_8)
        binding.tvAiCountTip.setDrawableRight(if (isSubAccount) 0 else R.drawable.icon_arrow_right_white_8)
        binding.tvAiRetouchingCountTip.setDrawableRight(if (isSubAccount) 0 else R.drawable.icon_arrow_right_white_8)
        binding.tvCarNumTip.setDrawableRight(if (isSubAccount) 0 else R.drawable.icon_arrow_right_white_8)
        itemAdapter.submitList(if (isSubAccount) subAccountItems else myItems)
    }

    /**
     * Reads the quotas from userPhotoEmpower and treats a null block as 0. Each pair shows "0" for
     * both when neither value is positive; otherwise both print as they are, so aiNumber 5 and
     * aiRetouchingNumber 0 give "5" and "0".
     */
    private fun bindPhotoQuota(userInfoBean: UserInfoBean) {
        //修图，如果都为0，默认展示0
        val aiNumber: Int = if (userInfoBean.userPhotoEmpower != null) userInfoBean.userPhotoEmpower!!
            .aiNumber else 0
        val aiRetouchingNumber: Int = userInfoBean.userPhotoEmpower?.aiRetouchingNumber ?: 0
        if (aiNumber <= 0 && aiRetouchingNumber <= 0) {
            binding.tvAiNum.setText("0")
            binding.tvAiRetouchingNum.setText("0")
        } else {
            binding.tvAiNum.setText(aiNumber.toString())
            binding.tvAiRetouchingNum.setText(aiRetouchingNumber.toString())
        }

        val aiSheetNumber: Int = userInfoBean.userPhotoEmpower?.aiSheetNumber ?: 0
        val aiRetouchingSheetNumber: Int = userInfoBean.userPhotoEmpower?.aiRetouchingSheetNumber ?: 0
        if (aiSheetNumber <= 0 && aiRetouchingSheetNumber <= 0) {
            binding.tvAiCount.setText("0")
            binding.tvAiRetouchingCount.setText("0")
        } else {
            binding.tvAiCount.setText(aiSheetNumber.toString())
            binding.tvAiRetouchingCount.setText(aiRetouchingSheetNumber.toString())
        }

        // The selection count has no pair check and shows 0 when userPhotoEmpower is null.
        binding.tvAiSelectNum.text =
            (userInfoBean.userPhotoEmpower?.aiSelectionNumber ?: 0).toString()
    }

    // 个人会员Banner
    private fun buildPhotoVipBanners(userInfoBean: UserInfoBean) {
        // Rebuilds the banner for the own account. The first card is picked in priority order:
        // active company SaaS (4), photoDueDate (3), photoPersonalDueDate (5), remaining sessions
        // (2), basic membership (1), otherwise an empty type 0 card. buildUserEmpowerBanners then
        // appends any live card after it.
        vipBannerCards.clear()
        // The company date is compared with companyEmpower.currentTime; the personal dates below
        // are compared with userInfoBean.currentTime.
        if (userInfoBean.companyEmpower != null && userInfoBean.companyEmpower!!.saasDueDate > userInfoBean.companyEmpower!!.currentTime) {
            //企业会员
            vipBannerCards.add(
                VipBannerCardBean(
                    4,
                    DateUtils2.formatDotDate(userInfoBean.companyEmpower!!.saasDueDate) + "到期  详情"
                )
            )
            // vipType changes only when page 0 is the one in view; while page 1 is shown,
            // buildUserEmpowerBanners sets it instead.
            if (bannerPosition == 0) vipType = 4
        } else {
            // The !! throws NullPointerException if userPhotoEmpower is null when no company
            // membership is active.
            val userPhotoEmpower: NormalUserBean = userInfoBean.userPhotoEmpower!!
            if (userPhotoEmpower.photoDueDate > userInfoBean.currentTime) {
                vipBannerCards.add(
                    VipBannerCardBean(
                        3,
                        DateUtils2.formatDotDate(userPhotoEmpower.photoDueDate) + "到期  详情"
                    )
                )
                if (bannerPosition == 0) vipType = 3
            } else if (userPhotoEmpower.photoPersonalDueDate > userInfoBean.currentTime) {
                vipBannerCards.add(
                    VipBannerCardBean(
                        5,
                        DateUtils2.formatDotDate(userPhotoEmpower.photoPersonalDueDate) + "到期  详情"
                    )
                )
                if (bannerPosition == 0) vipType = 5
            } else if (userPhotoEmpower.getSurplusTimes() > 0) {
                vipBannerCards.add(
                    VipBannerCardBean(
                        2,
                        "剩余 " + userPhotoEmpower.getSurplusTimes() + "场  详情"
                    )
                )
                if (bannerPosition == 0) vipType = 2
            } else {
                //判断基础版会员
                if (userPhotoEmpower.photoBasicDueDate > userInfoBean.currentTime) {
                    KLog.debug("基础版会员")
                    vipBannerCards.add(
                        VipBannerCardBean(
                            1,
                            DateUtils2.formatDotDate(userPhotoEmpower.photoBasicDueDate) + "到期  详情"
                        )
                    )
                    if (bannerPosition == 0) vipType = 1
                } else {
                    KLog.debug("立即开通")
                    vipBannerCards.add(VipBannerCardBean(0, ""))
                    if (bannerPosition == 0) vipType = 0
                }
            }
        }

        // This test runs before buildUserEmpowerBanners, so when bannerPosition is 1 it sees
        // vipType as it stood before this rebuild. For example, page 0 with a type 2 card shows
        // the selection row, and a type 3 card hides it.
        binding.llAiSelect.visibility =
            if (vipType == 0 || vipType == 2) View.VISIBLE else View.GONE

        //最终设置banner
        buildUserEmpowerBanners(userInfoBean) //动态添加实况直播权益
        binding.mBanner.visibility = View.VISIBLE
        binding.mBanner.setAdapter(
            VipCardAdapter(
                hostActivity,
                vipBannerCards,
                isSubAccount
            ).setListener(this), false
        )
            .setBannerGalleryEffect(
                BANNER_MARGIN,
                BANNER_MARGIN,
                8,
                1f
            ) //显示前一页和后一页
            .addBannerLifecycleObserver(this)
            .isAutoLoop(false)
            .setCurrentItem(bannerPosition, false)
            .addOnPageChangeListener(BannerPageListener { position: Int ->
                if (checkLogin(false)) {
                    // Runs only while checkLogin(false) holds. Page 0 shows the storage block,
                    // page 1 the traffic block, and any other page shows neither.
                    bannerPosition = position
                    binding.llSpaceView.visibility =
                        if (bannerPosition == 0) View.VISIBLE else View.GONE
                    binding.llFlowView.visibility =
                        if (bannerPosition == 1) View.VISIBLE else View.GONE
                    // Keeps vipType in step with the visible card, so onVipOpenSelected opens
                    // the purchase page for the card in view.
                    vipType = vipBannerCards[bannerPosition].vipType
                }
            })
        // Applies the same visibility rule at once for the restored page, without waiting for a
        // page-change callback.
        binding.llSpaceView.visibility =
            if (bannerPosition == 0) View.VISIBLE else View.GONE
        binding.llFlowView.visibility =
            if (bannerPosition == 1) View.VISIBLE else View.GONE
    }

    // 设置企业AI修图、号码牌信息
    private fun bindCompanyAiQuota(userInfoBean: UserInfoBean) {
        // Follows the same pair rule as bindPhotoQuota but reads userEmpower. The selection row is
        // always hidden on this path.
        KLog.debug("设置企业AI修图、号码牌信息")
        //修图，如果都为0，默认展示0
        val aiNumber: Int = if (userInfoBean.userEmpower != null) userInfoBean.userEmpower!!
            .aiNumber else 0
        val aiRetouchingNumber: Int = userInfoBean.userEmpower?.aiRetouchingNumber ?: 0
        if (aiNumber <= 0 && aiRetouchingNumber <= 0) {
            binding.tvAiNum.setText("0")
            binding.tvAiRetouchingNum.setText("0")
        } else {
            binding.tvAiNum.setText(aiNumber.toString())
            binding.tvAiRetouchingNum.setText(aiRetouchingNumber.toString())
        }

        val aiSheetNumber: Int = userInfoBean.userEmpower?.aiSheetNumber ?: 0
        val aiRetouchingSheetNumber: Int =
            userInfoBean.userEmpower?.aiRetouchingSheetNumber ?: 0
        if (aiSheetNumber <= 0 && aiRetouchingSheetNumber <= 0) {
            binding.tvAiCount.setText("0")
            binding.tvAiRetouchingCount.setText("0")
        } else {
            binding.tvAiCount.setText(aiSheetNumber.toString())
            binding.tvAiRetouchingCount.setText(aiRetouchingSheetNumber.toString())
        }

        binding.llAiSelect.visibility = View.GONE
    }

    // 企业会员Banner
    private fun buildCompanyVipBanners(userInfoBean: UserInfoBean) {
        KLog.debug("设置企业VIP Banner")
        // Company counterpart of the photo banner. The first card is type 4 when the company SaaS
        // date is ahead of companyEmpower.currentTime, otherwise an empty type 0 card; any live
        // card follows.
        vipBannerCards.clear()
        if (userInfoBean.companyEmpower != null && userInfoBean.companyEmpower!!.saasDueDate > userInfoBean.companyEmpower!!.currentTime
        ) {
            //企业会员
            KLog.debug("企业版会员")
            vipBannerCards.add(
                VipBannerCardBean(
                    4,
                    DateUtils2.formatDotDate(userInfoBean.companyEmpower!!.saasDueDate) + "到期"
                )
            )
            if (bannerPosition == 0) vipType = 4
        } else {
            //立即开通
            KLog.debug("立即开通")
            vipBannerCards.add(VipBannerCardBean(0, ""))
            if (bannerPosition == 0) vipType = 0
        }
        //最终设置banner
        buildUserEmpowerBanners(userInfoBean) //动态添加实况直播权益
        binding.mBanner.visibility = View.VISIBLE
        binding.mBanner.setAdapter(
            VipCardAdapter(
                hostActivity,
                vipBannerCards,
                isSubAccount
            ).setListener(this), false
        )
            .setBannerGalleryEffect(
                BANNER_MARGIN,
                BANNER_MARGIN,
                8,
                1f
            ) //显示前一页和后一页
            .addBannerLifecycleObserver(this)
            .isAutoLoop(false)
            .setCurrentItem(bannerPosition, false)
            .addOnPageChangeListener(BannerPageListener { position: Int ->
                if (checkLogin(false)) {
                    // Unlike the photo banner's listener, this one leaves vipType unchanged on
                    // page changes, so it keeps the value set while building.
                    bannerPosition = position
                    binding.llSpaceView.visibility =
                        if (bannerPosition == 0) View.VISIBLE else View.GONE
                    binding.llFlowView.visibility =
                        if (bannerPosition == 1) View.VISIBLE else View.GONE
                }
            })
        binding.llSpaceView.visibility =
            if (bannerPosition == 0) View.VISIBLE else View.GONE
        binding.llFlowView.visibility =
            if (bannerPosition == 1) View.VISIBLE else View.GONE
    }

    // 动态添加实况直播权益
    private fun buildUserEmpowerBanners(userInfoBean: UserInfoBean) {
        // Appends at most one live-tier card, and none when userEmpower is null. Priority is
        // fullviewCompanyDueDate (15), fullviewDueDate (14), fullview sessions (13),
        // flagshipDueDate (12), flagship sessions (11), otherwise an empty type 10 card. vipType
        // is taken only while page 1 is in view, which matches this card's index after the
        // caller's single card.
        val userEmpower: UserEmpower? = userInfoBean.userEmpower
        if (userEmpower != null) {
            // Dates here are compared with userInfoBean.currentTime.
            if (userEmpower.fullviewCompanyDueDate > userInfoBean.currentTime) {
                vipBannerCards.add(
                    VipBannerCardBean(
                        15,
                        " " + DateUtils2.formatDotDate(userEmpower.fullviewCompanyDueDate) + "到期  详情"
                    )
                )
                if (bannerPosition == 1) vipType = 15
            } else if (userEmpower.fullviewDueDate > userInfoBean.currentTime) {
                KLog.debug("尊享版会员")
                vipBannerCards.add(
                    VipBannerCardBean(
                        14,
                        " " + DateUtils2.formatDotDate(userEmpower.fullviewDueDate) + "到期  详情"
                    )
                )
                if (bannerPosition == 1) vipType = 14
            } else {
                // Either count above zero is enough. When both are positive, the label shows both
                // counts. When fullviewRemainingTimes is 0 and fullviewLimitTimes is 2, only the 2
                // is printed; when fullviewRemainingTimes is 3 and fullviewLimitTimes is 0, only
                // the 3 is printed, with no trailing detail text.
                if (userEmpower.fullviewRemainingTimes > 0 || userEmpower.fullviewLimitTimes > 0) {
                    KLog.debug("尊享版场次")
                    var text: String =
                        " 非限流剩余 " + userEmpower.fullviewRemainingTimes + "场 ｜ 限流剩余" + userEmpower.fullviewLimitTimes + "场 详情"
                    if (userEmpower.fullviewRemainingTimes == 0) {
                        text = " 限流剩余" + userEmpower.fullviewLimitTimes + "场 详情"
                    } else if (userEmpower.fullviewLimitTimes == 0) {
                        text = " 非限流剩余 " + userEmpower.fullviewRemainingTimes + "场"
                    }
                    vipBannerCards.add(
                        VipBannerCardBean(
                            13, text
                        )
                    )
                    if (bannerPosition == 1) vipType = 13
                } else {
                    if (userEmpower.flagshipDueDate > userInfoBean.currentTime) {
                        KLog.debug("旗舰版会员")
                        vipBannerCards.add(
                            VipBannerCardBean(
                                12,
                                " " + DateUtils2.formatDotDate(userEmpower.flagshipDueDate) + "到期  详情"
                            )
                        )
                        if (bannerPosition == 1) vipType =
                            12
                    } else {
                        // Produces the same three label forms as the fullview sessions, using the
                        // flagship counts.
                        if (userEmpower.flagshipRemainingTimes > 0 || userEmpower.flagshipLimitTimes > 0) {
                            KLog.debug("旗舰版场次")
                            var text =
                                " 非限流剩余 " + userEmpower.flagshipRemainingTimes + "场" + " ｜ 限流剩余" + userEmpower.flagshipLimitTimes + "场" + " 详情"
                            if (userEmpower.flagshipRemainingTimes == 0) {
                                text = " 限流剩余" + userEmpower.flagshipLimitTimes + "场 详情"
                            } else if (userEmpower.flagshipLimitTimes == 0) {
                                text = " 非限流剩余 " + userEmpower.flagshipRemainingTimes + "场"
                            }
                            vipBannerCards.add(
                                VipBannerCardBean(
                                    11, text
                                )
                            )
                            if (bannerPosition == 1) vipType =
                                11
                        } else {
                            vipBannerCards.add(
                                VipBannerCardBean(
                                    10,
                                    ""
                                )
                            )
                            if (bannerPosition == 1) vipType = 10
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Used as both side margins in setBannerGalleryEffect by all three banner builders.
         */
        const val BANNER_MARGIN = 18
    }
}
