/*
 * Shows one activity's photos as album tabs in a pager, with two draggable floating AI buttons
 * over the list. start passes the id and upload flag as extras; initData reads them and calls
 * refreshLiveInfo, whose success stores the URL, pay state and info, then calls fetchAlbums, which
 * rebuilds tabTitles and fragments and hands them to refreshTabs. onInitData creates the two AI
 * sessions and wires the floats. The floats' drag bounds are recomputed through refreshLayouts on
 * inset changes, page switches, menu animation ends and relayout requests. Back presses go to the
 * AI panels, then the current page, and only then to the base handling.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityPhotosManagerBinding
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.entity.events.MessageEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.http.HttpClient.ListRequestCallback
import com.lorrolio.uphoto.http.HttpClient.ResponseCallback
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.adapter.LargeFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.fragment.work.PhotosFragment
import com.lorrolio.uphoto.ui.work.QualityAiH5SessionController
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.LiveUploadUtils
import app.jsbridge.XiaoYingAiPanel
import app.tabs.ColorTransitionTabAdapter
import app.dialog.AddAlbumDialog
import app.dialog.VipUpdateDialogs
import com.lorrolio.uphoto.utils.ViewUtils
import com.lorrolio.uphoto.utils.DialogHelper
import net.lucode.hackware.magicindicator.ViewPagerHelper
import com.hjq.bar.OnTitleBarListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * tabTitles and fragments are parallel lists: index i of each belongs to the same album.
 */
class PhotosManagerActivity : BaseActivity<ActivityPhotosManagerBinding>() {
    companion object {
        @JvmStatic
        fun start(context: Context, id: Int, isNeedUploadView: Boolean) {
            val activityClass = PhotosManagerActivity::class.java
            val goIntent = Intent(context, activityClass)
            if (context !is Activity) {
                goIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            goIntent.putExtra("liveId", id)
            goIntent.putExtra("isNeedUploadView", isNeedUploadView)
            context.startActivity(goIntent)
        }
    }

    /**
     * The lateinit sessions are created in onInitData, so handleBack and onDestroy check
     * isInitialized before touching them.
     */
    private lateinit var xiaoYingAiSession: XiaoYingAiPanel
    private lateinit var qualityAiH5Session: QualityAiH5SessionController
    /**
     * 0 until initData reads the extra; it is put into every request URL and album request.
     */
    private var liveId = 0
    /**
     * Null until the first successful info request, so the browser opened from the title bar may
     * get a null URL before then.
     */
    private var activityUrl: String? = null
    private val tabTitles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()
    private var needUploadView = false
    /**
     * Copy of the info's isPay; 0 sends the add-album button to the VIP dialog and shows it grey.
     */
    private var payState = 0
    /**
     * Null until info loads; the "upload_photo" event does nothing while it is null.
     */
    private var liveInfo: LiveBean? = null

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }


    /**
     * Runs the whole chain: info request, then album request, then a pager rebuild.
     */
    override fun initData() {
        liveId = getInt("liveId", 0)
        needUploadView = getBoolean("isNeedUploadView", false)
        refreshLiveInfo(liveId)
    }

    override fun onInitData() {
        super.onInitData()
        setOnClickListener(R.id.tvAddAlbum)
        xiaoYingAiSession = XiaoYingAiPanel(this, binding.xiaoYingAiPanel)
        // The lambda reads the liveId field each time it runs, so the controller sees the value
        // initData set later, not the 0 held at construction.
        qualityAiH5Session = QualityAiH5SessionController(this, binding.qualityAiH5Panel) { liveId }
        setupFloatViews()

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                finish()
            }

