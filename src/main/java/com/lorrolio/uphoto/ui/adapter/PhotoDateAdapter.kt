/*
 * Backs a list of half-hour date groups. Each DateBean row holds a halfDate, a photo count, and
 * flags that decide whether its year and day labels show. addDateItem sends each new photo through
 * ThumbnailSaver.runOn with the adapter's scheduler. In onSuccess, insertBean either raises the
 * count of the row with the same halfDate or inserts a new row in descending halfDate order and
 * recomputes the neighbouring label flags. The active flag gates redraws: while it is false,
 * setData parks lists in pendingData and addDateItem changes rows without notifying, and
 * flushPendingData later catches the view up.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ExecutorFactory
import upload.listener.TaskCallback
import app.media.ThumbnailSaver
import io.reactivex.rxjava3.core.Scheduler
import java.util.Calendar

class PhotoDateAdapter(private var owner: LifecycleOwner) :
    BaseQuickAdapter<DateBean, BaseViewHolder>(R.layout.adapter_photo_date) {

    // 当前选中位置
    var selectedPosition: Int = 0
        @SuppressLint("NotifyDataSetChanged")
        set(position) {
            // Setting the same position does nothing; any change redraws every row, so both the
            // old and the new highlighted row repaint.
            if (field == position) return
            field = position
            notifyDataSetChanged()
        }

    // 是(true)|否(false)显示条 张
    var useItemUnit: Boolean = false

    // 当前选择模式
    var selectMode = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Leaving select mode clears isSelect on every row; the full refresh runs on every
            // assignment, even an unchanged one, so convert swaps the arrow images.
            if (!value) {
                data.forEach { bean -> bean.isSelect = false }
            }
            notifyDataSetChanged()
        }

    /**
     * One Calendar instance is passed to every DateUtils3 year and day lookup in insertBean.
     */
    private var calendar: Calendar = Calendar.getInstance()


    init {
        // Taps on the time block and on the arrow go to the adapter's child-click listener, not
        // the row click listener.
        addChildClickViewIds(R.id.rl_time, R.id.iv_arrow)
    }

    /** The lifecycle the date grouping runs in (addDateItem's step through its scheduler). */
    fun setOwner(owner: LifecycleOwner) {
        this.owner = owner
    }

    /**
     * While false, setData defers to pendingData, addDateItem skips its redraw and
     * flushPendingData does nothing; set it back to true, then call flushPendingData to catch up.
     */
    @JvmField
    var active: Boolean = true

    fun setActive(active: Boolean) {
        this.active = active
    }
    /**
     * Holds the latest list handed to setData while inactive; each such call replaces it rather
     * than appending.
     */
    private var pendingData = mutableListOf<DateBean>()

    @SuppressLint("NotifyDataSetChanged")
    fun flushPendingData() {
        if (!active) return

        // Pending data replaces the whole list, including rows addDateItem inserted while
        // inactive; the redraw runs even with nothing pending, so those inserts still appear.
        if (pendingData.isNotEmpty()) {
            data.clear()
            data.addAll(pendingData)
            pendingData.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * addItem, clearItems and removeItem lock on data as insertBean does but never notify, so the
     * caller must refresh the view afterwards.
     */
    fun addItem(dateBean: DateBean) {
        synchronized(data) {
            data.add(dateBean)
        }
    }

    fun clearItems() {
        synchronized(data) {
            data.clear()
        }
    }

    fun removeItem(position: Int) {
        synchronized(data) {
            // Positions at or past the end are ignored.
            if (data.size > position) {
                data.removeAt(position)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectGroupItem(halfDate: Long, isSelect: Boolean) {
        // Only the first row with this halfDate changes and only that row redraws; a miss is
        // logged and leaves the list as it is.
        data.forEachIndexed { index, dateBean ->
            if (dateBean.halfDate == halfDate) {
                dateBean.isSelect = isSelect
                notifyItemChanged(index)
                return
            }
        }
        KLog.debug("没找到 selectGroupItem, halfDate = ${halfDate}, isSelect = ${isSelect}")
    }

    fun addDateItem(photo: UploadPhoto) {
        // The row is built before scheduling, so the callback inserts or counts against this exact
        // instance.
        val dateBean =
            DateBean(photo.halfDate, 1, true, true)
        ThumbnailSaver.runOn(owner, logger, object : TaskCallback<Unit> {
            // The rows are read and changed on the main thread only, in onSuccess; the hop through
            // the scheduler keeps the inserts in the order they were asked for.
            override fun execute() {
            }

            private fun insertBean() {
                synchronized(data) {
                    // An empty list just takes the new row, and its label flags keep their built
                    // values.
                    if (data.isEmpty()) {
                        data.add(dateBean)
                        return
                    }

                    // Rows are scanned in descending halfDate order. With halfDates [300, 100], a
                    // photo at 200 passes index 0 (smaller, not equal, not last), then at index 1
                    // it is larger than 100, so it is inserted there, giving [300, 200, 100]. A
                    // photo at 300 instead raises the count of index 0.
                    data.forEachIndexed { index, currentBean ->
                        if (dateBean.halfDate > currentBean.halfDate) {
                            // At index 0 there is no row above, so the new row's flags are not
                            // recomputed; otherwise each label shows only when the year or day
                            // differs from the row above.
                            if (index > 0) {
                                val preBean = data[index - 1]
                                val newYear =
                                    DateUtils3.getYear(dateBean.halfDate, calendar)
                                val preYear =
                                    DateUtils3.getYear(preBean.halfDate, calendar)
                                dateBean.isShowYear = newYear != preYear

                                val newDay =
                                    DateUtils3.getDayOfYear(dateBean.halfDate, calendar)
                                val preDay =
                                    DateUtils3.getDayOfYear(preBean.halfDate, calendar)
                                dateBean.isShowDay = newDay != preDay
                                KLog.debug(
                                    "index = $index -> ${photo.imageName},preBean: ${preBean.year}/${preBean.day}/${preBean.hour}," +
                                            "preYear = $preYear, preDay = $preDay, preHour = ${preBean.hour}"
                                            + ", newDateBean: ${dateBean.year}/${dateBean.day}/${dateBean.hour},newYear = $newYear, newDay = $newDay, newHour = ${dateBean.hour}"
                                )
                            }

                            // The row pushed down now sits under the new one, so its labels are
                            // recomputed against the new row's year and day.
                            currentBean.isShowYear =
                                DateUtils3.getYear(
                                    dateBean.halfDate,
                                    calendar
                                ) != DateUtils3.getYear(currentBean.halfDate, calendar)
                            currentBean.isShowDay =
                                DateUtils3.getDayOfYear(
                                    dateBean.halfDate,
                                    calendar
                                ) != DateUtils3.getDayOfYear(currentBean.halfDate, calendar)

                            // The add inside forEachIndexed is followed straight by return, so
                            // iteration never continues over the changed list.
                            data.add(index, dateBean)
                            KLog.debug(
                                "index = $index -> ${photo.imageName}" +
                                        ",newDateBean: ${dateBean.year}/${dateBean.day}/${dateBean.hour} 大于目标时间 " +
                                        "currentBean: ${currentBean.year}/${currentBean.day}/${currentBean.hour}"
                            )
                            return
                        } else {
                            if (dateBean.halfDate == currentBean.halfDate) {
                                currentBean.photoNum = currentBean.photoNum + 1
                                return
                            }
                            // A photo older than every row is appended at the end, with its labels
                            // judged against the last row.
                            if (index == data.size - 1) {
                                dateBean.isShowYear =
                                    DateUtils3.getYear(
                                        dateBean.halfDate,
                                        calendar
                                    ) != DateUtils3.getYear(currentBean.halfDate, calendar)
                                dateBean.isShowDay =
                                    DateUtils3.getDayOfYear(
                                        dateBean.halfDate,
                                        calendar
                                    ) != DateUtils3.getDayOfYear(currentBean.halfDate, calendar)
                                data.add(dateBean)
                                return
                            }
                        }
                    }
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(unit: Unit) {
                // The list changes even when inactive; only the redraw waits for a later
                // flushPendingData.
                insertBean()
                if (active) { // 只有UI活动时才通知适配器更新
                    notifyDataSetChanged()
                }
            }

            override fun onError(e: Throwable) {
                // Failures are only logged; no row is added or counted.
                KLog.error("addDateItem: ${e.message}")
            }

        })
    }

    override fun convert(holder: BaseViewHolder, item: DateBean) {
        // The highlight follows the row's on-screen position, compared against selectedPosition,
        // not the item itself.
        val isSelected = selectedPosition == holder.layoutPosition
        // With useItemUnit the count is suffixed with 条, otherwise with 张.
        val unit = if (useItemUnit) "条" else "张"

        holder.setText(R.id.tv_num, item.photoNum.toString() + unit)
            .setText(R.id.tv_year, item.year)
            .setText(R.id.tv_day, item.day)
            .setText(R.id.tv_hour, item.hour)
            .setGone(R.id.tv_year, !item.isShowYear)
            .setGone(R.id.tv_day, !item.isShowDay)
            .setVisible(R.id.iv_arrow, isSelected || selectMode)
            .setBackgroundColor(
                R.id.rl_time,
                if (isSelected) ContextCompat.getColor(context, R.color.color_E2F0FF) else ContextCompat.getColor(context, R.color.white)
            )
            .setTextColorRes(
                R.id.tv_hour,
                if (isSelected) R.color.color_0784FF else R.color.common_title
            )
            .setTextColorRes(
                R.id.tv_num,
                if (isSelected) R.color.color_0784FF else R.color.common_title
            )
        // In select mode the arrow becomes a check mark reflecting item.isSelect, otherwise the
        // plain arrow; it is set on every bind because holders are reused.
        if (selectMode) {
            holder.setImageResource(
                R.id.iv_arrow,
                if (item.isSelect) R.drawable.icon_select_blue_12 else R.drawable.shape_oval_line_gray_12
            )
        } else {
            holder.setImageResource(R.id.iv_arrow, R.drawable.icon_arrow_left_date)
        }
    }

    // 在需要更新数据时调用（UI活动时才更新）
    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: List<DateBean>) {
        if (active) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        } else {
            // UI未激活时暂存数据，待激活后更新
            pendingData.clear()
            pendingData.addAll(newData)
        }
    }

    fun setItemSelected(dateBean: DateBean, isSelect: Boolean) {
        // Matches with ==, so DateBean's equals decides which row counts; only the first match
        // redraws, and a miss does nothing.
        data.forEachIndexed { index, item ->
            if (item == dateBean) {
                item.isSelect = isSelect
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * addDateItem passes every insert through this scheduler, which keeps their order.
     */
    private val logger: Scheduler =
        ExecutorFactory.createSingleThreadScheduler("PhotoDateAdapter")
}
