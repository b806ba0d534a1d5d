/*
 * Hosts the app's three bottom tabs and runs the login-dependent startup work around them:
 * switching fragments, starting the camera upload service, coupon, invite and AI popups, the
 * beginner-task entry with its reward claims, and device and analytics uploads. initData runs the
 * startup sequence once. EventBus subscribers for login, payment, tab requests, camera and SD card
 * connections, notices and push tokens later call the same helpers on the main thread. Most
 * network calls go through HttpClient callbacks that act only in onSuccess. The state these paths
 * share is the cached fragment array with currentTabIndex, needTaskRefresh (whether the task icon
 * comes back on the home and work tabs), firstTabVisit (which delays the first work-tab scroll)
 * and cameraServiceIntent (which blocks a second service start).
 */
package com.lorrolio.uphoto.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import org.greenrobot.eventbus.EventBus
import app.upload.UploadPipeline
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityMainBinding
import com.lorrolio.uphoto.entity.AiActionBean
import com.lorrolio.uphoto.entity.CouponBean
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.entity.ShareBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.UserTaskBean
import com.lorrolio.uphoto.entity.events.AppStatisticsEvent
import com.lorrolio.uphoto.entity.events.HuaweiPushToken
import com.lorrolio.uphoto.entity.events.NoticeEvent
import com.lorrolio.uphoto.entity.events.TabEvent
import com.lorrolio.uphoto.entity.events.TabLiveListEvent
import com.lorrolio.uphoto.entity.events.UserTaskEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.home.message.MessageSystemActivity
import com.lorrolio.uphoto.ui.activity.material.AiMaterialActivity
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.UserTaskDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.home.HomeFragment
import com.lorrolio.uphoto.ui.fragment.my.MyFragment
import com.lorrolio.uphoto.ui.fragment.work.WorkFragment
import com.lorrolio.uphoto.ui.my.realname.compose.ComposeRealNameActivity
import com.lorrolio.uphoto.ui.my.setting.PreferenceSettingFragment
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.event.CameraBrandEvent
import com.lorrolio.uphoto.upload.event.SdCardConnectedEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppStatReporter
import com.lorrolio.uphoto.utils.ConfigManager
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.PermissionHelper
import com.lorrolio.uphoto.utils.PushUtils
import com.lorrolio.uphoto.utils.ShareHelper
import com.lorrolio.uphoto.utils.TaskCompletionCache
import com.lorrolio.uphoto.utils.UmengHelper
import com.lorrolio.uphoto.utils.UserManager
import com.lorrolio.uphoto.utils.ViewUtils
import com.umeng.analytics.MobclickAgent
import config.DebugConfig
import app.dialog.AiActionDialogs
import app.dialog.AiMaterialDialogs
import app.dialog.CouponDialogs
import app.dialog.InvitationDialogs
import app.error.ErrorInfo
import app.ext.findImageView
import app.ext.resetIcon
import java.util.HashMap
import java.util.Locale
import manager.ResourceManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.status.RequestAction
import app.media.ActivityTracker