            override fun onRightClick(titleBar: TitleBar?) {
                showAddAlbumOptions()
            }
        })

    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Also called after an album is created, so each success fetches albums again and rebuilds
     * every tab.
     */
    private fun refreshLiveInfo(liveId: Int) {
        HttpClient.Api.requestActivityCached(
            this,
            url = String.format(Locale.US, "srv/activity/baseInfo/%d", liveId),
            clazz = LiveBean::class.java,
            callback = object : ResponseCallback<LiveBean> {
                override fun onSuccess(liveBean: LiveBean) {
                    KLog.debug(
                        "liveInfo:{id:" + liveBean.id + ", title:" + liveBean.title + ", activityUrl:" + liveBean.activityUrl
                                + ",liveState:" + liveBean.liveState + "}"
                    )
                    activityUrl = liveBean.activityUrl
                    binding.mTitleBar.setTitle(liveBean.title)
                    // fetchAlbums gets the raw isPay and passes it to each fragment, while the
                    // button only checks it against 0. For example, isPay 0 gives the grey icon.
                    payState = liveBean.isPay
                    fetchAlbums(liveBean.isPay)
                    setAddAlbumEnabled(payState != 0)
                    // Stored last, after the album request has started.
                    liveInfo = liveBean
                }
            })
    }

    /**
     * Builds a new adapter and navigator from the current tabTitles and fragments on every call.
     */
    private fun refreshTabs() {
        val commonNavigator = CommonNavigator(requireAppContext())
        binding.mViewpager.adapter =
            LargeFragmentsPagerAdapter(supportFragmentManager, fragments, true)
        // Keeps up to four pages on each side of the current one alive.
        binding.mViewpager.offscreenPageLimit = 4
        binding.mViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Posted so the relayout runs after the switch, when getBottomOffset reads the
                // newly selected fragment's edit bar height.
                binding.flQualityAiFloatOverlay.post { refreshLayouts() }
            }
        })

        val colorTransitionPagerTitleView = ColorTransitionTabAdapter(
            this@PhotosManagerActivity,
            tabTitles
        ) { index -> binding.mViewpager.setCurrentItem(index) }
        commonNavigator.adapter = colorTransitionPagerTitleView
        binding.mMagicIndicator.setNavigator(commonNavigator)
        ViewPagerHelper.bind(binding.mMagicIndicator, binding.mViewpager)
    }

    private fun setupFloatViews() {
        val overlay = binding.flQualityAiFloatOverlay
        val xyFloat = binding.floatXiaoYingAi.rootXiaoYingAi
        val assistantFloat = binding.floatAiAssistant.rootAiAssistant

        // Recomputes bounds when system bar insets change. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(overlay) { _, insets ->
            refreshLayouts()
            insets
        }
        // Posted so it runs after the overlay is measured; updateFloatLayouts does nothing while
        // the height is 0.
        overlay.post {
            refreshLayouts()
            listOf(xyFloat, assistantFloat).forEach { it.resetHorizontalOffset() }
        }

        xyFloat.setOnClickListener {
            xiaoYingAiSession.openPanel()
        }

        val menu = binding.floatAiAssistant.llAiAssistantMenu
        binding.floatAiAssistant.flAiAssistantMain.setOnClickListener { toggleMenu(menu) }
        // Each menu action collapses the menu first, then starts the H5 session in EDIT or PICK
        // mode.
        binding.floatAiAssistant.btnAiPhotoEdit.setOnClickListener {
            collapseMenu(menu)
            qualityAiH5Session.startSession(QualityAiH5SessionController.Mode.EDIT)
        }
        binding.floatAiAssistant.btnAiPhotoPick.setOnClickListener {
            collapseMenu(menu)
            qualityAiH5Session.startSession(QualityAiH5SessionController.Mode.PICK)
        }
    }


    /**
     * 打开添加相册对话框
     */
    private fun openAddAlbumDialog() {
        // 显示添加相册对话框
        AddAlbumDialog.AddAlbumBuilder(this)
            .setListener(object : AddAlbumDialog.OnAddAlbumListener {
                override fun onConfirm(
                    albumName: String,
                    albumNameEn: String,
                    isUploadPermission: Boolean,
                    isPasswordVerification: Boolean,
                    passwordKey: String,
                    dialog: BaseBottomSheetDialog
                ) {
                    // The switches go to the server as 1/0 ints. For example, upload allowed with
                    // no password gives visitorsUpload 1 and passwordSwitch 0.
                    val params: MutableMap<String, Any> = mutableMapOf()
                    params["activityId"] = liveId
                    params["albumName"] = albumName
                    params["englishName"] = albumNameEn
                    params["visitorsUpload"] = if (isUploadPermission) 1 else 0
                    params["passwordSwitch"] = if (isPasswordVerification) 1 else 0
                    params["password"] = passwordKey
                    HttpClient.Api.requestActivityMap(
                        this@PhotosManagerActivity, true,
                        url = "srv/activityAlbum",
                        params = params,
                        clazz = String::class.java,
                        callback = object : ResponseCallback<String> {
                            override fun onSuccess(s: String) {
                                // Reloading the info also reloads albums, so the new album appears
                                // as a tab.
                                refreshLiveInfo(liveId)
                            }
                        })
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // response.
                    dialog.dismiss()
                }
            })
            .show()

    }

    /**
     * Shared by collapse and expand; toggleMenu ignores taps while it is true.
     */
    private var isAnimating = false
    private fun collapseMenu(menu: View) {
        menu.animate().cancel()
        val fullWidth = menuWidth()
        // Before the first layout the width is 0, so the animation starts from the full dimen
        // width.
        val startWidth = if (menu.width > 0) menu.width else fullWidth
        val lp = menu.layoutParams
        isAnimating = true
        val anim = ValueAnimator.ofInt(startWidth, 0)
        anim.duration = 160
        anim.interpolator = AccelerateInterpolator(1.4f)
        anim.addUpdateListener { a ->
            val v = a.animatedValue as Int
            lp.width = v
            menu.layoutParams = lp
            // Alpha follows the width as a fraction of the full width. For example, with a full
            // width of 375 px and v = 188, alpha is about 0.5.
            menu.alpha = v.toFloat() / fullWidth
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // At the end the menu is removed from layout with width 0 and alpha back at 1,
                // then both floats are clamped.
                menu.visibility = View.GONE
                lp.width = 0
                menu.layoutParams = lp
                menu.alpha = 1f
                isAnimating = false
                hidePanelsAfterCollapse()
            }
        })
        anim.start()
    }

    private fun expandMenu(menu: View) {
        menu.animate().cancel()
        // Made visible at width 0 before growing, so it fades and widens from nothing over 220 ms.
        menu.visibility = View.VISIBLE
        menu.alpha = 0f
        menu.scaleX = 1f
        menu.scaleY = 1f
        val targetWidth = menuWidth()
        val lp = menu.layoutParams
        lp.width = 0
        menu.layoutParams = lp
        isAnimating = true
        val anim = ValueAnimator.ofInt(0, targetWidth)
        anim.duration = 220
        anim.interpolator = DecelerateInterpolator(1.8f)
        anim.addUpdateListener { a ->
            val v = a.animatedValue as Int
            lp.width = v
            menu.layoutParams = lp
            menu.alpha = v.toFloat() / targetWidth
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Alpha is forced to 1 in case the last frame did not land exactly on targetWidth.
                menu.alpha = 1f
                isAnimating = false
                hidePanelsAfterCollapse()
            }
        })
        anim.start()
    }

    private fun toggleMenu(menu: View) {
        if (isAnimating) return
        // Visibility decides the direction: VISIBLE collapses, GONE or INVISIBLE expands.
        if (menu.visibility == View.VISIBLE) collapseMenu(menu) else expandMenu(menu)
    }

    /**
     * Both animations use this one dimen as the full menu width.
     */
    private fun menuWidth(): Int = resources.getDimensionPixelSize(R.dimen.dimen_125_dp)

    private fun updateFloatLayouts() {
        val overlay = binding.flQualityAiFloatOverlay
        if (overlay.height <= 0) return
        // Null root insets count as 0 on both edges.
        val systemInsets = ViewCompat.getRootWindowInsets(overlay)?.getInsets(WindowInsetsCompat.Type.systemBars())
        // Worked example: no edit bar gives the 52dp fallback. At 3x density with a 48 px nav bar
        // that is 156 + 48 + 36 = 240 px.
        val bottomMargin = getBottomOffset() + (systemInsets?.bottom ?: 0) + resources.getDimensionPixelSize(R.dimen.dimen_12_dp)
        // The top limit is the lower of the tabs row's bottom edge and the status bar edge.
        val topMargin = maxOf(binding.llQualityTabs.bottom, systemInsets?.top ?: 0)
        listOf(binding.floatXiaoYingAi.rootXiaoYingAi, binding.floatAiAssistant.rootAiAssistant).forEach { panel ->
            panel.setDragBounds(overlay, topMargin, bottomMargin)
        }
    }

    private fun hidePanelsAfterCollapse() {
        // Calls clampToBounds on both floats, using whatever drag bounds they last received.
        listOf(
            binding.floatXiaoYingAi.rootXiaoYingAi,
            binding.floatAiAssistant.rootAiAssistant
        ).forEach { it.clampToBounds() }
    }

    fun refreshLayouts() {
        // Bounds are set before clamping, so the clamp uses the values just computed.
        updateFloatLayouts()
        hidePanelsAfterCollapse()
    }

    private fun getCurrentPhotosFragment(): PhotosFragment? {
        val currentItem = binding.mViewpager.currentItem
        // Returns null when the pager is empty, the index is out of range, or the page is not a
        // PhotosFragment.
        return if (currentItem in fragments.indices) fragments[currentItem] as? PhotosFragment else null
    }

    private fun getBottomOffset(): Int {
        // An edit bar height of 0 or less, or no current fragment, falls back to 52dp.
        return getCurrentPhotosFragment()?.getEditBarHeight()?.takeIf { it > 0 }
            ?: resources.getDimensionPixelSize(R.dimen.dimen_52_dp)
    }

    private fun fetchAlbums(isPay: Int) {
        HttpClient.Api.requestActivityList(
            this,
            url = String.format(Locale.US, "srv/activity/%d/activityAlbum/app", liveId),
            clazz = AlbumBean::class.java,
            callback = object : ListRequestCallback<AlbumBean> {
                override fun onSuccess(albums: MutableList<AlbumBean>) {
                    // Both lists are cleared first, so repeated loads replace the tabs instead of
                    // adding to them.
                    tabTitles.clear()
                    fragments.clear()
                    val albumBeans = mutableListOf<AlbumBean>()
                    // A leading entry with id 0 and the name "全部" is put ahead of the server
                    // albums; like the others, it is kept only if its albumType is 0.
                    albums.add(0, AlbumBean(0, albumName = "全部"))
                    for (album in albums) {
                        // Only albumType 0 gets a tab. For example, server albums of types 0, 1, 0
                        // give two album tabs plus the leading entry.
                        if (album.albumType == 0) {
                            tabTitles.add(album.albumName)
                            albumBeans.add(album)
                        }
                    }
                    for (i in albumBeans.indices) {
                        // Each fragment gets the activity id, its album id, the pay value and the
                        // upload-view flag.
                        fragments.add(
                            PhotosFragment().newInstance(
                                liveId,
                                albumBeans[i].id,
                                isPay,
                                needUploadView
                            )
                        )
                    }
                    refreshTabs()
                }
            }
        )
    }

    /**
     * Stops at the first handler that reports the press as handled: H5 panel, AI panel, current
     * page, then the base class.
     */
    override fun handleBack() {
        if (::qualityAiH5Session.isInitialized && qualityAiH5Session.hidePanelIfVisible()) return
        if (::xiaoYingAiSession.isInitialized && xiaoYingAiSession.hideIfVisible()) return
        getCurrentPhotosFragment()?.takeIf { it.handleBackPress() }?.let { return }
        super.handleBack()
    }

    /**
     * 点击事件处理
     */
    override fun onClick(view: View) {
        // With payState 0, confirming the VIP dialog opens the member service page; otherwise the
        // add-album dialog opens.
        super.onClick(view)
        val id = view.id
        if (id == R.id.tvAddAlbum) {
            if (payState == 0) {
                VipUpdateDialogs.VipUpdateDialog(this)
                    .withListener(object : VipUpdateDialogs.VipUpdateListener {
                        override fun onUpdate() {
                            showAlbumShareOptions()
                        }
                    })
                    .show()
            } else {
                openAddAlbumDialog()
            }
        }
    }

    override fun onDestroy() {
        // Each session is cleared only if onInitData created it.
        if (::qualityAiH5Session.isInitialized) {
            qualityAiH5Session.clearSession()
        }
        if (::xiaoYingAiSession.isInitialized) {
            xiaoYingAiSession.resetSession()
        }
        super.onDestroy()
    }


    /**
     * Delivered on the main thread, since isEventBusEnabled returns true. "add_album" opens the
     * dialog without checking payState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        if (event.message == "add_album") {
            openAddAlbumDialog()
        } else if (event.message == "upload_photo") {
            liveInfo?.let { LiveUploadUtils.fetchPhotoSpaceConfig(this, it, true) }
        }
    }

    /**
     * 在浏览器中打开活动页面
     */
    private fun showAddAlbumOptions() {
        // Bound to the title bar's right button. It gets a token first, then opens activityUrl in
        // the browser with that token and liveId.
        DialogHelper.requestToken(this) {
            val url = activityUrl
            X5BrowserActivity.start(
                requireAppContext(), url,
                null,
                it, false, true, liveId
            )
        }
    }

    /**
     * true gives the blue text and icon; false gives the grey ones.
     */
    private fun setAddAlbumEnabled(isCanAdd: Boolean) {
        if (isCanAdd) {
            ViewUtils.setTextColorRes(binding.tvAddAlbum, R.color.text_0B6FF4)
            ViewUtils.setDrawableRes(binding.tvAddAlbum, R.drawable.icon_add_album)
        } else {
            ViewUtils.setTextColorRes(binding.tvAddAlbum, R.color.text_C0C0C0)
            ViewUtils.setDrawableRes(binding.tvAddAlbum, R.drawable.icon_add_album_gray)
        }
    }

    private fun showAlbumShareOptions() {
        // Gets a token, then opens the member service page with the type=5 query.
        DialogHelper.requestToken(this) {
            X5BrowserWhiteActivity.launchWithDefaults(
                requireAppContext(),
                ApiUrls.SERVICE_MEMBER_URL + "?type=5",
                "会员服务",
                it
            )
        }
    }

    /**
     * Reapplies the status bar, then relayouts after the next frame so the new insets and tab
     * position are used.
     */
    fun applyStatusBarAndRelayout() {
        initStatusBar()
        binding.flQualityAiFloatOverlay.post { refreshLayouts() }
    }
}
