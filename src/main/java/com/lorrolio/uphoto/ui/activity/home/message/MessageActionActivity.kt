/*
 * Shows a paged, pull-to-refresh list of MessageBean entries fetched from msgListByType with list
 * type 1. initData builds the adapter and requests the page stored in page. Load-more requests
 * page as it stands, and refresh resets it to 1. Each reply goes through ListLoadUtils.loadList
 * with an ActionLoadCallback, which replaces or appends rows and moves page forward.
 * refreshGeneration lets replies that were requested before the latest refresh be dropped. A tap
 * fetches a token through DialogHelper and opens the item's detail page in a browser activity.
 */
package com.lorrolio.uphoto.ui.activity.home.message

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.upload.callback.SwitchListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityMessageActionBinding
import com.lorrolio.uphoto.entity.MessageBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.adapter.MessageActionAdapter
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.utils.ListLoadUtils
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.ext.configureLoadMore
import com.hjq.bar.OnTitleBarListener
import com.lorrolio.uphoto.utils.DialogHelper
import java.util.Locale

class MessageActionActivity : BaseActivity<ActivityMessageActionBinding>(), OnItemClickListener,
    OnLoadMoreListener, OnRefreshListener, OnTitleBarListener {

    companion object ActionLauncher {

        fun launch(context: Context) {
            val intent = Intent(context, MessageActionActivity::class.java)
            // 若不是 Activity Context，加上 FLAG_ACTIVITY_NEW_TASK
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun openDetail(
            bean: MessageBean,
            activity: MessageActionActivity,
            token: String
        ) {
            // Locale.US keeps the digits ASCII on any device language, and the title is
            // percent-encoded before it fills the second slot of NOTICE_DETAIL_URL.
            val url = String.format(
                Locale.US, ApiUrls.NOTICE_DETAIL_URL,
                bean.id,
                android.net.Uri.encode(bean.title)
            )
            X5BrowserWhiteActivity.launchWithDefaults(activity, url, bean.title, token)
        }
    }

    private val pageSize = 20

    /**
     * This is the 1-based page that loadPage asks for next. ActionLoadCallback reads page == 1 to
     * choose between replacing and appending.
     */
    var page = 1
    private var refreshGeneration = 0
    lateinit var mAdapter: MessageActionAdapter

    override fun getEmptyStatusLayout(): StatusLayout {
        return createStatusLayout(R.drawable.icon_no_message, R.string.status_layout_no_message)
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        finish()
    }


    override fun getTitleBarView(): View {
        return mBinding.mTitleBar
    }


    override fun initData() {
        setupRecyclerView()
        loadPage(page)
    }

    override fun onInitData() {
        mBinding.mTitleBar.setOnTitleBarListener(this)
        mBinding.mSmartRefreshLayout.setOnRefreshListener(this)
    }

    override fun onLoadMore() {
        loadPage(page)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = mAdapter.getItem(position)
        // The item is read at tap time, and the detail page opens only when the helper passes a
        // token to the lambda.
        DialogHelper.requestToken(this) {
            openDetail(item, this, it)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // For example, a load-more for page 3 is sent while the generation is 0, and this refresh
        // makes it 1. When the page 3 reply arrives, it is dropped instead of being appended to
        // the new first page or moving page forward.
        refreshGeneration++
        loadPage(1)
    }

    fun setupRecyclerView() {
        mAdapter = MessageActionAdapter()
        mAdapter.setOnItemClickListener(this)
        mAdapter.configureLoadMore(loadMoreModule = 2, loadMoreListener = this)
        mAdapter.setEmptyView(getEmptyStatusLayout())
        mBinding.mRecyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.mRecyclerView.adapter = mAdapter
    }

    @SuppressLint("DefaultLocale")
    fun loadPage(pageNum: Int) {
        // With page 3 this builds srv/sysMsg/user/msgListByType/app/1?pageNum=3&pageSize=20. The
        // fixed 1 in the path is the only difference from the notice screen's request.
        val url = String.format(
            Locale.US, "srv/sysMsg/user/msgListByType/app/%d?pageNum=%d&pageSize=%d", 1,
            pageNum,
            pageSize
        )
        // The counter is captured now so the reply can be compared against any refresh that
        // happens while the request is in flight.
        val generation = refreshGeneration
        HttpClient.Api.requestActivityCacheMode(
            this,
            url = url,
            clazz = MessageBean::class.java,
            callback = object : HttpClient.PageCallback<MessageBean> {
                override fun onPageSuccess(data: PageModel<MessageBean>) {
                    // A response requested before the latest refresh no longer matches the list.
                    if (generation != refreshGeneration) return
                    ListLoadUtils.loadList(
                        mAdapter.loadMoreModule,
                        data.list,
                        ActionLoadCallback(activity = this@MessageActionActivity, model = data)
                    )
                }
            }
        )
    }

    class ActionLoadCallback(
        private val activity: MessageActionActivity,
        private val model: PageModel<MessageBean>
    ) : SwitchListener {

        override fun onShow() {
            if (activity.page == 1) {
                activity.mAdapter.setNewInstance(arrayListOf<MessageBean>())
            }
        }

        override fun onEnabledChanged(isEmpty: Boolean) {
            // This runs on every reply, so the refresh spinner stops whether a first page or a
            // later page arrived.
            activity.mBinding.mSmartRefreshLayout.finishRefresh()
            if (activity.page == 1) {
                if (activity.mAdapter.emptyLayout == null) {
                    activity.mAdapter.setEmptyView(activity.getEmptyStatusLayout())
                }
                activity.mAdapter.setList(model.list)
                activity.mBinding.mRecyclerView.scrollToPosition(0)
            } else {
                activity.mAdapter.addData(model.list)
            }

            // For example, page 1 returns rows, page becomes 2 and the next load-more asks for
            // page 2. An empty reply leaves page unchanged, so a later load-more repeats the same
            // request.
            if (!isEmpty)
                activity.page++
        }
    }
}
