/*
 * Shows the media that have finished uploading for one live/album pair as a grid with sticky time
 * headers, next to a side list of half-hour date buckets that stays in step with it. Content is
 * rebuilt by scanning a local folder on a single-thread scheduler in setNewAlbum, then updated by
 * the pipeline callbacks uploadPhoto, onPhotoChanged, retryPhoto and cancelPhoto, and by the user
 * through the popup actions reupload and server delete. The grid's scroll state pauses editing in
 * the UploadPipeline singleton and Glide loading while moving, and on idle it re-syncs the date
 * list unless a date tap is still jumping. Each photo and date bean is matched by its halfDate, so
 * removals lower a bucket's photoNum and drop the bucket when it reaches zero.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentUploadSuccessBinding
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.entity.PhotoAddInfo
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.work.upload.LocalVideoPlayerActivity
import com.lorrolio.uphoto.ui.activity.work.upload.PhotoPreviewActivity
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.ui.adapter.UploadSuccessAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.popup.ActionPopup
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.ui.view.decoration.StickyItemDecoration
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ExecutorFactory
import com.lorrolio.uphoto.utils.PhotoListUtils
import com.lorrolio.uphoto.utils.ViewUtils
import app.media.Debouncer
import app.media.MediaFileUtils
import app.media.ThumbnailSaver
import app.error.ErrorInfo
import app.status.RequestAction
import app.upload.UploadConfig
import app.upload.UploadPipeline
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.UploadCallback
import upload.listener.TaskCallback
import io.reactivex.rxjava3.core.Scheduler
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 上传成功页的公共 Fragment 基类
 * 负责处理通用的媒体列表展示、日期分组、时间轴定位以及滚动交互等核心逻辑
 */
