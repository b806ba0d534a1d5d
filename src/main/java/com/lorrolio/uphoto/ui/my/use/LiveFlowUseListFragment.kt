/*
 * Shows a paged list of traffic-usage records with a keyword search, a month picker and a
 * collapsible filter panel. initData builds the adapter with an empty-state view and a load-more
 * helper, subscribes to the view model's result and filterState, then asks for the first page.
 * Scrolling to the end calls loadList(false) for the next page. Search, cancel and confirm call
 * loadList(true) to restart from the first page. Results flagged isReset replace the list and the
 * totals, while other results are appended. The filter state turns the cancel button on or off.
 */
package com.lorrolio.uphoto.ui.my.use

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentLiveFlowUseListBinding
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.extension.attachLoadMore
import com.lorrolio.uphoto.extension.setPageResult
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserActivity
import com.lorrolio.uphoto.ui.adapter.v4.LiveFlowUseListAdapter
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.ui.view.pickerview.view.TimePickerView
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

import app.ext.bg
import app.ext.formatChineseYearMonth
import app.ext.formatMonth
import app.ext.formatWithPattern
import app.ext.hideKeyboard
import com.lorrolio.uphoto.utils.DialogHelper

import java.util.Calendar
import java.util.Date

/**
 * 流量记录列表
 */
