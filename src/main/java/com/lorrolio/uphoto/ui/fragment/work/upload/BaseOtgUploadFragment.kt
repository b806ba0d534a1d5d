/*
 * Shows the photos and videos read from an OTG-connected camera in a grid with a sticky half-hour
 * header and a date timeline beside it, and lets the user pick items to queue for upload or
 * withdraw them. Photo data comes from the shared UploadPipeline held in mCameraManager. Every
 * change to the list (refresh, insert, delete, filter, clear) runs as a ThumbnailSaver task, and
 * the results are pushed into photoAdapter and dateAdapter when the task succeeds. Scroll state
 * drives the rest: while the grid moves, deletions are held in selectedHandles and image loading
 * and the pipeline are paused. When the grid comes to rest, held deletions are flushed, visible
 * rows are rebound and thumbnails are prefetched in on-screen order. singleThreadScheduler and
 * callback are never assigned in this class, so whoever creates the fragment must set them first.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.UploadCallback
import app.upload.callback.UploadProgressListener
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentOtgUploadBinding
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.activity.work.upload.LocalVideoPlayerActivity
import com.lorrolio.uphoto.ui.activity.work.upload.OtgUploadActivity
import com.lorrolio.uphoto.ui.activity.work.upload.PhotoPreviewActivity
import com.lorrolio.uphoto.ui.activity.work.upload.SonyPhotoPreviewActivity
import com.lorrolio.uphoto.ui.adapter.OtgUploadAdapter
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.ui.view.decoration.StickyItemDecoration
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import com.lorrolio.uphoto.upload.event.UploadStateEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ClickUtils
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.PhotoListUtils
import com.lorrolio.uphoto.utils.UserManager
import com.lorrolio.uphoto.utils.ViewUtils
import io.reactivex.rxjava3.core.Scheduler
import app.dialog.PhotoWithdrawnDialogs
import java.util.Calendar
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.media.Debouncer
import app.media.MediaFileUtils
import app.media.ThumbnailSaver
import app.media.TimerManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import photostate.PhotoStateUtils
import upload.listener.TaskCallback
import app.upload.UploadPipeline
import camera.upload.UploadStatus

abstract class BaseOtgUploadFragment : BaseFragment<FragmentOtgUploadBinding>(), UploadCallback,
    OnItemChildClickListener, OnItemClickListener {
    /**
     * Scheduler passed to every ThumbnailSaver.runOn call here, so list tasks such as onRefresh,
     * filterPhotos, uploadPhoto, deletePhoto, uploadPhotoList and clearPhotos all use it. It is
     * lateinit and not assigned in this class, so it must be set before any of them runs.
     */
    lateinit var singleThreadScheduler: Scheduler

    /**
     * Set by the scroll listener and read by deletePhoto to decide whether a deletion is held, and
     * by setUserVisibleHint; volatile so a read from another thread sees the latest write.
     */
    @Volatile
    var isScrolling = false

    /**
     * Last value applied by setPaused, which lets repeated calls with the same value return
     * without touching the pipeline.
     */
    private var paused = false

    // 滑动中暂存待删除照片的句柄，值表示是否同时从相机删除
    private val selectedHandles: LinkedHashMap<Int, Boolean> = LinkedHashMap()

    // 直播ID
    var liveId: Int = 0

    // 相册ID
    var albumId: Int = 0

    // 用户ID
    var userId: Int = 0

    // 是否是VIP
    var isVip: Boolean = false

    // 快速滑动是否启动
    var fastScrollEnabled: Boolean = false

    /**
     * True for one second after a timeline tap. While it is set, the idle scroll handler cancels
     * the pending logTag task and skips scrollToCurrentDate, so the date the user tapped is not
     * overridden by automatic syncing.
     */
    var timeAxisScrolling = false

    /**
     * One Calendar instance handed to every PhotoListUtils call, including those made inside
     * scheduler tasks.
     */
    val calendar: Calendar = Calendar.getInstance()

    // 图片/视频类型
    var fileType: FileType = FileType.IMAGE

    // 采集页面
    var pageState: PageState = PageState.ALL

    // 照片数据集合
    var photoList: MutableList<UploadPhoto> = ArrayList<UploadPhoto>()

    // 日期数据集合
    var dateList: MutableList<DateBean> = ArrayList<DateBean>()

    // 日期适配器
    var dateAdapter: PhotoDateAdapter? = null

    // RecyclerView布局管理器
    lateinit var linearLayoutManager: LinearLayoutManager

    // 照片布局管理器
    lateinit var mGridLayoutManager: GridLayoutManager

    // 照片适配器
    var photoAdapter: OtgUploadAdapter? = null

    // 相机管理器
    lateinit var mCameraManager: UploadPipeline

    /**
     * Host page notified of loaded, changed and withdrawn photos. It is passed into
     * OtgUploadAdapter when the adapter is built, so setListener has to run before onFirstResume
     * if the adapter should see it.
     */
    var callback: PhotoPageView? = null

    override fun initData() {
        liveId = getInt("liveId")
        albumId = getInt("albumId")
        dateAdapter?.useItemUnit = fileType == FileType.VIDEO
        userId = getInt("userId")
        isVip = getBoolean("isVip")
        // Until this line runs, setPaused skips its pipeline calls, because it checks whether
        // mCameraManager is initialized.
        mCameraManager = UploadPipeline.getInstance()
    }

    /**
     * fileType is read before the adapters are built because createStatusLayout, called from
     * initPhotoAdapter, picks its empty-state text from fileType.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onFirstResume() {
        // 初始化数据，包括日期适配器、照片适配器、滚动监听器等。
        fileType = FileType.findByType(getInt("fileType"))
        initDateAdapter()
        initPhotoAdapter()

        // These three ids are handled in onClick.
        setOnClickListener(R.id.tvDateClose, R.id.tvCancel, R.id.tvUploadAll)

        // 监听用户在滑动条上的点击事件。当用户点击滑动条时，将 fastScrollEnabled 设置为 false，表示停止快速滑动，然后将快速滑动条设置为不可用状态，并显示相应的时间视图。
        binding!!.mFastScroller.setSliderClickListener { indicator: View? ->
            fastScrollEnabled = false
            binding!!.mFastScroller.setFastScrollEnabled(false)
            binding!!.llDateView.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the opposite of the base class's answer. Whether the fragment is registered on the
     * event bus decides whether onReadCameraPhotoEvent is ever called.
     */
    override fun usesEventBus(): Boolean {
        return !super.usesEventBus()
    }

    /**
     * 初始化日期适配器
     */
    private fun initDateAdapter() {
        // The timeline receives child clicks (rl_time, iv_arrow) through the same onItemChildClick
        // as the grid. It has no item animator, so its frequent data flushes apply without
        // animation.
        dateAdapter = PhotoDateAdapter(this)
        dateAdapter!!.setOnItemChildClickListener(this)
        linearLayoutManager = LinearLayoutManager(context)
        binding!!.mDateRecyclerView.layoutManager = linearLayoutManager
        binding!!.mDateRecyclerView.adapter = dateAdapter
        binding!!.mDateRecyclerView.itemAnimator = null
    }

    /**
     * 初始化照片适配器
     */
    @SuppressLint("SetTextI18n")
    private fun initPhotoAdapter() {
        photoAdapter = OtgUploadAdapter(this, true, callback)
        photoAdapter!!.setOnItemChildClickListener(this)
        photoAdapter!!.setOnItemClickListener(this)
        photoAdapter!!.animationEnable = false
        photoAdapter!!.setEmptyView(createStatusLayout(true))
        photoAdapter!!.isUseEmpty = true
        // The grid starts with the adapter's column count, and onCountChanged later keeps the two
        // in step. PhotoSpanSizeLookup decides how many spans each item takes.
        mGridLayoutManager =
            GridLayoutManager(attachActivity, photoAdapter!!.getColumnCount())
        mGridLayoutManager.setSpanSizeLookup(PhotoSpanSizeLookup(photoAdapter!!, mGridLayoutManager))

        // Fills the sticky header for adapter position pos. The label runs from the photo's
        // halfDate, as month-day-time, to halfDate plus DateUtils3.getHalfHourMillis(), as
        // hour:minute. An empty list clears the text first, because getItem(pos) has nothing to
        // return.
        binding!!.mStickyHeadContainer.setDataCallback { pos: Int ->
            if (photoAdapter!!.data.isEmpty()) {
                binding!!.timeView.tvTime.text = ""
                return@setDataCallback
            }
            val photo: UploadPhoto = photoAdapter!!.getItem(pos)
            binding!!.timeView.tvTime.text = (DateUtils3.formatMonthDayTime(photo.getHalfDate())
                    + "-" + DateUtils3.formatHourMinute(photo.getHalfDate() + DateUtils3.getHalfHourMillis()))
        }

        with(binding!!.mRecyclerView) {
            addItemDecoration(
                StickyItemDecoration(
                    binding!!.mStickyHeadContainer,
                    0
                )
            )
            setLayoutManager(mGridLayoutManager)
            setAdapter(photoAdapter)
            setItemAnimator(null)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Dragging and settling both count as scrolling. The adapters go inactive, the
                    // scroll flag is set, the pipeline is paused and Glide stops issuing requests.
                    // runCatching stops a failure in Glide.with, such as the fragment having no
                    // context, from escaping the scroll callback.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        photoAdapter?.setUiActive(false)
                        photoAdapter?.setShowDetail(true)
                        dateAdapter?.active = false
                        isScrolling = true
                        setPaused(true)
                        runCatching { Glide.with(this@BaseOtgUploadFragment).pauseRequests() }
                    }

                    // On rest the order matters. Flags and Glide are restored first, so every
                    // refresh after that runs with the UI active. Thumbnails are then prefetched.
                    // Next, either the held deletions are flushed or a refresh is scheduled. Last
                    // comes the timeline sync, which a recent timeline tap can suppress.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isScrolling = false
                        photoAdapter?.setShowDetail(false)
                        photoAdapter?.setUiActive(true)
                        dateAdapter?.active = true
                        setPaused(false)
                        runCatching { Glide.with(this@BaseOtgUploadFragment).resumeRequests() }
                        prefetchVisibleThumbs()

                        // Read under the same lock deletePhoto uses to add entries, since that
                        // method may run off the main thread.
                        val isSelectionEmpty = synchronized(selectedHandles) { selectedHandles.isEmpty() }

                        // 滑动中积压了待删除的照片时，批量删除
                        if (!isSelectionEmpty) {
                            flushPendingDeletes()
                        }

                        // 没有待删除的照片时，稍后刷新可见项
                        if (isSelectionEmpty) {
                            // The 150 ms delay lets the stop settle before the deferred adapter
                            // refresh, the rebind of visible rows and the timeline data flush.
                            // This only happens when no deletions were held, because
                            // flushPendingDeletes brings its own list update.
                            postDelayed({
                                photoAdapter?.flushDeferredUiRefresh()
                                this@BaseOtgUploadFragment.refreshVisibleItems()
                                dateAdapter?.flushPendingData()
                            }, 150L)
                        }

                        if (timeAxisScrolling) {
                            KLog.debug("取消下面的滚动操作")
                            // scrollToCurrentDate below is given the same logTag, so cancelling
                            // that key drops any timeline sync still pending from an earlier stop.
                            Debouncer.cancelTask(this@BaseOtgUploadFragment.logTag)
                            return
                        }

                        // 滑动停止后，滚动到正确位置
                        val photos = photoAdapter ?: return
                        val dates = dateAdapter ?: return
                        ViewUtils.scrollToCurrentDate(
                            this@BaseOtgUploadFragment,
                            this@BaseOtgUploadFragment.logTag,
                            photos.data,
                            dates.data,
                            linearLayoutManager,
                            mGridLayoutManager,
                            dateAdapter
                        )
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Zero deltas are skipped, since RecyclerView also reports onScrolled(0, 0)
                    // after a layout pass. Real movement restarts a 120 ms debounce under logTag
                    // plus the suffix, so prefetching runs once the motion pauses. onDestroy
                    // cancels the same key.
                    if (dy == 0 && dx == 0) return

                    Debouncer.debounceOnMain(
                        this@BaseOtgUploadFragment,
                        "$logTag$VISIBLE_THUMB_PRIORITY_SUFFIX",
                        120,
                        this@BaseOtgUploadFragment::prefetchVisibleThumbs
                    )
                }
            })
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A tap on the big image finds the photo's index among non-time items only. For data
        // [time, A, B, time, C], tapping C at position 4 gives the list [A, B, C] and a
        // diffPosition of 2. That filtered list becomes the pipeline's recent list for the preview
        // screens.
        if (view.id == R.id.iv_big_image) {
            photoAdapter?.let { photoAdapter ->
                val handler: Int = photoAdapter.data[position].handler
                val list: MutableList<UploadPhoto> = photoAdapter.data
                    .filter { photo: UploadPhoto -> !photo.isTimeItem }
                    .toMutableList()
                var diffPosition = -1
                var i = 0
                for (photo in list) {
                    if (photo.handler == handler) {
                        diffPosition = i
                        break
                    }
                    i++
                }
                UploadPipeline.getInstance().setRecentPhotoList(list)

                // In edit-pause mode the Sony preview opens before the offline and file-size
                // checks below are made.
                if (mCameraManager.hasEditPause()) {
                    SonyPhotoPreviewActivity.start(attachActivity, handler, diffPosition)
                    return
                }

                KLog.debug("查看大图：" + photoAdapter.data[position].imageName + "(" + handler + ")")
                // Prefers the pipeline's stored copy of the photo over the adapter item. Outside
                // fast-upload mode, a photo without a readable local file cannot be opened, and
                // the user is shown the not-connected toast instead.
                val photo = mCameraManager.getPhotoInfo(handler) ?: photoAdapter.data[position]
                if (!mCameraManager.isFastUploadMode() && !PhotoEditPaths.hasReadableLocalPath(photo)) {
                    toast(getString(OtgOfflineText.notConnectedToastRes))
                    return
                }
                if (MediaFileUtils.isVideoFile(photo.imageName)) {
                    if (photo.isThan200M) {
                        toast("${photo.imageName}文件超过200M，暂不支持播放")
                        return
                    }
                    LocalVideoPlayerActivity.start(attachActivity, handler)
                } else {
                    PhotoPreviewActivity.openOtg(attachActivity, liveId, handler, diffPosition)
                }
            }
        } else if (view.id == R.id.rl_time) {
            KLog.debug("时间轴")
            // stopScroll ends any fling, so it cannot move the grid after the jump. getOrNull
            // returns null for an out-of-range index, and indexOfFirst then finds nothing and
            // gives -1, so nothing scrolls. indexOfFirst checks every item, time items included,
            // and takes the first whose halfDate matches.
            timeAxisScrolling = true
            dateAdapter?.selectedPosition = position
            val recyclerView = binding!!.mRecyclerView
            recyclerView.stopScroll()
            recyclerView.postDelayed({ timeAxisScrolling = false }, 1000)
            val timestamp = dateAdapter?.data?.getOrNull(position) // 从时间轴中获取一个日期
            val time = timestamp?.halfDate
            var timeItemPosition = photoAdapter?.data?.indexOfFirst { item -> // 找到照片列表中与之相匹配的时间戳的位置
                item.halfDate == time
            } ?: -1

            if (timeItemPosition >= 0) {
                // 滚动到这个位置
                mGridLayoutManager.scrollToPositionWithOffset(timeItemPosition, 0)
                // The scroll is laid out on a later pass, so prefetching is posted until after
                // layout instead of reading stale positions now.
                this@BaseOtgUploadFragment.postVisibleCheck()
            }
        } else if (view.id == R.id.iv_arrow) {
            // The group arrow only acts in select mode.
            if (photoAdapter?.isSelectMode() != true) {
                return
            }

            val dateBean: DateBean = dateAdapter?.data?.get(position) ?: return
            KLog.info("点击时间轴选择上传, t.isSelect = ${dateBean.isSelect},photoNum = ${dateBean.photoNum},day = ${dateBean.day}")
            // A selected group is cleared and an unselected one is selected. Each listener updates
            // the upload button label, for example "上传所有选中照片（12）" when 12 are chosen. The timeline
            // item is unmarked only once selectDataCount falls to 0, and it is marked only if at
            // least one photo was selectable; otherwise the user is told every photo in the range
            // is already uploaded.
            if (dateBean.isSelect) {
                photoAdapter?.selectByDate(dateBean, false, object : UploadProgressListener {
                    @SuppressLint("SetTextI18n")
                    override fun onUploadProgress(
                        mulUploadDataSize: Int, groupDataSize: Int,
                        selectDataCount: Int, uploadSuccessCount: Int
                    ) {
                        KLog.debug("groupDataSize = $groupDataSize, selectDataCount = $selectDataCount;uploadSuccessCount = $uploadSuccessCount")
                        // 取消选择中
                        if (selectDataCount == 0) {
                            dateAdapter?.setItemSelected(dateBean, false)
                            if (mulUploadDataSize > 0) {
                                binding!!.tvUploadAll.text =
                                    "上传所有选中照片（${mulUploadDataSize}）"
                            } else {
                                binding!!.tvUploadAll.text = "上传所有选中照片"
                            }
                        }
                    }
                })
            } else {
                photoAdapter?.selectByDate(dateBean, true, object : UploadProgressListener {
                    @SuppressLint("SetTextI18n")
                    override fun onUploadProgress(
                        mulUploadDataSize: Int, groupDataSize: Int,
                        selectDataCount: Int, uploadSuccessCount: Int
                    ) {
                        KLog.debug("groupDataSize = $groupDataSize, selectDataCount = $selectDataCount;uploadSuccessCount = $uploadSuccessCount")
                        if (selectDataCount > 0) {
                            dateAdapter?.setItemSelected(dateBean, true)
                            if (mulUploadDataSize > 0) {
                                binding!!.tvUploadAll.text =
                                    "上传所有选中照片（${mulUploadDataSize}）"
                            } else {
                                binding!!.tvUploadAll.text = "上传所有选中照片"
                            }
                        } else {
                            toast("当前时间段照片都已上传")
                        }
                    }
                })
            }
        } else if (view.id == R.id.tv_upload) {
            // The upload button inside a cell goes through onItemClick, so it passes the same
            // guards as a tap on the cell.
            onItemClick(adapter, view, position)
        }
    }

    /**
     * With a host that cannot load more, the user is warned that photos are still being read, and
     * nothing enters select mode. With no host, or one that can load more, select mode starts: the
     * bottom bar is shown, both adapters switch to selection and isSkipWaitingPhotos is reset.
     */
    override fun onUploadComplete() {
        val listener = callback
        if (listener != null && !listener.canLoadMore()) {
            DialogHelper.showLeftDialog(
                attachActivity, "温馨提示", "照片读取中，请稍后上传，避免遗漏未加载的照片！",
                "知道了", NoOpDialogListenerTwo())

            callback?.run { setSelectable(true) }
        } else {
            mCameraManager.isSkipWaitingPhotos = false
            binding!!.llBottomView.visibility = View.VISIBLE
            photoAdapter?.setSelectMode(true)

            dateAdapter?.selectMode = true
        }
    }

    /**
     * Leaves select mode; the Cancel button uses this as well.
     */
    override fun onAllUploadsFinished() {
        // 隐藏底部栏并退出选择模式
        binding!!.llBottomView.visibility = View.GONE
        callback?.run { setSelectable(true) }
        photoAdapter?.setSelectMode(false)
        dateAdapter?.selectMode = false
    }

    /**
     * Closing the date panel hands navigation back to the fast scroller, but only once the photo
     * adapter exists.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.tvDateClose) {
            photoAdapter?.let {
                binding!!.mFastScroller.setFastScrollEnabled(true)
                fastScrollEnabled = true
                binding!!.llDateView.visibility = View.GONE
            }
        } else if (view.id == R.id.tvCancel) {
            onAllUploadsFinished()
        } else if (view.id == R.id.tvUploadAll) {
            // The selection is copied with toList, so uploading works on a fixed set. Nothing
            // happens when no photo is selected.
            val list =
                photoAdapter?.getSelectedPhotos()?.toList() ?: emptyList()
            if (list.isEmpty()) {
                return
            }

            // 在上传已选照片时先检查 OTG 状态
            val s: OtgConnState = OtgConnState.current()
            // In video mode a disconnected camera blocks the upload outright. In photo mode,
            // CONNECTED and CONNECTING go through uploadSelected and DISCONNECTED goes through the
            // offline partition path.
            if (mCameraManager.isVideoFileType() && s == OtgConnState.DISCONNECTED) {
                toast(getString(OtgOfflineText.notConnectedToastRes))
                return
            }
            when (s) {
                // 已连接/连接中
                OtgConnState.CONNECTED, OtgConnState.CONNECTING -> uploadSelected(list, true)
                // 未连接
                OtgConnState.DISCONNECTED -> uploadAllOffline(list)
            }

        }
    }

    /**
     * Queues the chosen photos and leaves select mode. When connected, photos with a readable
     * local file are marked uploading by the host activity, and the rest go to addPhoto on the
     * primary queue without a per-photo host callback. When not connected, every photo is marked.
     * If the host is not an OtgUploadActivity the marking is skipped. The host then gets one
     * onPhotosLoaded with a copy of the list, and a toast reports the count and media type.
     */
    fun uploadSelected(toUpload: List<UploadPhoto>, connected: Boolean) {
        if (toUpload.isEmpty()) {
            return
        }
        val activity = attachActivity as? OtgUploadActivity
        if (connected) {
            for (photo in toUpload) {
                if (PhotoEditPaths.hasReadableLocalPath(photo)) {
                    activity?.markPhotoUploading(photo, true)
                    continue
                }
                addPhoto(photo, false, false, false)
            }
        } else {
            for (photo in toUpload) {
                activity?.markPhotoUploading(photo, true)
            }
        }
        KLog.debug("上传所有选中照片 connected=$connected size=${toUpload.size}")
        callback?.onPhotosLoaded(ArrayList(toUpload), pageState)
        binding!!.llBottomView.visibility = View.GONE
        binding!!.tvUploadAll.text = "上传所有选中照片"
        callback?.run { setSelectable(true) }
        photoAdapter?.setSelectMode(false)
        dateAdapter?.selectMode = false
        val textRes = OtgOfflineText.queueAddingToastRes
        toast(
            getString(
                textRes,
                toUpload.size,
                OtgOfflineText.mediaTypeName(attachActivity, mCameraManager.isVideoFileType())
            )
        )
    }

    /**
     * Takes a copy of the held entries and clears them under the lock, then does the work outside
     * it, so deletePhoto can keep adding entries meanwhile. For example, {7: false, 9: true}
     * removes handles 7 and 9 from the list and passes [9] to RemoveDoneCallback as the handles
     * also flagged for camera deletion. Each handle is wrapped in a new UploadPhoto for the batch
     * task.
     */
    fun flushPendingDeletes() {
        val localSnapshot = synchronized(selectedHandles) {
            if (selectedHandles.isEmpty()) return
            // 复制一份快照后再清空，避免遍历时被修改
            val snapshot = LinkedHashMap(selectedHandles)
            selectedHandles.clear()
            snapshot
        }

        val checkList = mutableMapOf<Int, Boolean>()
        for ((key, value) in localSnapshot) {
            if (value) {
                checkList[key] = value
            }
        }

        val checkHandlerList = checkList.keys.toList()
        val allHandlerList = localSnapshot.keys.map { UploadPhoto(it) }

        KLog.info("列表空闲时，批量执行延迟删除，尽量减少对滚动的打断, photos.size = ${allHandlerList.size}")

        this.uploadPhotoList(allHandlerList, RemoveDoneCallback(checkHandlerList, this))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeDateItems(delItems: Map<Long, Int>) {
        val dates = dateAdapter ?: return
        val photos = photoAdapter ?: return
        KLog.info("删除日期项: delItems.size = ${delItems.size}")
        PhotoListUtils.removeDeletedItems(delItems, photos.data, dates.data, dateAdapter, calendar) {
            binding!!.mStickyHeadContainer.visibility = View.GONE
        }
    }

    /**
     * An empty list completes the listener at once. With no photo adapter the method returns
     * without calling the listener. Otherwise BatchRemoveCallback runs on the shared scheduler.
     */
    fun uploadPhotoList(photos: List<UploadPhoto>, listener: PhotoSizeListener?) {
        if (photos.isEmpty()) {
            listener?.onComplete()
            return
        }
        val adapter = photoAdapter ?: return
        ThumbnailSaver.runOn(this, singleThreadScheduler, BatchRemoveCallback(photos, adapter, listener, this))
    }

    /**
     * Uses runInBackground instead of the shared scheduler; OtgPartitionCallback receives the
     * selected photos and this fragment.
     */
    fun uploadAllOffline(data: List<UploadPhoto>) {
        ThumbnailSaver.runInBackground(this, OtgPartitionCallback(data, this))
    }

    /**
     * Like uploadAllOffline, but MultiRecheckCallback also receives a partition already worked out
     * by OneClickUploadHelper.
     */
    fun uploadPartPhotos(
        part: OneClickUploadHelper.SelectionPartition,
        data: List<UploadPhoto>
    ) {
        ThumbnailSaver.runInBackground(
            this,
            MultiRecheckCallback(data, part, this)
        )
    }

    /**
     * Unlocks the handle, which undoes onDeletePhoto's addLockedHandle. It then tags the photo
     * with the live and album ids, marks the one-click flag, sets state 1 and stores it by name
     * before it is queued. One-click photos go to the secondary queue and all others to the
     * primary queue. The host is told only when isNeedCallBack is true.
     */
    override fun addPhoto(
        photo: UploadPhoto,
        isNewPhoto: Boolean,
        isOneClickUpload: Boolean,
        isNeedCallBack: Boolean
    ) {
        mCameraManager.removeLockedHandle(photo.handler)
        photo.setLiveAlbumId(liveId, albumId)
            .setOneClickUpload(isOneClickUpload)
            .setPhotoState(1)
        // 保存照片信息
        mCameraManager.putPhotoByName(photo)
        if (isOneClickUpload) {
            mCameraManager.enqueueSecondaryPhoto(photo)
        } else {
            mCameraManager.enqueuePrimaryPhoto(photo)
        }
        if (isNeedCallBack) {
            callback?.onPhotoResult(photo, isNewPhoto, pageState)
        }
    }

    override fun filterPhotos(
        photos: MutableList<UploadPhoto>,
        predicate: (UploadPhoto) -> Boolean,
        listener: PhotoSizeListener?
    ) {
        // The sticky header is shown before FilterSortCallback rebuilds the list on the shared
        // scheduler.
        KLog.debug(this.javaClass.getSimpleName() + ": 开始处理照片信息 photos.size = " + photos.size)
        binding!!.mStickyHeadContainer.visibility = View.VISIBLE

        ThumbnailSaver.runOn(
            this, singleThreadScheduler, FilterSortCallback(photos, predicate, this, listener)
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun uploadPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {
        // Inserts one photo into both adapters' lists on the shared scheduler. The predicate
        // matches on equality, so PhotoListUtils can report false for a photo already present. If
        // either adapter is missing the result is false. The listener completes after any result
        // that reaches onSuccess, but onError only logs.
        ThumbnailSaver.runOn(this, singleThreadScheduler, object : TaskCallback<Boolean> {
            override fun execute(): Boolean {
                val dateAdapter = dateAdapter ?: return false
                val photoAdapter = photoAdapter ?: return false

                return PhotoListUtils.addPhoto(
                    photo,
                    photoAdapter.data,
                    dateAdapter.data,
                    calendar
                ) { item -> item == photo }
            }

            override fun onSuccess(t: Boolean?) {
                if (t == true) { // 明确判断插入成功
                    photoAdapter?.notifyFullRefresh()
                    dateAdapter?.flushPendingData()

                    // 日期栏隐藏时启用快速滚动
                    if (binding!!.llDateView.visibility == View.GONE) {
                        fastScrollEnabled = true
                        KLog.info("isFastScrollEnabled = true")
                        binding!!.mFastScroller.setFastScrollEnabled(fastScrollEnabled)
                    }
                } else {
                    KLog.debug("onAddPhotoItem: 无需更新（可能是重复照片，已忽略）")
                }
                listener?.onComplete()
            }

            override fun onError(e: Throwable?) {
                KLog.error("onAddPhoto " + e?.message)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun deletePhoto(photo: UploadPhoto, isDelPhotoForCamera: Boolean, listener: PhotoSizeListener?) {
        // While the grid moves, a deletion is only recorded, with its camera flag merged by OR.
        // False then true gives true, and true then false stays true, so a camera-delete request
        // is never lost. A held entry keeps only the handle and the flag, and the listener passed
        // in is not stored.
        if (isScrolling) {
            // 滑动中只记录，滑动停止后再批量删除
            synchronized(selectedHandles) {
                val pending = selectedHandles[photo.handler] ?: false
                selectedHandles[photo.handler] = pending || isDelPhotoForCamera
            }
            return
        }
        val adapter = photoAdapter ?: return
        val dates = dateAdapter ?: return
        // Camera deletion is wrapped as a lambda and handed to PhotoDeleteCallback, which decides
        // when it runs.
        val onDeleted: () -> Unit = {
            if (isDelPhotoForCamera) {
                mCameraManager.deletePhotoFromCamera(photo)
            }
        }
        ThumbnailSaver.runOn(
            this, singleThreadScheduler,
            PhotoDeleteCallback(photo, adapter, this, dates, listener, onDeleted)
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRefresh() {
        // 设置吸顶日期可见
        binding!!.mStickyHeadContainer.visibility = View.VISIBLE
        // Sorts the pipeline's photo list in place and rebuilds photoList and dateList from it on
        // the shared scheduler. Both adapters are given their data on the main-thread success
        // callback. Prefetch is posted, so it reads positions after the new data is laid out.
        ThumbnailSaver.runOn(this, singleThreadScheduler, object : TaskCallback<Boolean> {
            override fun execute(): Boolean {
                mCameraManager.photos.sort()
                PhotoListUtils.buildPhotoCache(mCameraManager.photos, photoList, dateList, calendar)
                return true
            }

            override fun onSuccess(t: Boolean?) {
                photoAdapter?.let {
                    binding!!.mFastScroller.setFastScrollEnabled(fastScrollEnabled)
                    it.setData(photoList)
                }
                dateAdapter?.setData(dateList)

                // 数据设置完成后，延迟处理可见区域
                binding!!.mRecyclerView.post {
                    prefetchVisibleThumbs()
                }
            }

            override fun onError(e: Throwable) {
                KLog.error(e.message.toString())
            }
        })
    }

    /**
     * Span count and adapter column count change together, so cell sizing and layout agree.
     */
    override fun onCountChanged(count: Int) {
        mGridLayoutManager.spanCount = count
        photoAdapter?.setColumnCount(count)
    }

    @SuppressLint("SetTextI18n")
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The guards run in order: repeated tap, no network, position past the end, time header.
        // Only a real photo cell reaches the state checks.
        if (ClickUtils.isRepeatedClick(view)) {
            toast("请慢点操作")
            return
        }
        if (!NetworkUtils.isConnected()) {
            toast(getString(R.string.net_error))
            return
        }
        val uploadAdapter = photoAdapter ?: return
        if (position >= uploadAdapter.data.size) {
            KLog.debug("position =$position >= data.size = ${uploadAdapter.data.size}")
            return
        }
        if (uploadAdapter.data.isEmpty() || uploadAdapter.data[position].isTimeItem) {
            return
        }
        val photo = uploadAdapter.data[position]
        val state: Int? = mCameraManager.getPhotoState(photo)
        // An uploaded photo on the uploading page is taken off this page through onAddPhoto. On
        // any other page the cell is rebound and a tip points to the uploaded list.
        if (state != null && state == UploadStatus.UPLOADED) {
            if (pageState == PageState.UPLOADING) {
                onAddPhoto(photo)
                return
            }
            uploadAdapter.notifyItemRangeChanged(position, 1)
            showReuploadTip()
            return
        }
        if (uploadAdapter.isSelectMode()) {
            // In select mode a tap toggles the photo. Its date group counts as fully chosen when
            // selected plus uploaded equals the group size; for example, 10 photos with 3 uploaded
            // and 7 selected marks the group selected.
            uploadAdapter.toggleSelection(position, photo, object : UploadProgressListener {
                override fun onUploadProgress(
                    mulUploadDataSize: Int, groupDataSize: Int,
                    selectDataCount: Int, uploadSuccessCount: Int
                ) {
                    if (mulUploadDataSize > 0) {
                        binding!!.tvUploadAll.text = "上传所有选中照片（${mulUploadDataSize}）"
                    } else {
                        binding!!.tvUploadAll.text = "上传所有选中照片"
                    }
                    KLog.debug(
                        "点击了图片, mulUploadDataSize = $mulUploadDataSize, groupDataSize = $groupDataSize" +
                                ", selectDataCount = $selectDataCount, uploadSuccessCount = $uploadSuccessCount"
                    )
                    dateAdapter?.selectGroupItem(
                        photo.halfDate,
                        groupDataSize == selectDataCount + uploadSuccessCount
                    )
                }
            })
            return
        }
        val isEditPause = mCameraManager.hasEditPause()
        // A photo that can be withdrawn is withdrawn, behind a confirmation dialog when the user
        // setting asks for one. A photo with a null state does nothing past the select-mode
        // branch.
        if (state != null && PhotoStateUtils.canWithdraw(state)) {
            if (UserManager.getInstance().isWithdrawConfirmEnabled()) {
                PhotoWithdrawnDialogs.PhotoWithdrawnDialog(attachActivity)
                    .setListener(object : PhotoWithdrawnDialogs.WithdrawListener {
                        override fun onWithdraw() {
                            onDeletePhoto(photo)
                        }
                    })
                    .show()
                return
            }
            onDeletePhoto(photo)
            return
        }
        if (state != null && PhotoStateUtils.canUpload(state)) {
            val hasLocalFile = PhotoEditPaths.hasReadableLocalPath(photo)
            // Offline uploads are allowed only from a readable local file. Videos over 200 MB are
            // refused. Then, in order of preference, a local file is marked uploading by the host
            // activity, edit-pause mode hands the photo to the adapter listener, and otherwise the
            // photo is queued through addPhoto with the host callback.
            if (OtgConnState.current() == OtgConnState.DISCONNECTED && !hasLocalFile) {
                toast(getString(OtgOfflineText.notConnectedToastRes))
                return
            }
            mCameraManager.isSkipWaitingPhotos = false
            if (photo.isVideo && photo.isThan200M) {
                toast(photo.imageName + "视频文件超过200M，暂不支持上传")
                return
            }
            if (hasLocalFile) {
                (attachActivity as? OtgUploadActivity)?.markPhotoUploading(photo, true)
            } else if (isEditPause) {
                uploadAdapter.listener?.onShootTransferPhoto(photo)
            } else {
                addPhoto(photo, false, false, true)
            }
        }
    }

    /**
     * A single photo rebinds just its cell, with the upload-state payload when only state changed.
     * With no photo, stateOnly refreshes every item and anything else does a full refresh.
     */
    override fun updatePhoto(photo: UploadPhoto?, stateOnly: Boolean) {
        if (photo != null) {
            // 只刷新该照片，状态变化时带上局部刷新的 payload
            photoAdapter?.notifyItemChangedCustom(photo, if (stateOnly) "payload_upload_state" else null)
        } else if (stateOnly) {
            photoAdapter?.refreshAllItems()
        } else {
            photoAdapter?.notifyFullRefresh()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onPhotoChanged(photo: UploadPhoto?) {
        updatePhoto(photo, false)
    }

    /**
     * The debounced prefetch is cancelled so it cannot run on a destroyed view. setPaused(false)
     * releases the pause this fragment put on the pipeline. The timer named after the class's
     * simple name is cancelled after the base teardown.
     */
    override fun onDestroy() {
        Debouncer.cancelTask(logTag + VISIBLE_THUMB_PRIORITY_SUFFIX)
        setPaused(false)

        super.onDestroy()

        TimerManager.cancelTimer(javaClass.getSimpleName())
    }

    /**
     * Clears both lists in place, so the adapters keep the same list objects.
     */
    override fun onEmpty() {
        photoAdapter?.data?.clear()
        photoAdapter?.notifyDataSetChanged()

        dateAdapter?.data?.clear()
        dateAdapter?.notifyDataSetChanged()
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("NotifyDataSetChanged")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        photoAdapter?.setUiActive(isVisibleToUser && !isScrolling)
        dateAdapter?.active = isVisibleToUser && !isScrolling
        if (isVisibleToUser) {
            // 可见时执行之前挂起的刷新任务
            photoAdapter?.flushDeferredUiRefresh()
            dateAdapter?.flushPendingData()
        }
    }

    override fun onPhotosLoaded(data: MutableList<UploadPhoto>?) {
    }

    /**
     * Does nothing when the value is unchanged, and skips the pipeline before initData has set it.
     * On resume, stop stays requested while the pipeline reports any pending task; for example,
     * pause false with pending work still gives setStopRequested(true).
     */
    fun setPaused(pause: Boolean) {
        if (pause == paused) {
            return
        }
        paused = pause
        if (::mCameraManager.isInitialized) {
            mCameraManager.adjustEditPause(pause)
            mCameraManager
                .setStopRequested(pause || mCameraManager.hasAnyPendingTask())
        }
    }

    private fun showReuploadTip() {
        DialogHelper.showTwoButtonDialog(
            attachActivity, "温馨提示", "该图片已上传，如需重传请到已上传列表操作。",
            "", "我知道了",
            NoOpDialogListenerTwo())
    }

    /**
     * The uploading page reports the adapter's maximum uploadable count, and other pages report
     * its displayed item count. Without an adapter the count is 0.
     */
    override fun getSelectedCount(): Int {
        val adapter = photoAdapter ?: return 0
        return when {
            pageState === PageState.UPLOADING -> adapter.getMaxUploadableCount()
            else -> adapter.getDisplayItemCount()
        }
    }

    fun updatePageState(pageState: PageState) {
        this.pageState = pageState
    }

    /**
     * Posts first to wait for layout, then to the next animation frame. isAdded is checked again
     * inside because the fragment may be removed before the frame runs.
     */
    fun postVisibleCheck() {
        if (!isAdded) return

        val recyclerView = binding!!.mRecyclerView
        // 等布局完成后的下一动画帧再预取可见缩略图
        recyclerView.post {
            ViewCompat.postOnAnimation(recyclerView, Runnable {
                if (!isAdded) return@Runnable

                prefetchVisibleThumbs()
            })
        }
    }

    /**
     * With a card, the hint follows fileType, which is why fileType must be set before this runs;
     * without one, it reports that no storage card was detected.
     */
    fun createStatusLayout(isHaveCard: Boolean): View {
        val statusLayout = StatusLayout(attachActivity)
        statusLayout.show()
        statusLayout.setIcon(R.drawable.icon_no_image)
        statusLayout.setBackgroundColor(-0x1)
        statusLayout.setHint(
            if (isHaveCard) (if (fileType == FileType.VIDEO) "暂无视频" else "暂无图片") else "未检测到存储卡"
        )
        return statusLayout
    }

    fun setListener(listener: PhotoPageView?) {
        this.callback = listener
    }

    /**
     * Removes the photo from this page's list without deleting it from the camera. Once the
     * removal completes, the host gets the page state and the current count.
     */
    fun onAddPhoto(photo: UploadPhoto) {
        this.deletePhoto(photo, false, object : PhotoSizeListener {
            override fun onComplete() {
                callback?.onPageStateChanged(pageState, getSelectedCount())
            }
        })
    }

    /**
     * States 4 and 5 are refused. Any other state is withdrawn: same-name copies leave the queue,
     * the handle is locked until addPhoto unlocks it, and the photo is stored with state 0. An
     * UploadStateEvent is posted and the host is notified.
     */
    fun onDeletePhoto(photo: UploadPhoto) {
        val photoState = photo.getPhotoState()

        when (photoState) {
            4 -> {
                // 防御逻辑，上传过程只能等待
                toast("该图片已处于上传中，请等待上传完成后操作。")
                return
            }

            5 -> {
                // 防御逻辑，上传完成的照片请在“已上传”页面操作
                toast("该图片已上传完成，如需撤回请到已上传列表操作。")
                return
            }

            else -> {
                KLog.info("撤回照片: " + photo.imageName + ", currentStatus = " + photoState)
                mCameraManager.removeSameNamePhotoFromQueue(photo)
                mCameraManager.addLockedHandle(photo.handler)
                photo.setPhotoState(0)
                mCameraManager.putPhotoByName(photo)
                org.greenrobot.eventbus.EventBus.getDefault().post(UploadStateEvent(photo))
                KLog.info("撤回成功")
                callback?.onPhotoDeleted(photo)
            }
        }
    }

    /**
     * Only the field changes; existing adapters and the empty-state view are not rebuilt.
     */
    override fun onFileTypeChanged(fileType: FileType) {
        this.fileType = fileType
    }

    override fun onAlbumSelected(albumId: Int, albumName: String) {
        KLog.debug("albumId = $albumId")
        this.albumId = albumId
    }

    override fun isMultiSelect(): Boolean {
        return this.photoAdapter?.isSelectMode() ?: false
    }

    /**
     * Runs on the main thread. State 101 rebinds the cell of the pipeline's stored photo for the
     * event's handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadCameraPhotoEvent(event: ReadCameraPhotoEvent) {
        val state = event.getState()
        if (state == 101) {
            photoAdapter?.notifyItemChangedCustom(mCameraManager.getPhotoInfo(event.getHandle()))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun clearPhotos(isClearPhotos: Boolean, listener: PhotoSizeListener?) {
        KLog.info("${this.javaClass.simpleName}: 首次连接、或者断开后重新连接：检索到到所有照片句柄，刷新照片数量 isClearPhotos = $isClearPhotos")

        // The time is taken before the task is posted, so InitPhotoStateCallback gets the moment
        // of the call rather than the moment the task starts.
        val currentTimeMillis = System.currentTimeMillis()
        val handlePhotos = mCameraManager

        ThumbnailSaver.runOn(this, singleThreadScheduler, InitPhotoStateCallback(handlePhotos, isClearPhotos, currentTimeMillis, this, listener)
        )
    }

    companion object {
        const val EVENT_OTG_DISCONNECT: String = "OtgDisconnect"
        /** 可见缩略图高优先级回调名后缀 */
        const val VISIBLE_THUMB_PRIORITY_SUFFIX: String = "_visible_thumb_priority"
    }

    /**
     * Rebinds only on-screen positions with the upload-state payload. First visible 12 and last
     * visible 35 give a count of 24, which is the range notified.
     */
    fun refreshVisibleItems() {
        // 用 RV 推算可视区间，只局部 rebind
        val list = photoAdapter ?: return
        if (list.data.isEmpty()) return

        val firstVisible = mGridLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = mGridLayoutManager.findLastVisibleItemPosition()

        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) return

        val count = (lastVisible - firstVisible + 1).coerceAtLeast(0)
        if (count > 0) {
            list.notifyItemRangeChanged(firstVisible, count, "payload_upload_state")
        }
    }

    /**
     * Builds the pipeline's thumbnail loading order from the visible range plus twice its size on
     * each side, clamped to the list. For example, with 40 items and positions 20 to 29 visible,
     * extra is 20, the range is 0 to 39, and handles are listed top to bottom with time headers
     * skipped. Without a laid-out position it returns early.
     */
    fun prefetchVisibleThumbs() {
        // Fragment 已移除时不再处理
        if (!isAdded) return

        val list = photoAdapter ?: return
        if (list.data.isEmpty()) return

        val firstVisible = mGridLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = mGridLayoutManager.findLastVisibleItemPosition()
        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
            return
        }

        // 可见区间前后各扩展两屏，按顺序交给相机管理器优先加载
        val extra = (lastVisible - firstVisible + 1) * 2
        val start = (firstVisible - extra).coerceAtLeast(0)
        val end = (lastVisible + extra).coerceAtMost(list.data.size - 1)
        val handleOrderList = ArrayList<Int>((end - start + 1) * 2)

        for (i in start..end) {
            val photo = list.data[i] as UploadPhoto
            if (photo.isTimeItem) continue
            handleOrderList.add(photo.handler)
        }
        mCameraManager.setHandleOrderList(handleOrderList)
    }
}