abstract class BaseUploadSuccessFragment : BaseFragment<FragmentUploadSuccessBinding>(),
    UploadCallback, OnItemChildClickListener {

    // 实况 ID（活动 ID）
    var liveId = 0

    // 相册 ID
    var albumId = 0

    // 是否处于快速跳转时间轴的状态，用于屏蔽列表滚动结束后的日期定位
    var isDateJumping = false

    // 滑动时是否已暂停上传管线的编辑处理
    private var isPaused = false

    // 文件保存路径
    lateinit var filesPath: String
    /**
     * Receives upload results and page-state changes; it must be set through setPageListener
     * before a reupload action or setNewAlbum finishes, because reading an unset lateinit throws.
     */
    lateinit var mListener: PhotoPageView
        private set
    /**
     * Vertical layout for the date list; the date sync on scroll idle needs both this and
     * gridLayoutManager.
     */
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager
    var uploadAdapter: UploadSuccessAdapter? = null
    var dateAdapter: PhotoDateAdapter? = null
    /**
     * Bound to the date adapter's own list in initData and filled by setNewAlbum, so clearing it
     * also empties what the date adapter shows.
     */
    lateinit var dateBeans: MutableList<DateBean>
    /**
     * Last popup opened from the more button, kept so a new uploadPhoto call can dismiss it if it
     * is still showing.
     */
    var popupBuilder: ActionPopup.Builder? = null

    // 用于年份、日期比较的 Calendar 实例
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Resolved on first use, so the empty-view hint and the pause calls all read the same
     * singleton.
     */
    val pipeline: UploadPipeline by lazy { UploadPipeline.getInstance() }
    var pageState = PageState.UPLOAD_SUCCESS

    // 按文件名匹配同一张照片的过滤器
    open fun createPhotoFilter(photo: UploadPhoto): (UploadPhoto) -> Boolean =
        { candidate -> candidate.isSameName(photo.imageName) }

    // 单线程调度器，用于在后台加载、添加和删除列表中的照片
    val scopeHolder: Scheduler = ExecutorFactory.createSingleThreadScheduler("Success-PhotoAdd")

    /**
     * 移除日期项前，更新其后一项的年份、日期展示标志位
     */
    private fun updateDateItemFlags(index: Int) {
        // With an index such as 0 in a one-item list, or the last index, no neighbour needs new
        // flags, so nothing changes.
        val dateAdapter = this.dateAdapter ?: return
        if (index == 0) {
            // 删除第一项时，后一项需要展示年份和日期
            if (dateAdapter.data.size > 1) {
                dateAdapter.data[1].apply {
                    this.isShowYear = true
                    this.isShowDay = true
                }
            }
        } else if (index != dateAdapter.data.size - 1) {
            // Only the item after the removed one can change its flags; it is compared with the
            // item before, e.g. removing the only bucket of 2 Jan between 1 Jan and 3 Jan keeps 3
            // Jan's day flag true, but between two buckets of the same day it turns false.
            with(dateAdapter.data) {
                val currentDate = this[index + 1] // 被删除项的后一条日期数据
                val preDate = this[index - 1] // 被删除项的前一条日期数据

                currentDate.apply {
                    this.isShowYear = isYearChanged(preDate, this)
                    this.isShowDay = isDayChanged(preDate, this)
                }
                KLog.debug("中间数据：${currentDate}")
            }
        }
    }
    /**
     * Attaches the date list with this fragment as the child-click listener, so taps on rl_time
     * reach onItemChildClick.
     */
    private fun initDateRecyclerView() {
        val dateAdapter = PhotoDateAdapter(this)
        dateAdapter.setOnItemChildClickListener(this)
        this.dateAdapter = dateAdapter

        linearLayoutManager = LinearLayoutManager(context)
        binding.mDateRecyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = this@BaseUploadSuccessFragment.dateAdapter
            itemAnimator = null
        }
    }

    /**
     * Builds the photo grid: an adapter with a status layout as its empty view, a one-column grid,
     * a sticky header filled by updateTimeHeader, and a scroll listener that ties batching and
     * loading to scroll state.
     */
    @SuppressLint("SetTextI18n")
    private fun initPhotoRecyclerView() {
        // 1. 创建适配器并装饰视图
        val photoAdapter = UploadSuccessAdapter(this)
        photoAdapter.setOnItemChildClickListener(this)
        photoAdapter.animationEnable = false
        // The adapter is attached by hand so its recyclerView can be reached on the next line
        // before the grid's adapter is set.
        photoAdapter.onAttachedToRecyclerView(binding.mRecyclerView)
        photoAdapter.recyclerView.itemAnimator = null
        photoAdapter.setEmptyView(createEmptyView())
        this.uploadAdapter = photoAdapter

        // 2. 配置 GridLayoutManager
        gridLayoutManager = GridLayoutManager(attachActivity, 1)

        // 3. 初始化吸顶头部容器
        binding.mStickyHeadContainer.apply {
            visibility = View.VISIBLE
            // The sticky container reports the adapter position whose header is on top;
            // updateTimeHeader turns it into a time range.
            setDataCallback { updateTimeHeader(this@BaseUploadSuccessFragment, it) }
        }

        // 4. 配置 RecyclerView（包括滚动监听器）
        binding.mRecyclerView.apply {
            layoutManager = gridLayoutManager
            this.adapter = this@BaseUploadSuccessFragment.uploadAdapter
            itemAnimator = null
            addItemDecoration(StickyItemDecoration(binding.mStickyHeadContainer, 2))

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // While the finger drags or the list flings, per-item refresh is turned off,
                    // edited paths are used, pipeline editing is paused once through setPaused and
                    // Glide requests pause; runCatching keeps a Glide failure, such as a detached
                    // fragment, from crashing the scroll callback.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        this@BaseUploadSuccessFragment.uploadAdapter?.isBatchMode = false
                        this@BaseUploadSuccessFragment.uploadAdapter?.setUseEditedPath(true)
                        this@BaseUploadSuccessFragment.setPaused(true)
                        runCatching {
                            Glide.with(this@BaseUploadSuccessFragment).pauseRequests()
                        }

                    }

                    // On idle everything is reversed; the pending removals and date data are
                    // committed 150 ms later, after the grid has stopped.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        this@BaseUploadSuccessFragment.uploadAdapter?.setUseEditedPath(false)
                        this@BaseUploadSuccessFragment.uploadAdapter?.isBatchMode = true
                        this@BaseUploadSuccessFragment.setPaused(false)
                        runCatching {
                            Glide.with(this@BaseUploadSuccessFragment).resumeRequests()
                        }

                        binding.mRecyclerView.postDelayed({
                            this@BaseUploadSuccessFragment.uploadAdapter?.tryCommitPendingRemoval()
                            this@BaseUploadSuccessFragment.dateAdapter?.flushPendingData()
                        }, 150L)

                        // A date tap in the last second started the scroll itself, so the pending
                        // debounced task for logTag is cancelled and the date list is not
                        // re-synced to the grid.
                        if (isDateJumping) {
                            Debouncer.cancelTask(logTag)
                            return
                        }

                        // 调用工具类刷新日期 UI
                        uploadAdapter?.let { pAdapter ->
                            dateAdapter?.let { dAdapter ->
                                ViewUtils.scrollToCurrentDate(
                                    this@BaseUploadSuccessFragment, logTag, pAdapter.data, dAdapter.data,
                                    linearLayoutManager, gridLayoutManager, dateAdapter
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 检测两条日期数据的年份是否不同
     */
    private fun isYearChanged(preDateBean: DateBean, nextDateBean: DateBean): Boolean {
        // Both dates go through the shared calendar; a halfDate just before and just after
        // midnight on 31 Dec gives different years.
        return DateUtils3.getYear(nextDateBean.halfDate, calendar) != DateUtils3.getYear(preDateBean.halfDate, calendar)
    }

    /**
     * Compares day-of-year only, so the same calendar day in two different years reads as
     * unchanged here.
     */
    private fun isDayChanged(preDateBean: DateBean, nextDateBean: DateBean): Boolean {
        return DateUtils3.getDayOfYear(nextDateBean.halfDate, calendar) != DateUtils3.getDayOfYear(preDateBean.halfDate, calendar)
    }

    /**
     * 列表为空时显示的状态视图
     */
    fun createEmptyView(): View {
        // The hint follows the pipeline mode: image and raw mode gets the no-images text, any
        // other mode the no-videos text.
        val layout = StatusLayout(attachActivity)
        layout.show()
        layout.setIcon(R.drawable.icon_no_image)
        layout.setBackgroundColor(ContextCompat.getColor(attachActivity, R.color.white))
        layout.setHint(if (pipeline.isImageOrRawFileType) "暂无图片" else "暂无视频")
        return layout
    }

    /**
     * 处理业务逻辑
     */
    override fun initData() {
        // Ids come from the fragment arguments and then load the album through onAlbumSelected,
        // whose body is not in this class.
        liveId = getInt("liveId")
        albumId = getInt("albumId")
        // Binds dateBeans only when the date adapter already exists.
        dateAdapter?.let {
            dateBeans = it.data
        }
        val albumName = getString("albumName")
        onAlbumSelected(albumId, albumName)
    }

    /**
     * The date list and grid are built here, on the first resume, so adapters are null before it
     * and the callbacks that read them return early.
     */
    override fun onFirstResume() {
        setOnClickListener(R.id.tvDateClose)
        binding.mFastScroller.setSliderClickListener { view -> onSliderClick(this, view) }

        // 初始化日期筛选栏
        initDateRecyclerView()

        // 初始化上传内容列表
        initPhotoRecyclerView()
    }

    /**
     * View的点击事件
     */
    override fun onClick(view: View) {
        // Closing the date panel turns fast scrolling back on; onSliderClick switched it off when
        // the panel opened.
        if (view.id == R.id.tvDateClose) {
            binding.mFastScroller.isFastScrollEnabled = true
            binding.llDateView.visibility = View.GONE
            return
        }
    }

    companion object {
        /**
         * The header shows the bucket's start and the start plus half an hour, e.g. a halfDate of
         * 10:00 gives a range ending at 10:30; positions past the list end are ignored.
         */
        protected fun updateTimeHeader(fragment: BaseUploadSuccessFragment, position: Int) {
            val adapter = fragment.uploadAdapter ?: return
            if (adapter.data.size <= position) return
            val photo = adapter.data[position]
            fragment.binding.timeView.tvTime.text =
                "${DateUtils3.formatMonthDayTime(photo.halfDate)}-${DateUtils3.formatHourMinute(photo.halfDate + DateUtils3.getHalfHourMillis())}"
        }

        /**
         * Tapping the fast-scroll slider swaps fast scrolling for the date panel.
         */
        protected fun onSliderClick(fragment: BaseUploadSuccessFragment, view: View) {
            KLog.debug("点击了滑块")
            fragment.binding.mFastScroller.isFastScrollEnabled = false
            fragment.binding.llDateView.visibility = View.VISIBLE
        }

        /**
         * Decides which files clearAllPhotos deletes: image and raw files in image mode, video
         * files otherwise; a null file passes a null name to the checks.
         */
        protected fun isMediaFileOfMode(file: File?): Boolean {
            val name = file?.name
            return if (UploadPipeline.getInstance().isImageOrRawFileType) {
                MediaFileUtils.isImageFile(name) || MediaFileUtils.isRawFile(name)
            } else {
                MediaFileUtils.isVideoFile(name)
            }
        }
    }

    /**
     * RecyclerView 的 item事件 点击
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions index the adapter that raised the event: the grid for the image and more
        // buttons, the date list for rl_time.
        when (view.id) {
            R.id.iv_big_image -> {
                KLog.debug("查看大图")
                val currentAdapter = uploadAdapter ?: return
                val photo = currentAdapter.data[position]
                // The whole grid list goes into the pipeline singleton before each launch, because
                // the player or preview opens at a position within that list.
                if (photo.isVideo && photo.isVideoExists) {
                    UploadPipeline.getInstance().recentPhotos = currentAdapter.data
                    LocalVideoPlayerActivity.launchAtPosition(attachActivity, pageState.type, position)
                } else {
                    // 通过单例传递当前列表数据
                    UploadPipeline.getInstance().recentPhotos = currentAdapter.data
                    PhotoPreviewActivity.openSuccessFailed(attachActivity, pageState.type, position)
                }
            }

            // Jump from a date bucket to its first photo; isDateJumping blocks the idle re-sync
            // for 1000 ms so the grid does not pull the date selection back.
            R.id.rl_time -> {
                isDateJumping = true
                dateAdapter?.selectedPosition = position
                binding.mRecyclerView.stopScroll()
                binding.mRecyclerView.postDelayed({ isDateJumping = false }, 1000L)

                lifecycleScope.launch(Dispatchers.Main) {
                    val pAdapter = uploadAdapter ?: return@launch
                    val dAdapter = dateAdapter ?: return@launch

                    // The target is the first grid item with the same halfDate, which includes the
                    // time item of that bucket when it carries the same halfDate; no match leaves
                    // the grid where it is.
                    val halfDate = dAdapter.data[position].halfDate

                    // 使用 data.indexOfFirst 寻找第一个在此窗口期内的照片位置
                    val targetIndex = pAdapter.data.indexOfFirst { it.halfDate == halfDate }

                    withContext(Dispatchers.Main) {
                        if (targetIndex >= 0) {
                            gridLayoutManager.scrollToPositionWithOffset(targetIndex, 0)
                        }
                    }
                }
            }

            // The popup sits 75 dp above the anchor and acts on the tapped photo.
            R.id.iv_more -> {
                val currentAdapter = uploadAdapter ?: return
                val photo = currentAdapter.data[position]
                val builder = ActionPopup.Builder(attachActivity)
                builder.setYOffset(SizeUtils.dp2px(-75f)).bindPhoto(attachActivity, view, photo)
                    .setListener(
                        object : ActionPopup.Listener {
                            // Reupload: the subclass hook runs first, then the pipeline record is
                            // dropped, the photo is reset with state 3 and the reupload flag,
                            // handed to the page listener, removed from the grid, and its bucket
                            // count drops by one.
                            override fun onReupload() {
                                onReuploadStart(photo)
                                val uploadPipeline = UploadPipeline.getInstance()
                                uploadPipeline.isSkipWaitingPhotos = false
                                uploadPipeline.deletePhotoRecord(photo)
                                photo.setPhotoState(3).setReUpload(true).setFragmentIndex(1)
                                    .setLiveAlbumId(liveId, albumId)
                                mListener.onPhotoUploaded(photo, PageState.UPLOAD_SUCCESS)
                                currentAdapter.removePhoto(photo)

                                removeDateItems(mutableMapOf(photo.halfDate to 1))
                            }

                            // The grid position is kept so WithdrawCallback can refresh that item
                            // after the server confirms.
                            override fun onDelete() {
                                deletePhotoOnServer(photo, position)
                            }
                        })
                    .showAsDropDown(view)

                KLog.info("02 popBuilder==null? ${popupBuilder == null}")
                // Remembered only so uploadPhoto can close it later.
                popupBuilder = builder
            }
        }
    }

    /**
     * Videos and photos use different delete endpoints; both send the single photoId as the id
     * list.
     */
    @SuppressLint("DefaultLocale")
    fun deletePhotoOnServer(photo: UploadPhoto, position: Int) {
        val uri = if (photo.isVideo) {
            String.format(Locale.US, "srv/photo/shortVideo/delete/%d", liveId)
        } else {
            String.format(Locale.US, "srv/activityPhoto/batchDelete/%d?activityId=%d", albumId, liveId)
        }

        HttpClient.requestFragmentWithIds(
            this,
            true,
            false,
            uri,
            mutableListOf(photo.photoId),
            String::class.java,
            WithdrawCallback(photo, this, position)
        )
    }

    /**
     * 切换到指定相册并加载其已上传的照片。
     */
    fun setNewAlbum(albumId: Int, albumName: String, path: String) {
        // Both lists are cleared at once on the main thread, then refilled from disk on
        // scopeHolder; with no adapter it returns after the loading dialog is shown.
        showDefaultLoading2()
        this.albumId = albumId
        val currentAdapter = uploadAdapter ?: return
        currentAdapter.setAlbumName(albumName)
        val photoList =  currentAdapter.data
        photoList.clear()
        dateBeans.clear()
        // execute runs on the background scheduler and returns the count; onResult runs afterwards
        // to hide loading, commit the lists and report the size.
        ThumbnailSaver.runOn(this, scopeHolder, object : TaskCallback<Int> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResult(photosSize: Int) {
                KLog.debug("已上传 照片数量: ${photoList.size}")
                hideLoading()
                dateAdapter?.flushPendingData()
                currentAdapter.commitPendingRemoval()
                // The sticky header is hidden when the folder gave no items.
                binding.mStickyHeadContainer.visibility =
                    if (photoList.isEmpty()) View.GONE else View.VISIBLE
                mListener.onPageStateChanged(pageState, photosSize)
            }

            @SuppressLint("DefaultLocale")
            override fun execute(): Int {
                // path is a format pattern filled with liveId, albumId and the word SUCCESS; the
                // folder is created if missing and scanned only if it is a directory.
                filesPath = UploadConfig.UPLOAD_DIR + String.format(path, liveId, albumId, "SUCCESS")
                val fileDir = File(filesPath)
                if (!fileDir.exists()) {
                    KLog.debug("已上传目录创建：${fileDir.mkdirs()}")
                }
                if (fileDir.isDirectory) {
                    val children = fileDir.listFiles()
                    // An empty or unreadable folder leaves both lists empty and returns 0.
                    if (children != null && children.isNotEmpty()) {
                        PhotoListUtils.collectUploadedFiles(children, photoList)
                        PhotoListUtils.rebuildDateBeans(photoList, dateBeans)
                    }
                }
                return photoList.size
            }

            // On failure only the loading is hidden; the lists stay cleared.
            override fun onError(e: Throwable) {
                KLog.error("setNewAlbumId:" + e.message)
                hideLoading()
            }
        })
    }

    /** 接收上传中传过来的 单张照片进行UI添加 */
    override fun uploadPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {
        // Adds or updates one finished photo; an open action popup is closed first, since the row
        // it points at may change.
        val adapter = uploadAdapter ?: return
        popupBuilder?.let { if (it.isShowing()) it.dismiss() }
        ThumbnailSaver.runOn(this, scopeHolder, AddPhotoCallback(adapter, photo, this, listener))
    }

    /**
     * 获取当前列表数量
     */
    override fun getSelectedCount(): Int = uploadAdapter?.data?.size ?: 0

    /**
     * Syncs edit output from the pipeline into the grid item with the same handler, skipping time
     * items.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onPhotoChanged(photo: UploadPhoto?) {
        val photoAdapter = uploadAdapter ?: return

        // With no photo, or no match, it only commits pending removals.
        if (photo == null) {
            photoAdapter.commitPendingRemoval()
            return
        }

        val foundIndex = photoAdapter.data.indexOfFirst {
            !it.isTimeItem && it.isSameHandler(photo.handler)
        }
        if (foundIndex < 0) {
            photoAdapter.commitPendingRemoval()
            return
        }

        val target = photoAdapter.data[foundIndex]
        // The pipeline may send a different object for the same handler, so the edit and preview
        // paths and the two preference flags are copied onto the listed item.
        if (target !== photo) {
            target.setImageEditPath(photo.imageEditPath)
            target.setImagePreviewPath(photo.imagePreviewPath)
            target.setDisplayPreferOriginal(photo.isDisplayPreferOriginal)
            target.setPreferManualEditForUpload(photo.isPreferManualEditForUpload)
        }

        // In batch mode only that row refreshes; while scrolling it just commits pending removals.
        if (photoAdapter.isBatchMode) {
            photoAdapter.refreshItem(foundIndex)
        } else {
            photoAdapter.commitPendingRemoval()
        }
    }

    /**
     * 清空列表并删除目录下当前模式的媒体文件
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun clearAllPhotos(listener: PhotoSizeListener) {
        // Both adapters are emptied and fully redrawn before the files on disk are deleted.
        uploadAdapter?.let {
            it.data.clear()
            it.notifyDataSetChanged()
        }
        dateAdapter?.let {
            it.data.clear()
            it.notifyDataSetChanged()
        }
        // Only files of the current mode are deleted, so clearing images leaves video files in the
        // same folder.
        FileUtils.deleteFilesInDirWithFilter(filesPath) { file -> isMediaFileOfMode(file) }
        binding.mStickyHeadContainer.visibility = View.GONE
        listener.onComplete()
    }

    /**
     * Finds where a finished photo belongs on the background scheduler, then updates or inserts it
     * on the result side.
     */
    private class AddPhotoCallback(
        private val adapter: UploadSuccessAdapter,
        private val photo: UploadPhoto,
        private val fragment: BaseUploadSuccessFragment,
        private val listener: PhotoSizeListener?
    ) : TaskCallback<PhotoAddInfo> {
        override fun execute(): PhotoAddInfo {
            // A copy is taken under the adapter lock so the search is not broken by changes to the
            // live list during the scan.
            val safeList = synchronized(adapter) { ArrayList(adapter.data) }
            // 按对象相等查找目标位置
            val targetIndex = safeList.indexOfFirst { it == photo }
            return if (targetIndex >= 0) {
                // 清理撤回后又重传的旧照片文件
                val oldPhoto = safeList.getOrNull(targetIndex)
                // When an old withdrawn copy is to be replaced, its withdrawn file is deleted
                // before the update.
                if (oldPhoto?.shouldDeleteOldWithdrawnFile(photo.imagePath) == true) {
                    KLog.debug("删除撤回后又重传的老照片：${oldPhoto.imageWithdrawnPath}")
                    FileUtils.delete(oldPhoto.imageWithdrawnPath)
                }
                PhotoAddInfo(targetIndex, true)
            } else {
                PhotoAddInfo(-1, false)
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onResult(info: PhotoAddInfo) {
            // A second notice for the same photo may have added it since the background snapshot.
            val index = if (info.isUpdate && adapter.data.getOrNull(info.index) == photo) info.index else adapter.data.indexOfFirst { it == photo }
            // The snapshot index is trusted only if the same photo is still there; otherwise the
            // live list is searched again, so a second notice that already added the photo updates
            // it instead of adding it twice.
            if (index >= 0) {
                // A found item gets the new id and paths, its withdrawn path is cleared and its
                // state set to 5.
                if (index < adapter.data.size) {
                    adapter.data[index].setPhotoId(photo.photoId)
                        .setImagePath(photo.imagePath)
                        .setImageUploadedPath(photo.imageUploadedPath)
                        .setImageEditPath(photo.imageEditPath)
                        .setImageWithdrawnPath("")
                        .setPhotoState(5)
                    adapter.refreshItem(index)
                }
            } else {
                // New photos go to both adapters; a full redraw is forced only when the list was
                // empty and batch mode is off.
                val needNotify = adapter.data.isEmpty()
                adapter.addItem(photo)
                val dp = fragment.dateAdapter
                dp?.addDateItem(photo)
                adapter.commitPendingRemoval()
                if (needNotify && !adapter.isBatchMode) adapter.notifyDataSetChanged()
            }
            listener?.onComplete()
            // The header is shown because the list now holds at least this photo.
            fragment.binding.mStickyHeadContainer.visibility = View.VISIBLE
        }

        override fun onError(e: Throwable) {
            KLog.error("onAddPhoto: ${photo.imageName}", e)
        }
    }

    /**
     * Runs after the server accepts a delete of an uploaded photo.
     */
    private class WithdrawCallback(
        private val photo: UploadPhoto,
        private val fragment: BaseUploadSuccessFragment,
        private val position: Int
    ) : HttpClient.ResultCallback<String> {
        override fun onSuccess(data: String) {
            KLog.debug("撤回成功,老数据\n${photo.toCustomerString()}")
            photo.apply {
                // The local file is renamed to a name built from 8, photoId, captureDate, handler
                // and the old name joined by @, and both imagePath and the withdrawn path point to
                // it in filesPath.
                val newImageName =
                    "8@${this.photoId}@${this.captureDate}@${this.handler}@${imageName}"
                FileUtils.rename(this.imagePath, newImageName)
                setLiveAlbumId(fragment.liveId, fragment.albumId)
                setImagePath(fragment.filesPath + File.separator + newImageName)
                setPhotoState(8)
                setImageWithdrawnPath(fragment.filesPath + File.separator + newImageName)
            }

            // Only the stored position is refreshed, then the subclass hook gets the changed
            // photo.
            fragment.uploadAdapter?.notifyItemChanged(position)
            fragment.onPhotoUpdated(photo)
            KLog.debug("撤回成功,新数据${photo.toCustomerString()}")
        }

        /**
         * On failure the photo is left unchanged and the server message is shown.
         */
        override fun onRequestError(e: ErrorInfo, action: RequestAction) {
            fragment.toast(e.errorMsg)
            KLog.debug("撤回失败,老数据${photo.toCustomerString()}")
        }
    }

    /**
     * Hooks for subclasses; both do nothing here.
     */
    open fun onPhotoUpdated(photo: UploadPhoto) {}
    open fun onReuploadStart(photo: UploadPhoto) {}
    override fun getFilePath(): String = filesPath

    fun setPageListener(listener: PhotoPageView) {
        mListener = listener
    }

    /**
     * Repeated calls with the same value are ignored, so the pipeline sees one pause per drag and
     * one resume per idle.
     */
    private fun setPaused(pause: Boolean) {
        if (pause == isPaused) return
        isPaused = pause
        pipeline.adjustEditPause(pause)
    }

    override fun retryPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {
        val adapter = uploadAdapter
        if (adapter != null) {
            // Matches by image name, or by photoId when it is above zero, so photos without an id
            // never match on id 0.
            val updateIndex =
                adapter.data.indexOfFirst {
                    it.imageName == photo.imageName ||
                        (photo.photoId > 0 && it.photoId == photo.photoId)
                }
            // The matched item takes the new path, withdrawn path, ids and state 8 and redraws;
            // with no match the hook gets the incoming photo instead.
            if (updateIndex >= 0) {
                adapter.data[updateIndex].setImagePath(photo.imagePath)
                    .setImageWithdrawnPath(photo.imageWithdrawnPath)
                    .setPhotoState(8)
                    .setLiveAlbumId(photo.liveId, photo.albumId)
                adapter.notifyItemChanged(updateIndex)
                onPhotoUpdated(adapter.data[updateIndex])
            } else {
                onPhotoUpdated(photo)
            }
            listener?.onComplete()
        } else {
            onPhotoUpdated(photo)
            listener?.onComplete()
        }
    }

    /**
     * Removes a photo after it was deleted from the preview, working on the background scheduler.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun cancelPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {
        val photoAdapter = uploadAdapter ?: return
        ThumbnailSaver.runOn(
            this,
            scopeHolder,
            DeletePreviewCallback(photo, photoAdapter, this, listener)
        )
    }

    private class DeletePreviewCallback(
        private val photo: UploadPhoto,
        private val adapter: UploadSuccessAdapter,
        private val fragment: BaseUploadSuccessFragment,
        private val listener: PhotoSizeListener?
    ) : TaskCallback<Int> {
        /**
         * The file is deleted first, then the row is found by image name under the adapter lock.
         */
        override fun execute(): Int {
            KLog.debug("查看大图删除照片: ${photo.imageName}")
            FileUtils.delete(photo.imagePath)

            return synchronized(adapter) {
                adapter.data.indexOfFirst { it.imageName == photo.imageName }
            }
        }

        override fun onResult(index: Int) {
            KLog.debug("index = $index")
            // If no row matched, nothing changes and the listener is not called.
            if (index >= 0) {
                adapter.removeItemAt(index)
                fragment.removeDateItems(mutableMapOf(photo.halfDate to 1))
                if (adapter.data.isEmpty()) fragment.binding.mStickyHeadContainer.visibility =
                    View.GONE
                listener?.onComplete()
            }
        }

        override fun onError(e: Throwable?) {
            KLog.error("onDeletePhotoForPreview: ${e?.message}")
        }
    }

    /**
     * Lowers each matching date bucket's photoNum by its count, e.g. a bucket of 3 with count 1
     * becomes 2, while a bucket of 1 with count 1 is removed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun removeDateItems(delItems: Map<Long, Int>) {
        val dp = this.dateAdapter ?: return
        synchronized(dp) {
            // Walks the list backwards so removeAt does not shift indexes that are still to be
            // visited.
            for (i in dp.data.indices.reversed()) {
                val dateBean = dp.data[i]
                delItems[dateBean.halfDate]?.let { deleteCount ->
                    KLog.debug("包含: ${dateBean.year}${dateBean.day} ${dateBean.hour}")
                    if (dateBean.photoNum > deleteCount) {
                        // 情况1：还有多张照片，更新数据但不移除日期项
                        dateBean.photoNum -= deleteCount
                        KLog.debug("Updated photoNum: ${dateBean.photoNum}")
                    } else {
                        // 情况2：日期下没有照片了，移除日期项
                        // 移除前更新后一项的年份、日期展示标志，可能跨年或跨日
                        updateDateItemFlags(i)
                        dp.data.removeAt(i)
                        KLog.debug("Removed dateBean with photoNum: ${dateBean.photoNum}")
                    }
                }
            }
            // The whole date list is redrawn once after all changes, and the header hides when no
            // bucket is left.
            dp.notifyDataSetChanged()
            if (dp.data.isEmpty()) binding.mStickyHeadContainer.visibility = View.GONE
        }
    }

    /**
     * Batch mode and the date adapter's active state follow visibility; becoming visible flushes
     * work queued while hidden.
     */
    @Deprecated("Deprecated in Java")
    @SuppressLint("NotifyDataSetChanged")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        uploadAdapter?.isBatchMode = isVisibleToUser
        dateAdapter?.setActive(isVisibleToUser)
        if (isVisibleToUser) {
            uploadAdapter?.tryCommitPendingRemoval()
            dateAdapter?.flushPendingData()
        }
    }

    /**
     * A resume while visible turns batch mode back on and tries to commit removals queued in the
     * meantime.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden && userVisibleHint) {
            uploadAdapter?.isBatchMode = true
            uploadAdapter?.tryCommitPendingRemoval()
        }
    }

    /**
     * Resumes pipeline editing so a destroy during a scroll does not leave it paused.
     */
    override fun onDestroy() {
        setPaused(false)
        super.onDestroy()
    }
}