/**
 * Tab indices 0, 1 and 2 are tied together in createFragment, selectTab, the "tab_$i" fragment
 * tags and the itemId mapping in onBottomNavItemSelected. Adding a tab means changing all of them
 * and the size of the fragments array.
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Set the first time startCameraService runs and never reset to null, even by
     * stopCameraService. While it is non-null, startCameraService returns at once, and
     * stopCameraService uses this same Intent to stop the service.
     */
    private var cameraServiceIntent: Intent? = null

    /**
     * 是否需要刷新任务
     */
    private var needTaskRefresh: Boolean = false

    /** 当前选中的 Tab 索引，0=首页，1=工作台，2=我的 */
    private var currentTabIndex = 0

    /** 记录接收到的通知ID */
    private var messageId: Int = 0
    /**
     * 缓存 Fragment 实例
     * 数组下标对应 Tab 索引：0=首页，1=工作台，2=我的
     */
    private val fragments = arrayOfNulls<Fragment>(3)

    companion object Launcher {
        // Starts this screen from any Context, adding a flag only when the caller is not an
        // Activity.
        fun startMainActivity(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // 从非 Activity 上下文启动时需要添加 NEW_TASK 标志
            if (context !is Activity) {
                // Android rejects startActivity from an application or service context unless
                // NEW_TASK is set, because there is no existing task to join.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 根据索引创建对应的 Fragment
     */
    private fun createFragment(index: Int): Fragment = when (index) {
        // Called only from selectTab, when neither the cache nor the fragment manager already
        // holds that tab. Any index outside 0..2 throws.
        0 -> HomeFragment()
        1 -> WorkFragment()
        2 -> MyFragment()
        else -> throw IllegalArgumentException("Invalid fragment index: $index")
    }

    /**
     * 底部导航选中处理，未登录时拦截工作台和我的
     */
    private fun onBottomNavItemSelected(activity: MainActivity, item: MenuItem): Boolean {
        // Returning false tells BottomNavigationView not to select the item, so a logged-out user
        // stays on the current tab. The login prompt appears only for the work and my tabs; a tap
        // on the home tab is refused with no prompt.
        if (!ConfigManager.getInstance().isLogin()) {
            if (item.itemId == R.id.tab_work || item.itemId == R.id.tab_my) {
                DialogHelper.toLogin(activity)
            }
            return false
        }
        // Finds the tapped item view through the tag initData set to its itemId and resets its
        // icon before switching. If the menu view, tab view or icon is missing, the switch still
        // happens.
        val menuView = activity.binding.bottomNavigationView.getChildAt(0) as? BottomNavigationMenuView
        if (menuView != null) {
            val tabView = menuView.findViewWithTag<View>(item.itemId)
            if (tabView != null) {
                val icon = findImageView(tabView)
                if (icon != null) {
                    resetIcon(icon)
                }
            }
        }
        // Menu items do not map to indices in menu order: tab_work maps to 1 and tab_my to 2,
        // matching the fragment array and createFragment.
        when (item.itemId) {
            R.id.tab_home -> activity.selectTab(0)
            R.id.tab_my -> activity.selectTab(2)
            R.id.tab_work -> activity.selectTab(1)
        }
        // Returning true lets the bar mark this item as selected.
        return true
    }

    // 长按 Tab 不做处理
    private fun onTabLongClickTask(view: View): Boolean = true

    /**
     * Returning true marks the long press as handled, so nothing else reacts to it.
     */
    private fun onTabLongClick(view: View): Boolean = true

    /**
     * Tab 点击：已选中时不重复切换
     */
    private fun onTabClicked(item: MenuItem, activity: MainActivity, view: View) {
        // This click listener replaces the item view's own click handling. Tapping the tab that is
        // already checked does nothing apart from a log line for the work tab.
        if (item.isChecked) {
            if (item.itemId == R.id.tab_work) {
                KLog.debug("再次点击工作台")
            }
            return
        }
        // Setting selectedItemId sends the tap through the bar's selection listener,
        // onBottomNavItemSelected, so the login check and the icon reset still apply.
        activity.binding.bottomNavigationView.selectedItemId = item.itemId
    }

    private fun promptUploadSetting(activity: MainActivity) {
        activity.showUploadSettingDialog()
    }

    /**
     * Two checks run in turn. When the config flag says logged out, the user goes to login.
     * Otherwise checkLogin(true) must also pass before onTaskClick(true) loads the task list and
     * opens the task dialog.
     */
    private fun onTaskIconClick(activity: MainActivity, view: View) {
        if (!ConfigManager.getInstance().isLogin()) {
            DialogHelper.toLogin(activity)
            return
        }
        if (activity.checkLogin(true)) {
            activity.onTaskClick(true)
        }
    }

    /**
     * 申请权限，通过后开启相机服务
     */
    private fun requestPermissionsThenStart(activity: MainActivity) {
        DialogHelper.requestPermissions(activity, object : com.lorrolio.uphoto.utils.PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
                activity.startCameraService()
            }

            override fun onDenied(deniedList: List<IPermission>) {
                // On denial, when DeviceUtils.isHuawei() is true, start-service is turned off.
                // After that, checkStoragePermission no longer starts the service without
                // notification permission and asks for permission again instead.
                if (DeviceUtils.isHuawei()) {
                    ConfigManager.getInstance().setStartServiceEnabled(false)
                }
            }
        })
    }

    override fun getTitleBarView(): View = binding.rlMain

    override fun isEventBusEnabled(): Boolean = true

    /**
     * 请求赠送的优惠券
     */
    fun requestGiveCoupon() {
        // fetchCouponInfo calls this once it finds a give activity the user has not claimed. The
        // response body is ignored; success alone shows the coupon dialog.
        HttpClient.requestActivityCached(
            this,
            isShowLoading = false,
            url = "srv/coupon-activity/app/give/coupon",
            clazz = String::class.java,
            callback = object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    CouponDialogs.CouponDialog(this@MainActivity).show()
                }
            }
        )
    }

    /**
     * 获取优惠券信息
     */
    private fun fetchCouponInfo() {
        // Returns silently when offline. Its callers, initData and onLoginEvent, reach it only for
        // a logged-in user.
        if (NetworkUtils.isConnected().not()) return
        HttpClient.requestActivityCached(
            this,
            isShowLoading = false,
            url = "srv/coupon-activity/app/isGiveActivity/coupon",
            clazz = CouponBean::class.java,
            callback = object : HttpClient.ResultCallback<CouponBean> {
                // Example: isGiveActivity 1 with getCoupon 0 claims a coupon through
                // requestGiveCoupon. getCoupon 1, or isGiveActivity 0, does nothing.
                override fun onSuccess(data: CouponBean) {
                    // 有赠送活动且尚未领取时，去领取一张优惠券
                    if (data.isGiveActivity == 1 && data.getCoupon == 0) {
                        requestGiveCoupon()
                    }
                }
            }
        )
    }

    /**
     * 查询是否有未读消息，返回 "0" 表示没有，否则在首页 Tab 显示小红点
     */
    private fun fetchUnreadMessages() {
        // Runs on every onResume, so the badge reflects messages read in other screens. When
        // offline or logged out it returns early and leaves the badge as it was.
        if (NetworkUtils.isConnected().not()) return
        if (checkLogin(false).not()) return
        HttpClient.requestActivityCached(
            this,
            url = "srv/sysMsg/user/notRead/app",
            clazz = String::class.java,
            callback = object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    val homeBadge = binding.bottomNavigationView.getOrCreateBadge(R.id.tab_home)
                    // Only the exact body "0" hides the dot: "0" hides it, while "3" or any other
                    // string shows it. The badge color is set again on each response.
                    homeBadge.isVisible = data != "0"
                    homeBadge.backgroundColor = ContextCompat.getColor(this@MainActivity, R.color.color_FF4A55)
                }
            }
        )
    }

    /**
     * 是否是第一次进入 TabWork
     */
    private var firstTabVisit: Boolean = true
    /**
     * Read-only view of firstTabVisit. The flag is cleared in onTabLiveList and can be set again
     * through setFirstTabVisit.
     */
    val isFirstTabVisit: Boolean get() = firstTabVisit

    /**
     * 分享邀请码
     */
    fun shareInviteCode() {
        // Shows loading while the share payload is fetched. The returned fields are passed
        // straight to ShareHelper without any checks.
        HttpClient.requestActivityCached(
            this,
            isShowLoading = true,
            url = "srv/inviteCode/inviteShare",
            clazz = ShareBean::class.java,
            callback = object : HttpClient.ResultCallback<ShareBean> {
                override fun onSuccess(data: ShareBean) {

                    // 调用分享
                    ShareHelper.shareWechatWeb(
                        this@MainActivity,
                        data.shareType,
                        data.shareUrl,
                        data.shareTitle,
                        data.shareDescription,
                        data.shareImageUrl
                    )
                }
            }
        )
    }

    /**
     * Startup order matters. Tab 0 is shown before the bottom-bar listeners are attached, so the
     * first screen bypasses onBottomNavItemSelected's login check. The login-only work (coupons,
     * push, tasks, popups) runs last, and only when checkLogin(false) passes.
     */
    @SuppressLint("NonConstantResourceId", "RestrictedApi")
    override fun initData() {

        /** 获取传递过来的消息id */
        messageId = getInt("id")
        // A positive id extra opens the system message list on top of this screen. Zero or a
        // negative value skips it.
        if (messageId > 0) {
            MessageSystemActivity.launcher.start(this)
        }

        /** 开启相机服务，条件不满足时先申请权限 */
        checkStoragePermission()

        PermissionHelper.requestStorageStartup(this)

        // 加载首页Fragment
        selectTab(0)

        // A null tint list keeps each icon's own drawable colors instead of tinting them with the
        // bar's color state list.
        binding.bottomNavigationView.itemIconTintList = null

        binding.bottomNavigationView.setOnItemSelectedListener { item ->
            onBottomNavItemSelected(this, item)
        }

        // 为每个 Tab 设置长按和点击事件
        val menuSize = binding.bottomNavigationView.menu.size()
        // Each item view gets its itemId as a tag, which onBottomNavItemSelected uses to find it
        // again, plus its own long-click and click handlers.
        for (i in 0 until menuSize) {
            binding.bottomNavigationView.findViewById<View>(binding.bottomNavigationView.menu.getItem(i).itemId).setOnLongClickListener { view ->
                onTabLongClickTask(view)
            }
            val item = binding.bottomNavigationView.menu.getItem(i)

            val itemView: View = binding.bottomNavigationView.findViewById(item.itemId)
            itemView.setTag(item.itemId)
            itemView.setOnLongClickListener { view ->
                onTabLongClick(view)
            }

            // 设置点击事件
            itemView.setOnClickListener { view ->
                onTabClicked(item, this, view)
            }
        }

        // The prompt shows only for logged-in users and only until either dialog button records it
        // as shown. Posting to rlMain defers it to the main queue, so it runs after initData has
        // returned.
        if (ConfigManager.getInstance().isUploadSettingShown().not() && ConfigManager.getInstance().isLogin()) {
            // 提示熄屏传图设置
            binding.rlMain.post {
                promptUploadSetting(this)
            }
        }

        // 获取优惠券信息
        if (checkLogin(false)) {
            fetchCouponInfo()
        }

        // onCameraConnected later reads the camera model and product id from this pipeline, and
        // handleBack releases it.
        UploadPipeline.getInstance().init(this)

        // 统计相关
        AppStatReporter.onAppStart(checkLogin(false), this)
        HttpClient.uploadDeviceInfo(this)

        // 开启任务弹窗
        binding.ivTask.setOnClickListener { view ->
            onTaskIconClick(this, view)
        }

        // Logged-in startup covers the push alias, the push token, a background task check
        // (onTaskClick without a click, so no dialog), the invite popup and both AI popups. Each
        // popup decides from its own server response whether to show. onLoginEvent repeats this
        // list except for the alias and the material popup.
        if (checkLogin(false)) {
            // 推送
            PushUtils.setAlias(this, null)
            PushUtils.getHuaweiPushToken(this, lifecycleScope)

            // 请求用户新手任务
            onTaskClick()

            // 弹出邀请码
            showInvitePopup()

            // 弹出AI挑图弹窗
            showAiPickPopup()
            // 弹出AI物料弹窗
            showAiMaterialPopup()
        }
    }

    override fun onInitData() {
        super.onInitData()
        // 若是开启调试功能，则打开调试控件
        binding.tvDebug.visibility = if (DebugConfig.isShowDebug()) View.VISIBLE else View.GONE

        // 若是 debug，则显示调试信息
        if (DebugConfig.isDebug()) {
            // The debug text is filled only when DebugConfig.isDebug() is true. If isShowDebug is
            // true and isDebug is false, the view appears without this text.
            binding.tvDebug.setDebugText(UmengHelper.getDebugInfo())
        }
    }

    /**
     * 请求新手任务；isClick 为 true 时由任务图标点击触发，结果弹出任务弹窗，否则只决定是否显示任务入口
     */
    fun onTaskClick(isClick: Boolean = false) {
        // Loading shows only for a user tap. Handling the result, including needTaskRefresh and
        // the task icon, happens in UserTaskCallback.
        HttpClient.requestActivityCached(
            this,
            isShowLoading = isClick,
            url = ApiUrls.APP_ACTIVITY,
            clazz = UserTaskBean::class.java,
            callback = UserTaskCallback(isClick, this)
        )
    }

    /**
     * 设置是否为第一次进入 TabWork
     */
    fun setFirstTabVisit(firstTabVisit: Boolean) {
        // Setting this to true makes the next onTabChoose with pageIndex 1 wait 500 ms again.
        this.firstTabVisit = firstTabVisit
    }

    /**
     * 显示实名认证提醒
     */
    fun showRealNameRemind(isShowRemind: Boolean = false) {
        // When isShowRemind is true, a confirm dialog appears first, and only its onCancel
        // callback opens ComposeRealNameActivity; onConfirm does nothing. When it is false, the
        // activity opens at once.
        if (isShowRemind) {
            DialogHelper.showConfirmDialog(
                this,
                "温馨提示",
                "您还未进行实名认证或认证未通过，请实名认证后再继续新手任务。",
                Gravity.START,
                "取消",
                "去认证",
                object : MessageDialog.ConfirmDialogListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                    }

                    override fun onCancel(dialog: BaseCenterDialog) {
                        ComposeRealNameActivity.start(this@MainActivity)
                    }
                }
            )
        } else {
            // 开启实名认证界面
            ComposeRealNameActivity.start(this)
        }
    }

    /**
     * Shows the fragment for index and hides the others in one transaction, creating each fragment
     * once and reusing it afterwards. The cache is first refilled from the "tab_$i" tags, so
     * fragments the manager restored are reused rather than added a second time. Example:
     * selectTab(2) on a fresh start hides the home fragment, creates MyFragment, adds it as
     * "tab_2" and shows it.
     */
    fun selectTab(index: Int) {
        // 3个Fragment切换，只显示当前选中的，其他全部隐藏
        currentTabIndex = index
        // After the activity is recreated, the fragment manager restores the tab fragments by tag.
        for (i in fragments.indices) {
            if (fragments[i] == null) fragments[i] = supportFragmentManager.findFragmentByTag("tab_$i")
        }
        val transaction = supportFragmentManager.beginTransaction()

        // Only fragments already added are hidden; a null slot is a tab that has never been
        // opened.
        fragments.forEachIndexed { i, fragment ->
            if (i != index && fragment != null && fragment.isAdded) {
                transaction.hide(fragment)
            }
        }

        // A fragment created here is added to rl_main in the same transaction that shows it.
        val fragment = fragments[index] ?: createFragment(index).also { newFragment: Fragment ->
            fragments[index] = newFragment
            if (!newFragment.isAdded) {
                transaction.add(R.id.rl_main, newFragment, "tab_$index")
            }
        }
        // hide and show do not call fragment lifecycle methods, so a my-tab fragment that already
        // exists gets onResume called directly. A fragment created in this call is not added yet
        // and is skipped.
        if (index == 2 && fragment.isAdded) fragment.onResume()
        // 更新任务显示
        if (index == 0 || index == 1) {
            // The task icon is refreshed only on the home and work tabs while needTaskRefresh is
            // set, and the task container the my tab hides shows again.
            if (needTaskRefresh) {
                binding.flTask.visibility = View.VISIBLE
                showTaskPopIcon()
            }
        } else {
            // The my tab always hides the task container, whatever needTaskRefresh says.
            binding.flTask.visibility = View.GONE
        }
        transaction.show(fragment)
        // commitAllowingStateLoss lets this run from event handlers after onSaveInstanceState
        // without throwing. The cost is that the change can be lost if the saved state is
        // restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * 显示上传设置提示弹窗
     */
    fun showUploadSettingDialog() {
        val content = getString(R.string.dialog_upload_setting)

        DialogHelper.showConfirmDialog(
            this,
            "熄屏传图",
            content,
            3,
            "暂不设置",
            "去开启",
            object : MessageDialog.ConfirmDialogListener {
                // Both buttons set the shown flag, so the prompt from initData appears once
                // whichever button is pressed. Only onCancel also opens PreferenceSettingFragment.
                override fun onConfirm(dialog: BaseCenterDialog) {
                    val configManager = com.lorrolio.uphoto.utils.ConfigManager.getInstance()
                    // 设置只显示一次
                    configManager.setUploadSettingShown()
                }

                override fun onCancel(dialog: BaseCenterDialog) {
                    // 去开启，跳转到PreferenceSettingFragment
                    PreferenceSettingFragment.open(this@MainActivity)
                    val configManager = com.lorrolio.uphoto.utils.ConfigManager.getInstance()
                    // 设置只显示一次
                    configManager.setUploadSettingShown()
                }
            }
        )
    }

    /**
     * 显示任务入口icon
     */
    fun showTaskPopIcon() {
        // && binds tighter than ||. When logged in, UserManager's isShowTaskPop decides; when
        // logged out, the local isTaskPopEnabled setting decides. This method only ever shows the
        // icon and never hides it.
        if (UserManager.getInstance().isShowTaskPop() && checkLogin(false) || checkLogin(false).not() && com.lorrolio.uphoto.utils.ConfigManager.getInstance().isTaskPopEnabled()) {
            binding.ivTaskPop.visibility = View.VISIBLE
            // 执行中心弹性动画
            ViewUtils.startBounceAnimation(binding.ivTaskPop)
        }
    }

    override fun isLoadingShowing(): Boolean {
        return super.isLoadingShowing()
    }

    /**
     * 开启相机服务。
     */
    private fun startCameraService() {
        // 如果已经开启了相机服务，则不重复开启
        if (cameraServiceIntent != null) {
            return
        }

        KLog.info("启动相机服务")
        cameraServiceIntent = Intent(this@MainActivity, CameraService::class.java)

        // 已获取权限时以前台服务方式启动
        if (DeviceUtils.isNotificationPermissionGranted(this)) {
            // Without notification permission, a plain startService is used instead of the
            // foreground variant.
            startForegroundService(cameraServiceIntent)
        } else {
            startService(cameraServiceIntent)
        }
    }

    /**
     * 停止相机服务。
     */
    private fun stopCameraService() {
        KLog.debug("停止服务")

        // Does nothing when this instance never started the service.
        if (cameraServiceIntent != null) {
            stopService(cameraServiceIntent)
        }
    }

    /**
     * Releases the share callbacks, the upload pipeline and ResourceManager, then finishes the
     * tracked MainActivity and stops the camera service before calling finish.
     */
    override fun handleBack() {
        // 释放分享渠道的回调资源
        ShareHelper.releaseShare(this)
        UploadPipeline.getInstance().release()

        ResourceManager.getInstance().release()

        ActivityTracker.getInstance().finishActivity(MainActivity::class.java)

        // 停止相机服务
        stopCameraService()
        finish()
    }

    override fun initStatusBar() {
        // 初始化沉浸式
        ImmersionBar
            .with(this)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true).init()
    }

    /**
     * Share results that come back through onActivityResult are passed on to ShareHelper after the
     * base class handles them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 分享回调
        ShareHelper.handleShareActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * 应用统计推送的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppStatisticsEvent(event: AppStatisticsEvent) {
        // event.phone is both the key for the already-reported check and the phone passed to
        // reportLogin.
        KLog.debug("收到登录的统计通知")
        // At most one login report per phone per day. The VIP level for the report comes from a
        // fresh user-info request.
        if (AppStatReporter.isLoginReported(event.phone).not()) {

            // 请求获取用户信息
            HttpClient.requestActivityCached(
                this,
                isShowLoading = false,
                url = "srv/user/getUserinfo",
                clazz = UserInfoBean::class.java,
                callback = object : HttpClient.ResultCallback<UserInfoBean> {
                    // Errors are only logged, and no report is sent for this event.
                    override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                        KLog.debug(e.toString())
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: UserInfoBean) {
                        val vipType: Int = UserManager.getVipLevel(data)
                        AppStatReporter.reportLogin(this@MainActivity, vipType, event.phone)
                    }
                }
            )
        } else {
            KLog.debug("接口 um/app-stat/push_LOGIN_${event.phone} 今日已上报过了")
        }
    }

    /**
     * 相机连上后上传相机信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraConnected(event: CameraBrandEvent) {
        val pipeline = UploadPipeline.getInstance()
        // Nothing is sent while the pipeline has no camera model. The brand comes from the event,
        // the model and product id come from UploadPipeline, and type is fixed at 0.
        if (TextUtils.isEmpty(pipeline.getCameraModel()).not()) {
            val params: MutableMap<String, Any> = HashMap(3)
            params["cameraModel"] = pipeline.getCameraModel()
            params["cameraBrand"] = event.cameraBrand.name
            params["productId"] = pipeline.getProductId()
            params["type"] = 0
            HttpClient.requestActivityMap(
                this,
                false,
                false,
                "srv/cameraInfoCollection",
                params,
                String::class.java,
                object : HttpClient.ResultCallback<String> {
                    override fun onSuccess(data: String) {
                        // The camera-connect task is recorded in TaskCompletionCache only after a
                        // successful upload.
                        TaskCompletionCache.reportCameraConnect(this@MainActivity)
                    }
                }
            )
        }
    }

    /**
     * 收到华为推送token后上报绑定
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDelEvent(bean: HuaweiPushToken) {
        KLog.debug("收到 HuaweiPushToken 消息")
        PushUtils.reportPushToken(this, bean.token, 5)
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.debug("onDestroy")
        // A configuration change recreates the activity, so the process is kept alive then. Any
        // other destroy notifies MobclickAgent and then kills the app's own process.
        if (isChangingConfigurations.not()) {
            MobclickAgent.onKillProcess(this)
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    /**
     * 登录事件
     *
     * @param user 用户信息登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(user: LoginInfoBean) {

        // 只有登录才更新
        if (user.isLogin) {

            // 用户登录后请求优惠券信息
            fetchCouponInfo()

            KLog.debug("请求通知权限")
            // Now that the user is logged in, starts the camera service, asking for permission
            // first if needed.
            checkStoragePermission()
            // needTaskRefresh is cleared here, and the onTaskClick callback below sets it again if
            // the server returns isShow 1.
            needTaskRefresh = false

            PushUtils.getHuaweiPushToken(this, lifecycleScope)

            // 请求用户新手任务
            onTaskClick()

            // 弹出邀请码
            showInvitePopup()

            // 弹出AI挑图弹窗
            showAiPickPopup()

        } else {
            // On logout, needTaskRefresh is set, so the next selectTab to home or work shows the
            // task container and calls showTaskPopIcon, whose logged-out branch depends on
            // isTaskPopEnabled.
            needTaskRefresh = true
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // 处理通知栏点击打开
        messageId = intent.getIntExtra("id", 0)
        KLog.info("messageId = $messageId")
        // Same id handling as in initData, for notification taps that reach an instance that
        // already exists.
        if (messageId > 0) {
            MessageSystemActivity.launcher.start(this@MainActivity)
        }
    }

    /**
     * 通知栏显示监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoticeCheck(bean: NoticeEvent) {
        KLog.debug("bean.isOpen = " + bean.isOpen)
        // isOpen is only logged; the service starts either way, and a repeat call is ignored
        // because cameraServiceIntent is already set.
        startCameraService()
    }

    /**
     * 已登录时开启相机服务，权限不满足时先申请权限
     */
    fun checkStoragePermission() {
        // Both the config flag and checkLogin(false) must report logged in; otherwise no service
        // starts and no permission is requested.
        if (ConfigManager.getInstance().isLogin().not()) return
        if (checkLogin(false).not()) return

        // 通知权限已开启，开启服务
        if (DeviceUtils.isNotificationPermissionGranted(this)) {
            startCameraService()
            return
        }

        // When DeviceUtils.isHuawei() is true and start-service is still enabled, the service
        // starts without notification permission. A denial in requestPermissionsThenStart turns
        // that setting off, so later calls fall through to asking again.
        if (DeviceUtils.isHuawei() && ConfigManager.getInstance().isStartServiceEnabled()) {
            startCameraService()
            return
        }

        // 申请权限
        binding.rlMain.post {
            // Posted to rlMain, so the permission request runs from the main queue after the
            // current call returns.
            requestPermissionsThenStart(this)
        }
    }

    /**
     * 付款成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(bean: PayInfoBean) {
        if (bean.isPaySuccess()) {
            // selectTab only swaps fragments, so the work item is checked here to keep the bar in
            // step.
            selectTab(1)
            binding.bottomNavigationView.menu.findItem(R.id.tab_work).setChecked(true)
        }
    }

    override fun onResume() {
        super.onResume()
        fetchUnreadMessages()
    }

    /**
     * SD 卡连接后事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSdCardConnected(event: SdCardConnectedEvent) {
        // 连接后上传设备厂商信息
        if (event.isConnect) {
            // Only connect events are reported; a disconnect sends nothing. The vendor fields are
            // copied from the event, and the server reply is ignored.
            val params: MutableMap<String, Any> = HashMap(3)
            params["vendorId"] = event.vendorId
            params["productName"] = event.productName
            params["manufacturerName"] = event.manufacturerName
            HttpClient.requestActivityMap(
                this,
                false,
                false,
                "/srv/appVendor",
                params,
                String::class.java,
                object : HttpClient.ResultCallback<String> {
                    override fun onSuccess(data: String) {
                    }
                }
            )
        }
    }

    /**
     * 底部点击切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabChoose(event: TabEvent) {

        // 切换至第二个界面
        selectTab(1)
        // Example: with firstTabVisit true, TabEvent(1) posts TabLiveListEvent after 500 ms.
        // TabEvent(0), or any later event, posts it with no delay on the next pass of the loop.
        binding.bottomNavigationView.menu.findItem(R.id.tab_work).setChecked(true)

        // 滚动到对应的页面
        binding.bottomNavigationView.postDelayed(
            { onTabLiveList(this@MainActivity, event) },
            if (firstTabVisit && event.pageIndex == 1) 500L else 0L
        )
    }

    /**
     * 用户新手任务进度更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserTask(user: UserTaskEvent) {
        // Only action 4 counts, and checkLogin(true) must pass before the live-share task is
        // recorded in TaskCompletionCache.
        if (user.action == 4 && checkLogin(true)) {
            TaskCompletionCache.reportLiveShare(this@MainActivity)
        }
    }

    private fun onTabLiveList(activity: MainActivity, event: TabEvent) {
        // firstTabVisit is cleared after posting, so only the first work-tab scroll request gets
        // the longer delay.
        EventBus.getDefault().post(TabLiveListEvent(event.pageIndex))
        activity.firstTabVisit = false
    }

    /**
     * 弹窗提醒APP挑选照片操作
     */
    fun showAiPickPopup() {
        KLog.info("显示AI挑图弹窗")
        // popId 6 selects this popup from the shared pop-up endpoint; showAiMaterialPopup uses 7
        // on the same endpoint.
        val popId: Int = 6
        KLog.info(String.format("srv/coupon-activity/app/pop-up?popId=%d", popId))
        // Locale.US keeps the number in ASCII digits whatever the device locale is.
        val url: String = String.format(Locale.US, "srv/coupon-activity/app/pop-up?popId=%d", popId)
        HttpClient.requestActivityCached(
            this,
            url = url,
            clazz = AiActionBean::class.java,
            callback = object : HttpClient.ResultCallback<AiActionBean> {
                override fun onSuccess(data: AiActionBean) {
                    // The dialog shows only when isActivity is true and isFirst is 1, so the
                    // server decides whether the user sees it again.
                    if (data.isActivity && data.isFirst == 1) {
                        (AiActionDialogs.AiActionDialog(this@MainActivity)
                            .addOnShowListener {
                                // 取消页面背景变暗
                                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                                // The show listener removes the dim flag and sets the dim amount
                                // to 0, so the screen behind is not darkened.
                                window.setDimAmount(0F)
                            } as AiActionDialogs.AiActionDialog)
                            .setListener(object : AiActionDialogs.AiActionListener {
                                override fun onConfirm(dialog: BaseCenterDialog) {
                                    dialog.dismiss()
                                    // Confirm jumps to the work tab with pageIndex 0, so there is
                                    // no scroll delay. A default AiActionBean is posted 600 ms
                                    // later for its subscribers.
                                    onTabChoose(TabEvent(0))
                                    postDelayed({ EventBus.getDefault().post(AiActionBean()) }, 600L)
                                }
                            })
                            .show()
                    }
                }
            }
        )
    }

    /**
     * 弹窗提醒AI物料活动
     */
    fun showAiMaterialPopup() {
        KLog.info("显示AI物料弹窗")
        val popId: Int = 7
        KLog.info(String.format("srv/coupon-activity/app/pop-up?popId=%d", popId))
        val url: String = String.format(Locale.US, "srv/coupon-activity/app/pop-up?popId=%d", popId)
        HttpClient.requestActivityCached(
            this,
            url = url,
            clazz = AiActionBean::class.java,
            callback = object : HttpClient.ResultCallback<AiActionBean> {
                override fun onSuccess(data: AiActionBean) {
                    if (data.isActivity && data.isFirst == 1) {
                        AiMaterialDialogs.AiMaterialFreeDialog(this@MainActivity)
                            .setListener(object : AiMaterialDialogs.AiMaterialFreeListener {

                                // The dialog is dismissed before AiMaterialActivity opens.
                                override fun onFreeClick(dialog: BaseCenterDialog) {
                                    // 关闭弹窗
                                    dialog.dismiss()
                                    // 跳转到物料制作页面
                                    AiMaterialActivity.start(this@MainActivity)
                                }
                            })
                            .show()
                    }
                }
            }
        )
    }

    /**
     * 弹出邀请码弹窗
     */
    private fun showInvitePopup() {
        KLog.info("显示好有同行，福利加码，优惠券弹窗")
        // UserManager gates the request locally. The popup is marked shown only after the server
        // returns true, so a false reply lets the check run again next time.
        if (UserManager.getInstance().canShowInvitePopup().not()) return
        // 请求获取用户是否满足条件
        HttpClient.requestActivityCached(
            this,
            url = "srv/user/getInviteQualification",
            clazz = Boolean::class.java,
            callback = object : HttpClient.ResultCallback<Boolean> {
                override fun onSuccess(data: Boolean) {

                    if (data) {
                        UserManager.getInstance().markInvitePopupShown()
                        InvitationDialogs.InvitationDialog(this@MainActivity)
                            .setListener(object : InvitationDialogs.InvitationListener {
                                // Confirm fetches the share payload through shareInviteCode.
                                override fun onConfirm() {
                                    // 调用分享
                                    shareInviteCode()
                                }
                            })
                            .show()
                    }
                }
            }
        )
    }

    /**
     * Handles the task response in two modes, chosen by isClick. A tap opens UserTaskDialog with
     * one handler per task; a background check only updates needTaskRefresh and the task entry. In
     * each task handler, status 0 sends the user to the work tab, status 1 claims the reward, and
     * any other value does nothing.
     */
    class UserTaskCallback(private val isClick: Boolean, private val activity: MainActivity) : HttpClient.ResultCallback<UserTaskBean> {
        override fun onSuccess(data: UserTaskBean) {
            // 主动点击显示弹窗
            if (isClick) {
                UserTaskDialog.newInstance(activity.supportFragmentManager, data, object : UserTaskDialog.OnTaskActionListener {
                    override fun onCreatePhotoClick(view: TextView, dialog: DialogFragment) {
                        // 拍一组图状态, 2 已经领取 1 已完成未领取 0 未完成
                        if (data.appActivityDetail != null) {
                            // Only the create-photo task posts UserTaskEvent(1). It does so both
                            // when the work tab is already current and after switching to it.
                            if (data.appActivityDetail.createPhotoStatus == 0) {
                                if (activity.currentTabIndex == 1) {
                                    EventBus.getDefault().post(UserTaskEvent(1))
                                    dialog.dismiss()
                                } else {
                                    // 切换到第二个界面
                                    activity.selectTab(1)
                                    activity.binding.bottomNavigationView.menu.findItem(R.id.tab_work).setChecked(true)
                                    EventBus.getDefault().post(UserTaskEvent(1))
                                    dialog.dismiss()
                                }
                            } else if (data.appActivityDetail != null && data.appActivityDetail.createPhotoStatus == 1) {
                                // Reward ids do not follow handler order: create photo is 1,
                                // camera connect 2, upload photo 3 and live share 4.
                                activity.receiveTaskReward(view, 1)
                            }
                        }
                    }

                    override fun onUploadPhotoClick(view: TextView, dialog: DialogFragment) {
                        // 上传图片状态, 2 已经领取 1 已完成未领取 0 未完成
                        if (data.appActivityDetail != null) {
                            if (data.appActivityDetail.uploadPhotoStatus == 0) {
                                if (activity.currentTabIndex == 1) {
                                    dialog.dismiss()
                                } else {
                                    // 切换到第二个界面
                                    activity.selectTab(1)
                                    activity.binding.bottomNavigationView.menu.findItem(R.id.tab_work).setChecked(true)
                                    dialog.dismiss()
                                }
                            } else if (data.appActivityDetail != null && data.appActivityDetail.uploadPhotoStatus == 1) {
                                activity.receiveTaskReward(view, 3)
                            }
                        }
                    }

                    // This handler ignores the task detail and acts only while isCertification is
                    // false; for a certified user, the tap leaves the dialog open.
                    override fun onCertify(isShowRemind: Boolean, dialog: DialogFragment) {
                        // 开启实名认证任务
                        if (data.isCertification.not()) {
                            activity.showRealNameRemind(isShowRemind)
                            dialog.dismiss()
                        }
                    }

                    override fun onCameraConnectClick(view: TextView, dialog: DialogFragment) {
                        // 连接相机状态,  2 已经领取 1 已完成未领取 0 未完成
                        if (data.appActivityDetail != null) {
                            if (data.appActivityDetail.connectCameraStatus == 0) {
                                if (activity.currentTabIndex == 1) {
                                    dialog.dismiss()
                                } else {
                                    // 切换到第二个界面
                                    activity.selectTab(1)
                                    activity.binding.bottomNavigationView.menu.findItem(R.id.tab_work).setChecked(true)
                                    dialog.dismiss()
                                }
                            } else if (data.appActivityDetail != null && data.appActivityDetail.connectCameraStatus == 1) {
                                activity.receiveTaskReward(view, 2)
                            }
                        }
                    }

                    override fun onLiveShareClick(view: TextView, dialog: DialogFragment) {
                        // 分享状态; 2 已经领取 1 已完成未领取 0 未完成
                        if (data.appActivityDetail != null) {
                            if (data.appActivityDetail.shareStatus == 0) {
                                if (activity.currentTabIndex == 1) {
                                    dialog.dismiss()
                                } else {
                                    // 切换到第二个界面
                                    activity.selectTab(1)
                                    activity.binding.bottomNavigationView.menu.findItem(R.id.tab_work).setChecked(true)
                                    dialog.dismiss()
                                }
                            } else if (data.appActivityDetail != null && data.appActivityDetail.shareStatus == 1) {
                                activity.receiveTaskReward(view, 4)
                            }
                        }
                    }
                })

            } else {
                // 是否显示开启任务弹窗
                if (data.isShow == 1) {
                    KLog.debug("显示新手任务02")
                    // isShow 1 marks the entry as wanted, so later switches to home or work keep
                    // showing it. 0 clears that and hides the container at once. Other values
                    // change nothing.
                    activity.needTaskRefresh = true
                    activity.showTaskPopIcon()
                } else if (data.isShow == 0) {
                    activity.needTaskRefresh = false
                    activity.binding.flTask.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 请求任务奖励
     */
    fun receiveTaskReward(view: TextView, task: Int) {
        // Example: task 3 requests srv/app-activity/receive/3.
        val url = String.format(Locale.US, "srv/app-activity/receive/%d", task)
        HttpClient.requestActivityListCachedTask(
            this,
            url = url,
            clazz = String::class.java,
            callback = object : HttpClient.ResultCallback<String> {
                // Only success changes the button, which then shows the claimed text and style and
                // is disabled, so it cannot be tapped for the same reward again.
                override fun onSuccess(data: String) {
                    // 领取后修改view
                    view.text = "已领取"
                    view.setBackgroundResource(R.drawable.shape_rectangle_user_task_step_03)
                    view.isEnabled = false
                    this@MainActivity.showToast("领取成功")
                }
            }
        )
    }
}
