/*
 * Shows a paged list of usage records with a filter panel for month, search text and, when the
 * page index is 1, an AI type tab row. initData reads the arguments, configures the view model,
 * tabs and adapter, observes listResult and filterState, then requests the first page; scrolling
 * to the end requests later pages. The filter controls only write state into the view model, and
 * the list reloads from page one when tvConfirm, tvCancel or a search is triggered. Each result
 * either replaces the list and summary counts or appends a page.
 */
package com.lorrolio.uphoto.ui.my.use

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentUseListBinding
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.extension.attachLoadMore
import com.lorrolio.uphoto.extension.setPageResult
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserActivity
import com.lorrolio.uphoto.ui.adapter.v4.UseListAdapter
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.ui.view.pickerview.view.TimePickerView
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.DialogHelper
import actions.runWithResult
import app.ext.formatChineseYearMonth
import app.ext.formatMonth
import app.ext.formatWithPattern
import app.ext.hideKeyboard
import app.ext.parseTimeMillis
import app.ext.setTextColorRes
import app.tabs.UseFilterTabAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import java.util.Calendar
import java.util.Date

class UseListFragment :
    BaseVmFragment<UseListFragmentViewModel, FragmentUseListBinding>(),
    BaseQuickAdapter.OnItemClickListener<ActionBean> {
    companion object {
        /**
         * Stores both indexes under "index" and "index_ai", the keys initData reads back.
         */
        @JvmStatic
        fun createInstance(index: Int, indexAi: Int): UseListFragment {
            val fragment = UseListFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putInt("index_ai", indexAi)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Assigned in initData; click and result handlers rely on it having run.
     */
    private lateinit var mAdapter: UseListAdapter
    private lateinit var helper: com.chad.library.adapter4.QuickAdapterHelper
    private val endDate = Calendar.getInstance()
    private val startDate = Calendar.getInstance()
    private val currentDate = Calendar.getInstance()
    /**
     * Lazy, so the dialog is built on the first tvTime click, after initData has set currentDate.
     */
    private val pickerView by lazy { buildDatePicker() }
    private val indicatorBinder = FragmentContainerHelper()
    
    private fun createEmptyLayout(): StatusLayout {
        return StatusLayout(attachActivity).apply {
            show()
            setIcon(R.drawable.icon_no_data)
            setHint("暂无数据")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun buildDatePicker(): TimePickerView = DialogHelper.createTimePicker(
        attachActivity,
        currentDate
    ) { date, _ ->
        binding.tvFilter.text = "${formatMonth(date.time)}月"
        binding.tvTime.text = formatChineseYearMonth(date.time)

        // 所选月份的第一天
        val firstDayStr = formatWithPattern(date.time, "yyyy-MM-") + "01 00:00:01"
        val firstDay = parseTimeMillis(firstDayStr, "yyyy-MM-dd HH:mm:ss")
        val startDate = firstDay.toString()
        // End = start + day count × MILLIS_PER_DAY − 1000 ms. With 30 days and MILLIS_PER_DAY of
        // 86,400,000, that is start + 2,591,999,000 ms.
        val addMonth = firstDay + DateUtils3.getMaxDayOfMonth(Date(firstDay)) * DateUtils3.MILLIS_PER_DAY - 1000
        // Since the start is one second past midnight, subtracting 1000 ms puts the end at
        // midnight that begins the next month.
        val endDate = addMonth.toString()
        viewModel.setTimeRange(startDate, endDate)
    }

    @SuppressLint("SetTextI18n")
    private fun updateResult(result: UseListFragmentViewModel.UseListResult) {
        helper.setPageResult(result.list, result.isReset) { isEmpty ->
            if (result.isReset) {
                // The total and consumption counts are only refreshed on a reset page, not on
                // appended pages.
                binding.tvRecordNum.text = "共${result.total}条记录"
                val pageType = viewModel.pageType
                // pageType 1 also reports the consumed sheet count.
                if (pageType == 1) {
                    binding.tvUsedNum.text = "消耗场次：${result.empowerTotal}场; 消耗张数：${result.empowerSheetTotal}张"
                } else {
                    binding.tvUsedNum.text = "消耗场次：${result.empowerTotal}场"
                }
                KLog.info("pageIndex = $pageType, isReset = true, list.size = ${result.list.size}")

                if (isEmpty) {
                    // An empty reset page submits a fresh empty list so the state view from
                    // createEmptyLayout can show.
                    mAdapter.submitList(ArrayList())
                } else {
                    mAdapter.submitList(result.list)
                }
                binding.mRecyclerView.scrollToPosition(0)
            } else if (!isEmpty) {
                // Later pages are appended; an empty later page leaves the list unchanged.
                mAdapter.addAll(result.list)
            }
        }
    }
    
    override fun onClick(adapter: BaseQuickAdapter<ActionBean, *>, view: View, position: Int) {
        // Rows with a null activityUrl, or a position with no item, do nothing.
        runWithResult(this) { _ ->
            val activityUrl = mAdapter.getItem(position)?.activityUrl
            if (activityUrl != null) {
                X5BrowserActivity.start(attachActivity, activityUrl)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvFilter -> {
                binding.etSearch.hideKeyboard()
                // tvFilter toggles the filter panel; the keyboard is hidden first so it does not
                // cover the panel.
                if (binding.mFrameLayout.visibility == View.VISIBLE) {
                    binding.mFrameLayout.visibility = View.GONE
                } else {
                    binding.mFrameLayout.visibility = View.VISIBLE
                }
            }
            R.id.tvCancel -> {
                // Clears view model filters and their on-screen values, then reloads from page
                // one.
                viewModel.resetFilters()
                binding.tvFilter.text = "筛选"
                binding.tvTime.text = ""
                binding.etSearch.setText("")
                binding.mFrameLayout.visibility = View.GONE
                if (viewModel.pageType == 1) {
                    // This moves only the indicator; it does not call setEmpowerType.
                    indicatorBinder.handlePageSelected(0)
                }
                viewModel.fetchList(true)
            }
            R.id.tvConfirm -> {
                binding.etSearch.hideKeyboard()
                binding.mFrameLayout.visibility = View.GONE
                // Applies whatever the picker, tabs and search box have already set, since those
                // do not fetch by themselves.
                viewModel.fetchList(true)
            }
            R.id.tvTime -> {
                binding.etSearch.hideKeyboard()
                pickerView.show()
            }
            R.id.mFrameLayout -> {
                // Tapping the panel's backdrop closes it without reloading.
                binding.mFrameLayout.visibility = View.GONE
            }
        }
    }

    private fun setupTabs() {
        val titles = ArrayList<String>().apply {
            add("全部")
            add("AI快修")
            add("AI精修")
        }
        val commonNavigator = CommonNavigator(attachActivity).apply {
            isAdjustMode = true
            adapter = UseFilterTabAdapter(activity, titles) { index ->
                val type = when (index) {
                    1 -> "1"
                    2 -> "2"
                    else -> ""
                }
                viewModel.setEmpowerType(type)
                indicatorBinder.handlePageSelected(index)
            }
        }
        binding.mMagicIndicator.setNavigator(commonNavigator)
        val titleContainer = commonNavigator.titleContainer
        // The title container is filled when the navigator is attached, so this loop has to run
        // after setNavigator.
        for (i in 0 until titleContainer.childCount) {
            (titleContainer.getChildAt(i).layoutParams as LinearLayout.LayoutParams)
                .setMargins(SizeUtils.dp2px(4.0f), 0, SizeUtils.dp2px(4.0f), 0)
        }
        indicatorBinder.attachMagicIndicator(binding.mMagicIndicator)
        // aiIndex is set by viewModel.selectTab, so initData must call selectTab before setupTabs.
        indicatorBinder.handlePageSelected(viewModel.aiIndex)
    }

    override fun initData() {
        val index = getInt("index")
        val indexAi = getInt("index_ai")
        KLog.info("pageIndex: $index,indexAi: $indexAi")
        viewModel.selectTab(index, indexAi)

        setupTabs()
        // Only page index 1 shows the AI type tab row.
        if (index == 1) {
            binding.llAiView.visibility = View.VISIBLE
        } else {
            binding.llAiView.visibility = View.GONE
        }
        mAdapter = UseListAdapter(index)
        mAdapter.setOnItemClickListener(this)
        mAdapter.stateView = createEmptyLayout()
        mAdapter.isStateViewEnable = true
        // The helper's adapter, not mAdapter, goes to the RecyclerView so the load-more footer is
        // shown; each load-more fetches the next page without resetting.
        helper = mAdapter.attachLoadMore {
            viewModel.fetchList(false)
        }
        binding.mRecyclerView.layoutManager = LinearLayoutManager(attachActivity)
        binding.mRecyclerView.adapter = helper.adapter
        // Keeps the current time of day and sets year, month and day from now as the picker's
        // initial date.
        currentDate.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        // Calendar months are zero-based, so 0 is January and 11 is December.
        startDate.set(1930, 0, 1)
        endDate.set(2100, 11, 31)
        observeViewModel()
        viewModel.fetchList(true)
    }

    override fun onFirstResume() {
        // Click listeners are attached on the first resume, after initData has set up the views
        // they use.
        setOnClickListener(R.id.tvFilter, R.id.tvCancel, R.id.mFrameLayout, R.id.tvTime, R.id.tvConfirm)
        // 搜索框监听
        binding.etSearch.setOnEditorActionListener { view: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = binding.etSearch.text.toString()
                if (TextUtils.isEmpty(query)) {
                    showToast("请输入直播间名称或ID")
                } else {
                    binding.etSearch.hideKeyboard()
                    viewModel.setTitle(query)
                    viewModel.fetchList(true)
                    binding.mFrameLayout.visibility = View.GONE
                }
            }
            // Returning true consumes every editor action, including ones other than search.
            true
        }
    }

    private fun observeViewModel() {
        // Both observers are bound to viewLifecycleOwner, so updates stop when the view is
        // destroyed.
        viewModel.listResult.observe(viewLifecycleOwner) { result ->
            updateResult(result)
        }
        viewModel.filterState.observe(viewLifecycleOwner) { state ->
            updateCancelButton(state)
        }
    }

    private fun updateCancelButton(state: UseListFragmentViewModel.FilterState) {
        // tvCancel is dark and enabled only while some filter is active, and greyed and disabled
        // otherwise.
        if (state.hasFilter) {
            binding.tvCancel.setTextColorRes(R.color.common_title)
            binding.tvCancel.isEnabled = true
        } else {
            binding.tvCancel.setTextColorRes(R.color.common_hint)
            binding.tvCancel.isEnabled = false
        }
    }
}
