/*
 * Shows a grid of upload photos split by half-hour time headers, with a date timeline, a sticky
 * header and a fast scroller, and relays list changes between the upload pipeline and the page
 * listener. Background steps go through ThumbnailSaver.runOn with the single-thread logger
 * scheduler. Every change to the adapters' lists happens in onResult; the background part only
 * builds plans or filters batches. Deletions asked for during a scroll are parked in
 * deferredScrollMap and replayed once the grid goes idle. A subclass must set photoAdapter and
 * pageState and call initDateAdapter before initPhotoAdapter, because the scroll listener and the
 * periodic timer read state that those steps set up.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.UploadCallback
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.BatchRemovePlan
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.ui.activity.work.upload.LocalVideoPlayerActivity
import com.lorrolio.uphoto.ui.activity.work.upload.PhotoPreviewActivity
import com.lorrolio.uphoto.ui.adapter.BaseUploadPhotoAdapter
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.view.RecyclerViewFastScroller
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.ui.view.StickyHeadContainer
import com.lorrolio.uphoto.ui.view.decoration.StickyItemDecoration
import com.lorrolio.uphoto.upload.been.PhotoDeleteInfo
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.event.UploadStateEvent
import com.lorrolio.uphoto.upload.thread.UploadPipelineSafety
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ClickUtils
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ExecutorFactory
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.PhotoListUtils
import com.lorrolio.uphoto.utils.UserInfoManager
import com.lorrolio.uphoto.utils.ViewUtils
import app.dialog.PhotoWithdrawnDialogs
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.media.Debouncer
import app.media.MediaFileUtils
import app.media.ThumbnailSaver
import app.media.TimerManager
import app.upload.UploadPipeline
import camera.upload.UploadStatus
import upload.listener.TaskCallback
import java.util.Calendar

abstract class BaseUploadFragment<T : ViewBinding> : BaseFragment<T>(), OnItemChildClickListener,
    OnItemClickListener, UploadCallback {

    /**
     * Mirrors the last value sent to uploadManager.adjustEditPause, so updateEditPause forwards
     * only real transitions and a pause is never sent twice in a row.
     */
    private var editPaused: Boolean = false
    /**
     * Set by the grid's scroll listener and read by deletePhoto, the periodic cleanup timer and
     * setUserVisibleHint.
     */
    @Volatile
    var scrolling: Boolean = false
    lateinit var photoRecyclerView: RecyclerView
    lateinit var mDateRecyclerView: RecyclerView
    lateinit var mStickyHeadContainer: StickyHeadContainer
    lateinit var tvTime: TextView
    lateinit var mFastScroller: RecyclerViewFastScroller
    lateinit var llDateView: LinearLayout
    /**
     * Page-level listener that receives count, state and enqueue notifications; every call to it
     * is null-safe.
     */
    @JvmField var uploadListener: PhotoPageView? = null
    /**
     * liveId and albumId are stamped onto photos through setLiveAlbumId before they are enqueued
     * or clicked.
     */
    var liveId: Int = 0
    var albumId: Int = 0
    var userId: Int = 0
    var isVip: Boolean = false
    /**
     * Alias of photoAdapter.data, assigned in initPhotoAdapter; changes to the adapter list show
     * up here.
     */
    lateinit var photos: MutableList<UploadPhoto>
    /**
     * Alias of dateAdapter.data, assigned in initDateAdapter and read when the grid settles to
     * sync the timeline.
     */
    lateinit var dateBeans: MutableList<DateBean>
    /**
     * Kept true exactly while llDateView is hidden: onClick and the add paths set it true when
     * they hide the panel or find it hidden, and the slider click sets it false when it shows the
     * panel.
     */
    var fastScrollEnabled = false
    lateinit var mGridLayoutManager: GridLayoutManager
    lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * Set for one second after a timeline tap, so that the next idle scroll state does not move
     * the timeline back to the grid's position.
     */
    var timeScrolling = false
    var dateAdapter: PhotoDateAdapter? = null
    var photoAdapter: BaseUploadPhotoAdapter? = null

    /**
     * Resolved lazily, on first use, to the pipeline singleton.
     */
    val uploadManager: UploadPipeline by lazy {
        UploadPipeline.getInstance()
    }
    var pageState: PageState = PageState.ALL
    /**
     * Shared Calendar passed to PhotoListUtils when rows and date headers are added or removed.
     */
    var calendar: Calendar = Calendar.getInstance()

    /** 滑动期间暂缓删除的 UploadPhoto.handler；停止滑动后由 [flushDeferredScroll] 批量移除 */
    val deferredScrollMap = LinkedHashMap<Int, Boolean>()

    /**
     * Single-thread scheduler on which every ThumbnailSaver.runOn task in this class runs its
     * execute step, so those steps run one at a time and in submission order.
     */
    val logger = ExecutorFactory.createSingleThreadScheduler("PhotoUpload")

    /**
     * Used both as the periodic timer tag and as the Debouncer task key, so onDestroy and the
     * scroll listener can cancel them by name.
     */
    private val logTag: String = "uploading"

    var fileType = FileType.IMAGE

    /**
     * Called with true when a drag or fling starts and with false when the grid goes idle or the
     * fragment is destroyed.
     */
    private fun updateEditPause(pause: Boolean) {
        if (pause == editPaused) {
            return
        }
        editPaused = pause
        uploadManager.adjustEditPause(pause)
    }

    /** 适配器状态描述，用于调试日志 */
    private fun readAdapterTag(): String = photoAdapter?.dumpState() ?: "noAdapter"

    /** 获取照片列表（不含时间标题项） */
    override fun getPhotos3(): List<UploadPhoto> {
        // Time header rows share the adapter list with photos, so they are filtered out here; with
        // no adapter the result is an empty list.
        return photoAdapter?.data?.filter { !it.isTimeItem } ?: emptyList()
    }

    /**
     * Routes child clicks by view id: the thumbnail opens a preview or player, the time row
     * scrolls the grid, and the upload button goes through the same path as a whole-item click.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when {
            view.id == R.id.iv_big_image -> {
                if (isSingleMode()) return
                val pAdp = photoAdapter ?: return
                val item = pAdp.getItem(position)
                if (item != null && item.isTimeItem) return

                // The viewer gets the list without headers, so the index must be looked up again
                // in that list. Example: data [header, A, B, header, C] and a tap on C (position
                // 4) gives list [A, B, C] and idx 2. If no name matches, idx falls back to 0.
                val list = pAdp.data.filter { !it.isTimeItem }.toMutableList()
                val idx = list.indexOfFirst { it.imageName == item?.imageName }.takeIf { it >= 0 } ?: 0

                if (MediaFileUtils.isVideoFile(item!!.imageName)) {
                    // The list is stored on the pipeline before launching, for the viewer to read
                    // by index.
                    UploadPipeline.getInstance().setRecentPhotoList(list)
                    LocalVideoPlayerActivity.launchAtPosition(attachActivity, pageState.type, idx)
                } else {
                    UploadPipeline.getInstance().setRecentPhotoList(list)
                    PhotoPreviewActivity.openUploadQueue(attachActivity, idx, true)
                }
            }
            view.id == R.id.rl_time -> {
                KLog.debug("点击了时间轴")
                // Stops any fling so the jump below is not overridden, and blocks the idle
                // handler's timeline sync for one second.
                timeScrolling = true
                dateAdapter?.selectedPosition = position
                photoRecyclerView.stopScroll()
                photoRecyclerView.postDelayed({ timeScrolling = false }, 1000L)
                val halfDate = dateAdapter?.data?.getOrNull(position)?.halfDate
                // Searches the full adapter list, headers included, for the first row whose
                // halfDate equals the tapped date entry's; no match leaves the grid where it is.
                val photoIndex = photoAdapter?.data?.indexOfFirst { it.halfDate == halfDate } ?: -1
                if (photoIndex >= 0) {
                    // Offset 0 puts the matched row at the top of the grid.
                    mGridLayoutManager.scrollToPositionWithOffset(photoIndex, 0)
                }
            }
            view.id == R.id.tv_upload -> {
                onItemClick(adapter, view, position)
            }
        }
    }

    override fun onPhotoAdded(p: UploadPhoto) {
        // Despite the callback name, this removes p from this page's list through deletePhoto,
        // then reports the new count; UPLOADED items on the uploading page come here from
        // onItemClick.
        deletePhoto(p, false, object : PhotoSizeListener {
            override fun onComplete() {
                uploadListener?.onPageStateChanged(pageState, getSelectedCount())
            }
        })
    }

    override fun onPhotoDeleted(p: UploadPhoto) {
        // Inserts p into this page's list through uploadPhoto, then reports the new count.
        uploadPhoto(p, object : PhotoSizeListener {
            override fun onComplete() {
                uploadListener?.onPageStateChanged(pageState, getSelectedCount())
            }
        })
    }

    /** 压缩编辑入队：批量防重后交给 PhotoEditPipeline */
    override fun onPageStateChanged(photos: MutableList<UploadPhoto>, pageState: PageState) {
        KLog.debug("onAddPhotosCompressQueue photos.size = ${photos.size}")
        if (photos.isEmpty()) {
            uploadListener?.onPhotosLoaded(photos, pageState)
            return
        }
        showLoading(true, false)
        // liveId and albumId, and a copy of the list, are taken before the background step so that
        // it neither reads fields nor iterates the live adapter list.
        val currentLiveId = liveId
        val currentAlbumId = albumId
        val dataSnapshot = photoAdapter?.data?.toList() ?: emptyList()
        ThumbnailSaver.runOn(this, logger, object : TaskCallback<Triple<List<UploadPhoto>, Int, Int>> {
            override fun execute(): Triple<List<UploadPhoto>, Int, Int> {
                // If the list already holds a row with the same handler, that row object is
                // stamped and enqueued in place of the incoming copy, so later state changes land
                // on the displayed row. Duplicate handlers in the snapshot resolve to the last
                // one.
                val handleToPhoto = dataSnapshot.associateBy { it.handler }
                val outBatch = ArrayList<UploadPhoto>(photos.size)
                var dup = 0
                var busy = 0
                for (incoming in photos) {
                    val rec = handleToPhoto[incoming.handler]
                    val p = rec?.apply { setLiveAlbumId(currentLiveId, currentAlbumId) }
                        ?: incoming.apply { setLiveAlbumId(currentLiveId, currentAlbumId) }
                    // Each photo is counted as DUPLICATE or BUSY from its pipeline state by name,
                    // its own state and whether its handle is busy; only NONE results reach the
                    // edit pipeline.
                    when (UploadPipelineSafety.checkEnqueue(
                        uploadManager.getPhotoStateByName(p),
                        p.photoState,
                        uploadManager.isHandleBusy(p.handler)
                    )) {
                        UploadPipelineSafety.EnqueueSkip.DUPLICATE -> dup++
                        UploadPipelineSafety.EnqueueSkip.BUSY -> busy++
                        UploadPipelineSafety.EnqueueSkip.NONE -> outBatch.add(p)
                    }
                }
                PhotoEditPipeline.enqueueBatch(outBatch)
                return Triple(outBatch, dup, busy)
            }

            override fun onResult(result: Triple<List<UploadPhoto>, Int, Int>) {
                hideLoading()
                // Resets the local flag and the pipeline's pause count directly, without going
                // through updateEditPause, so both start from zero after a batch.
                editPaused = false
                uploadManager.clearEditPauseCount()
                val (batch, dupSkipped, busySkipped) = result
                KLog.debug(
                    "OneKeyEnqueue",
                    "batch ui done size=${batch.size} dup=$dupSkipped busy=$busySkipped editQ=${uploadManager.getRetryQueueSize()} " +
                        "compressQ=${uploadManager.getPreparedQueueSize()} pauseCnt=${uploadManager.getEditPauseCount()}"
                )
                // The duplicate message wins. The busy message appears only when nothing was
                // queued. Example: 5 photos with 1 duplicate, 2 busy and 2 accepted shows the
                // duplicate message and passes the 2 accepted to onPhotosLoaded.
                if (dupSkipped > 0) {
                    showMessage("照片已存在，不能上传重复照片")
                } else if (busySkipped > 0 && batch.isEmpty()) {
                    showMessage("该图片已处于上传中，请等待上传完成后操作。")
                }
                if (batch.isNotEmpty()) {
                    uploadListener?.onPhotosLoaded(batch, pageState)
                }
            }

            override fun onError(e: Throwable) {
                hideLoading()
                editPaused = false
                uploadManager.clearEditPauseCount()
                KLog.error("onAddPhotosCompressQueue failed: ${e.message}")
                showMessage("入队失败，请重试")
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeDeletedItems(delItems: Map<Long, Int>) {
        // delItems is handed to PhotoListUtils together with both adapters' lists. The lambda
        // hides the sticky header whenever PhotoListUtils invokes it. Nothing happens if either
        // adapter is missing.
        val dateAdapter = dateAdapter ?: return
        val pAdp = photoAdapter ?: return
        PhotoListUtils.removeDeletedItems(delItems, pAdp.data, dateAdapter.data, dateAdapter, calendar) {
            mStickyHeadContainer.visibility = View.GONE
        }
    }

    /** 照片列表数据变更回调（子类可覆盖） */
    open fun onDataChanged() {}

    /**
     * Removes the given photos from the grid, not replaces them; the name predates its use by
     * onPhotosRemoved, flushDeferredScroll and the periodic timer. An empty input completes the
     * listener at once.
     */
    fun updatePhotos(photos: List<UploadPhoto>, listener: PhotoSizeListener?) {
        if (photos.isEmpty()) {
            listener?.onComplete()
            return
        }
        val pAdp = photoAdapter ?: return
        ThumbnailSaver.runOn(this, logger, object : TaskCallback<BatchRemovePlan> {
            override fun execute(): BatchRemovePlan {
                // The plan of which rows to drop is built in the background; the list itself is
                // changed only in onResult.
                return PhotoListUtils.buildBatchRemovePlan(photos, pAdp.data)
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onResult(plan: BatchRemovePlan) {
                // A plan with no hits still completes the listener, so callers always get their
                // page-state report.
                if (plan.removeIndices.isEmpty()) {
                    // 无命中：保持列表不变
                    listener?.onComplete()
                    return
                }
                try {
                    // Layout is frozen while rows are removed so the RecyclerView does not lay out
                    // a half-changed list; the finally block unfreezes it even if applying the
                    // plan throws.
                    photoRecyclerView.stopScroll()
                    photoRecyclerView.suppressLayout(true)

                    PhotoListUtils.applyBatchRemovePlan(plan, pAdp.data) { delItems ->
                        removeDeletedItems(delItems)
                    }
                    pAdp.notifyDataSetChanged()
                } finally {
                    photoRecyclerView.suppressLayout(false)
                }
                // Runs after the unfreeze so the cached list copy on FTP and SD card pages
                // reflects the removal.
                refreshDateState()

                listener?.onComplete()
            }

            override fun onError(e: Throwable) {
                KLog.error("onRemovePhotoItems: $pageState: ${e.message}")
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun uploadPhoto(p: UploadPhoto, listener: PhotoSizeListener?) {
        val dateAdp = dateAdapter ?: return
        val pAdp = photoAdapter ?: return
        ThumbnailSaver.runOn(this, logger, object : TaskCallback<Boolean> {
            override fun execute(): Boolean {
                // Returns whether p was actually inserted; the predicate `it == p` lets
                // PhotoListUtils spot p when it is already present, so a repeat add returns false
                // and leaves the list unchanged.
                return PhotoListUtils.addPhoto(p, pAdp.data, dateAdp.data, calendar) { it == p }
            }

            override fun onResult(isAdd: Boolean) {
                if (isAdd) {
                    photoAdapter?.notifyFullRefresh()
                    dateAdapter?.flushPendingData()
                    KLog.info("addPhotoItem: 更新照片列表，更新时间轴, photoDataSize = ${getSelectedCount()}")
                    // The first insert with the date panel closed turns the fast scroller on,
                    // keeping it in step with fastScrollEnabled.
                    if (llDateView.visibility == View.GONE) {
                        fastScrollEnabled = true
                        KLog.info("isFastScrollEnabled = true")
                        mFastScroller.setFastScrollEnabled(fastScrollEnabled)
                    }
                    refreshDateState()
                } else {
                    KLog.debug("onAddPhotoItem: 无需更新（重复照片，已忽略）")
                }
                // The sticky header is shown after every call, added or not, undoing the hide done
                // when the date list empties.
                if (mStickyHeadContainer.visibility == View.GONE) {
                    mStickyHeadContainer.visibility = View.VISIBLE
                }
                listener?.onComplete()
            }

            override fun onError(e: Throwable?) {
                KLog.error("onAddPhoto: ${e?.message}")
            }
        })
    }

    open fun isSingleMode(): Boolean = false

    override fun onPhotosReplaced(photos: MutableList<UploadPhoto>) {
        // The passed list is not used; only a full refresh of the existing adapter data happens.
        photoAdapter?.notifyFullRefresh()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onPhotoChanged(p: UploadPhoto?) {
        photoAdapter?.notifyItemChangedCustom(p)
    }

    /** 将照片从上传队列中撤回 */
    override fun onPhotoRemoved(p: UploadPhoto) {
        val current = p.photoState
        if (current == UploadStatus.UPLOADING) {
            showMessage("该图片已处于上传中，请等待上传完成后操作。")
            return
        }
        if (current == UploadStatus.UPLOADED) {
            showMessage("该图片已上传完成，如需撤回请到已上传列表操作。")
            return
        }
        KLog.debug("撤回照片: ${p.imageName}, currentStatus = $current")
        // Both removals always run, because each value is computed before the check; success of
        // either counts as a withdrawal.
        val removedFromPrepared = uploadManager.removeFromPreparedQueue(p)
        val removedSameName = uploadManager.removeSameNamePhotoFromQueue(p)
        if (removedFromPrepared || removedSameName) {
            // The handle is locked so the pipeline does not queue it again; onPhotoProgress
            // unlocks it when the user retries.
            uploadManager.addLockedHandle(p.handler)
            p.photoState = UploadStatus.NOT_UPLOADED
            // The new NOT_UPLOADED state is broadcast through EventBus, and the listener is told
            // to drop the photo. If neither queue held it, no message is shown and the state is
            // left alone.
            EventBus.getDefault().post(UploadStateEvent(p))
            KLog.debug("撤回成功")
            uploadListener?.onPhotoDeleted(p)
        }
    }

    override fun getSelectedCount(): Int {
        val pAdp = photoAdapter ?: return 0
        // The uploading page counts with getMaxUploadableCount and every other page with
        // getDisplayItemCount; without an adapter the count is 0.
        return if (pageState == PageState.UPLOADING) {
            pAdp.getMaxUploadableCount()
        } else {
            pAdp.getDisplayItemCount()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onReset() {
        uploadManager.resetAllPipelines()
        // Every row, time headers included, is set back to NOT_UPLOADED after all pipelines are
        // reset.
        photoAdapter?.data?.forEach { it.photoState = UploadStatus.NOT_UPLOADED }
        photoAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun uploadPhotos(photos: MutableList<UploadPhoto>, listener: PhotoSizeListener?) {
        KLog.debug("onAddPhotoItems: photos.size = ${photos.size}")
        if (photos.isEmpty()) {
            listener?.onComplete()
            return
        }
        val dateAdapter = dateAdapter ?: return
        val pAdp = photoAdapter ?: return
        ThumbnailSaver.runOn(this, logger, object : TaskCallback<Boolean> {
            // The background step does no work; adding happens in onResult so the lists change in
            // the same place as the other edits.
            override fun execute(): Boolean {
                return true
            }

            override fun onResult(result: Boolean?) {
                // The photos are merged into the photo list and the date list, using the shared
                // calendar.
                PhotoListUtils.addPhotoItems(photos, pAdp.data, dateAdapter.data, calendar)
                pAdp.notifyFullRefresh()
                dateAdapter.flushPendingData()
                if (llDateView.visibility == View.GONE) {
                    fastScrollEnabled = true
                    mFastScroller.setFastScrollEnabled(fastScrollEnabled)
                }
                if (mStickyHeadContainer.visibility == View.GONE) {
                    mStickyHeadContainer.visibility = View.VISIBLE
                }
                refreshDateState()

                listener?.onComplete()
            }

            override fun onError(e: Throwable?) {
                KLog.error("onAddPhotosCallBack: ${e?.message}")
            }
        })
    }

    override fun onPhotosRemoved(photos: MutableList<UploadPhoto>) {
        updatePhotos(photos, object : PhotoSizeListener {
            override fun onComplete() {
                KLog.info("批量删除成功 photoDataSize = ${getSelectedCount()}")
                uploadListener?.onPageStateChanged(pageState, getSelectedCount())
            }
        })
    }

    override fun onPhotosAdded(photos: List<UploadPhoto>) {
        KLog.debug("onAddPhotoItems: photos.size = ${photos.size}")
        // The miss counters are reset before a batch add on the uploading page, as deletePhoto
        // also does when it clears that page's list.
        if (pageState == PageState.UPLOADING) {
            PhotoListUtils.resetMissCounters()
        }
        uploadPhotos(photos.toMutableList(), object : PhotoSizeListener {
            override fun onComplete() {
                KLog.debug("onAddPhotoItems: 添加成功")
                if (pageState == PageState.UPLOADING) {
                    KLog.debug(
                        "UploadTabDbg",
                        "${javaClass.simpleName} batchAdd n=${photos.size} active=${getSelectedCount()} ${readAdapterTag()}"
                    )
                }
                uploadListener?.onPageStateChanged(pageState, getSelectedCount())
            }
        })
    }

    fun createEmptyView(): View {
        val statusLayout = StatusLayout(attachActivity)
        statusLayout.show()
        statusLayout.setIcon(R.drawable.icon_no_image)
        statusLayout.setBackgroundColor(ContextCompat.getColor(attachActivity, R.color.white))
        // The hint follows the pipeline's file type, not this fragment's fileType field.
        statusLayout.setHint(
            if (uploadManager.isImageOrRawFileType) {
                "暂无图片"
            } else {
                "暂无视频"
            }
        )
        KLog.debug(javaClass.simpleName + ": getEmptyView")
        return statusLayout
    }

    @SuppressLint("MissingInflatedId", "InflateParams")
    fun createErrorView(msg: String?): View {
        KLog.debug(javaClass.simpleName + ": mFileType = " + uploadManager.fileType.title)
        val errorView = LayoutInflater.from(attachActivity)
            .inflate(R.layout.layout_ftp_empty_view, null, false)
        val ivErCode = errorView.findViewById<ImageView>(R.id.ivErCode)
        if (msg != null) {
            errorView.findViewById<TextView>(R.id.tvError).setText(msg)
        }
        // The view is returned at once; the requested string is loaded into ivErCode as an image
        // URL only when the request succeeds.
        HttpClient.requestFragmentCached(
            this,
            false,
            false,
            "https://crm.example/api/worker/qrCode?roleId=3",
            clazz = String::class.java,
            callback = object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    ImageLoaderUtils.loadWithPlaceholder(requireActivity(), data, ivErCode)
                }
            }
        )
        return errorView
    }

    /**
     * 上传按钮点击：快速点击、无网络时提示；
     * 待上传的照片移出队列，上传失败的照片重新入队。
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The guards run in order: repeated tap, no network, single mode, missing adapter, then a
        // header row or an empty list, all before the item is read.
        if (ClickUtils.isRepeatedClick(view)) {
            showMessage("请慢点操作")
            return
        }
        if (!NetworkUtils.isConnected()) {
            showMessage(getString(R.string.net_error))
            return
        }
        if (isSingleMode()) return
        val pAdp = photoAdapter ?: return
        if (pAdp.data.isNotEmpty() && !pAdp.data[position].isTimeItem) {
            val p = pAdp.getItem(position)
            p.setLiveAlbumId(liveId, albumId)
            val photoState = p.photoState
            // On the uploading page an UPLOADED item is removed from this list; on other pages the
            // onDataChanged hook handles it.
            if (photoState == UploadStatus.UPLOADED) {
                if (pageState == PageState.UPLOADING) {
                    onPhotoAdded(p)
                    return
                }
                onDataChanged()
                return
            }
            // The isUploadBlocked hook can veto both the withdraw and the retry paths.
            if (!isUploadBlocked(position, p)) {
                if (UploadStatus.isPendingSync(photoState)) {//待上传才可以删除
                    // When the user info reports isWithdrawn, the withdrawal happens only after
                    // the dialog's confirm callback.
                    if (UserInfoManager.getInstance().isWithdrawn) {
                        PhotoWithdrawnDialogs.PhotoWithdrawnDialog(attachActivity)
                            .setListener(object : PhotoWithdrawnDialogs.WithdrawListener {
                                override fun onWithdraw() {
                                    uploadListener?.onPhotoRemoved(p)
                                }
                            })
                            .show()
                        return
                    }
                    uploadListener?.onPhotoRemoved(p)
                } else if (UploadStatus.isFailed(photoState)) {//失败可以重试
                    // Retrying clears the skip-waiting flag and unlocks the handle, marks the
                    // photo WAITING_UPLOAD, then re-enqueues it through onPhotoProgress, which
                    // checks for duplicates and busy handles.
                    uploadManager.setSkipWaitingPhotos(false)
                    uploadManager.removeLockedHandle(p.handler)
                    p.photoState = UploadStatus.WAITING_UPLOAD
                    onPhotoProgress(p)
                }
            }
        }
    }

    /** 上传按钮点击拦截，默认不拦截 */
    open fun isUploadBlocked(position: Int, p: UploadPhoto): Boolean = false

    /**
     * 删除照片；滑动期间先记入 [deferredScrollMap]，停止滑动后再处理。
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun deletePhoto(p: UploadPhoto, delPhotoForCamera: Boolean, listener: PhotoSizeListener?) {
        // While scrolling, only the handler is recorded and the listener is dropped;
        // flushDeferredScroll later removes the row with its own listener. An existing sync flag
        // is kept, so a handler first stored as true stays true; a new one is stored as false.
        if (scrolling) {
            val sync = deferredScrollMap[p.handler] ?: false
            deferredScrollMap[p.handler] = sync
            if (pageState == PageState.UPLOADING) {
                KLog.debug(
                    "UploadTabDbg",
                    "${javaClass.simpleName} removeDeferred scroll name=${p.imageName} h=${p.handler} pending=${deferredScrollMap.size}"
                )
            }
            return
        }
        val pAdp = photoAdapter ?: return
        val dateAdapter = dateAdapter ?: return
        ThumbnailSaver.runOn(this, logger, object : TaskCallback<Unit> {
            // The list is not read here: another deletion may be changing it on the main thread, and
            // indices read before that change would remove the wrong rows.
            override fun execute() {
            }

            override fun onResult(unit: Unit) {
                try {
                    photoRecyclerView.stopScroll()
                    // Layout stays frozen while both lists change; the finally block unfreezes it.
                    photoRecyclerView.suppressLayout(true)

                    // Computed against the list as the deletions before this one left it.
                    val finalInfo: PhotoDeleteInfo = PhotoListUtils.findDeleteInfo(p, pAdp.data)

                    // The first callback clears the cached photos and resets the miss counters;
                    // its log marks it as the path that clears the uploading list. The second only
                    // clears the cached photos. The third removes one date entry, passing its key
                    // and index to removeDeletedItems.
                    PhotoListUtils.applyDeleteInfo(finalInfo, pAdp.data, dateAdapter.data,
                        {
                            pAdp.clearCachedPhotos()
                            PhotoListUtils.resetMissCounters()
                            KLog.debug("UploadTabDbg", "${javaClass.simpleName} clearUploadingList photoDataSize=${getSelectedCount()} ${pAdp.dumpState()}")
                        },
                        {
                            pAdp.clearCachedPhotos()
                        },
                        { k, i ->
                            removeDeletedItems(mutableMapOf(k to i))
                        }
                    )

                    pAdp.notifyDataSetChanged()
                    dateAdapter.notifyDataSetChanged()
                } finally {
                    photoRecyclerView.suppressLayout(false)
                }
                refreshDateState()

                listener?.onComplete()
            }

            override fun onError(e: Throwable) {
                KLog.error("$pageState: ${e.message}")
                // The listener is completed even on error, so callers waiting to report the count
                // are not left hanging.
                listener?.onComplete()
            }
        })
    }

    override fun onClick(view: View) {
        // Closing the date panel hands navigation back to the fast scroller.
        if (view.id == R.id.tvDateClose) {
            fastScrollEnabled = true
            mFastScroller.setFastScrollEnabled(fastScrollEnabled)
            llDateView.visibility = View.GONE
        }
    }

    /**
     * 生命周期。onDestroy
     */
    override fun onDestroy() {
        // Any edit pause still held by an unfinished scroll is released before teardown; the
        // periodic cleanup timer is cancelled after.
        updateEditPause(false)
        super.onDestroy()
        TimerManager.cancelTimer(logTag)
    }

    /**
     * 生命周期。onResume
     */
    override fun onResume() {
        super.onResume()
        // Refreshes the pipeline's cached photo list each time the page returns.
        refreshDateState()
    }

    /**
     * Fragment 可见性变化回调。
     * 不可见或正在滑动时暂停适配器的界面刷新，可见时补刷延后的数据。
     */
    @Deprecated("Deprecated in Java")
    @SuppressLint("NotifyDataSetChanged")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // UI refresh stays off while invisible or scrolling; on becoming visible the held-back
        // refreshes are flushed even if a scroll is still running.
        photoAdapter?.setUiActive(isVisibleToUser && !scrolling)
        dateAdapter?.active = isVisibleToUser && !scrolling
        if (isVisibleToUser) {
            photoAdapter?.flushDeferredUiRefresh()
            dateAdapter?.flushPendingData()
        }
    }

    override fun onPhotoProgress(photo: UploadPhoto) {
        // Unlocked before the check, so a handle locked by a withdrawal does not block a retry.
        uploadManager.removeLockedHandle(photo.handler)
        val skip = UploadPipelineSafety.checkEnqueue(
            uploadManager.getPhotoStateByName(photo),
            photo.photoState,
            uploadManager.isHandleBusy(photo.handler)
        )
        if (skip == UploadPipelineSafety.EnqueueSkip.DUPLICATE) {
            showMessage("照片已存在，不能上传重复照片")
            return
        }
        if (skip == UploadPipelineSafety.EnqueueSkip.BUSY) {
            showMessage("该图片已处于上传中，请等待上传完成后操作。")
            return
        }
        PhotoEditPipeline.enqueue(photo)
        uploadListener?.onPhotoStateChanged(photo, pageState)
    }

    override fun onFileTypeChanged(fileType: FileType) {
        // Only stored here; createEmptyView and initData read the pipeline's file type instead.
        this.fileType = fileType
    }

    override fun onCountChanged(spanCount: Int) {
        KLog.debug("onListViewChange spanCount = $spanCount")
        // The span size lookup reads spanCount on every call, so headers keep taking the whole new
        // row width.
        mGridLayoutManager.spanCount = spanCount
        photoAdapter?.setColumnCount(spanCount)
    }

    /**
     * Must run before the grid first settles after a scroll, since the idle handler reads
     * dateBeans and mLinearLayoutManager; the dateAdapter reference in initData is null-safe.
     */
    fun initDateAdapter() {
        KLog.debug("initDateAdapter")
        dateAdapter = PhotoDateAdapter(this).apply {
            setOwner(this@BaseUploadFragment)
            this@BaseUploadFragment.dateBeans = data
        }
        mLinearLayoutManager = LinearLayoutManager(context)
        mDateRecyclerView.run {
            layoutManager = mLinearLayoutManager
            adapter = dateAdapter
            itemAnimator = null
        }
    }

    override fun initData() {
        liveId = getInt("liveId")
        albumId = getInt("albumId")
        userId = getInt("userId")
        isVip = getBoolean("isVip")
        // Date entries switch units when the pipeline, not this fragment, is in video mode.
        dateAdapter?.useItemUnit = UploadPipeline.getInstance().fileType == FileType.VIDEO
    }

    @SuppressLint("SetTextI18n")
    fun initPhotoAdapter() {
        // Everything in this block, including creating mGridLayoutManager, runs only if a subclass
        // has already set photoAdapter; without it the layoutManager assignment below fails on the
        // uninitialized property.
        photoAdapter?.apply adapter@{
            setOnItemChildClickListener(this@BaseUploadFragment)
            setOnItemClickListener(this@BaseUploadFragment)
            animationEnable = false // 禁用入场动画
            // 使用自定义空视图
            this.setEmptyView(createEmptyView())
            this.isUseEmpty = true
            // 使用 GridLayoutManager，时间标题项占满整行
            mGridLayoutManager = GridLayoutManager(attachActivity, this.getColumnCount()).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The bounds check covers positions beyond the data list, such as the
                        // empty view; those and photos take one cell, and headers take the full
                        // spanCount.
                        return if (position < this@adapter.data.size &&
                            this@adapter.data[position].isTimeItem
                        ) {
                            spanCount // 时间标题占满整行
                        } else {
                            1 // 照片占 1 格
                        }
                    }
                }
            }
            // 刷新顶部时间标题
            mStickyHeadContainer.setDataCallback { pos ->
                if (data.isEmpty()) {
                    tvTime.text = ""
                } else {
                    val item = data[pos]
                    // Shows the half-hour slot: its start formatted with the month, day and time,
                    // then an end time built by adding the half-hour length in milliseconds to
                    // halfDate.
                    tvTime.text = DateUtils3.formatMonthDayTime(item.halfDate) + "-" +
                        DateUtils3.formatHourMinute(item.halfDate + DateUtils3.getHalfHourMillis())
                }
            }
            this@BaseUploadFragment.photos = this.data
        }
        photoRecyclerView.run {
            this.addItemDecoration(StickyItemDecoration(mStickyHeadContainer, 0))
            layoutManager = mGridLayoutManager
            adapter = photoAdapter
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Dragging and settling both pause adapter refresh, timeline refresh, the edit
                    // pipeline and Glide loads; runCatching ignores any exception thrown by
                    // Glide.with.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        photoAdapter?.setUiActive(false)
                        photoAdapter?.setShowDetail(true)
                        dateAdapter?.active = false
                        scrolling = true
                        updateEditPause(true)
                        runCatching {
                            Glide.with(this@BaseUploadFragment).pauseRequests()
                        }
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrolling = false
                        photoAdapter?.setShowDetail(false)
                        photoAdapter?.setUiActive(true)
                        dateAdapter?.active = true
                        updateEditPause(false)
                        runCatching {
                            Glide.with(this@BaseUploadFragment).resumeRequests()
                        }

                        // Deletions parked during the scroll are flushed first, and their removal
                        // refreshes the list. With none parked, the held-back UI refreshes run
                        // after 150 ms.
                        val empty = deferredScrollMap.isEmpty()
                        if (!empty) {
                            flushDeferredScroll()
                        }
                        if (empty) {
                            this@run.postDelayed({
                                photoAdapter?.flushDeferredUiRefresh()
                                dateAdapter?.flushPendingData()
                            }, 150L)
                        }

                        // After a timeline tap, the grid is left where the tap put it and any
                        // pending debounced sync is cancelled.
                        if (timeScrolling) {
                            Debouncer.cancelTask(logTag)
                            return
                        }
                        ViewUtils.scrollToCurrentDate(
                            this@BaseUploadFragment, logTag, photos, dateBeans,
                            mLinearLayoutManager, mGridLayoutManager, dateAdapter
                        )
                    }
                }
            })
        }
        // 上传中页面每 5 秒清理已上传、失败和未上传的照片
        if (pageState == PageState.UPLOADING) {
            TimerManager.startPeriodicTimer(
                this,
                0L,
                5000L,
                logTag
            ) { _ ->
                val adapter = photoAdapter
                if (adapter != null && adapter.data.isNotEmpty() && !scrolling) {
                    val items = adapter.data.filter {
                        // Rows with any of the three flags are removed; header rows never are.
                        !it.isTimeItem && (it.isUploaded || it.isUploadFailed || it.isUploadDefault)
                    }
                    updatePhotos(items, object : PhotoSizeListener {
                        override fun onComplete() {
                            uploadListener?.onPageStateChanged(pageState, getSelectedCount())
                        }
                    })
                }
            }
        }
    }

    /**
     * 停止滑动后批量移除滑动期间暂缓删除的照片；
     * 标记为同步的照片在移除后再从上传管理中清除。
     */
    private fun flushDeferredScroll() {
        if (deferredScrollMap.isEmpty()) return
        // The map is copied and cleared before removal, so deletions parked while the removal runs
        // start a new batch.
        val pending = LinkedHashMap(deferredScrollMap)
        deferredScrollMap.clear()
        val fromRetry = pending.filterValues { it }.keys.toList()
        // Placeholder photos built from the handlers are used for the removal. Only entries
        // flagged true are then purged from every pipeline map. Example: {7: false, 9: true}
        // removes both rows but purges only handle 9.
        updatePhotos(pending.keys.map { UploadPhoto(it) }, object : PhotoSizeListener {
            override fun onComplete() {
                if (fromRetry.isNotEmpty()) {
                    fromRetry.forEach { uploadManager.removePhotoFromAllMaps(uploadManager.getPhotoInfo(it)) }
                }
            }
        })
    }

    fun refreshDateState() {
        // Nothing happens while the pipeline has no upload type, or on any type other than FTP and
        // SD card.
        val type = uploadManager.uploadType ?: return
        when (type) {
            UploadType.FTP, UploadType.SDCARD -> {
                if (pageState == PageState.ALL) {
                    // Before initPhotoAdapter sets the alias, the adapter's data is used; with
                    // neither, nothing is cached.
                    val list = (if (::photos.isInitialized) photos else photoAdapter?.data) ?: return
                    // A copy is stored, so later edits to the grid do not alter the cached list.
                    uploadManager.cachedPhotoList = ArrayList(list)
                }
            }
            else -> {}
        }
    }

    override fun onFirstResume() {
        // The argument read here overrides anything set earlier through onFileTypeChanged.
        fileType = FileType.findByType(getInt("fileType"))
        KLog.debug("mFileType = $fileType")
        // 点击快速滑块时显示时间轴
        mFastScroller.setSliderClickListener { _ ->
            fastScrollEnabled = false
            // Opening the date panel turns the fast scroller off; onClick on tvDateClose reverses
            // both.
            mFastScroller.setFastScrollEnabled(fastScrollEnabled)
            llDateView.visibility = View.VISIBLE
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onAlbumSelected(albumId: Int, albumName: String) {
        // Only the id is kept, to be stamped onto photos on later clicks and enqueues; the name is
        // not used.
        this.albumId = albumId
    }

}
