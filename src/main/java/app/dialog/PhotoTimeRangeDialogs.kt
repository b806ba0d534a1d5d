/*
 * Lets the user pick a start and an end date-time and shows how many photos from a supplied list
 * fall inside that span, in a bottom sheet that cannot be dragged. setRange loads the photo list
 * and the initial times. Each setRange call or picker result reruns refreshSelectedPhotos, which
 * refilters allPhotos into selectedPhotos and updates the count. Each bound is stored twice: in a
 * Calendar used for filtering and in a millisecond field used for validation. Confirming checks
 * the range and then passes both calendars, the filtered photos and the dialog to the listener.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.ext.formatDashDateTime
import app.status.AppSettings.ThemeColors
import app.upload.UploadPipeline
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import java.text.SimpleDateFormat
import java.util.Calendar

class PhotoTimeRangeDialogs
{
    class PhotoTimeRangeDialog(context: Context?) : BaseBottomSheetDialog.BaseBottomSheetBuilder<PhotoTimeRangeDialog>(context as Activity)
    {
        private var listener: PhotoTimeRangeListener? = null
        /**
         * This pattern formats the picker results. setRange formats through formatDashDateTime
         * instead.
         */
        private val dateFormat = "yyyy-MM-dd HH:mm"

        private val maxDate = Calendar.getInstance()
        private val minDate = Calendar.getInstance()

        private val startCalendar = Calendar.getInstance()
        private val endCalendar = Calendar.getInstance()

        /**
         * Zero means the time has not been chosen yet. tvCommit refuses to go on while either
         * field is 0, so the default 09:00 and 18:00 calendars alone do not count as a choice.
         */
        private var startMillis: Long = 0
        private var endMillis: Long = 0

        private val allPhotos = ArrayList<UploadPhoto>()
        private val selectedPhotos = ArrayList<UploadPhoto>()

        private val photoConfig = UploadPipeline.getInstance()

        private val startTimeView: TextView
        private val endTimeView: TextView
        private val countView: TextView

        init
        {
            setContentView(R.layout.dialog_photo_some_time)
            setBackgroundColor(ThemeColors.color())
            setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)

            // 初始化视图
            startTimeView = findViewById(R.id.sbStartTime)
            endTimeView = findViewById(R.id.sbEndTime)
            countView = findViewById(R.id.tvPhotoCount)

            // Switches the unit label when the upload pipeline is in video mode; otherwise the
            // layout's own text stays.
            if (photoConfig.isVideoFileType) findViewById<TextView>(R.id.tvPhotoUnit).text = "个视频"

            // 设置点击事件
            setOnClickListener(R.id.sbStartTime, R.id.sbEndTime, R.id.ivClose, R.id.tvCommit)

            // 初始化默认时间
            minDate.set(2000, Calendar.JANUARY, 1)
            maxDate.set(2200, Calendar.DECEMBER, 31)

            //默认的起始时间
            startCalendar.set(Calendar.HOUR_OF_DAY, 9)
            startCalendar.set(Calendar.MINUTE, 0)
            startCalendar.set(Calendar.SECOND, 0)
            startCalendar.set(Calendar.MILLISECOND, 0)

            endCalendar.set(Calendar.HOUR_OF_DAY, 18)
            endCalendar.set(Calendar.MINUTE, 0)
            endCalendar.set(Calendar.SECOND, 0)
            endCalendar.set(Calendar.MILLISECOND, 0)

            post { setDraggable(false) }
        }

        fun withListener(listener: PhotoTimeRangeListener): PhotoTimeRangeDialog
        {
            this.listener = listener
            return this
        }

        fun refreshSelectedPhotos()
        {
            selectedPhotos.clear()

            KLog.debug("mPhotos.size = ${allPhotos.size}")
            for (photo in allPhotos)
            {
                // The range is inclusive at both ends. With 09:00 to 18:00, a photo captured at
                // exactly 18:00 counts and one at 18:00:01 does not.
                if (photo.captureDate in startCalendar.timeInMillis..endCalendar.timeInMillis)
                {
                    selectedPhotos.add(photo)
                }
            }

            countView.text = selectedPhotos.size.toString()
        }

        /**
         * Copies the times into this dialog's own Calendar objects, so later picker edits leave
         * the caller's calendars unchanged. The photo list is also copied, although the photo
         * objects themselves are shared.
         */
        fun setRange(startCalendar: Calendar, endCalendar: Calendar, photos: List<UploadPhoto>): PhotoTimeRangeDialog
        {
            this.startCalendar.time = startCalendar.time
            startMillis = startCalendar.timeInMillis
            startTimeView.text = startMillis.formatDashDateTime()

            this.endCalendar.time = endCalendar.time
            endMillis = endCalendar.timeInMillis
            endTimeView.text = endMillis.formatDashDateTime()

            allPhotos.clear()
            allPhotos.addAll(photos)

            refreshSelectedPhotos()
            return this
        }

        @SuppressLint("ResourceAsColor", "SimpleDateFormat")
        private fun showDateTimePicker(isStart: Boolean)
        {
            // Opens the picker on the current start or end calendar. The callback receives the
            // chosen Date plus a view.
            DialogHelper.showTimeRangePicker(context, minDate, if (isStart) startCalendar else endCalendar, isStart, getContentView(), R.color.transparent) { date, v ->
                if (isStart)
                {
                    startMillis = date.time
                    // This check only warns. The new start is still stored, and
                    // refreshSelectedPhotos at the end replaces the dash with a count.
                    if (endMillis <= startMillis)
                    {
                        toast("结束时间必须大于开始时间")
                        countView.text = "-"
                    }
                    val simpleDateFormat = SimpleDateFormat(dateFormat)
                    startTimeView.text = simpleDateFormat.format(date)
                    startCalendar.clear()
                    startCalendar.time = date
                }
                else
                {
                    // A bad end time is rejected outright: endMillis, the label and endCalendar
                    // keep their old values, and the count stays "-". For example, with a start of
                    // 09:00, an end of 09:00 is refused because equality also fails.
                    if (date.time <= startMillis)
                    {
                        toast("结束时间必须大于开始时间")
                        countView.text = "-"
                        return@showTimeRangePicker
                    }
                    endMillis = date.time
                    val simpleDateFormat = SimpleDateFormat(dateFormat)
                    endTimeView.text = simpleDateFormat.format(date)
                    endCalendar.clear()
                    endCalendar.time = date
                }
                refreshSelectedPhotos()
            }
        }

        override fun onClick(view: View)
        {
            when (view.id)
            {
                R.id.ivClose ->
                {
                    // This is the only path in this dialog that calls onCancel.
                    listener?.onCancel()
                    dismiss()
                }

                R.id.sbStartTime ->
                {
                    showDateTimePicker(true)
                }

                R.id.sbEndTime ->
                {
                    showDateTimePicker(false)
                }

                R.id.tvCommit ->
                {
                    // Both fields stay 0 only if neither setRange nor the picker has set them.
                    if (startMillis == 0L)
                    {
                        toast("请选择开始时间")
                        return
                    }
                    if (endMillis == 0L)
                    {
                        toast("请选择结束时间")
                        return
                    }
                    // The order is strict, so an end equal to the start is also refused.
                    if (endMillis <= startMillis)
                    {
                        toast("结束时间必须大于开始时间")
                        return
                    }

                    // The dialog is not dismissed here. The listener gets it together with the
                    // selectedPhotos list itself, which later refreshes would change.
                    listener?.onConfirm(startCalendar, endCalendar, selectedPhotos, dialog)
                }
            }
        }
    }

    interface PhotoTimeRangeListener
    {
        fun onConfirm(startCalendar: Calendar, endCalendar: Calendar, photos: List<UploadPhoto>, dialog: BaseBottomSheetDialog)

        fun onCancel()
    }
}
