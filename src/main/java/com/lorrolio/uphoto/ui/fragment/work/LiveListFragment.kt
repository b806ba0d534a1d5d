/*
 * Shows one paged, pull-to-refresh list of lives for a single photoLive/range pair, either as a
 * normal list or as search results. Start-up runs onFirstResume, then initContent, then
 * loadAccounts, which builds the header and calls loadCounts; loadCounts then calls loadList,
 * which sends the pinned-lives request and the page request as one batch. Batch results are stored
 * in topList and bottomList by onNext and merged into the adapter by onFinish. loadGeneration lets
 * a newer load make those results void. EventBus subscribers rerun initContent or onRefresh on
 * login, company and message events, and item clicks lead to browser pages, dialogs and upload
 * flows, with expired items sent to showConsumeDialog first.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import app.upload.callback.LiveListHost
import app.upload.callback.ShareResultListener
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentLiveListBinding
import com.lorrolio.uphoto.entity.AccountInfoBean
import com.lorrolio.uphoto.entity.AiActionBean
import com.lorrolio.uphoto.entity.LiveFlowBean
import com.lorrolio.uphoto.entity.LivePushBean
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.SearchCountInfo
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.UserSpaceFlowBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.entity.events.CompanyEvent
import com.lorrolio.uphoto.entity.events.FreeLiveEvent
import com.lorrolio.uphoto.entity.events.MessageEvent
import com.lorrolio.uphoto.entity.events.UserTaskEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.interfaces.listener.RecycleViewOnScrollListener
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerActivity
import com.lorrolio.uphoto.ui.adapter.LiveListAdapter
import com.lorrolio.uphoto.ui.dialog.LiveCreateChooseDialog
import com.lorrolio.uphoto.ui.dialog.LivePhotoMoreBottomDialog
import com.lorrolio.uphoto.ui.dialog.LiveUpgradeDialog
import com.lorrolio.uphoto.ui.dialog.LiveVideoMoreBottomDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.popup.AccountListPopup
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.ui.view.guideview.Component
import com.lorrolio.uphoto.ui.view.guideview.Guide
import com.lorrolio.uphoto.ui.view.guideview.GuideBuilder
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppStatReporter
import com.lorrolio.uphoto.utils.ClickUtils
import com.lorrolio.uphoto.utils.ListLoadUtils
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.lorrolio.uphoto.utils.ShareHelper
import com.lorrolio.uphoto.utils.TaskCompletionCache
import com.lorrolio.uphoto.utils.ToastUtils
import com.lorrolio.uphoto.utils.UserInfoManager
import app.dialog.FreeLiveExpireDialogs
import app.dialog.PushSettingDialogs
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.error.ErrorInfo
import app.ext.dpToPxInt
import com.lorrolio.uphoto.utils.DialogHelper
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.status.RequestAction
import rxhttp.wrapper.cache.CacheMode
import app.status.StatusLayoutHelper
import app.tabs.LiveListTabAdapter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale

/**
 * Fragment that answers refresh, load-more and item-child clicks on its own list. Through
 * LiveListHost it hands itself to helper callbacks, which then call back into its public methods
 * such as loadCounts, upgradeLive and showUserInfoDialog.
 */
