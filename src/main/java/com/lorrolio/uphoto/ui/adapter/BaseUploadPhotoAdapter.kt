/*
 * Backs a photo upload list in which date header rows (isTimeItem) are mixed with photo rows,
 * picking each photo row's layout from the current column count. It keeps a selection mode with a
 * selectedPhotos list that stays in step with each photo's isSelect flag, and reports
 * per-date-group counts through UploadProgressListener. While uiActive is false, setData fills
 * only cachedPhotos, and item refreshes are recorded as handlers or as a pendingFullRefresh flag.
 * flushDeferredUiRefresh replays them once the UI is active again. Single-item updates are first
 * located by handler on notifyTracer, then applied and notified in the callback, and every
 * fallback goes to the subclass's notifyFullRefresh.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import app.upload.callback.UploadProgressListener
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ExecutorFactory
import com.luck.picture.lib.config.PictureMimeType
import app.media.ThumbnailSaver
import app.upload.UploadPipeline
import camera.upload.UploadStatus
import upload.listener.TaskCallback
import java.util.Calendar

/**
 * 上传照片适配器基类：多布局展示、选择模式与延迟刷新的公共逻辑。
 *
 * 差异点：全量刷新由子类通过 [notifyFullRefresh] 实现。
 */
abstract class BaseUploadPhotoAdapter(
    lifecycleOwner: LifecycleOwner,
    private val isShowBigPhoto: Boolean = true
) :
    BaseDelegateMultiAdapter<UploadPhoto, BaseViewHolder>() {

    /**
     * TYPE_TIME marks date header rows whatever the column count, and TYPE_ONE/TWO/THREE map to
     * one column, two columns and three or more columns; PAYLOAD_UPLOAD_STATE is the payload
     * refreshAllItems sends with its range change.
     */
    companion object {
        const val TYPE_TIME = 0
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val PAYLOAD_UPLOAD_STATE = "payload_upload_state"
    }

    /**
     * Passed to ThumbnailSaver.runOn so that the handler lookup in notifyItemChangedCustom is tied
     * to this lifecycle.
     */
    val lifecycleOwner: LifecycleOwner = lifecycleOwner
    private var showDetail: Boolean = false
    private var isSelectMode: Boolean = false
    /**
     * Mirrors item.isSelect: toggleSelection adds and removes by handler, selectPhotosInDateRange
     * adds and removes by equality, and setSelectMode(false) empties it.
     */
    @JvmField
    var selectedPhotos = mutableListOf<UploadPhoto>()

    fun getSelectedPhotos(): MutableList<UploadPhoto> = selectedPhotos
    // 待上传照片区域（UI 不可见时暂存数据）
    @JvmField
    protected var cachedPhotos = mutableListOf<UploadPhoto>()

    var calendar: Calendar = Calendar.getInstance()

    /**
     * 照片状态存储（懒加载）。
     */
    val photoStateStore: UploadPipeline by lazy { UploadPipeline.getInstance() }
    /**
     * Set by refreshAllItems while the UI is inactive; cleared by resetPendingState and consumed
     * by flushDeferredUiRefresh, where it takes priority over per-item handlers.
     */
    @JvmField
    var pendingFullRefresh = false
    /**
     * Insertion-ordered set, so a handler queued several times while inactive produces a single
     * entry.
     */
    private val pendingChangedHandlers = linkedSetOf<Int>()

    // 当前显示的列数
    private var currentSpanCount = 3

    /**
     * A full notify is needed because getItemType reads the column count, so every visible row
     * must be rebound with its new layout type.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setColumnCount(spanCount: Int) {
        currentSpanCount = spanCount
        notifyDataSetChanged()
    }

    /**
     * Single-thread scheduler on which notifyItemChangedCustom runs its handler-to-position
     * lookup.
     */
    private val notifyTracer = ExecutorFactory.createSingleThreadScheduler("NotifyItemChanged")

    /**
     * When false, data changes go to cachedPhotos and refreshes are deferred instead of being
     * notified.
     */
    private var uiActive = true

    fun isUiActive(): Boolean = uiActive

    fun setUiActive(active: Boolean) {
        uiActive = active
    }

    fun setPendingFullRefresh(pending: Boolean) {
        pendingFullRefresh = pending
    }

    init {
        // Chad Brvh：多布局类型，按 getItemType 选择
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<UploadPhoto>() {
            // Header rows are checked first, so they keep TYPE_TIME in any column mode; for
            // example a column count of 4 falls through to TYPE_THREE.
            override fun getItemType(data: List<UploadPhoto>, position: Int): Int {
                val item = data[position]
                if (item.isTimeItem) return TYPE_TIME
                return when {
                    getColumnCount() == 1 -> TYPE_ONE  // 单列：大图
                    getColumnCount() == 2 -> TYPE_TWO  // 2列：中图
                    else -> TYPE_THREE  // 3列+：小图
                }
            }
        })

        // Registers one layout resource per view type returned by getItemType above.
        getMultiTypeDelegate()
            ?.addItemType(TYPE_TIME, R.layout.adapter_upload_time)
            ?.addItemType(TYPE_ONE, R.layout.adapter_upload_one)
            ?.addItemType(TYPE_TWO, R.layout.adapter_upload_two)
            ?.addItemType(TYPE_THREE, R.layout.adapter_upload_three)

        // 子项点击事件：按 ID 注册
        addChildClickViewIds(R.id.iv_big_image, R.id.tv_upload)
    }

    fun getNotifyTracer() = notifyTracer

    /**
     * 设置选择模式
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectMode(selectMode: Boolean) {
        // Turning selection off first clears isSelect on each selected photo and then empties the
        // list, so no row keeps a selected flag that the list no longer tracks.
        this.isSelectMode = selectMode
        if (!selectMode) {
            selectedPhotos.forEach { it.isSelect = false }
            selectedPhotos.clear()
        }
        // A full refresh is used because every row must show or hide ivSelect.
        notifyDataSetChanged()
    }

    fun isSelectMode(): Boolean = isSelectMode

    /**
     * 可上传照片数量（data 与 cachedPhotos 取较大值）。
     */
    open fun getMaxUploadableCount(): Int {
        // data and cachedPhotos can hold two versions of the same list, since setData writes only
        // the cache while the UI is inactive, so the larger count is taken instead of the sum.
        return maxOf(
            data.count { isUploadable(it) },
            cachedPhotos.count { isUploadable(it) }
        )
    }

    /**
     * 计数摘要，便于日志排查。
     */
    fun dumpState(): String {
        // Unlike getMaxUploadableCount, the managerStale figure comes from getTotalCount, which
        // adds both lists together.
        val dataActive = data.count { isUploadable(it) }
        val cacheActive = cachedPhotos.count { isUploadable(it) }
        val dataItems = data.count { !it.isTimeItem }
        val cacheItems = cachedPhotos.count { !it.isTimeItem }
        return "items(data=$dataItems,cache=$cacheItems) active(data=$dataActive,cache=$cacheActive) managerStale=${getTotalCount()}"
    }

    /**
     * 显示详情
     */
    fun setShowDetail(showDetail: Boolean) {
        this.showDetail = showDetail
    }
    fun isShowDetail(): Boolean = showDetail
    fun isShowBigPhoto(): Boolean = isShowBigPhoto

    // ==================== 待上传照片区域 ========================

    fun getCachedPhotos(): MutableList<UploadPhoto> = cachedPhotos

    fun clearCachedPhotos() {
        cachedPhotos.clear()
    }

    /**
     * 统计非时间项中未上传、未失败、非默认，且 OTG 已上传或失败的照片数（data 与 cachedPhotos 之和）。
     */
    fun getTotalCount(): Int {
        // Adds the counts from both lists, so a photo present in both data and cachedPhotos is
        // counted twice.
        return countActivePhotos(data) + countActivePhotos(cachedPhotos)
    }

    /**
     * Counts photos with no upload flag set but with an OTG outcome (uploaded or failed);
     * isUploadable requires both OTG flags false, so no photo matches both predicates.
     */
    fun countActivePhotos(list: List<UploadPhoto>) = list.count {
        !it.isTimeItem
                && !it.isUploaded && !it.isUploadFailed && !it.isUploadDefault
                && (it.isOtgUploaded || it.isOtgUploadFailed)
    }

    /**
     * 判断项是否可上传（非时间项、未上传、未失败、非默认、OTG 未上传且未失败）。
     */
    fun isUploadable(item: UploadPhoto): Boolean {
        // Every one of the six flags must be false; a photo with isOtgUploaded set is therefore
        // not uploadable here.
        return !item.isTimeItem
                && !item.isUploaded
                && !item.isUploadFailed
                && !item.isUploadDefault
                && !item.isOtgUploaded
                && !item.isOtgUploadFailed
    }

    // ==================== 暂存区（不可见时缓存数据，可见时刷新）========================

    /**
     * UI 可见时直接替换 data 并刷新；不可见时仅写入 cachedPhotos。
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: List<UploadPhoto>) {
        // While active, the cache is also cleared so that an older cached list cannot win the max
        // in getMaxUploadableCount or getDisplayItemCount.
        if (uiActive) {
            this.data.clear()
            cachedPhotos.clear()
            this.data.addAll(newData)
            notifyDataSetChanged()
        } else {
            // While inactive, the adapter's data and its display are left untouched and only the
            // cache is replaced.
            cachedPhotos.clear()
            cachedPhotos.addAll(newData)
        }
    }


    /**
     * Meant to be called during row binding: it toggles ivSelect, and toggles tv_upload only on
     * TYPE_ONE rows, because other layouts are not touched here.
     */
    fun bindSelectionViews(
        holder: BaseViewHolder,
        item: UploadPhoto
    ) {
        if (isSelectMode) {
            // 显示选择图标
            holder.getView<AppCompatImageView>(R.id.ivSelect).visibility = View.VISIBLE

            // 单列布局隐藏上传按钮
            if (holder.itemViewType == TYPE_ONE) {
                holder.getView<AppCompatTextView>(R.id.tv_upload).visibility = View.GONE
            }

            // 设置选择状态图标
            holder.setImageResource(
                R.id.ivSelect,
                if (item.isSelect) R.drawable.icon_select_blue_16_2
                else R.drawable.shape_oval_line_gray_16
            )
        } else {
            // 非选择模式：隐藏选择图标
            holder.getView<AppCompatImageView>(R.id.ivSelect).visibility = View.GONE

            // 显示上传按钮
            if (holder.itemViewType == TYPE_ONE) {
                holder.getView<AppCompatTextView>(R.id.tv_upload).visibility = View.VISIBLE
            }
        }
        // Runs in both modes, hiding iv_big_image whenever the adapter was built with
        // isShowBigPhoto false.
        holder.setGone(R.id.iv_big_image, !isShowBigPhoto)
    }

    /**
     * Stores the caller's list reference itself, so later clearCachedPhotos or setData calls
     * change the caller's list too.
     */
    fun setCachedPhotos(list: MutableList<UploadPhoto>) {
        cachedPhotos = list
    }

    /**
     * 切换单个照片选中状态，并统计选中数量和进度
     */
    fun toggleSelection(
        position: Int,
        item: UploadPhoto,
        onSelectionChanged: UploadProgressListener
    ) {
        val wasSelected = item.isSelect
        item.isSelect = !wasSelected

        // 维护 selectedPhotos 集合
        if (!wasSelected) {
            // The duplicate check is by handler, so a different object with the same handler is
            // not added a second time.
            if (selectedPhotos.none { it.handler == item.handler }) {
                selectedPhotos.add(item)
            }
        } else {
            selectedPhotos.removeAll { it.handler == item.handler }
        }

        // 仅局部刷新变更项
        notifyItemChanged(position)

        // 查找时间轴范围（向上回溯）
        var startIndex = -1
        // Walks up from position inclusive to the nearest header; the group begins just after it.
        // With data [T, a, b, T, c] and position 2, the header is found at 0, so startIndex is 1.
        for (i in position downTo 0) {
            if (data[i].isTimeItem) {
                startIndex = i + 1
                break
            }
        }
        // With no header above, the group starts at index 0.
        if (startIndex == -1) startIndex = if (data.isNotEmpty() && data[0].isTimeItem) 1 else 0

        // 向下查找结束边界
        var endIndex = -1
        // Walks down to the next header; in the example above index 3 is a header, so endIndex is
        // 2 and the group is 1..2.
        for (i in (position + 1) until data.size) {
            if (data[i].isTimeItem) {
                endIndex = i - 1
                break
            }
        }
        // No later header means the group runs to the last item.
        if (endIndex == -1) endIndex = data.size - 1

        // 统计进度
        var totalInGroup = 0
        var selectedInGroup = 0
        var completedInGroup = 0

        for (i in startIndex..endIndex) {
            val p = data[i]
            if (!p.isTimeItem) {
                totalInGroup++
                if (p.isSelect) {
                    selectedInGroup++
                }
                // Completion is read from photoStateStore rather than from the item's own
                // photoState field, and only uploaded counts here, not uploading.
                val currentState = photoStateStore.getPhotoState(p).toInt()
                if (UploadStatus.isUploaded(currentState)) {
                    completedInGroup++
                }
            }
        }
        // Arguments are the selected count across the whole list, then the group's photo total,
        // its selected count and its completed count.
        onSelectionChanged.onUploadProgress(
            selectedPhotos.size,
            totalInGroup,
            selectedInGroup,
            completedInGroup
        )
    }

    /**
     * 根据日期全选/取消选择该日期下的照片
     * @param date 目标日期
     * @param isSelectAll true=全选，false=取消选择
     */
    open fun selectByDate(
        date: DateBean?,
        isSelectAll: Boolean,
        onSelectionChanged: UploadProgressListener
    ) {
        // Only photos whose stored state passes UploadStatus.canRetry can be selected by date; the
        // rest are forced to unselected.
        selectPhotosInDateRange(date, isSelectAll, onSelectionChanged) { photo ->
            UploadStatus.canRetry(photoStateStore.getPhotoState(photo).toInt())
        }
    }

    fun selectPhotosInDateRange(
        date: DateBean?,
        isSelectAll: Boolean,
        onSelectionChanged: UploadProgressListener,
        canSelect: (UploadPhoto) -> Boolean,
    ) {
        // A null date is a no-op with no listener callback.
        if (date == null) return

        // 1. 找到目标日期的时间项位置
        val startIndex = data.indexOfFirst { it.isTimeItem && it.halfDate == date.halfDate }
        // Also returns, with no callback, when the header is missing or is the last row, because
        // then the group has no items.
        if (startIndex == -1 || startIndex == data.size - 1) return

        // 2. Find the end of this date group. A date group may contain zero photos.
        var endIndex = -1
        // An empty group ends right away: a header at 3 followed by a header at 4 gives endIndex
        // 3, so the range 4..3 is empty.
        for (i in (startIndex + 1) until data.size) {
            if (data[i].isTimeItem) {
                endIndex = i - 1
                break
            }
        }
        if (endIndex == -1) endIndex = data.size - 1
        KLog.info("点击时间轴选择上传, startIndex = $startIndex, endIndex = $endIndex")

        // 3.当前日期下的照片状态变更
        var photoStartIndex = startIndex + 1
        val photoEndIndex = endIndex
        (photoStartIndex..photoEndIndex).forEach { index ->
            val photo = data[index]
            // Selection uses equality for the selectedPhotos checks, not the handler comparison
            // that toggleSelection uses.
            if (!photo.isTimeItem) {
                // 全选：将可上传项都选中，canSelect = false 的项不可选择
                // 取消选择：将所有项取消选中
                if (isSelectAll && canSelect(photo)) {
                    // A photo that fails canSelect during select-all goes through the else branch
                    // and is removed and unselected.
                    if (!selectedPhotos.contains(photo)) {
                        selectedPhotos.add(photo)
                    }
                    photo.isSelect = true
                } else {
                    selectedPhotos.remove(photo)
                    photo.isSelect = false
                }
            }
        }

        // 4. 刷新UI
        val itemCountToNotify = photoEndIndex - photoStartIndex + 1
        // For an empty group the count is 0, so no range notify is sent.
        if (itemCountToNotify > 0) {
            KLog.info("点击时间轴选择上传, 刷新UI, startPositionToNotify = $photoStartIndex, itemCountToNotify = $itemCountToNotify")
            notifyItemRangeChanged(photoStartIndex, itemCountToNotify)

        }

        // 5. 更新总进度
        var uploadable = 0
        var selected = 0
        var completed = 0
        (photoStartIndex..photoEndIndex).forEach { index ->
            val photo = data[index]
            if (!photo.isTimeItem) {
                uploadable++
                if (photo.isSelect) selected++
                val isFinish = when {
                    // Here completed includes photos still uploading, so this count can be higher
                    // than toggleSelection's count for the same group.
                    UploadStatus.isUploaded(photoStateStore.getPhotoState(photo).toInt()) -> true
                    UploadStatus.isUploading(photoStateStore.getPhotoState(photo).toInt()) -> true
                    else -> false
                }
                if (isFinish) completed++
            }
        }
        // Same argument order as in toggleSelection: the global selected count, then the group's
        // total, selected and completed counts.
        onSelectionChanged.onUploadProgress(
            selectedPhotos.size,
            uploadable,
            selected,
            completed
        )
    }

    /**
     * 刷新指定 handler 对应的 UI 项。
     *
     */
    @JvmOverloads
    fun notifyItemChangedCustom(
        newItem: UploadPhoto?,
        payload: Any? = null
    ) {
        // A null item means the caller has no specific row, so the whole list is refreshed.
        if (newItem == null) {
            notifyFullRefresh()
            return
        }

        // While inactive, fields are copied at once onto the last matching item and its handler is
        // queued for flushDeferredUiRefresh.
        if (!uiActive) {
            applyToLatestByHandler(newItem)
            addPendingHandler(newItem.handler)
            return
        }

        // execute runs on notifyTracer and returns its position to onSuccess, which copies fields
        // and notifies; onError falls back to a full refresh.
        ThumbnailSaver.runOn(lifecycleOwner, notifyTracer, object :
            TaskCallback<Pair<Int, UploadPhoto?>> {
            /**
             * 按 handler 从后向前查找位置。
             */
            override fun execute(): Pair<Int, UploadPhoto?> {
                // The lookup works on a copy, so changes to data during the scan do not affect the
                // iteration.
                val dataSnapshot = data.toList()  // 快照，防止并发修改
                // Searches from the end, so when several rows share a handler the last one is
                // chosen, matching applyToLatestByHandler.
                val i = (dataSnapshot.indices.reversed()).firstOrNull { i ->
                    val it = dataSnapshot[i]
                    it.isSameHandler(newItem.handler) && !it.isTimeItem
                } ?: -1
                val dataTemp = dataSnapshot.getOrNull(i)
                return (i to dataTemp)
            }

            override fun onSuccess(result: Pair<Int, UploadPhoto?>) {
                val (i, dataTemp) = result
                // 基础索引校验
                if (i < 0 || i >= data.size || dataTemp == null) {
                    // An index of -1 means no match and returns silently; any other bad index
                    // means data shrank after the lookup, so a full refresh is done.
                    if (i != -1) {
                        KLog.warn("索引越界 index=$i, data.size=${data.size}，执行全量刷新")
                        notifyFullRefresh()
                    }
                    return
                }
                // 二次校验 + UI 刷新 + 降级兜底
                val currentItem = data.getOrNull(i)
                // Position is checked again against the live list, because rows may have moved
                // between execute and onSuccess.
                if (currentItem == null || !currentItem.isSameHandler(newItem.handler)) {
                    KLog.warn("数据位置已变化，执行全量刷新")
                    notifyFullRefresh()
                    return
                }
                applyFields(currentItem, newItem)

                // The UI may have gone inactive after the lookup started; the fields are already
                // applied, so only the notify is deferred.
                if (!uiActive) {
                    addPendingHandler(newItem.handler)
                    return
                }

                try {
                    // The handler is dropped from the queue because this notify already covers it.
                    removePendingHandler(newItem.handler)
                    if (payload != null) {
                        notifyItemChanged(i, payload)
                    } else {
                        notifyItemChanged(i)
                    }
                } catch (e: Exception) {
                    KLog.error("notifyItemChanged 异常: ${e.message}, 降级为全量刷新")
                    notifyFullRefresh()
                }

            }
            override fun onError(e: Throwable) {
                KLog.error("notifyItemChangedCustom 异常: ${e.message}")
                notifyFullRefresh()
            }
        })
    }

    /**
     * 以 payload 刷新全部项；UI 不可见时标记待全量刷新。
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshAllItems() {
        // While inactive, only the flag is set, and the next flushDeferredUiRefresh does a full
        // refresh.
        if (!uiActive) {
            pendingFullRefresh = true
            return
        }
        // All queued handlers are dropped because the range change below covers every row.
        resetPendingState()
        if (data.isNotEmpty()) {
            notifyItemRangeChanged(0, data.size, PAYLOAD_UPLOAD_STATE)
        }
    }

    /**
     * 当 adapter 持有的 data 列表中仍存在指定 position 的项时才刷新；
     * UI 不可见时记录该项 handler。
     */
    open fun notifyPositionChanged(position: Int) {
        // While active, a position past the end is ignored.
        if (uiActive) {
            if (position < data.size) {
                notifyItemChanged(position)
            }
        } else {
            // While inactive, the row's handler is stored instead of the position, so
            // flushDeferredUiRefresh can find the row even if positions shift; header rows are
            // skipped.
            data.getOrNull(position)?.takeIf { !it.isTimeItem }?.let {
                val handler = it.handler
                pendingChangedHandlers.add(handler)
            }
        }
    }

    /**
     * 获取当前UI显示的列数
     */
    fun getColumnCount() = currentSpanCount

    /**
     * 获取显示项数量：data 与 cachedPhotos 中非时间项数量取较大值。
     */
    open fun getDisplayItemCount(): Int {
        val dataPhotoCount = data.count { !it.isTimeItem }
        val cachedPhotoCount = cachedPhotos.count { !it.isTimeItem }
        return maxOf(dataPhotoCount, cachedPhotoCount)
    }

    /**
     * 全量刷新，由子类实现。
     */
    abstract fun notifyFullRefresh()

    /**
     * Scans from the end and updates only the first match, which is the last matching row; with no
     * match nothing changes.
     */
    private fun applyToLatestByHandler(newItem: UploadPhoto) {
        for (i in data.lastIndex downTo 0) {
            val currentItem = data[i]
            if (!currentItem.isTimeItem && currentItem.isSameHandler(newItem.handler)) {
                applyFields(currentItem, newItem)
                return
            }
        }
    }

    fun addPendingHandler(handler: Int) {
        // Handler 0 is never queued by this method.
        if (handler != 0) {
            pendingChangedHandlers.add(handler)
        }
    }

    fun removePendingHandler(handler: Int) {
        pendingChangedHandlers.remove(handler)
    }

    fun clearPendingRefresh() {
        resetPendingState()
    }

    fun resetPendingState() {
        pendingFullRefresh = false
        pendingChangedHandlers.clear()
    }

    /**
     * Does nothing while inactive; a pending full refresh wins and discards the per-item handlers.
     */
    fun flushDeferredUiRefresh() {
        if (!uiActive) return
        if (pendingFullRefresh) {
            pendingFullRefresh = false
            pendingChangedHandlers.clear()
            notifyFullRefresh()
            return
        }
        if (pendingChangedHandlers.isNotEmpty()) {
            // The handlers are copied before the shared set is cleared, so the loop reads a fixed
            // set.
            val handlers = pendingChangedHandlers.toHashSet()
            pendingChangedHandlers.clear()
            // 使用当前 data 列表按 handler 定位 position，避免因位置已经发生变化而
            // 触发 RecyclerView 构造 ViewHolder 时出现“position 无效”崩溃。
            data.forEachIndexed { index, item ->
                if (item.isTimeItem) return@forEachIndexed
                // Each non-header row whose handler is queued is notified, so duplicate rows of
                // one handler are each refreshed.
                if (handlers.contains(item.handler)) {
                    try {
                        notifyItemChanged(index)
                    } catch (e: Exception) {
                        // 降级：1次全量刷新即可
                        KLog.error("flushDeferredUiRefresh 异常: ${e.message}, 降级全量")
                        // On the first notify failure, one full refresh replaces the rest of the
                        // loop; the flag is left true after the return.
                        pendingFullRefresh = true
                        notifyFullRefresh()
                        return
                    }
                }
            }
        }
    }

    /**
     * 将 source 的状态与路径字段复制到 target；
     * source 编辑路径为空时保留 target 原有的编辑路径。
     */
    private fun applyFields(target: UploadPhoto, source: UploadPhoto) {
        // When target and source are the same object, the edit-path merge and field copies are
        // skipped.
        if (target === source) {
            target.photoState = source.photoState
            return
        }
        val oldEditPath = target.imageEditPath
        val newEditPath = source.imageEditPath
        // A non-empty source edit path wins; otherwise the target's own path is kept; for example,
        // a null source with target "/a/e.jpg" keeps "/a/e.jpg", and if both are empty the result
        // is null.
        val finalEditPath = when {
            !newEditPath.isNullOrEmpty() -> newEditPath
            !oldEditPath.isNullOrEmpty() -> {
                KLog.warn(
                    "EditThumbDbg",
                    "applyFields KEEP_EDIT handler=${target.handler} name=${target.imageName} keep=${oldEditPath.takeLast(48)} (source empty)"
                )
                oldEditPath
            }
            else -> null
        }
        if (!newEditPath.isNullOrEmpty() && oldEditPath != newEditPath) {
            KLog.debug(
                "EditThumbDbg",
                "applyFields syncEdit handler=${target.handler} name=${target.imageName} from=${oldEditPath?.takeLast(32)} to=${newEditPath.takeLast(32)}"
            )
        }
        target.photoState = source.photoState
        // A content-scheme uri on the target is kept; any other target uri is replaced with the
        // source's imagePath.
        if (!PictureMimeType.isContent(target.uri)) {
            target.uri = source.imagePath
        }
        target.imageEditPath = finalEditPath
        target.imagePreviewPath = source.imagePreviewPath
        target.isDisplayPreferOriginal = source.isDisplayPreferOriginal
        target.isPreferManualEditForUpload = source.isPreferManualEditForUpload
        target.isEditUpload = source.isEditUpload
    }
}