class LiveFlowUseListFragment :
    BaseVmFragment<LiveFlowUseListFragmentViewModel, FragmentLiveFlowUseListBinding>(),
    BaseQuickAdapter.OnItemClickListener<ActionBean> {

    /**
     * Both are lateinit and are assigned in initData. reloadList, showResult and openItemUrl all
     * read them, so none of those may run before initData.
     */
    private lateinit var mAdapter: LiveFlowUseListAdapter
    private lateinit var helper: QuickAdapterHelper

    /**
     * 结束时间
     */
    private val endDate = Calendar.getInstance()

    /**
     * 开始时间
     */
    private val startDate = Calendar.getInstance()

    /**
     * 今日时间
     */
    private val today = Calendar.getInstance()

    /**
     * 时间选择器
     */
    private val pickerView by lazy { createPickerView() }

    private fun createEmptyLayout(): StatusLayout {
        return StatusLayout(attachActivity).apply {
            show()

            // 设置提示
            setIcon(R.drawable.icon_no_data)
            setHint("暂无数据")
        }
    }

    override fun onFirstResume() {
        // 单击监听
        this.setOnClickListener(
            R.id.tvFilter,
            R.id.tvCancel,
            R.id.mFrameLayout,
            R.id.tvTime,
            R.id.tvConfirm,
        )

        // 软键盘的搜索监听
        binding.etSearch.setOnEditorActionListener(::onEditorAction)
    }

    override fun initData() {
        mAdapter = LiveFlowUseListAdapter()
        mAdapter.setOnItemClickListener(this)
        mAdapter.stateView = createEmptyLayout()
        mAdapter.isStateViewEnable = true

        // The helper's adapter wraps mAdapter, and that wrapped adapter is the one given to the
        // RecyclerView. Its load-more callback only asks for the next page (non-reset).
        helper = mAdapter.attachLoadMore {
            reloadList()
        }

        binding.mRecyclerView.layoutManager = LinearLayoutManager(attachActivity)
        binding.mRecyclerView.adapter = helper.adapter

        // Copies the current year, month and day into today, which is passed to the time picker.
        today.set(
            Calendar.getInstance()[Calendar.YEAR],
            Calendar.getInstance()[Calendar.MONTH],
            Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        )
        startDate[1930, 0] = 1
        endDate[2100, 11] = 31

        // The observers are registered before the first request.
        observeViewModel()

        viewModel.loadList(true)
    }

    /**
     * 加载下一页数据
     */
    private fun reloadList() {
        viewModel.loadList(false)
    }

    /**
     * 使用 [DialogHelper.showTimePickerWithDayOption]
     */
    @SuppressLint("SetTextI18n")
    private fun buildPickerView(): TimePickerView? {
        // The picker's selection callback is routed to onTimeSelected.
        return DialogHelper.showTimePickerWithDayOption(
            attachActivity,
            today
        ) { date, v -> onTimeSelected(date, v) }
    }

    private fun createPickerView(): TimePickerView? {
        return buildPickerView()
    }

    private fun onTimeSelected(date: Date, v: View?) {
        // One date fills both labels and the view model's start time, which uses the "yyyy-MM"
        // pattern. No reload happens here; the new month is only queried once confirm or search
        // calls loadList(true).
        binding.tvFilter.text = "${date.time.formatMonth()}月"
        binding.tvTime.text = date.time.formatChineseYearMonth()
        val startTime = date.time.formatWithPattern("yyyy-MM")
        viewModel.setStartTime(startTime)
        KLog.debug("startTime $startTime")
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the keyboard's search action is handled. The method returns true in every path, so
        // the editor event is always consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val search = binding.etSearch.text.toString()
            // Empty text shows a prompt and sends no query.
            if (TextUtils.isEmpty(search)) {
                showToast("请输入直播间名称或ID")
                return true
            }

            // 隐藏软键盘
            binding.etSearch.hideKeyboard()

            // The keyword is stored before the reload so that the first-page request includes it.
            // The filter panel is then closed.
            viewModel.setSearchWords(search)
            viewModel.loadList(true)

            binding.mFrameLayout.visibility = View.GONE
        }
        return true
    }

    /**
     * 订阅 [LiveFlowUseListFragmentViewModel] 中的事件
     */
    private fun observeViewModel() {
        viewModel.result.observe(viewLifecycleOwner, ::onListResult)
        viewModel.filterState.observe(viewLifecycleOwner, ::onFilterStateChanged)
    }

    private fun onListResult(result: LiveFlowUseListFragmentViewModel.LiveFlowUseListResult) {
        showResult(result)
    }

    private fun onFilterStateChanged(state: LiveFlowUseListFragmentViewModel.FilterState) {
        updateCancelButton(state)
    }

    /**
     * 打开详情链接
     */
    private fun openItemUrl(i: Int) {
        // getItem can yield null, and the URL itself may be null. In either case nothing is
        // opened.
        val activityUrl = mAdapter.getItem(i)?.activityUrl

        activityUrl?.let { X5BrowserActivity.start(attachActivity, it) }
    }

    override fun onClick(adapter: BaseQuickAdapter<ActionBean, *>, view: View, position: Int) {
        DialogHelper.runChecked(this) { openItemUrl(position) }
    }

    @SuppressLint("SetTextI18n")
    private fun showResult(result: LiveFlowUseListFragmentViewModel.LiveFlowUseListResult) {
        val list = result.list
        // setPageResult hands a flag to the block, and updateList treats that flag as an API
        // error.
        helper.setPageResult(list, result.isReset) {
            updateList(result, list, it)
        }
    }

    private fun updateList(
        result: LiveFlowUseListFragmentViewModel.LiveFlowUseListResult,
        list: List<ActionBean>,
        showApiError: Boolean
    ) {
        // On a reset the record count and total flux labels are refreshed. The list is then
        // replaced, with an empty list if there was an error, and scrolled back to the top.
        if (result.isReset) {
            binding.tvRecordNum.text = "共${result.total}条记录"
            binding.tvUsedNum.text = "共消耗流量：${result.totalFlux}"
            if (showApiError) {
                mAdapter.submitList(mutableListOf())
            } else {
                mAdapter.submitList(list)
            }
            binding.mRecyclerView.scrollToPosition(0)
        } else if (!showApiError) {
            mAdapter.addAll(list)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvFilter -> {
                // 隐藏软键盘
                binding.etSearch.hideKeyboard()

                // The filter button toggles the panel. Tapping the panel's background
                // (mFrameLayout) only closes it.
                if (binding.mFrameLayout.visibility != View.VISIBLE) {
                    binding.mFrameLayout.visibility = View.VISIBLE
                } else {
                    binding.mFrameLayout.visibility = View.GONE
                }
            }

            R.id.mFrameLayout -> {
                binding.mFrameLayout.visibility = View.GONE
            }

            R.id.tvTime -> {
                // 隐藏软键盘
                binding.etSearch.hideKeyboard()

                // pickerView is created lazily on the first tap. The !! throws if buildPickerView
                // returned null.
                pickerView.apply {
                    this!!.show()
                }
            }

            R.id.tvCancel -> {
                // Clears the view model's criteria, then resets the filter label, the time text
                // and the search box before reloading the first page.
                viewModel.reset()

                binding.tvFilter.text = "筛选"
                binding.tvTime.text = ""
                binding.etSearch.setText("")
                binding.mFrameLayout.visibility = View.GONE
                viewModel.loadList(true)
            }

            R.id.tvConfirm -> {
                // 隐藏软键盘
                binding.etSearch.hideKeyboard()

                binding.mFrameLayout.visibility = View.GONE

                // Reloads the first page with whatever start time and keyword were last stored.
                viewModel.loadList(true)
            }
        }
    }

    private fun updateCancelButton(state: LiveFlowUseListFragmentViewModel.FilterState) {
        // With any filter active, the cancel button gets the title color and is enabled. Otherwise
        // it gets the hint color and is disabled.
        if (state.hasFilter) {
            binding.tvCancel.bg(R.color.common_title)
            binding.tvCancel.isEnabled = true
        } else {
            binding.tvCancel.bg(R.color.common_hint)
            binding.tvCancel.isEnabled = false
        }
    }
}
