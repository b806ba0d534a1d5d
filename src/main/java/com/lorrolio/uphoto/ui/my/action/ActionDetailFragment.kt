/*
 * Shows the detail screen for one activity and lets the user add, change or remove a calendar
 * reminder for it. initData reads the id, builds the reminder dialog, starts observing the view
 * model and requests the detail. bindDetail then caches the event fields and the saved reminder
 * state. A choice confirmed in the dialog leads to adding a calendar event, deleting one, or
 * deleting and re-adding one, and each successful path ends in setRemindMinutes, which reports the
 * result to the view model. notifyId holds the current calendar event id, and 0 means no event is
 * recorded.
 */
package com.lorrolio.uphoto.ui.my.action

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import app.dialog.RemindTimeDialogs
import com.lorrolio.uphoto.utils.DialogHelper
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentActionDetailBinding
import com.lorrolio.uphoto.entity.CalendarRemindBean
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserActivity
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.CalendarUtils
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import kotlin.properties.Delegates

class ActionDetailFragment : BaseVmFragment<ActionDetailViewModel, FragmentActionDetailBinding>(),
    OnTitleBarListener {
    /**
     * Delegates.notNull throws if this is read before initData assigns it from the arguments.
     */
    private var actionId by Delegates.notNull<Long>()
    private lateinit var mDialog: RemindTimeDialogs.RemindTimeDialog

    /**
     * The onConfirm branches rely on 0 meaning that no calendar event exists yet.
     */
    private var notifyId: Long = 0
    private var activityUrl: String? = null
    /**
     * These fields and the lateinit ones below are assigned only in bindDetail, so adding a
     * reminder before the detail arrives would throw on the first read.
     */
    private var startTime by Delegates.notNull<Long>()
    private var endTime by Delegates.notNull<Long>()
    private lateinit var title: String
    private lateinit var address: String
    private var notifyTime = 0//提醒时间
    private var notifyStatus = 0

    companion object {
        fun start(context: Context, actionId: Long) {
            val bundle = Bundle()
            // The key must match the one initData reads with getLong.
            bundle.putLong("actionId", actionId)
            FragmentsActivity.launchWithBundle(context, ActionDetailFragment::class.java, bundle)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        actionId = getLong("actionId");
        // This must run before observeViewModel, because bindDetail calls
        // mDialog.withSelectedIndex and an unset lateinit would throw.
        initRemindDialog()
        observeViewModel()
        // 触发加载数据
        viewModel.loadActionDetail(actionId)
    }

    override fun onFirstResume() {
        setWhiteStatusBar(binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(this)
        setOnClickListener(R.id.sbRemind, R.id.sbDetails)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.sbRemind -> {
                KLog.debug("BRAND = ${Build.BRAND}")

                // The dialog opens only from the granted callback, so no picker appears while
                // calendar permission is missing.
                PhotoPermissionHelper.requestCalendarPermission(requireActivity(), object : PhotoPermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        mDialog.show()
                    }
                })
            }

            R.id.sbDetails -> {
                DialogHelper.show(this) { openActivityUrl(it) }
            }
        }
    }

    /**
     * @param minute 提醒提前的分钟数
     */
    private fun addCalendarReminder(minute: Int) {
        // 使用封装的方法添加日历事件
        CalendarUtils.addEventWithReminder(
            attachActivity,
            title,
            address,
            startTime,
            endTime,
            minute,
            object : CalendarUtils.CalendarRemindListener {
                override fun onError(error: CalendarUtils.CalendarRemindListener.Status) {
                    showToast("设置失败")
                }

                override fun onSuccess(notifyId: Long) {
                    // The new event id is stored before setRemindMinutes so that updateRemind
                    // sends it.
                    this@ActionDetailFragment.notifyId = notifyId
                    setRemindMinutes(minute)
                }
            }
        )
    }

    private fun updateCalendarRemind(minute: Int, isCancel: Boolean) {
        // Changing a reminder always deletes the stored event first, and RemindListener decides
        // what follows.
        CalendarUtils.deleteEvent(attachActivity, notifyId, RemindListener(isCancel, this, minute))
    }

    /**
     * When the delete succeeds, a cancel clears the id and reports, and anything else adds a new
     * event. When the delete fails, a non-cancel still clears the id and adds, while a failed
     * cancel leaves all state unchanged.
     */
    class RemindListener(//回调
        private val isCancel: Boolean, private val mFragment: ActionDetailFragment, private val minute: Int
    ) : CalendarUtils.CalendarRemindListener {

        override fun onSuccess(notifyId: Long) {
            if (isCancel)//不提醒,移除日历
            {
                mFragment.notifyId = 0L
                mFragment.setRemindMinutes(minute)
            } else//恢复提醒,重新添加
            {
                mFragment.addCalendarReminder(minute)
            }
        }

        override fun onError(error: CalendarUtils.CalendarRemindListener.Status) {
            //删除失败且不是取消提醒时,重新添加日历
            KLog.debug("设置失败")
            if (!isCancel) {
                mFragment.notifyId = 0L
                mFragment.addCalendarReminder(minute)
            }
        }
    }

    private fun initRemindDialog() {
        mDialog = RemindTimeDialogs.RemindTimeDialog(attachActivity)
            .withListener(object : RemindTimeDialogs.RemindTimeListener {
                override fun onConfirm(index: Int, remind: String, minute: Int, dialog: BaseBottomSheetDialog) {
                    binding.sbRemind.setRightText(remind)
                    mDialog.withSelectedIndex(index)//设置选择的索引
                    // Index 0 with an event cancels it. An index above 0 with no event adds one.
                    // An index above 0 with an event replaces it. Index 0 with no event only
                    // updates the text and dismisses the dialog.
                    if (index == 0 && notifyId != 0L) {
                        //不提醒取消日历
                        updateCalendarRemind(minute, true)
                    } else if (index > 0 && notifyId == 0L)//选择了提醒并且没有添加日历需求走添加流程
                    {
                        addCalendarReminder(minute)
                    } else if (index > 0) {//更新日历时间
                        updateCalendarRemind(minute, false)
                    }
                    dialog.dismiss()
                }
            })
    }

    private fun observeViewModel() {
        viewModel.detailState.observe(viewLifecycleOwner) { state ->
            handleDetailState(state)
        }
        viewModel.remindResult.observe(viewLifecycleOwner) { result ->
            handleUpdateResult(result)
        }
    }

    private fun handleDetailState(state: ActionDetailViewModel.ActionDetailState) {
        val detail = state.detail
        if (detail != null) {
            bindDetail(detail)
        } else {
            // A detail of null closes the hosting activity instead of showing an empty screen.
            finishActivity()
        }
    }

    private fun handleUpdateResult(result: ActionDetailViewModel.UpdateRemindResult) {
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetail(data: CalendarRemindBean) {
        activityUrl = data.activity.activityUrl
        startTime = data.activity.startTime
        endTime = data.activity.endTime
        title = data.activity.title
        address = data.activity.addressDetails

        binding.tvTitle.text = title
        binding.tvAddress.text =
            address.ifEmpty { "不显示" }
        binding.tvTime.text = data.activity.formatTime
        binding.tvDes.text = "暂无"
        binding.sbRemind.setRightText(data.activityCalendar?.remindTime ?: "不提醒")
        notifyId = data.activityCalendar?.notifyId ?: 0
        notifyStatus = data.activityCalendar?.notifyStatus ?: 0
        notifyTime = data.activityCalendar?.notifyTime ?: 0

        // The dialog selection is restored from notifyStatus, the same 0–5 code that
        // setRemindMinutes derives from minutes.
        mDialog.withSelectedIndex(data.activityCalendar?.notifyStatus ?: 0)//设置选择的索引


        data.activityCalendar?.let {
            KLog.debug(it.toString())
        }
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        attachActivity?.finish()
    }

    private fun openActivityUrl(url: String) {
        // Does nothing when the loaded detail had no activity URL.
        activityUrl?.let {
            X5BrowserActivity.start(attachActivity, it)
        }
    }

    /**
     * @param notifyTime 配置需求 后台需要的通知时间
     */
    private fun setRemindMinutes(notifyTime: Int) {
        this.notifyTime = notifyTime
        // The minutes map to a status code, for example 120 gives 2 and 1440 gives 4. Any unlisted
        // value, such as 30, gives 0.
        notifyStatus = when (notifyTime) {
            60 -> 1
            120 -> 2
            240 -> 3
            1440 -> 4
            2880 -> 5
            else -> 0
        }
        // After a cancellation notifyId is already 0 here, so the server receives 0 as the event
        // id.
        viewModel.updateRemind(actionId, this@ActionDetailFragment.notifyTime, notifyStatus, notifyId)
    }


}