@SuppressLint("NonConstantResourceId")
class LiveListFragment : BaseFragment<FragmentLiveListBinding>(), StatusLayoutHelper,
    OnRefreshListener,
    OnItemChildClickListener, OnLoadMoreListener, LiveListHost {
    /**
     * Tracks the selected status tab for the MagicIndicator attached in createHeaderView;
     * onTabSelected reports clicks to it.
     */
    private val tabState = FragmentContainerHelper()
    /**
     * Set when an AI guide event is accepted. Consumed once by openLivePage in guide step 2, which
     * appends "?guide=1", and cleared on logout.
     */
    private var guideShowPending = false
    /**
     * The overlay currently shown; showGuide dismisses it before building a new one, so at most
     * one guide is up.
     */
    private var guideView: Guide? = null
    /**
     * Pinned lives from the first-page stick request. onNext assigns it and onFinish marks each
     * entry isTop and makes it the adapter data.
     */
    var topList: MutableList<LiveBean>? = null
    /**
     * Assigned by onNext from a PageModel; onFinish reads it, so reading it before any page
     * response has arrived throws UninitializedPropertyAccessException.
     */
    lateinit var bottomList: MutableList<LiveBean>

    /**
     * livePush and liveFlow are filled by the startLiveStream batch; userSpaceFlow and userInfo
     * are filled by the openCreateLive callback.
     */
    var livePush: LivePushBean? = null
    var liveFlow: LiveFlowBean? = null
    var userSpaceFlow: UserSpaceFlowBean? = null
    var userInfo: UserInfoBean? = null

    /**
     * True after a "dialog_show" event carrying this fragment's eventTag; passed into
     * openCreateChooser and reset to false by its dismiss callback.
     */
    var dialogShowing: Boolean = false

    /**
     * Read from the arguments. A value of 2 drops the sub-account filter from every request and
     * hides the account label.
     */
    private var range: Int = 0

    lateinit var mAdapter: LiveListAdapter
    /**
     * In search mode the create button is hidden, accounts are not loaded, the title replaces the
     * sub-account filter, and nothing loads until searchTitle is non-empty.
     */
    private var isSupportSearch = false

    /**
     * Kept so that message events can show or dismiss the create chooser after it was built.
     */
    private var createChooseBuilder: LiveCreateChooseDialog.Builder? = null

    /**
     * Mirrors setUserVisibleHint; gates the AI guide and the TaskCompletionCache update in
     * onVisibilityChanged.
     */
    private var visibleToUser = false

    /**
     * Target view for the guide; cleared whenever the login prompt replaces the list.
     */
    private var createLiveView: View? = null

    /**
     * Step 1 highlights with graph style 0 and popup_create; any other value uses style 1 and
     * popup_live_setting, and openLivePage adds the guide flag only for 2.
     */
    private var guideStep = 1
    /**
     * -1 means no sub-account is selected. Otherwise, and only when range is not 2, the id goes
     * out as the companySubUserId filter, else an empty string is sent.
     */
    var companySubUserId = -1
    var accountName: String = ""
    /**
     * After a non-empty load, index 0 is a placeholder with userId -1 and the server list follows
     * it.
     */
    private val accounts: MutableList<AccountInfoBean> = ArrayList()
    /**
     * Replaced in onFirstResume by "tag_<photoLive>_<range>", e.g. photoLive "1" with range 0
     * gives "tag_1_0", so "dialog_show" events reach only the matching fragment.
     */
    private var eventTag = "createLive"
    /**
     * Tab filter sent with the list request: "" for tab 0 and "0", "1", "2" for tabs 1 to 3. AI
     * guide events are ignored unless it is "".
     */
    private var liveStatus = ""
    // A new page number or load replaces the loads in flight: their answers are dropped.
    var pageNum = 1
        set(value) { field = value; loadGeneration++ }
    /**
     * Each loadList captures a new value; batch callbacks drop their results once it has moved on.
     * Both the pageNum setter and loadList itself increment it.
     */
    private var loadGeneration = 0
    /**
     * From the arguments. "1" turns on pinned lives, the storage banner, the AI guide and the "1"
     * button text.
     */
    var photoLive: String = ""

    /**
     * Set by saveKey and URL-encoded into the stick and count URLs. In the page request it is sent
     * as a plain map value.
     */
    private var searchTitle: String = ""


    /**
     * Four labels rewritten in loadCounts. The same list object is given to LiveListTabAdapter, so
     * navigator.notifyDataSetChanged shows the new text.
     */
    private val tabTitles: MutableList<String> = mutableListOf("", "", "", "")
    /**
     * One navigator created lazily and reused by every header that createHeaderView builds.
     */
    val navigator: CommonNavigator by lazy { CommonNavigator(attachActivity) }


    /**
     * Inflates the header with a null root so it can be handed to the adapter. The account label
     * is shown only outside search, for range other than 2, with an account selected and photoLive
     * not "0".
     */
    @SuppressLint("InflateParams")
    private fun createHeaderView(): View {
        val headView = LayoutInflater.from(attachActivity).inflate(R.layout.layout_live_list_head, null, false)

        val magicIndicator = headView.findViewById<MagicIndicator>(R.id.allMagicIndicator)

        val tvAccount = headView.findViewById<TextView>(R.id.tv_account)

        if (range != 2 && !isSupportSearch && companySubUserId != -1 && "0" != photoLive) {
            tvAccount.text = accountName
            tvAccount.setOnClickListener { onHeaderAccountClick(tvAccount, it) }
        } else {
            tvAccount.visibility = View.GONE
        }

        // A fresh tab adapter is set on each rebuild, with tab clicks routed to onTabSelected.
        navigator.adapter = LiveListTabAdapter(activity, tabTitles) { index -> onTabSelected(index) }
        navigator.leftMargin = SizeUtils.dp2px(4f)
        navigator.rightMargin = SizeUtils.dp2px(4f)
        
        // The navigator is shared, so detach it from a previous header first
        val parent = navigator.getParent() as? ViewGroup
        parent?.removeView(navigator)

        // The navigator must be attached before tabState binds the indicator, so selection changes
        // drive the new header.
        magicIndicator.navigator = navigator
        tabState.attachMagicIndicator(magicIndicator)

        return headView
    }

    /**
     * Shows the account popup below the label; AccountSelectCallback receives the label and this
     * fragment together with the current selection and list.
     */
    private fun onHeaderAccountClick(anchor: TextView, v: View) {
        AccountListPopup.AccountPopupBuilder(attachActivity, AccountSelectCallback(anchor, this))
            .setAccountData(companySubUserId, accounts)
            .showAsDropDown(anchor)
    }

    /**
     * Maps the tab index to liveStatus, e.g. index 2 gives "1"; an index outside 0..3 keeps the
     * previous filter. pageNum = 1 also bumps loadGeneration, so results from the old tab are
     * dropped.
     */
    private fun onTabSelected(index: Int) {
        liveStatus = when (index) {
            0 -> ""
            1 -> "0"
            2 -> "1"
            3 -> "2"
            else -> liveStatus
        }
        tabState.handlePageSelected(index)
        pageNum = 1
        loadList()
    }

    /**
     * Requests the current pageNum for the active tab, sub-account and search key. append is
     * passed on to StatusLoadCallback when the results are merged.
     */
    private fun loadList(append: Boolean = false) {
        // Offline, both the refresh and the load-more spinners are stopped so neither stays
        // spinning.
        if (!NetworkUtils.isConnected()) {
            toast("网络连接不可用，请检查网络设置！")
            binding.mSmartRefreshLayout.finishRefresh()
            mAdapter.loadMoreModule.loadMoreComplete()
            return
        }

        // Search mode with an empty key stops only the refresh spinner and sends no request.
        if (isSupportSearch && TextUtils.isEmpty(searchTitle)) {
            binding.mSmartRefreshLayout.finishRefresh()
            return
        }

        KLog.debug("liveStatus = $liveStatus;photoLive = $photoLive;pageNum = $pageNum")

        // Holds one or two requests. onNext tells the results apart by type, not by position, so
        // the order here does not matter.
        val apis = mutableListOf<Observable<*>>()

        // Pinned lives are only requested with the first page of photo lives
        if (pageNum == 1 && "1" == photoLive) {
            // E.g. companySubUserId 57 with range 0 gives "57"; with range 2, or with -1, it gives
            // "".
            val subId = if (companySubUserId != -1 && range != 2) "$companySubUserId" else ""
            // Locale.US keeps the %d output in ASCII digits whatever the device locale is.
            val topUrl = String.format(
                Locale.US, "srv/activity-user-stick/listOfApp?range=%d&title=%s&photoLive=%s&liveStatus=%s&companySubUserId=%s",
                range, URLEncoder.encode(searchTitle, "UTF-8"), photoLive, liveStatus, subId
            )
            apis.add(HttpClient.fetchList(false, topUrl, null, LiveBean::class.java))
        }

        // Page size is fixed at 10 with orderBy 0; LinkedHashMap keeps the parameters in insertion
        // order.
        val params = LinkedHashMap<String, Any>()
        params["isNew"] = 1
        params["range"] = range
        params["pageNum"] = pageNum
        params["pageSize"] = 10
        params["orderBy"] = 0

        if (isSupportSearch) {
            params["title"] = searchTitle
        } else {
            val subId = if (companySubUserId != -1 && range != 2) "$companySubUserId" else ""
            params["companySubUserId"] = subId
        }
        params["photoLive"] = photoLive
        params["liveStatus"] = liveStatus
        
        apis.add(HttpClient.getPageWithParams("srv/activity/activityListOfApp?", params, LiveBean::class.java))
        
        // Captured after any pageNum reset; a later tab switch, refresh or load makes this batch
        // stale.
        val generation = ++loadGeneration
        HttpClient.subscribeFragmentBatch(this, apis.toTypedArray(), object : HttpClient.RequestObserver {
            // Stops both spinners before opening the login screen, so the list is not left in a
            // loading state.
            override fun onLoginRequired(ac: Context) {
                mAdapter.loadMoreModule.loadMoreComplete()
                binding.mSmartRefreshLayout.finishRefresh()
                LoginFastActivity.start(ac)
            }

            // With no rows, a full-page error is shown whose retry shows loading and refreshes.
            // With rows already present, load-more is marked failed so the user can retry from the
            // list end.
            override fun onError(info: ErrorInfo, action: RequestAction) {
                binding.mSmartRefreshLayout.finishRefresh()
                mAdapter.loadMoreModule.loadMoreComplete()
                if (mAdapter.data.isEmpty()) {
                    showErrorStatus {
                        showLoading()
                        onRefresh(binding.mSmartRefreshLayout)
                    }
                } else {
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            }

            // Runs once the whole batch is done. On page 1 of photo lives the pinned entries
            // replace the adapter data, flagged as top, and ListLoadUtils then merges bottomList.
            override fun onFinish() {
                if (generation != loadGeneration) return
                KLog.debug("topList.size = " + (topList?.size ?: 0))

                if (pageNum == 1 && "1" == photoLive && topList != null) {
                    for (bean in topList!!) {
                        KLog.debug(bean.title.toString())
                        bean.isTop = true
                    }
                    mAdapter.setNewInstance(topList!!)
                }

                ListLoadUtils.loadList(mAdapter.loadMoreModule, bottomList, StatusLoadCallback(this@LiveListFragment, append))
            }

            // A plain list result can only come from the stick request and a PageModel from the
            // page request; both casts are unchecked.
            override fun onNext(data: Any?) {
                if (generation != loadGeneration) return
                if (data is MutableList<*>) {
                    topList = data as MutableList<LiveBean>
                } else if (data is PageModel<*>) {
                    bottomList = data.list as MutableList<LiveBean>
                }

            }
        })
    }

    /**
     * Fetches per-status counts for the tab labels and then, if isShowLoading is true, reloads the
     * list. false only refreshes the labels, as after a live is removed. For photo lives it also
     * checks the storage banner.
     */
    fun loadCounts(isShowLoading: Boolean = true) {
        val subId = if (companySubUserId != -1 && range != 2) "$companySubUserId" else ""
        val countUrl = String.format(
            "srv/activity/activityListOfApp/count?title=%s&photoLive=%s&range=%s&companySubUserId=%s",
            URLEncoder.encode(searchTitle, "UTF-8"), photoLive, range, subId
        )

        HttpClient.requestFragmentCached(
            this, false, false,
            countUrl, null,
            SearchCountInfo::class.java, null,
            object : HttpClient.ResponseCallback<SearchCountInfo> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(data: SearchCountInfo) {
                    val labels = data
                    // Tabs 0 to 3 take the all, noStart, starting and end counts, in that order.
                    tabTitles.set(0,"" + labels.all+")")
                    tabTitles.set(1,"" + labels.noStart+")")
                    tabTitles.set(2, "" + labels.starting+")")
                    tabTitles.set(3, "" + labels.end+")")
                    // The adapter is refreshed as well, so the header holding the labels is
                    // redrawn with the list.
                    navigator.notifyDataSetChanged()
                    mAdapter.notifyDataSetChanged()

                    if (isShowLoading) {
                        this@LiveListFragment.loadList(false)
                    }
                }
            }
        )
        // Unlimited space hides the banner, and warning 1 shows it and registers the tvStorage
        // click handled in onClick. Any other answer leaves the banner as it was.
        if ("1" == photoLive) {
            HttpClient.requestFragmentCached(
                this@LiveListFragment, false, false,
                "srv/user/fluxAndPhotoSpace", null,
                UserSpaceFlowBean::class.java, null,
                object : HttpClient.ResponseCallback<UserSpaceFlowBean> {
                    override fun onSuccess(data: UserSpaceFlowBean) {
                        // "-1.0" marks an unlimited photo space
                        if ("-1.0" == data.photoSpace.total) {
                            binding.llStorage.visibility = View.GONE
                        } else if (data.photoSpace.warning == 1) {
                            binding.llStorage.visibility = View.VISIBLE
                            this@LiveListFragment.setOnClickListener(R.id.tvStorage)
                        }
                    }
                })
        }
    }
    /**
     * Lets LiveListHost users reach this fragment's public methods.
     */
    override fun getLiveListFragment(): LiveListFragment = this
    /**
     * The scroll listener receives the create button. A logged-in user also gets the button as the
     * guide target.
     */
    override fun initData() {
        binding.mRecyclerView.addOnScrollListener(
            RecycleViewOnScrollListener(mContext, binding.btnCreateLive)
        )

        binding.btnCreateLive.setOnClickListener { onCreateLiveClick(it) }

        KLog.debug("guideView = vb.btnCreateLive")
        if (checkLogin(false)) {
            createLiveView = binding.btnCreateLive
        }
    }

    /**
     * checkLogin(true) gates the click; in this code the non-interactive checks pass false.
     */
    private fun onCreateLiveClick(v: View?) {
        if (checkLogin(true)) {
            openCreateLive(null)
        }
    }

    /**
     * bean is null for a fresh creation. The callbacks store the chooser builder, clear
     * dialogShowing, and keep the user and space data that the chooser fetched.
     */
    fun openCreateLive(bean: LiveBean?) {
        LiveUploadUtils.openCreateChooser(
            mContext,
            this,
            bean,
            photoLive,
            eventTag,
            dialogShowing,
            { builder -> this.createChooseBuilder = builder },
            { this.dialogShowing = false },
            { userBean, spaceBean ->
                this.userInfo = userBean
                this.userSpaceFlow = spaceBean
            })
    }

    /**
     * Posts to the live's URL. On success the row with that id is removed and only the counts are
     * refreshed, because loadCounts(false) does not reload the list.
     */
    fun loadLiveSetting(id: Int) {
        val url = String.format(Locale.US, "srv/activity/%d?isApp=1", id)
        HttpClient.postFragment3(
            this@LiveListFragment, true, false, url, emptyMap(),
            String::class.java,
            object : HttpClient.ResponseCallback<String> {
                override fun onSuccess(data: String) {
                    mAdapter.removeItemById(id)
                    loadCounts(false)
                }
            })
    }

    /**
     * Entry point after login, company switch or network change: it re-enables refresh and hides
     * the status view. Search mode only installs the header; otherwise loadAccounts leads on to
     * the header, the counts and the list.
     */
    fun initContent() {
        KLog.debug("isSupportSearch = "+isSupportSearch)
        binding.mSmartRefreshLayout.setEnableRefresh(true)
        
        hideStatus()
        // The header is posted to the RecyclerView, so it is set on the view's message queue
        // rather than directly inside this call.
        if (isSupportSearch) {
            binding.btnCreateLive.visibility = View.GONE
            binding.mRecyclerView.post { mAdapter.setHeaderView(createHeaderView()) }
            return
        }
        binding.btnCreateLive.visibility = View.VISIBLE
        createLiveView = binding.btnCreateLive
        loadAccounts()
    }

    /**
     * Returns silently when logged out or offline, so neither header nor list is loaded then.
     * CacheMode.ONLY_NETWORK skips any cached account list.
     */
    fun loadAccounts() {
        if (!checkLogin(false)) {
            return
        }

        if (!NetworkUtils.isConnected()) {
            return
        }

        HttpClient.postFragmentCached(
            this,
            false,
            false,
            "srv/saas/subAccount/app/nameList",
            HashMap(),
            AccountInfoBean::class.java,
            CacheMode.ONLY_NETWORK,
            0L,
            object : HttpClient.ListRequestCallback<AccountInfoBean> {
                override fun onSuccess(list: MutableList<AccountInfoBean>) {
                    // An empty list resets the selection to -1 but leaves accounts as before. A
                    // non-empty list gives at least two entries, so the first real account becomes
                    // the default.
                    if (list.isEmpty()) {
                        companySubUserId = -1
                    } else {
                        accounts.clear()
                        // Leading entry stands for "all accounts"
                        accounts.add(AccountInfoBean("", "", 0, -1))
                        accounts.addAll(list)
                        
                        if (accounts.size > 1) {
                            companySubUserId = accounts[1].userId
                            accountName = accounts[1].username
                        }
                    }
                    // After accounts settle, the header is rebuilt with the new account name, the
                    // page is reset and loadCounts chains into loadList.
                    binding.mRecyclerView.post {
                        mAdapter.setHeaderView(createHeaderView())
                        pageNum = 1
                        loadCounts()
                    }
                }
                // Only logged; the header and list are not loaded in this case.
                override fun onError(info: ErrorInfo, action: RequestAction) {
                    KLog.debug("${info.errorMsg}(${info.errorCode})")
                }

            }
        )
    }

    /**
     * Goes through loadCounts so the tab labels and the first page are refreshed together.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadCounts()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onFirstResume() {
        isSupportSearch = getBoolean("isSupportSearch")
        photoLive = getString("photoLive")
        range = getInt("range")
        eventTag = "tag_" + photoLive + "_" + range
        if ("1" == photoLive) {
            binding.btnCreateLive.setText("")
        }

        initAdapter()

        if (checkLogin(false)) {
            initContent()
        } else {
            showLoginPrompt()
        }
    }

    /**
     * Opting in makes onNetworkTypeChanged rebuild the content when connectivity changes.
     */
    override fun needsNetworkListener(): Boolean = true

    override fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType) {
        if (UserInfoManager.getInstance().isLoggedIn) {
            initContent()
        } else {
            showLoginPrompt()
        }
    }

    override fun usesEventBus(): Boolean = true

    /**
     * Calls loadList with the current pageNum and append left at false; pageNum is not changed
     * here.
     */
    override fun onLoadMore() {
        loadList()
    }

    /**
     * The adapter shows its empty view together with the header, and ListLoadUtils receives the
     * load-more module and this listener. Pull-to-refresh is also routed to onRefresh.
     */
    private fun initAdapter() {
        val liveAdapter = LiveListAdapter(attachActivity)
        liveAdapter.setOnItemChildClickListener(this)
        liveAdapter.headerWithEmptyEnable = true
        liveAdapter.setEmptyView(createStatusLayout())
        ListLoadUtils.resetPageStateWithListener(liveAdapter.loadMoreModule, this)
        mAdapter = liveAdapter
        binding.mRecyclerView.layoutManager = LinearLayoutManager(attachActivity)
        binding.mRecyclerView.adapter = mAdapter
        binding.mSmartRefreshLayout.setOnRefreshListener(this)
    }

    @SuppressLint("DefaultLocale")
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item: LiveBean = mAdapter.getItem(position)
        when (view.id) {
            R.id.top_view -> {
                if (item.isExpired()) {
                    showConsumeDialog(item)
                    return
                }
                // The browser opens only after DialogHelper.requestParam delivers its string. The
                // expiry event and the consume check are started right away, without waiting for
                // it.
                DialogHelper.requestParam(this) { s: String ->
                    X5BrowserActivity.start(
                        mContext,
                        item.getActivityUrl(), null, s,
                        false,
                        true,
                        item.id
                    )
                }
                // The event is posted 500 ms later, not at once.
                if (item.isShowExpiredDialog()) {
                    postDelayed({ postFreeLiveEvent(item) }, 500L)
                }
                if (item.isShowConsumeLiveDialog()) {
                    KLog.debug("场次版本直播间" + item.getTitle())
                    checkConsumeLive(item, true)
                }
            }
            R.id.tv_more -> {
                if (item.isPhotoLive()) {
                    showPhotoMoreDialog(item)
                } else {
                    showVideoMoreDialog(item)
                }
            }
            R.id.tv_quality -> {
                if (item.isExpired()) {
                    showConsumeDialog(item)
                    return
                }
                PhotosManagerActivity.start(attachActivity, item.id, true)
                AppStatReporter.fetchUserInfoThenTrack(attachActivity as BaseActivity<*>, "QUALITY_CONTROL")
            }
            // Repeated clicks are ignored. Video lives go straight to streaming, and photo lives
            // must not be expired and must allow upload, otherwise the item's own message is
            // shown.
            R.id.tv_quick_pass -> {
                if (ClickUtils.isRepeatedClick(view)) {
                    return
                }
                if (!item.isPhotoLive()) {
                    startLiveStream(item)
                    return
                }
                if (item.isExpired()) {
                    showConsumeDialog(item)
                    return
                }
                if (item.isUpload()) {
                    LiveUploadUtils.fetchPhotoSpaceConfig(
                        attachActivity as BaseActivity<*>,
                        item,
                        false
                    )
                } else {
                    ToastUtils.showTextToast(item.getIsUploadMsg())
                }
            }
            // A joined live without manage rights is refused before the expiry check.
            R.id.tv_setting -> {
                if (item.isMyJoin && !item.isManage) {
                    toast("暂无相册管理权限")
                    return
                }
                if (item.isExpired()) {
                    showConsumeDialog(item)
                    return
                }
                AppStatReporter.fetchUserInfoThenTrack(attachActivity as BaseActivity<*>, "SET")
                DialogHelper.requestParam(
                    this
                ) { s: String -> this.openLivePage(s, item) }
            }
            R.id.tv_share -> {
                if (item.isExpired()) {
                    showConsumeDialog(item)
                    return
                }
                ShareHelper.shareActivityCustom(
                    attachActivity as BaseActivity<*>,
                    item.id,
                    object : ShareResultListener {}
                )
            }
            // Always goes to showConsumeDialog, with no expiry check first.
            R.id.tv_storage -> {
                this.showConsumeDialog(item)
            }
        }
    }

    /**
     * Builds a new overlay around view. Graph style and popup layout depend on guideStep, and the
     * anchor, fit position and offsets are passed through unchanged.
     */
    fun showGuide(view: View) {
        KLog.info("guideStep = $guideStep")
        guideView?.dismiss()
        guideView = null

        guideView = GuideBuilder()
            .setTargetView(view)
            .setOnVisibilityChangedListener(GuideClickListener(view))
            .setHighTargetGraphStyle(if (guideStep == 1) 0 else 1)
            .setHighTargetCorner(dpToPxInt(40))
            .setAlpha(150)
            .setHighTargetPadding(20)
            .setOverlayTarget(true)
            .setOutsideTouchable(false)
            .addComponent(object : Component {
                override fun getAnchor(): Int = 2
                override fun getFitPosition(): Int = 48
                override fun getView(inflater: LayoutInflater): View {
                    val res = if (guideStep == 1) R.layout.popup_create else R.layout.popup_live_setting
                    return inflater.inflate(res, binding.root, false)
                }

                override fun getXOffset(): Int = 6
                override fun getYOffset(): Int = 0

            }).createGuide()
        guideView!!.show(attachActivity)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showLoginPrompt() {
        binding.mSmartRefreshLayout.setEnableRefresh(false)
        binding.btnCreateLive.visibility = View.GONE
        createLiveView = null
        mAdapter.removeAllHeaderView()
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        this.showStatusWithIcon(
            R.drawable.icon_no_login,
            "您还没有登录哦，登录后即可查看全部直播"
        ) { v: View? ->
            LoginFastActivity.start(
                attachActivity
            )
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiActionGuide(bean: AiActionBean) {
        if (liveStatus.isNotEmpty()) return
        if (!"1".equals(photoLive) || !this.visibleToUser) return

        guideShowPending = true

        createLiveView?.let{
            showGuide(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeCompanyEvent(bean: CompanyEvent) {
        KLog.debug("收到切换企业的消息, bean = $bean")
        if (checkLogin(false)) {
            initContent()
        }
    }

    /**
     * Only tvStorage, registered by loadCounts when space runs low, is handled here.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.tvStorage) {
            LiveUploadUtils.showUploadChoice(attachActivity as BaseActivity<*>)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveEvent(messageEvent: MessageEvent) {
        KLog.debug("messageEvent: $messageEvent")
        if (messageEvent.message.equals("dialog_dismiss") || messageEvent.message.equals(
                "create_live"
            )
        ) {
            onRefresh(binding.mSmartRefreshLayout)
            createChooseBuilder?.dismiss()
            return
        }

        if (messageEvent.message.equals("dialog_show") && messageEvent.tag.equals(this.eventTag)) {
            KLog.debug("")
            dialogShowing = true
            createChooseBuilder?.show()
            return
        }

        if (messageEvent.message.equals("upgrade_live")) {
            KLog.debug("")
            onRefresh(binding.mSmartRefreshLayout)
            return
        }

        if (messageEvent.message.equals("delay_consume_live")) {
            KLog.debug("")
            onRefresh(binding.mSmartRefreshLayout)
            return
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(user: LoginInfoBean) {
        KLog.debug("收到登录的消息, isLogin = " + user.isLogin)
        if (user.isLogin) {
            initContent()
        } else {
            showLoginPrompt()
            guideShowPending = false
            createLiveView = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserTask(user: UserTaskEvent) {
        if (user.action != 1)
            return
        if (!checkLogin(true))
            return
        if (TaskCompletionCache.taskStep == this.range && TaskCompletionCache.taskInfo == photoLive) {
            openCreateLive(null)
        }
    }

    /**
     * Stores the search key and reloads the counts and the first page for it.
     */
    override fun saveKey(key: String) {
        this.searchTitle = key
        onRefresh(binding.mSmartRefreshLayout)
    }

    /**
     * Records this list in TaskCompletionCache only while visibleToUser is true.
     */
    public override fun onVisibilityChanged(first: Boolean) {
        if (visibleToUser) {
            TaskCompletionCache.taskStep = getInt("range")
            TaskCompletionCache.taskInfo = getString("photoLive")
        }
    }
    override fun getStatusLayout(): StatusLayout {
        return binding.mStatusLayout
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            TaskCompletionCache.taskStep = getInt("range")
            TaskCompletionCache.taskInfo = getString("photoLive")
        }
    }

    /**
     * Empty view for the adapter. In search mode it shows a not-found hint on a transparent
     * background; otherwise it shows the empty-list icon.
     */
    private fun createStatusLayout(): StatusLayout {
        val statusLayout = StatusLayout(this.attachActivity)
        statusLayout.show()
        if (isSupportSearch) {
            statusLayout.setHint("未找到相关活动")
            statusLayout.setBackgroundColor(
                ContextCompat.getColor(
                    attachActivity,
                    R.color.transparent
                )
            )
        } else {
            statusLayout.setIcon(R.drawable.bg_empty_livelist)
            statusLayout.setHint("")
        }
        return statusLayout
    }
    /**
     * The dialog's action flips open state: an open live calls close, otherwise open.
     * VideoToggleCallback receives the live, this fragment and the dialog.
     */
    fun showVideoMoreDialog(b: LiveBean) {
        KLog.debug(b.getTitle().toString())
        val status =
            if (b.isPhotoLive) "" else ""
        val title = if (b.isOpen) "" else ""
        val content = ("" + title + status)

        LiveVideoMoreBottomDialog.show(
            getChildFragmentManager(),
            content,
            object : LiveVideoMoreBottomDialog.ContentListener {
                override fun onContentClick(dialog: DialogFragment) {
                    val toggleUrl = String.format(
                        Locale.US, if (b.isOpen) "srv/activity/close/%d" else "srv/activity/open/%d",
                        b.getId()
                    )
                    HttpClient.requestFragmentCached(
                        this@LiveListFragment, true, false, toggleUrl,
                        null,
                        String::class.java,
                        null,
                        VideoToggleCallback(b, this@LiveListFragment, dialog)
                    )
                }

                override fun onDismiss() {}
            })
    }

    /**
     * LivePhotoMoreActionListener receives the live and this fragment to handle the dialog's
     * actions.
     */
    fun showPhotoMoreDialog(b:LiveBean)
    {
        LivePhotoMoreBottomDialog.newInstance(
            childFragmentManager,
            b,
            LivePhotoMoreActionListener(b,this)
        )
    }

    @SuppressLint("DefaultLocale")
    fun startLiveStream(b: LiveBean) {
        KLog.debug("" + b.getUserId() + "" + UserInfoManager.getInstance().id)
        val flowRequest = HttpClient.fetchWithParams(
            false,
            "srv/flux-storage-space/totalFlux?userId=" + b.getUserId(),
            null,
            LiveFlowBean::class.java
        )
        val url = String.format(Locale.US, "srv/activityVideoLive/getStreamingUrlById/%d", b.getId())
        val apis = arrayOf<ObservableSource<*>>(flowRequest, HttpClient.fetchWithParams(false, url, null, LivePushBean::class.java))

        HttpClient.subscribeFragmentBatch(this, apis, object : HttpClient.RequestObserver {
            override fun onFinish() {
                PushSettingDialogs.PushSettingDialog(attachActivity)
                    .setUrl(livePush!!.streamUrl)
                    .setFlowData(liveFlow!!)
                    .setListener(LivePushSettingListener(this@LiveListFragment, b))
                    .show()
            }

            override fun onNext(data: Any?) {
                if (data is LiveFlowBean) {
                    liveFlow = data

                } else if (data is LivePushBean) {
                    livePush = data
                }
            }
        })
    }
    /**
     * Lives with a due date of 0 or less skip the request. The user info then goes to
     * UserInfoConsumeCallback along with isSendEvent.
     */
    fun checkConsumeLive(bean: LiveBean, isSendEvent: Boolean) {
        if (bean.getPhotoActivityDueDate() <= 0) return
        HttpClient.requestFragmentCached(
            this,
            false,
            false,
            "srv/user/getUserinfo",
            null,
            UserInfoBean::class.java,
            null,
            UserInfoConsumeCallback(isSendEvent, this, bean)
        )
    }


    /**
     * The live's id goes into the user-info path. The upgrade dialog receives that user data and
     * the live's isPay, with LivePayConfirmListener as its listener.
     */
    fun showUserInfoDialog(b: LiveBean) {
        val url = String.format(Locale.US, "srv/user/getUserinfo/%d", b.getId())
        HttpClient.requestFragmentCached(
            this,
            true,
            false,
            url,
            null,
            UserInfoBean::class.java,
            null,
            object : HttpClient.ResponseCallback<UserInfoBean> {
                override fun onSuccess(data: UserInfoBean) {
                    LiveUpgradeDialog.Builder(requireActivity())
                        .bindUserInfo(data, b.getIsPay())
                        .setFragment(this@LiveListFragment)
                        .setListener(LivePayConfirmListener(this@LiveListFragment, b))
                        .show()

                }
            }
        )
    }
    /**
     * Posts the new time range and isPay for the live. On success it posts "upgrade_live", which
     * makes onLiveEvent refresh every subscribed list, and dismisses the sheet.
     */
    fun upgradeLive(
        liveId: Int,
        isPay: Int,
        startTime: Long,
        endTime: Long,
        b: BaseBottomSheetDialog
    ) {
        val params = LinkedHashMap<String, Any>()
        params["startTime"] = startTime
        params["endTime"] = endTime
        params["isPay"] = isPay
        val url = String.format(Locale.US, "srv/photoActivity/upgrade/%d", liveId)
        HttpClient.requestFragmentMap(
            this,
            true,
            false,
            url,
            params,
            String::class.java,
            object : HttpClient.ResponseCallback<String> {
                override fun onSuccess(data: String) {
                    toast("")
                    EventBus.getDefault().post(MessageEvent("upgrade_live"))
                    b.dismiss()
                }
            }
        )
    }

    /**
     * Consume-type lives go to checkConsumeLive without an event; any other live gets the expiry
     * dialog, whose update opens the membership choice.
     */
    fun showConsumeDialog(bean: LiveBean) {
        if (bean.isConsumeLive()) {
            this.checkConsumeLive(bean, false)
        } else {
            FreeLiveExpireDialogs.FreeLiveExpireDialog(requireActivity())
                .withListener(object : FreeLiveExpireDialogs.FreeLiveExpireListener {
                    override fun onUpdate() {
                        LiveUploadUtils.showMemberShipChoice(attachActivity as BaseActivity<*>)
                    }
                })
                .show()
        }
    }
    /**
     * A pinned live calls cancel, others call stick; TopToggleCallback receives the live and this
     * fragment.
     */
    fun toggleTop(b: LiveBean) {
        val url: String?
        if (b.isTop()) {
            url = String.format(Locale.US, "srv/activity-user-stick/cancel/%d", b.getId())
        } else {
            url = String.format(Locale.US, "srv/activity-user-stick/%d", b.getId())
        }
        HttpClient.requestFragmentMap(
            this,
            true,
            false,
            url,
            emptyMap(),
            String::class.java,
            TopToggleCallback(b, this)
        )
    }

    /**
     * Photo lives with style version 1 use the mobile v2 edit path, and other photo lives use
     * EDIT_NEWS_URL; video lives use LIVE_SETTINGS_URL. The guide flag is added at most once per
     * pending guide.
     */
    private fun openLivePage(a: String, b: LiveBean) {
        if (b.isPhotoLive()) {
            var url: String = if (b.getPhotoStyleVersion() == 1) {
                ApiUrls.mobileV2Url+"photolive/editnews/"+b.id
            } else {
                String.format(Locale.US, ApiUrls.EDIT_NEWS_URL, b.getId())
            }
            // Second guide step continues on the settings page
            if (guideStep == 2 && guideShowPending) {
                guideShowPending = false
                url = "$url?guide=1"
            }
            X5BrowserActivity.start(attachActivity, url, null, a, false, false, 0)
        } else {
            X5BrowserActivity.start(
                attachActivity,
                String.format(
                    Locale.US, ApiUrls.LIVE_SETTINGS_URL,
                    b.getId()
                ), null, a, false, false, 0
            )
        }
    }

    /**
     * The arguments set here are read back in onFirstResume and by the visibility hooks.
     */
    companion object {
        @JvmStatic
        fun newInstance(photoLive: String?, range: Int, isSupportSearch: Boolean): LiveListFragment {
            val fragment = LiveListFragment()
            val bundle = Bundle()
            bundle.putString("photoLive", photoLive)
            bundle.putInt("range", range)
            bundle.putBoolean("isSupportSearch", isSupportSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

}

/**
 * Posts a FreeLiveEvent with true and the live's due date; onItemChildClick calls it 500 ms after
 * a top_view click.
 */
private fun postFreeLiveEvent(bean: LiveBean) {
    EventBus.getDefault().post(FreeLiveEvent(true, bean.getPhotoActivityDueDate()))
}
