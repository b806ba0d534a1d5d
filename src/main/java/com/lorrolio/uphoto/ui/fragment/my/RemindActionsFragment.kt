/*
 * Loads reminder actions from the server page by page into a recycler. Pull-to-refresh reloads
 * from page one, and the adapter's load-more module asks for the next page. pageNum is the shared
 * state: it names the next page to fetch, advances only after a non-empty page, and refresh resets
 * it to 1. Each response goes through ListLoadUtils, whose onEnabledChanged callback drops stale
 * pages and then either replaces the list for page 1 or appends later pages. Tapping a row opens
 * that action's detail screen.
 */
package com.lorrolio.uphoto.ui.fragment.my

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentRemindActionsBinding
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.adapter.RemindActionsAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.my.action.ActionDetailFragment
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.utils.ListLoadUtils
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.upload.callback.SwitchListener
import com.hjq.bar.OnTitleBarListener
import java.util.Locale

/**
 * desc   : 新的活动提醒
 */
class RemindActionsFragment : BaseFragment<FragmentRemindActionsBinding>(), OnTitleBarListener,
    OnLoadMoreListener, OnItemClickListener, OnRefreshListener {

    lateinit var mAdapter: RemindActionsAdapter

    /**
     * Sent as the pageSize query value on every request.
     */
    val pageSize = 20

    /**
     * Next page to request. It starts at 1, moves forward only in onEnabledChanged and goes back
     * to 1 only in onRefresh.
     */
    var pageNum = 1

    val actions: MutableList<ActionBean> = ArrayList()

    companion object {

        @JvmStatic
        fun start(context: Context) {
            FragmentsActivity.launch(context, RemindActionsFragment::class.java)
        }
    }

    private fun loadPage(num: Int) {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale, so page 2 yields
        // pageNum=2&pageSize=20.
        val url = "srv/activity-calendar/notifyCalendarList?pageNum=%d&pageSize=%d".format(Locale.US, num, pageSize)
        // the remaining request options keep their defaults
        HttpClient.requestFragmentCacheMode(this, url = url, clazz = ActionBean::class.java, callback = object:HttpClient.PageCallback<ActionBean>{
           override fun onPageSuccess(data: PageModel<ActionBean>) {
                ListLoadUtils.loadList(mAdapter.loadMoreModule,data.list,object:SwitchListener{
                    override fun onShow() {
                        // Runs after onEnabledChanged: only a page-1 load that left pageNum at 1
                        // (an empty page) gets an empty list here. Later pages keep the rows shown.
                        if (num == 1 && pageNum == 1) {
                            mAdapter.setNewInstance( ArrayList<ActionBean>())
                        }
                    }
                    override fun onEnabledChanged(isEmpty: Boolean) {
                        // Drops responses that no longer match: once pageNum is 3, a late answer
                        // for page 2 returns here and leaves the list untouched. Page-1 responses
                        // always pass this check.
                        if (num != 1 && num != pageNum) {
                            return
                        }
                        // Every response that passes the check ends the refresh indicator,
                        // including responses for later pages.
                        binding.mSmartRefreshLayout.finishRefresh()
                        if (num == 1) {
                            // The empty view is created on the first page-1 response and kept for
                            // later reloads.
                            if(mAdapter.emptyLayout == null){
                                mAdapter.setEmptyView(createEmptyView())
                            }
                            mAdapter.setList(data.list)
                            binding.mRecyclerView.scrollToPosition(0)
                        } else {
                            mAdapter.addData(data.list)
                        }
                        // A non-empty result moves pageNum to num + 1, so after a filled page 1
                        // the next load-more asks for page 2. An empty result leaves pageNum
                        // unchanged.
                        if(!isEmpty){
                            pageNum = num + 1
                        }
                    }
                })
            }
        })
    }

    private fun setupRecycler(){
        mAdapter = RemindActionsAdapter()
        mAdapter.setOnItemClickListener(this)
        // Hands this fragment to the load-more module as its listener, so its requests arrive in
        // onLoadMore.
        ListLoadUtils.resetPageStateWithListener(mAdapter.loadMoreModule, this)
        binding.mRecyclerView.layoutManager = LinearLayoutManager(attachActivity)
        binding.mRecyclerView.adapter = mAdapter
    }

    fun createEmptyView(): StatusLayout {
        val layout = StatusLayout(attachActivity)
        layout.show()
        layout.setIcon(R.drawable.icon_no_action)
        layout.hint = "暂无活动"
        return layout
    }


    override fun onLeftClick(titleBar: TitleBar?) {
        attachActivity?.finish()
    }

    /**
     * Asks for whatever page pageNum names, which only advances once the previous page's response
     * is handled.
     */
    override fun onLoadMore() {
        loadPage(pageNum)
    }

    /**
     * Opens the detail screen with the tapped row's id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val action = mAdapter.getItem(position)
        ActionDetailFragment.start(attachActivity,action.id)
    }

    /**
     * Resetting pageNum before the request makes both the URL and the stale check in
     * onEnabledChanged treat this load as page 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadPage(pageNum)
    }

    /**
     * The adapter must exist before the first request, because the response callback reads
     * mAdapter.
     */
    override fun initData() {
        setupRecycler()
        loadPage(pageNum)
    }

    /**
     * Refresh gestures and title bar clicks are delivered only after these registrations.
     */
    override fun onFirstResume() {
        setWhiteStatusBar(binding.mTitleBar)
        binding.mSmartRefreshLayout.setOnRefreshListener(this)
        binding.mTitleBar.setOnTitleBarListener(this)
    }

}
