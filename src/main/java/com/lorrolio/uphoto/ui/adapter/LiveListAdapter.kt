/*
 * Binds LiveBean rows for a RecyclerView in one of two layouts: type 0 when isPhotoLive is true,
 * type 1 for everything else. LiveTypeSelector picks the type per position, init maps each type to
 * its layout and registers child views for click dispatch, and convert fills the shared fields
 * before the type-specific ones. guideView is only filled in as a side effect of binding one photo
 * row, so it stays null until that row has been bound. removeItemById edits the backing list in
 * place and redraws the whole list.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.ext.isSameDay
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.activity.work.LiveDistributeActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.DateUtils2
import com.lorrolio.uphoto.utils.DateUtils3
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate

class LiveListAdapter(private val mContext: Context) : BaseDelegateMultiAdapter<LiveBean, BaseViewHolder>(), LoadMoreModule {
    // anchor view for the guide overlay
    var guideView: View? = null

    /**
     * The delegate must be set before getMultiTypeDelegate() is read; the safe calls would
     * otherwise skip both layout registrations without any error.
     */
    init {
        setMultiTypeDelegate(LiveTypeSelector())
        getMultiTypeDelegate()?.addItemType(0, R.layout.adapter_photo_live)
            ?.addItemType(1, R.layout.adapter_video_live)
        // These ids reach the adapter's child-click listener. tv_quality_control is not among them
        // because convert gives it its own click listener.
        addChildClickViewIds(R.id.tv_quick_pass,R.id.tv_share, R.id.tv_more,R.id.tv_share,R.id.tv_setting,R.id.top_view,R.id.tv_quality,R.id.tv_storage,R.id.tv_top)
    }

    /**
     * Shared fields are set first. tv_setting is gone only for a joined row the user does not
     * manage (isMyJoin true, isManage false), and tv_top is gone unless isTop is set.
     */
    override fun convert(helper: BaseViewHolder, item: LiveBean) {
        helper.setText(R.id.tv_live_title, item.title)
            .setText(R.id.tv_live_state, item.liveState)
            .setBackgroundResource(R.id.tv_live_state, item.liveStateBackgroundRes)
            .setTextColorRes(R.id.tv_live_state, item.liveStateColorRes)
            .setGone(R.id.tv_setting, item.isMyJoin && !item.isManage)
            .setGone(R.id.tv_top, !item.isTop)

        when (helper.itemViewType) {
            0 -> {
                // Only a type-0 row at layout position 1 sets guideView, and each rebind of that
                // row replaces it with the view now held.
                if (helper.layoutPosition==1){
                    guideView=helper.getView(R.id.tv_setting);
                    KLog.info("显示引导层 666 ")
                }
                // A missing activityStatistics or publishPhotoNum falls back to 0, so the row
                // shows "0" instead of "null".
                helper.setText(R.id.tv_live_type, (item.activityStatistics?.publishPhotoNum?:0).toString())
                    .setImageResource(R.id.tv_live_level, item.liveImageResId)
                    .setBackgroundResource(R.id.tv_quick_pass, if (item.isUpload) R.drawable.selector_button_fast_upload else R.drawable.shape_rectangle_blue_light_4)
                // For a one-day event the end shows only hour and minute after the full start
                // date-time; a multi-day range shows both ends as slash dates.
                if (isSameDay(item.startTime, item.endTime)) {
                    helper.setText(R.id.tv_live_time, DateUtils3.formatDateTimeSlash(item.startTime) + " - " + DateUtils3.formatHourMinute(item.endTime))
                } else {
                    helper.setText(R.id.tv_live_time, DateUtils2.formatSlashDate(item.startTime) + " - " + DateUtils2.formatSlashDate(item.endTime))
                }
                ImageLoaderUtils.loadRoundCorners(mContext, item.bannerUrl, 6, helper.getView(R.id.ivLivePhoto))
                // The storage label is shown only for expired lives.
                helper.setGone(R.id.tv_storage, !item.isExpired)
            }
            1 -> {
                //实况视频
                helper.setText(R.id.tv_live_time, DateUtils2.timeToFormat2(item.startTime))
                    .setText(R.id.tv_live_type, item.liveType)
                ImageLoaderUtils.loadRoundCorners(mContext, item.bannerUrl, 5, helper.getView(R.id.ivLivePhoto))
                // The listener is replaced on each bind, so a recycled view opens
                // LiveDistributeActivity with the id and title of the item it now shows.
                helper.getView<View>(R.id.tv_quality_control).setOnClickListener { view ->
                    mContext.let { context ->
                        item.let {
                            LiveDistributeActivity.start(context, item.id, item.title)
                        }
                    }
                }
                // Joined and managing: quick pass shown, quality control follows isShowDistribute.
                // Joined only: both hidden. In both joined cases tv_more is hidden. Not joined:
                // tv_more shown and quality control follows isShowDistribute.
                if (item.isMyJoin) {
                    if (item.isManage) {
                        helper.setGone(R.id.tv_quality_control, !item.isShowDistribute)
                        helper.setGone(R.id.tv_quick_pass, false)
                    } else {
                        helper.setGone(R.id.tv_quick_pass, true)
                        helper.setGone(R.id.tv_quality_control, true)
                    }
                    helper.setGone(R.id.tv_more, true)
                } else {
                    helper.setGone(R.id.tv_more, false)
                    helper.setGone(R.id.tv_quality_control, !item.isShowDistribute)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeItemById(liveId: Int) {
        // Every entry with the matching id is removed. When none matches, the list is unchanged
        // but the full refresh below still runs.
        this.data.removeIf { it.id == liveId }
        this.notifyDataSetChanged()
    }

    class LiveTypeSelector : BaseMultiTypeDelegate<LiveBean>() {
        /**
         * The decision rests on isPhotoLive alone, so only the two layouts registered in init are
         * ever needed.
         */
        override fun getItemType(data: List<LiveBean>, position: Int): Int {
            return when {
                data[position].isPhotoLive -> 0
                else -> 1 //视频直播
            }
        }

    }


}
