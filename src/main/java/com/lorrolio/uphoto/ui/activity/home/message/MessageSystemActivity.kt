/*
 * Shows a paged list of system messages from the server, with pull-to-refresh and load-more, and
 * opens a detail page in a browser activity when an item is tapped. initData wires the refresh
 * layout and adapter, then loadMessages requests the page held in pageNum. Each response goes
 * through ListLoadUtils.loadList with a LoadCallback, which replaces the list on page 1 or appends
 * otherwise, and advances pageNum. The activity and its callback share pageNum and
 * refreshGeneration. A refresh resets the page and bumps the generation so that older responses
 * are dropped.
 */
package com.lorrolio.uphoto.ui.activity.home.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import app.upload.callback.SwitchListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityMessageSystemBinding
import com.lorrolio.uphoto.entity.MessageBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.adapter.MessageSettingAdapter
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.ListLoadUtils
import config.DebugConfig
import com.lorrolio.uphoto.utils.DialogHelper
import com.hjq.bar.OnTitleBarListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.ext.configureLoadMore
import app.media.ActivityTracker
import java.util.Locale

class MessageSystemActivity : BaseActivity<ActivityMessageSystemBinding>(), OnItemClickListener,
    OnLoadMoreListener, OnRefreshListener, OnTitleBarListener {


    lateinit var mAdapter: MessageSettingAdapter
    private val pageSize = 20
    private var pageNum = 1
    /**
     * Each request captures this value when it is sent, and its result is ignored if a refresh has
     * incremented it since.
     */
    private var refreshGeneration = 0
    /**
     * Set only on the device families checked in initData and stays false elsewhere; handleBack
     * reads it to decide whether to start MainActivity.
     */
    private var hasMainActivity = false


    companion object launcher {
        fun start(context: Context) {
            val intent = Intent(context, MessageSystemActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun openDetail(bean: MessageBean, activity: MessageSystemActivity, adTitle: String) {
            // Fills NOTICE_DETAIL_URL with the message id and the URL-encoded title, so spaces or
            // ampersands in the title cannot break the query.
            val url: String =
                String.format(Locale.US, ApiUrls.NOTICE_DETAIL_URL, bean.id, android.net.Uri.encode(bean.title))
            X5BrowserWhiteActivity.launchWithDefaults(activity, url, bean.title, adTitle)
        }
    }


    override fun initData() {
        // Remember whether MainActivity is alive so that going back can return to it
        if (DeviceUtils.isOppoFamily() || DeviceUtils.isHonor() || DeviceUtils.isVivo() || DeviceUtils.isHuawei()) {
            hasMainActivity = ActivityTracker.getInstance().isMainActivityVisible
            KLog.info("isHasMainActivity = $hasMainActivity")
        }

        val messageID = intent.getStringExtra("id")
        val context = intent.getStringExtra("content")
        if (DebugConfig.isDebug()) {
            KLog.info("messageID: $messageID, context: $context")
        }

        binding.mSmartRefreshLayout.setOnRefreshListener(this)
        setupRecyclerView()
        // pageNum is 1 here on first creation and after onNewIntent, so this always fetches the
        // first page.
        loadMessages(pageNum)
    }

    private fun setupRecyclerView() {
        mAdapter = MessageSettingAdapter(this)
        mAdapter.setOnItemClickListener(this)
        mAdapter.configureLoadMore(2, this)
        mAdapter.setEmptyView(getEmptyStatusLayout())
        binding.mRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.mRecyclerView.adapter = mAdapter
    }

    private fun loadMessages(num: Int) {
        val messageTypeId = 3
        val url: String =
            String.format(Locale.US, "srv/sysMsg/user/msgListByType/app/%d?pageNum=%d&pageSize=%d", messageTypeId, num, pageSize)
        // Captured before the request so the callback can compare it with refreshGeneration when
        // the response arrives.
        val generation = refreshGeneration
        HttpClient.requestActivityCacheMode(
            this,
            url = url,
            clazz = MessageBean::class.java,
            callback = object : HttpClient.PageCallback<MessageBean> {
                override fun onPageSuccess(model: PageModel<MessageBean>) {
                    // A response requested before the latest refresh no longer matches the list.
                    if (generation != refreshGeneration) return
                    ListLoadUtils.loadList(
                        mAdapter.loadMoreModule,
                        model.list,
                        LoadCallback(this@MessageSystemActivity, model)
                    )
                }

            }
        )
    }


    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(this)
    }

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        handleBack()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = mAdapter.getItem(position)
        // The dialog passes a string to this lambda, and openDetail forwards it as the browser's
        // adTitle.
        DialogHelper.show((this@MessageSystemActivity)) {
            openDetail(bean, this@MessageSystemActivity, it)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        // Incrementing the generation invalidates any page request still in flight, so a late
        // load-more cannot append to the refreshed list.
        refreshGeneration++
        loadMessages(pageNum)
    }

    override fun onLoadMore() {
        // pageNum already points at the next page, because LoadCallback advanced it after the
        // previous load whose empty flag was false.
        loadMessages(pageNum)
    }

    override fun handleBack() {
        KLog.info("onBack isHasMainActivity = $hasMainActivity")
        if (DeviceUtils.isOppoFamily() || DeviceUtils.isVivo() || DeviceUtils.isHuawei()) {
            // Finishing without MainActivity behind this screen would leave the app, so
            // MainActivity is started first.
            if (!hasMainActivity) {
                KLog.info("onBack 跳转 MainActivity")
                MainActivity.startMainActivity(this)
                finish()
                return
            }
        }
        super.handleBack()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Re-runs the whole setup, so a new adapter replaces the old one and the first page
        // is loaded.
        pageNum = 1
        // Re-reads the intent extras, refreshes hasMainActivity and builds a new adapter before
        // loading page 1.
        initData()
    }


    override fun getEmptyStatusLayout(): StatusLayout {
        return createStatusLayout(R.drawable.icon_no_message, R.string.status_layout_no_message)
    }

    /**
     * Holds the activity and one page's model, and writes into the activity's adapter and pageNum
     * once ListLoadUtils reports the result.
     */
    private class LoadCallback(
        private val activity: MessageSystemActivity,
        private val model: PageModel<MessageBean>
    ) : SwitchListener {

        override fun onShow() {
            if (activity.pageNum == 1) {
                // On the first page the list is cleared before new data arrives, so refreshed
                // results do not mix with old rows.
                activity.mAdapter.setNewInstance(ArrayList())
            }
        }

        override fun onEnabledChanged(empty: Boolean) {
            // Refresh finishes here for every response, including load-more ones where no refresh
            // is running.
            activity.binding.mSmartRefreshLayout.finishRefresh()
            if (activity.pageNum == 1) {
                // The empty view is restored if the adapter has lost it, so an empty first page
                // still shows the no-message layout.
                if (activity.mAdapter.emptyLayout == null) {
                    activity.mAdapter.setEmptyView(activity.getEmptyStatusLayout())
                }
                activity.mAdapter.setList(model.list)
                activity.binding.mRecyclerView.scrollToPosition(0)
            } else {
                activity.mAdapter.addData(model.list)
            }
            // pageNum advances only when empty is false, so the next load-more asks for the same
            // page again otherwise.
            if (!empty) {
                activity.pageNum++
            }
        }
    }
}
