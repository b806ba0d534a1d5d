/*
 * Provides a draggable bottom-sheet dialog in which the user picks a start and an end date-time,
 * then validates the pair before handing it to a listener. Tapping either SettingBar opens
 * DialogHelper's time picker, seeded from that bar's Calendar. The picked Date is written to the
 * matching millisecond field, shown as text and copied back into the Calendar. Callers may preset
 * either time, hide the end bar and register a listener; commit checks both times and calls
 * onConfirm without dismissing, while the close icon calls onCancel and dismisses.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import app.ext.formatChineseDateTimeShort
import app.status.AppSettings
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.view.SettingBar
import com.lorrolio.uphoto.utils.DialogHelper
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 类功能描述：直播分发时间选择弹窗
 */
class LiveDistributeDialogs {

    /**
     * 直播分发时间选择监听器接口
     */
    interface LiveDistributeTimeListener {
        fun onConfirm(startTime: Long, endTime: Long, dialog: BaseBottomSheetDialog)
        fun onCancel()
    }

    /**
     * 直播分发时间选择弹窗
     */
    class LiveDistributeTimeDialog(context: Context?) : BaseBottomSheetDialog.BaseBottomSheetBuilder<LiveDistributeTimeDialog>(context as Activity) {

        /**
         * Epoch milliseconds; 0 means not chosen yet, which commit rejects.
         */
        private var startTime: Long = 0
        private var endTime: Long = 0
        private val startBar: SettingBar
        private val endBar: SettingBar
        private val datePattern = "yyyy年MM月dd日 HH:mm"
        private val maxCalendar = Calendar.getInstance()
        private val minCalendar = Calendar.getInstance()
        /**
         * Passed to the picker as its selected date, and updated after each pick.
         */
        private val startCalendar = Calendar.getInstance()
        private val endCalendar = Calendar.getInstance()
        private var listener: LiveDistributeTimeListener? = null

        init {
            // 设置弹窗布局和样式
            setContentView(R.layout.dialog_live_distribute_time)
            setAnimStyle(AppSettings.getColorAttr())
            setGravity(80)
            setDraggable(true)

            startBar = findViewById(R.id.sbStartTime)
            endBar = findViewById(R.id.sbEndTime)
            setOnClickListener(R.id.sbStartTime, R.id.sbEndTime, R.id.ivClose, R.id.tvCommit)

            // 设置日期范围
            minCalendar.set(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            )
            maxCalendar.set(2200, 12, 31)
        }

        /**
         * 显示日期时间选择器
         */
        @SuppressLint("ResourceAsColor", "SimpleDateFormat")
        private fun showDatePicker(isStart: Boolean) {
            val selectedCalendar = if (isStart) startCalendar else endCalendar
            DialogHelper.showCustomTimePicker(
                context,
                selectedCalendar,
                isStart,
                getContentView(),
                R.color.transparent,
                null,
                null
            ) { date, _ ->
                if (isStart) {
                    startTime = date.time
                    val text = SimpleDateFormat(datePattern).format(date)
                    startBar.setRightText(text)
                    // The Calendar is reset to the picked date so a later opening of this picker
                    // is seeded with it.
                    startCalendar.clear()
                    startCalendar.time = date
                } else {
                    endTime = date.time
                    val text = SimpleDateFormat(datePattern).format(date)
                    endBar.setRightText(text)
                    endCalendar.clear()
                    endCalendar.time = date
                }
            }
        }

        fun withStartTime(startTime: Long): LiveDistributeTimeDialog {
            this.startTime = startTime
            // Non-positive values are stored but leave the bar's text as it was; 0 still counts as
            // unset at commit.
            if (startTime > 0) {
                startBar.setRightText(startTime.formatChineseDateTimeShort())
            }
            return this
        }

        fun setEndBarVisible(visible: Boolean): LiveDistributeTimeDialog {
            // GONE hides the bar without reserving space; the end time is still checked at commit,
            // so it must then come from withEndTime.
            endBar.visibility = if (visible) View.VISIBLE else View.GONE
            return this
        }

        fun withEndTime(endTime: Long): LiveDistributeTimeDialog {
            this.endTime = endTime
            if (endTime > 0) {
                endBar.setRightText(endTime.formatChineseDateTimeShort())
            }
            return this
        }

        /**
         * 设置时间选择监听器
         */
        fun withListener(listener: LiveDistributeTimeListener): LiveDistributeTimeDialog {
            this.listener = listener
            return this
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.ivClose -> {
                    // Cancel is reported to the listener before the dialog is dismissed.
                    listener?.onCancel()
                    dismiss()
                }
                R.id.sbStartTime -> {
                    showDatePicker(true)
                }
                R.id.sbEndTime -> {
                    showDatePicker(false)
                }
                R.id.tvCommit -> {
                    // The checks run in order and stop at the first failure with a toast; the
                    // dialog stays open in every failure case.
                    if (startTime == 0L) {
                        toast("请选择开始时间")
                        return
                    }
                    if (endTime == 0L) {
                        toast("请选择结束时间")
                        return
                    }
                    if (endTime <= startTime) {
                        toast("结束时间必须大于开始时间")
                        return
                    }
                    // The limit is 86,400,000 ms: a start at 10:00 and an end at 10:00 the next
                    // day passes, while an end at 10:01 the next day is refused.
                    if (endTime - startTime > 24L * 60L * 60L * 1000L) {
                        toast("时间间隔不能超过24小时")
                        return
                    }
                    // The dialog is passed along rather than dismissed, so the listener decides
                    // when to close it.
                    listener?.onConfirm(startTime, endTime, getDialog())
                }
            }
        }
    }
}
