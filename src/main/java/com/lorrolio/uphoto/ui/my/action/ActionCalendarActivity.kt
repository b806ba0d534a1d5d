/*
 * Shows a calendar of schedules: dates that have schedules are marked with points, and a list
 * below shows the selected day's schedules. On start it requests marked times for the current year
 * and observes two LiveData streams. calendarTimesData merges times into markedTimes and repaints
 * the points, and actionListData replaces the list contents. Each calendar change requests a
 * year's marks at most once per year through loadedYears, and it reloads the day list whenever a
 * date is selected. initActionList must run before observeViewModel, because the list observer
 * uses the lateinit adapter.
 */
package com.lorrolio.uphoto.ui.my.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityActionCalendarBinding
import com.lorrolio.uphoto.entity.ActionBean
import com.lorrolio.uphoto.ui.adapter.v4.ActionsAdapter
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.ui.fragment.my.RemindActionsFragment
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.necer.enumeration.CheckModel
import com.necer.enumeration.DateChangeBehavior
import com.necer.listener.OnCalendarChangedListener
import com.necer.painter.InnerPainter
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import app.ext.DateUtils2
import app.ext.formatWithPattern
import app.ext.formatYear
import com.hjq.bar.OnTitleBarListener

class ActionCalendarActivity : BaseVmActivity<ActionCalendarViewModel, ActivityActionCalendarBinding>(),
    OnTitleBarListener, OnCalendarChangedListener {

    /**
     * Assigned in initActionList; accessing it earlier throws.
     */
    lateinit var mAdapter: ActionsAdapter
    /**
     * Grows across all loaded years without duplicates, and the whole list is handed to the
     * painter each time.
     */
    val markedTimes = ArrayList<String>()
    /**
     * Years whose marks were already requested, so switching months within a year does not request
     * them again.
     */
    val loadedYears = mutableSetOf<Int>()
    val currentYear = System.currentTimeMillis().formatYear.toInt()

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ActionCalendarActivity::class.java)
            // A non-Activity context has no task to join, so NEW_TASK is required to start the
            // activity from it.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }
    /**
     * 初始化列表
     */
    private fun initActionList() {
        mAdapter = ActionsAdapter().apply {
            this.stateView = getEmptyStatusLayout()
            this.isStateViewEnable = true
            // The clicked item's id opens its detail page.
            setOnItemClickListener { _, _, i ->
                val item = mAdapter.getItem(i) as ActionBean
                ActionDetailFragment.start(this@ActionCalendarActivity, item.id)
            }
        }
        binding.mRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.mRecyclerView.adapter = mAdapter
    }

    override fun getEmptyStatusLayout(): StatusLayout {
        // Shown by the adapter as its empty-state view when the list has no items.
        return StatusLayout(this).apply {
            this.show()
            setIcon(R.drawable.icon_no_action)
            setIconPaddingTop(55f)
            setHint("暂无日程")
            refresh()
        }
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        finish()
    }

    /** 选中日期变更时拉取该日日程（开始时间与结束时间为当天 00:00:00～23:59:59） */
    fun loadDayActions(timeStart: String) {
        // timeStart must be in yyyy-MM-dd form; appending the two clock times makes the range
        // cover the whole day inclusively.
        val from = DateUtils2.parseToMillis(timeStart + " 00:00:00", "yyyy-MM-dd HH:mm:ss")
        val to = DateUtils2.parseToMillis(timeStart + " 23:59:59", "yyyy-MM-dd HH:mm:ss")
        viewModel.loadActionList(from, to)
    }

    override fun initData() {
        // 初始化年份源
        loadedYears.add(currentYear)

        binding.mTitleBar.setTitle(System.currentTimeMillis().formatWithPattern("yyyy年MM月"))
        // 初始化列表
        initActionList()
        // 观察数据变化
        observeViewModel()

        // 加载今年日程时间
        loadYearActions(currentYear)
    }

    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(this)

        setOnClickListener(R.id.flToday, R.id.flActions)

        binding.miui10Calendar.setOnCalendarChangedListener(this)
        // 可以不选中日期
        binding.miui10Calendar.setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED)
        // The jump to today is posted with a 100 ms delay rather than run immediately.
        binding.miui10Calendar.postDelayed({
            binding.miui10Calendar.jumpDate(System.currentTimeMillis().formatWithPattern("yyyy-MM-dd"))
        }, 100L)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.flToday -> binding.miui10Calendar.toToday()
            R.id.flActions -> {
                // 进入日程查看界面
                RemindActionsFragment.start(this)
            }
        }
    }

    override fun onCalendarChange(
        year: Int,
        month: Int,
        localDate: LocalDate?,
        dateChangeBehavior: DateChangeBehavior
    ) {
        // 切换到新的年份时加载该年日程
        if (!loadedYears.contains(year)) {
            // Recorded before loading so repeated callbacks for the same year trigger only one
            // request.
            loadedYears.add(year)
            loadYearActions(year)
        }
        binding.mTitleBar.setTitle("${year}年${month}月")

        // In unchecked mode localDate can be null; the day list then keeps its previous contents.
        localDate?.let {
            // 更新当天日程
            val date = it.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            loadDayActions(date)
        }
    }

    /**
     * 获取一年的日程
     */
    fun loadYearActions(year: Int) {
        // The range starts at 00:00:00, so it includes the first second of the year.
        val from = DateUtils2.parseDefaultToMillis("$year-01-01 00:00:00")
        // Ending at 23:59:59 on Dec 31 includes the last second of the year.
        val to = DateUtils2.parseDefaultToMillis("$year-12-31 23:59:59")
        viewModel.loadCalendarTimes(from, to)
    }

    fun observeViewModel() {
        // 观察日历时间
        viewModel.calendarTimesData.observe(this) {
            // The contains check keeps each time once even when the same times are returned again.
            for (time in it.times) {
                if (!markedTimes.contains(time)) markedTimes.add(time)
            }
            (binding.miui10Calendar.calendarPainter as InnerPainter).setPointList(markedTimes)
        }
        // 观察日程列表
        viewModel.actionListData.observe(this) {
            // A new mutable copy is submitted so the adapter does not share the observed list.
            mAdapter.submitList(it.list.toMutableList())
        }
    }

}
