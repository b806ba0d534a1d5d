/*
 * Shows a paged, pull-to-refresh list of MessageLiveBean entries from the activity-start
 * notification endpoint. initData wires refresh, builds the adapter and requests the page held in
 * page. Load-more asks for page as it stands, and refresh sets it back to 1. Each reply is handed
 * to ListLoadUtils.loadList with a LiveLoadCallback, which resets, replaces or appends the adapter
 * rows and advances page when the reply holds data. Tapping a row opens the action detail screen
 * for that row's activityId.
 */
package com.lorrolio.uphoto.ui.activity.home.message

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
import com.lorrolio.uphoto.databinding.ActivityMessageLiveBinding
import com.lorrolio.uphoto.entity.MessageLiveBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.MessageActionLiveAdapter
import com.lorrolio.uphoto.ui.my.action.ActionDetailFragment
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.utils.ListLoadUtils
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.ext.configureLoadMore
import com.hjq.bar.OnTitleBarListener
import java.util.Locale

class MessageLiveActivity : BaseActivity<ActivityMessageLiveBinding>()
    , OnItemClickListener, OnLoadMoreListener, OnRefreshListener, OnTitleBarListener {

    companion object LiveLauncher {

        fun launch(context: Context) {
            val intent = Intent(context, MessageLiveActivity::class.java)
            // 若不是 Activity Context，加上 FLAG_ACTIVITY_NEW_TASK
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val pageSize = 20

    /**
     * This is the 1-based next page to fetch, shared between loadPage's callers and
     * LiveLoadCallback. A value of 1 means the reply replaces the list.
     */
    var page = 1
    lateinit var mAdapter: MessageActionLiveAdapter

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
        mBinding.mSmartRefreshLayout.setOnRefreshListener(this)
        setupRecyclerView()
        loadPage(page)
    }

    override fun onInitData() {
        mBinding.mTitleBar.setOnTitleBarListener(this)
    }

    override fun onLoadMore() {
        loadPage(page)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the row's activityId is passed on, and the detail screen loads the rest itself.
        val item = mAdapter.getItem(position)
        //活动详情页
        ActionDetailFragment.start(
            context = this, actionId = item.activityId
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting page before the request makes LiveLoadCallback treat the reply as a first page
        // and replace the list.
        page = 1
        loadPage(1)
    }

    private fun setupRecyclerView() {
        mAdapter = MessageActionLiveAdapter()
        mAdapter.setOnItemClickListener(this)
        mAdapter.configureLoadMore(loadMoreModule = 2, loadMoreListener = this)
        mAdapter.setEmptyView(getEmptyStatusLayout())
        mBinding.mRecyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.mRecyclerView.adapter = mAdapter
    }

    private fun loadPage(pageNum: Int) {
        // With page 2 this builds srv/activity-start-notify-msg?pageNum=2&pageSize=20, and
        // Locale.US keeps the digits ASCII on any device language.
        val url = String.format(Locale.US, "srv/activity-start-notify-msg?pageNum=%d&pageSize=%d", pageNum, pageSize)
        HttpClient.Api.requestActivityCacheMode(
            this,
            url = url,
            clazz = MessageLiveBean::class.java,
            callback = object : HttpClient.PageCallback<MessageLiveBean> {
                override fun onPageSuccess(data: PageModel<MessageLiveBean>) {
                    ListLoadUtils.loadList(
                        mAdapter.loadMoreModule,
                        data.list,
                        LiveLoadCallback(activity = this@MessageLiveActivity, model = data)
                    )
                }
            }
        )
    }

    class LiveLoadCallback(
        private val activity: MessageLiveActivity,
        private val model: PageModel<MessageLiveBean>
    ) : SwitchListener {

        /**
         * On a first page the adapter gets a new empty list before the rows are set, so nothing
         * from an earlier load survives a refresh.
         */
        override fun onShow() {
            if (activity.page == 1) {
                activity.mAdapter.setNewInstance(arrayListOf<MessageLiveBean>())
            }
        }

        override fun onEnabledChanged(isEmpty: Boolean) {
            // This stops the pull-to-refresh animation for every reply, including load-more
            // replies.
            activity.mBinding.mSmartRefreshLayout.finishRefresh()
            if (activity.page == 1) {
                // The empty view is put back if the adapter no longer holds one, so an empty first
                // page still shows the no-message layout.
                if (activity.mAdapter.emptyLayout == null) {
                    activity.mAdapter.setEmptyView(activity.getEmptyStatusLayout())
                }
                activity.mAdapter.setList(model.list)
                // After a refresh replaces the rows, the view jumps back to the top.
                activity.mBinding.mRecyclerView.scrollToPosition(0)
            } else {
                activity.mAdapter.addData(model.list)
            }

            // For example, a non-empty page 1 moves page to 2 for the next load-more. An empty
            // reply keeps page, so the same page number is asked for again.
            if (!isEmpty)
                activity.page++
        }
    }
}
