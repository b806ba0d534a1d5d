/*
 * Shows the uploads that failed for one live and album as a grid with a sticky half-hour time
 * header, next to a date list with one entry per time bucket, and lets the user preview, delete or
 * re-upload them. setNewAlbum reads the files from a folder on disk in the background and fills
 * both adapters' lists; the pipeline callbacks uploadPhoto, cancelPhoto and onPhotoChanged later
 * add, replace or remove single rows. Each removal also goes through removeDeletedDates, which
 * lowers or drops the matching date entry, so the two lists keep the same buckets. Scrolling and
 * visibility switch the adapter's batch mode, Glide requests and the pipeline's edit pause, and
 * changes held back meanwhile are applied once the list is idle or visible again. The recyclers
 * and their lateinit layout managers are built in onFirstResume, and mListener must be set through
 * setListener before any click or callback reaches it.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.Debouncer
import app.media.ThumbnailSaver
import app.upload.UploadConfig
import app.upload.UploadPipeline
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.UploadCallback
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentUploadFailedBinding
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.entity.PhotosDeleteInfo
import com.lorrolio.uphoto.ui.activity.work.upload.LocalVideoPlayerActivity
import com.lorrolio.uphoto.ui.activity.work.upload.PhotoPreviewActivity
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.ui.adapter.UploadFailedAdapter
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.ui.view.decoration.StickyItemDecoration
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.ExecutorFactory
import com.lorrolio.uphoto.utils.PhotoListUtils
import com.lorrolio.uphoto.utils.ViewUtils
import upload.listener.TaskCallback
import io.reactivex.rxjava3.core.Scheduler
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseUploadFailedFragment : BaseFragment<FragmentUploadFailedBinding>(),
    UploadCallback, OnItemChildClickListener {
    /**
     * Grid adapter whose data list is changed in place, both inside ThumbnailSaver tasks and on
     * the main thread.
     */
    var uploadFailedAdapter: UploadFailedAdapter? = null
    var photoDateAdapter: PhotoDateAdapter? = null
    /**
     * Read from the arguments in initData; with albumId it fills the folder path and is stamped
     * onto re-uploaded items.
     */
    var liveId = 0
    var albumId = 0
    /**
     * Mirrors the adapter's editing flag: onFinish sets it, onCancel2 clears it, and
     * isUploadEnabled returns it.
     */
    var isEditing = false
    /**
     * Last value passed to pipeline.adjustEditPause, so setPaused can skip calls that would not
     * change anything.
     */
    private var isPaused: Boolean = false
    /**
     * True for one second after a date tap, so the idle-scroll handler does not move the date list
     * back while the grid jumps.
     */
    var isTimeScrolling = false

    /**
     * lateinit: any click or callback that reaches mListener before setListener throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mListener: PhotoPageView
        private set

    fun setListener(listener: PhotoPageView) {
        mListener = listener
    }

    //文件路径
    lateinit var filesPath: String
    /**
     * Set in initDateRecycler and initPhotoRecycler; the scroll handler and the date-tap handler
     * read both managers.
     */
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager

    /**
     * One Calendar shared by isDifferentDay and isDifferentYear instead of a new instance per
     * comparison.
     */
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * Obtained on first access, so nothing touches the pipeline until the fragment needs it.
     */
    val pipeline: UploadPipeline by lazy { UploadPipeline.getInstance3() }

    /**
     * Passed as the type to the preview activities and reported through
     * mListener.onPageStateChanged.
     */
    var pageState = PageState.UPLOAD_FAILED

    /**
     * The one Scheduler handed to every ThumbnailSaver.runOn call in this class: folder load,
     * deletion, failure look-up and cancel.
     */
    val scopeHolder: Scheduler = ExecutorFactory.createSingleThreadScheduler("Failed-PhotoAdd")

    /**
     * Forwards only real changes: DRAGGING followed by SETTLING calls setPaused(true) twice, and
     * the second call returns at the guard.
     */
    private fun setPaused(pause: Boolean) {
        if (pause == isPaused) return
        isPaused = pause
        pipeline.adjustEditPause(pause)
    }

    /**
     * Used as the adapter's empty view; the hint text follows pipeline.isImageOrRawFileType,
     * picking the picture text or the video text.
     */
    private fun createEmptyView(): View {
        val statusLayout = StatusLayout(attachActivity)
        statusLayout.show()
        statusLayout.setIcon(R.drawable.icon_no_image)
        statusLayout.setBackgroundColor(ContextCompat.getColor(attachActivity, R.color.white))
        statusLayout.setHint(if (pipeline.isImageOrRawFileType) "暂无图片" else "暂无视频")
        return statusLayout
    }

    /**
     * 初始化日期列表
     */
    private fun initDateRecycler() {
        photoDateAdapter = PhotoDateAdapter(this)
        photoDateAdapter?.setOnItemChildClickListener(this)
        linearLayoutManager = LinearLayoutManager(context)
        binding.mDateRecyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = photoDateAdapter
            // No item animator, so the frequent notifyDataSetChanged calls on the date list redraw
            // without change animations.
            itemAnimator = null
        }
    }

    /**
     * 初始化图片列表
     */
    @SuppressLint("SetTextI18n")
    private fun initPhotoRecycler() {
        // Both adapters route child clicks to this fragment's onItemChildClick.
        uploadFailedAdapter = UploadFailedAdapter(this)
        uploadFailedAdapter?.setOnItemChildClickListener(this)
        uploadFailedAdapter!!.animationEnable = false
        // Calling onAttachedToRecyclerView before the adapter is set gives it the RecyclerView
        // reference that the next line reads.
        uploadFailedAdapter!!.onAttachedToRecyclerView(binding.mRecyclerView)
        uploadFailedAdapter!!.recyclerView.itemAnimator = null
        uploadFailedAdapter!!.setEmptyView(createEmptyView())
        // A span count of 1 lays the grid out as a single column; it stays a GridLayoutManager
        // because the date-tap and date-sync code scroll through it.
        gridLayoutManager = GridLayoutManager(attachActivity, 1)
        binding.mStickyHeadContainer.visibility = View.VISIBLE
        // Gets the index of the item under the sticky header. An index past the end of the list is
        // ignored and the previous text stays. Otherwise the text is the bucket start, then a
        // dash, then the hour and minute of halfDate plus DateUtils3.getHalfHourMillis().
        binding.mStickyHeadContainer.setDataCallback { i ->
            val photoConfigBean = uploadFailedAdapter?.data?.takeIf { it.size > i }?.get(i)
            if (photoConfigBean != null) {
                binding.timeView.tvTime.text =
                    "${DateUtils3.formatMonthDayTime(photoConfigBean.halfDate)}-${
                        DateUtils3.formatHourMinute(
                            photoConfigBean.halfDate + DateUtils3.getHalfHourMillis()
                        )
                    }"
            }

        }
        binding.mRecyclerView.apply {
            layoutManager = gridLayoutManager
            adapter = uploadFailedAdapter
            itemAnimator = null
            addItemDecoration(StickyItemDecoration(binding.mStickyHeadContainer, 2))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // While the list moves, batch mode is off, edited paths are used, pipeline
                    // edits are paused and Glide stops loading. runCatching keeps a Glide failure,
                    // such as a detached fragment, from breaking the scroll callback.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        uploadFailedAdapter?.setBatchMode(false)
                        uploadFailedAdapter?.setUseEditedPath(true)
                        setPaused(true)
                        runCatching { Glide.with(this@BaseUploadFailedFragment).pauseRequests() }
                    }
                    // Back to idle: every switch made during motion is reversed.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        uploadFailedAdapter?.setUseEditedPath(false)
                        uploadFailedAdapter?.setBatchMode(true)
                        setPaused(false)
                        runCatching { Glide.with(this@BaseUploadFailedFragment).resumeRequests() }
                        // Removals and date data held back during the scroll are applied 150 ms
                        // after the list stops, not in the middle of a fling.
                        binding.mRecyclerView.postDelayed({
                            uploadFailedAdapter?.tryCommitPendingRemoval()
                            photoDateAdapter?.flushPendingData()
                        }, 150)
                        // After a date tap the grid is the one jumping, so the debounced task
                        // keyed by logTag is cancelled; logTag is the same key passed to
                        // ViewUtils.scrollToCurrentDate.
                        if (isTimeScrolling) {
                            //点击日期滚动时，不执行更新日期位置的处理
                            KLog.debug("isUserClicking = true")
                            Debouncer.cancelTask(logTag)
                        } else {
                            // Otherwise the date list is moved to match the photos now at the top
                            // of the grid.
                            uploadFailedAdapter?.let { rvAdapter ->
                                photoDateAdapter?.let { dateAdapter ->
                                    ViewUtils.scrollToCurrentDate(
                                        this@BaseUploadFailedFragment,
                                        logTag,
                                        rvAdapter.data,
                                        dateAdapter.data,
                                        linearLayoutManager,
                                        gridLayoutManager,
                                        photoDateAdapter
                                    )
                                }
                            }
                        }
                    }
                }
            })
        }

    }


    /**
     * 检查uploadFailedAdapter的数据列表是否为空，如果为空则执行一些操作
     *
     */
    fun checkAdapterEmpty(uploadFailedAdapter: UploadFailedAdapter) {
        // A non-empty list leaves everything as it is. An empty one notifies the subclass, hides
        // the edit bar and the sticky header, and leaves edit mode.
        if (uploadFailedAdapter.data.isEmpty()) {

            onEmptyState(liveId, albumId)
            binding.rlEdit.visibility = View.GONE
            binding.mStickyHeadContainer.visibility = View.GONE
            onCancel2()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Both adapters report here with position as the clicked adapter's own index, but item is
        // always looked up in uploadFailedAdapter, and a null result ends the handler for every
        // view id.
        val item = uploadFailedAdapter?.getItem(position)
        if (null == item) return
        KLog.debug("position = $position, ${item.imageName}")

        when (view.id) {
            // Date tap: the fling stops, the tapped entry is selected, and isTimeScrolling stays
            // set for 1000 ms so the idle handler does not resync the date list in the meantime.
            R.id.rl_time -> {
                isTimeScrolling = true
                binding.mRecyclerView.stopScroll()
                photoDateAdapter?.selectedPosition = position
                //1s松手才能更新滚动条对应的日期
                binding.mRecyclerView.postDelayed({ isTimeScrolling = false }, 1000)
                lifecycleScope.launch(Dispatchers.IO) {

                    uploadFailedAdapter?.let { failedAdapter ->
                        photoDateAdapter?.let {
                            // The first photo in the tapped bucket is found off the main thread.
                            // If it is row 17, for example, scrollToPositionWithOffset(17, 0) puts
                            // row 17 at the top of the grid; -1 means no scroll.
                            val halfDate = (it.data[position] as DateBean).halfDate
                            val index = failedAdapter.data?.indexOfFirst { it.halfDate == halfDate } ?: -1
                            withContext(Dispatchers.Main) {
                                if (index >= 0) gridLayoutManager.scrollToPositionWithOffset(index, 0)
                            }

                        }
                    }
                }


            }

            // Single delete after confirmation: the adapter deletes that row, the listener is told
            // one item went away, and that row's date bucket is lowered by one.
            R.id.tv_del -> DialogHelper.showConfirmCancelDialog(attachActivity,"确认删除上传失败记录？","本操作只会删除本地记录，不会删除已上传的照片。",object :
                MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    uploadFailedAdapter?.deleteFileAt(position)
                    KLog.debug("失败列表侧滑删除 position = $position, ${item.imageName}")
                    mListener.onCountChanged(1)
                    removeDeletedDates(mutableMapOf(item.halfDate to 1))
                }
            })

            R.id.btn_re_upload -> {
                // Re-upload runs only with a network, when the file is not flagged as over 200M,
                // and when the item matches the listener's current upload type; each failed check
                // shows a toast and stops.
                if (!NetworkUtils.isConnected()) {
                    showToast("没有网络")
                    return
                }
                if (item.isThan200M) {
                    showToast(item.imageName + "文件超过200M，暂不支持上传")
                    return
                }

                if (!item.isType(mListener.uploadFileType)) {
                    if (item.isImage) showToast("请切换到极速、标清、高清、超清、原图或自定义尺寸上传")
                    else if (item.isRaw) showToast("请切换到RAW格式上传")
                    return
                }

                DialogHelper.showConfirmDialogDefault(attachActivity, "温馨提示", "确认重新上传？",
                    com.lorrolio.uphoto.R.color.common_confirm,
                    object : MessageDialog.ButtonListener {
                        override fun onConfirm(dialog: BaseCenterDialog) {
                            // Waiting photos are set not to be skipped. The item is then stamped
                            // with this page's liveId and albumId and handed to the listener as
                            // coming from UPLOAD_FAILED, and only after that is it removed here
                            // and its bucket lowered.
                            UploadPipeline.getInstance3().setSkipWaitingPhotos(false)
                            // 重新上传
                            item.setPhotoState(3).setReUpload(true).setFragmentIndex(2)
                                .setLiveAlbumId(liveId, albumId)
                            mListener.onPhotoUploaded(item, PageState.UPLOAD_FAILED)
                            uploadFailedAdapter?.removeAt(position)
                            removeDeletedDates(mutableMapOf(item.halfDate to 1))
                        }
                    })

            }

            R.id.iv_big_image -> {
                // The whole list becomes pipeline.recentPhotoList so the opened activity can page
                // through it from position. Only videos whose local file exists go to the player;
                // everything else, including videos whose file is missing, opens the photo
                // preview.
                uploadFailedAdapter?.data?.let { photoConfigBeans ->
                    if (item.isVideo && item.isVideoExists) {
                        //本地视频支持上传失败进行播放
                        UploadPipeline.getInstance3().recentPhotoList = photoConfigBeans
                        LocalVideoPlayerActivity.launchAtPosition(
                            attachActivity,
                            pageState.type,
                            position
                        )
                    } else {
                        UploadPipeline.getInstance3().recentPhotoList = photoConfigBeans
                        PhotoPreviewActivity.openSuccessFailed(
                            attachActivity,
                            pageState.type,
                            position
                        )
                    }
                }
            }

            R.id.ll_view -> {
                // Taps toggle selection only in edit mode. The select-all icon turns on when the
                // count returned by toggleSelection equals the number of rows.
                if (uploadFailedAdapter?.isEditing == true) {
                    val isAllSelected =
                        uploadFailedAdapter!!.toggleSelection(item) == uploadFailedAdapter!!.data.size
                    updateSelectionUi(isAllSelected)
                }
            }

            else -> {}
        }
    }

    @SuppressLint("DefaultLocale")
    fun setNewAlbum(albumId: Int, albumName: String, path: String, mode: UploadType) {
        KLog.debug("setNewAlbumId: albumId = $albumId, albumName = $albumName")
        showDefaultLoading2()

        this.albumId = albumId
        uploadFailedAdapter?.let { rvAdapter ->
            photoDateAdapter?.let { dateAdapter ->
                val photos = rvAdapter.data
                photos.clear()
                val dateBeans = dateAdapter.data
                dateBeans.clear()

                ThumbnailSaver.runOn(this, scopeHolder, object : TaskCallback<Boolean> {
                    override fun execute(): Boolean {
                        filesPath = UploadConfig.UPLOAD_DIR + String.format(
                            path,
                            liveId,
                            albumId,
                            "FAILED"
                        )
                        val folder = File(filesPath)
                        if (!folder.exists()) {
                            val isCreate = folder.mkdirs()
                            KLog.debug("isCreate = $isCreate")
                        }

                        if (folder.isDirectory) {
                            val files = folder.listFiles()
                            if (!files.isNullOrEmpty()) {
                                PhotoListUtils.collectErrorFiles(
                                    liveId,
                                    albumId,
                                    files,
                                    photos,
                                    mode
                                )

                                // The date entries are rebuilt from the photos just collected, so
                                // the two lists describe the same buckets.
                                PhotoListUtils.rebuildDateBeans(photos, dateBeans)
                            }
                        }
                        KLog.debug("上传失败列表：filesPath: $filesPath, photos.size = ${photos.size}")
                        return true
                    }

                    // On the main thread the held-back date data and removals are applied and the
                    // listener gets the new count. The sticky header shows only when at least one
                    // photo was found.
                    override fun onResult(isSuccess: Boolean) {
                        hideLoading()
                        photoDateAdapter?.flushPendingData()
                        rvAdapter.commitPendingRemoval()
                        mListener.onPageStateChanged(pageState, photos.size)
                        binding.mStickyHeadContainer.visibility = if (photos.isEmpty()) View.GONE else View.VISIBLE
                    }

                    // Errors are only logged.
                    override fun onError(e: Throwable?) {
                        KLog.error("setNewAlbumId异常: ${e?.message}")
                    }
                })

            }
        }
    }

    /**
     * Returns the number of rows in the list, or 0 before the adapter exists.
     */
    override fun getSelectedCount(): Int = uploadFailedAdapter?.data?.size ?: 0


    @SuppressLint("NotifyDataSetChanged")
    override fun onPhotoChanged(photo: UploadPhoto?) {
        val adapter = uploadFailedAdapter ?: return
        if (photo == null) {
            adapter.commitPendingRemoval()
            return
        }
        val position = adapter.data.indexOfFirst { !it.isTimeItem && it.isSameHandler(photo.handler) }
        if (position < 0) {
            adapter.commitPendingRemoval()
            return
        }
        val oldPhoto = adapter.data[position]
        if (oldPhoto !== photo) {
            oldPhoto.imageEditPath = photo.imageEditPath
            oldPhoto.imagePreviewPath = photo.imagePreviewPath
            oldPhoto.isDisplayPreferOriginal = photo.isDisplayPreferOriginal
            oldPhoto.isPreferManualEditForUpload = photo.isPreferManualEditForUpload
        }

        if (adapter.isBatchMode()) {
            adapter.refreshItem(position)
        } else adapter.commitPendingRemoval()
    }

    /**
     * position位置的日期项将被删除时，调整相邻日期项的显示标记
     *
     * 说明：
     * 1) 删除顶部第一条时，第2条成为新首条，需要显示年与日；
     * 2) 删除中间项时，下一条根据与上一条比较，决定是否显示年/日；
     * 3) 列表末尾不需要处理。
     */
    fun updateDateBeanFlags(position: Int) {
        val pm = photoDateAdapter ?: return
        when (position) {
            0 -> {
                // 顶部被删：显示第二条为新首条
                if (pm.data.size > 1) {
                    val nextFirst = pm.data[1] as DateBean
                    nextFirst.isShowYear = true
                    nextFirst.isShowDay = true
                }
            }

            pm.data.size - 1 -> {
                // 尾部被删：无需处理
            }

            else -> {
                // 中间位置被删：更新原 position+1 的显示标记
                val newDateBean = pm.data[position + 1] as DateBean
                val preDateBean = pm.data[position - 1] as DateBean
                newDateBean.isShowYear = isDifferentYear(preDateBean, newDateBean)
                newDateBean.isShowDay = isDifferentDay(preDateBean, newDateBean)
                KLog.debug("中间数据：$newDateBean")
            }
        }
    }

    /**
     * 取消编辑
     */
    override fun onCancel2() {
        // Leaves edit mode: the edit bar is hidden, every row is deselected and the select-all
        // icon is reset.
        uploadFailedAdapter?.isEditing = false
        binding.rlEdit.visibility = View.GONE
        uploadFailedAdapter?.deselectAll()
        updateSelectionUi(false)
        isEditing = false

    }

    override fun isUploadEnabled(): Boolean {
        return isEditing
    }

    /**
     * Throws if called before setNewAlbum's background task has assigned filesPath.
     */
    override fun getFilePath(): String = filesPath


    /**
     * 创建一个用于在照片列表中查找与指定照片同名照片的谓词。
     *
     * @param photo 要匹配的照片
     * @return 判断照片是否与指定照片同名的谓词
     */
    open fun createPhotoFilter(photo: UploadPhoto): (UploadPhoto) -> Boolean {
        // By default rows match by file name; uploadPhoto uses this filter to decide between
        // replacing a row and adding one.
        return { it.isSameName(photo.imageName) }
    }


    /**
     * 进入编辑
     */
    override fun onFinish() {
        // Enters edit mode with nothing selected, so the bottom buttons start out in their
        // disabled look.
        uploadFailedAdapter?.isEditing = true
        binding.rlEdit.visibility = View.VISIBLE
        updateSelectionUi(false)
        isEditing = true

    }


    override fun onDestroy() {
        // 退出时确保恢复暂停状态
        setPaused(false)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Held-back removals are applied only when this page is actually shown.
        if (!isHidden && userVisibleHint) {
            uploadFailedAdapter?.setBatchMode(true)
            uploadFailedAdapter?.tryCommitPendingRemoval()


        }
    }

    /**
     * 判断两条数据的日期是否不在一年中的同一天
     *
     * @param preDateBean  上一条数据
     * @param nextDateBean 下一条数据
     * @return 一年中的第几天不同时返回true
     */
    fun isDifferentDay(preDateBean: DateBean, nextDateBean: DateBean): Boolean {
        // Compares only the day of the year, so the same day in two different years counts as the
        // same; updateDateBeanFlags pairs it with isDifferentYear to cover that case.
        return DateUtils3.getDayOfYear(nextDateBean.halfDate, calendar) !=
                DateUtils3.getDayOfYear(preDateBean.halfDate, calendar)
    }

    /**
     * 判断两条数据的日期是否不在同一年
     *
     * @param preDateBean  上一条数据
     * @param nextDateBean 下一条数据
     * @return 年份不同时返回true
     */
    fun isDifferentYear(preDateBean: DateBean, nextDateBean: DateBean): Boolean {
        // Compares the calendar year of each bucket's halfDate through the shared Calendar.
        return DateUtils3.getYear(nextDateBean.halfDate, calendar) !=
                DateUtils3.getYear(preDateBean.halfDate, calendar)
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("NotifyDataSetChanged")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Batch mode and date-list updates follow visibility; becoming visible applies whatever
        // was held back while hidden.
        super.setUserVisibleHint(isVisibleToUser)
        uploadFailedAdapter?.setBatchMode(isVisibleToUser)
        photoDateAdapter?.active = isVisibleToUser
        if (isVisibleToUser) {
            uploadFailedAdapter?.tryCommitPendingRemoval()
            photoDateAdapter?.flushPendingData()
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun removeDeletedDates(delItems: Map<Long, Int>) {
        val pm = photoDateAdapter ?: return
        synchronized(pm) {
            var i = pm.data.size
            while (--i >= 0) {
                val dateBean = pm.data[i] as DateBean
                val decrement = delItems[dateBean.halfDate]
                if (decrement != null) {
                    KLog.debug(
                        "包含: ${dateBean.year}${dateBean.day} ${dateBean.hour}"
                    )
                    // 如果删除的数量小于当前记录的数量，则递减
                    if (dateBean.photoNum > decrement) {
                        dateBean.photoNum = dateBean.photoNum - decrement
                        KLog.debug("Updated photoNum: ${dateBean.photoNum}")
                    } else {
                        updateDateBeanFlags(i)
                        pm.data.removeAt(i)
                        KLog.debug("Removed dateBean with photoNum: ${dateBean.photoNum}")
                    }

                }

            }

            // A single full refresh after all entries are changed; the sticky header is hidden
            // once no buckets remain.
            pm.notifyDataSetChanged()
            if (pm.data.isEmpty()) {
                binding.mStickyHeadContainer.visibility = View.GONE
            }

        }
    }


    @SuppressLint("DefaultLocale")
    override fun initData() {
        // Both ids come from the fragment's arguments before the album is chosen.
        liveId = getInt("liveId")
        albumId = getInt("albumId")
        onAlbumSelected(albumId, "")
    }

    @SuppressLint("NotifyDataSetChanged")
    /**
     * 删除选中的本地上传记录
     */
    fun deleteLocalRecords() {
        uploadFailedAdapter?.let { rvAdapter ->
            ThumbnailSaver.runOn(
                this,
                scopeHolder,
                object : TaskCallback<PhotosDeleteInfo> {

                    override fun execute(): PhotosDeleteInfo {
                        val delItems: MutableMap<Long, Int> = mutableMapOf()
                        var deleteCount = 0
                        val removedPhotos = mutableListOf<UploadPhoto>()

                        KLog.info("Initial data size: ${rvAdapter.data.size}")

                        rvAdapter.data.removeAll {
                            if (it.isChoose) {
                                val halfDate = it.halfDate
                                delItems[halfDate] = (delItems[halfDate] ?: 0) + 1
                                removedPhotos.add(it) // 收集被删除的照片
                                deleteCount++

                                it.isChoose = false // 重置选择状态
                                true
                            } else false
                        }
                        // 使用已收集的照片列表来删除文件
                        removedPhotos.forEach { photo ->
                            FileUtils.delete(photo.imagePath)
                        }
                        return PhotosDeleteInfo(deleteCount, delItems)
                    }

                    // On the main thread the date buckets are lowered, the listener gets the
                    // count, the grid is redrawn and the empty state is checked.
                    override fun onResult(deleteInfo: PhotosDeleteInfo) {
                        removeDeletedDates(deleteInfo.items)
                        mListener.onCountChanged(deleteInfo.count)
                        KLog.info("Updated data size: ${rvAdapter.data.size}")
                        rvAdapter.notifyDataSetChanged()
                        checkAdapterEmpty(rvAdapter)
                    }

                    override fun onError(e: Throwable?) {
                        KLog.error("onDeletePhotos: ${e?.message}")
                    }
                })

        }

    }

    override fun onFirstResume() {
        // Tapping the fast-scroll slider turns fast scroll off and opens the date panel;
        // tvDateClose in onClick reverses both.
        binding.mFastScroller.setSliderClickListener { sliderView: View? ->
            binding.mFastScroller.setFastScrollEnabled(false)
            binding.llDateView.visibility = View.VISIBLE
        }
        setOnClickListener(
           R.id.llSelectAll,
           R.id.tvReUpload,
           R.id.tvDel,
           R.id.tvDateClose
        )
        // The recyclers and layout managers exist only from this point on; scroll and click
        // handlers depend on them.
        initDateRecycler()
        initPhotoRecycler()
    }

    /**
     * Hook for subclasses, called at the end of uploadPhoto's result on the main thread.
     */
    open fun onFailedPhotoAdded(photo: UploadPhoto) {}

    @SuppressLint("NotifyDataSetChanged")
    fun confirmBatchReUpload(selectedPhotos: MutableList<UploadPhoto>) {
        // An empty selection shows no dialog. The list passed in is the adapter's own selection
        // and is edited in place.
        if (selectedPhotos.isNotEmpty()) {
            val msg = if (pipeline.isImageOrRawFileType) "图片" else "视频"
            DialogHelper.showConfirmDialogDefault(attachActivity, "温馨提示",
                "批量重新上传会自动过滤掉\"已上传的$msg\"，确认重新上传？",
                com.lorrolio.uphoto.R.color.common_confirm,
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        val removedMap = hashMapOf<Long, Int>()
                        // Every selected photo is unselected. Those whose error says the photo
                        // already exists are dropped from selectedPhotos and stay in the failed
                        // list. The rest are requeued, removed from the adapter by name and kept
                        // in selectedPhotos, so only requeued photos reach onPhotosAdded and
                        // removedMap.
                        selectedPhotos.removeAll { photo ->
                            photo.isChoose = false
                            if (photo.error.contains("照片已存在")) {
                                KLog.debug("照片已存在 = ${photo.imageName}")
                                return@removeAll true
                            }
                            // 重新上传
                            photo.setPhotoState(3).setReUpload(true).setFragmentIndex(2)
                                .setLiveAlbumId(liveId, albumId)
                            // Counts the requeued photos per bucket, so removeDeletedDates later
                            // lowers only the buckets they left.
                            removedMap[photo.halfDate] = removedMap.getOrDefault(photo.halfDate, 0) + 1
                            pipeline.putPhotoByName(photo)
                            uploadFailedAdapter?.let { rvAdapter ->
                                synchronized(rvAdapter) {
                                    // Removes every row with the same name, not just this
                                    // instance.
                                    rvAdapter.data.removeIf { photo.imageName == it.imageName }
                                }
                            }
                            false
                        }
                        // The listener is called only when at least one photo was requeued.
                        if (selectedPhotos.isNotEmpty()) {
                            UploadPipeline.getInstance3().setSkipWaitingPhotos(false)
                            mListener.onPhotosAdded(selectedPhotos)
                        }

                        updateSelectionUi(false)
                        uploadFailedAdapter?.let {
                            it.setAllSelected(false)
                            it.notifyDataSetChanged()
                            removeDeletedDates(removedMap)
                            // 当上传失败列表没有数据时，隐藏编辑栏
                            if (it.data.isEmpty()) {

                                binding.rlEdit.visibility = View.GONE
                                binding.mStickyHeadContainer.visibility = View.GONE
                            }
                        }
                    }
                })
        }
    }

    /**
     * The select-all icon follows the argument, but the re-upload and delete buttons follow
     * whether the adapter has any selection; only tvReUpload is made unclickable, and tvDel guards
     * against an empty selection itself.
     */
    fun updateSelectionUi(isSelectAll: Boolean) {
        binding.ivSelectAll.setImageResource(
            if (isSelectAll) R.drawable.icon_selected else R.drawable.shape_oval_line_gray_18
        )
        uploadFailedAdapter?.let { rvAdapter ->
            val hasSelected = rvAdapter.selectedPhotos.isNotEmpty()
            binding.apply {
                tvReUpload.setBackgroundResource(
                    if (hasSelected) R.drawable.shape_rectangle_blue_17
                    else R.drawable.shape_rectangle_gray_17
                )

                tvReUpload.isClickable = hasSelected
                tvDel.setTextColor(
                    ContextCompat.getColor(
                        attachActivity, if (hasSelected) R.color.common_title
                        else R.color.color_D8DBE0
                    )
                )
                tvDel.setBackgroundResource(
                    if (hasSelected) R.drawable.shape_rectangle_line_gray_17
                    else R.drawable.shape_rectangle_line_gray_17_2
                )
            }
        }
    }

    /**
     * Called by checkAdapterEmpty when the last row is gone.
     */
    abstract fun onEmptyState(liveId: Int, albumId: Int)

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.llSelectAll -> {
                // toggleSelectAll's result becomes the icon state; with no adapter nothing
                // changes.
                uploadFailedAdapter?.toggleSelectAll()?.let { updateSelectionUi(it) }
            }

            R.id.tvReUpload -> {
                // Batch re-upload needs a network, checked before the confirmation dialog.
                if (!NetworkUtils.isConnected()) {
                    showToast("没有网络")
                    return
                }
                uploadFailedAdapter?.let { rvAdapter -> confirmBatchReUpload(rvAdapter.selectedPhotos) }
            }

            R.id.tvDel -> {
                // With nothing selected the tap does nothing. The delete itself runs in the
                // background after confirmation.
                uploadFailedAdapter?.let { rvAdapter ->
                    rvAdapter.selectedPhotos
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            val msg = if (pipeline.isImageOrRawFileType) "图片" else "视频"
                            DialogHelper.showConfirmCancelDialog(attachActivity,"确认删除上传失败记录？","本操作只会删除本地记录，不会删除已上传的$msg。",object :
                                MessageDialog.ButtonListener {
                                override fun onConfirm(dialog: BaseCenterDialog) {
                                    deleteLocalRecords()
                                    updateSelectionUi(false)
                                    rvAdapter.setAllSelected(false)
                                }
                            })
                        }

                }
            }

            R.id.tvDateClose -> {
                binding.mFastScroller.setFastScrollEnabled(true)
                binding.llDateView.visibility = View.GONE

            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun uploadPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {
        val adapter = uploadFailedAdapter ?: return
        KLog.error(
            "上传失败：${photo.imageName}" +
                    ",error = ${photo.error}" +
                    ",photoState = ${photo.photoState}" +
                    ",code = ${photo.code}"
        )

        ThumbnailSaver.runOn(this, scopeHolder, object : TaskCallback<Int> {
            override fun execute(): Int {
                val predicate = createPhotoFilter(photo)
                val index = adapter.data.indexOfFirst(predicate)
                return index
            }

            override fun onResult(found: Int) {
                // A second notice for the same photo may have added it since the background look-up.
                val index = if (found != -1) found else adapter.data.indexOfFirst(createPhotoFilter(photo))
                if (index != -1) {
                    KLog.debug("替换了上传失败数据")
                    // Replaces the row in place; the date buckets do not change because the row
                    // count stays the same.
                    adapter.data[index] = photo
                } else {
                    KLog.debug("新增了上传失败数据")
                    // A new row also adds its bucket to the date list.
                    adapter.addItem(photo)
                    // 新增了失败项时，刷新日期数据
                    photoDateAdapter?.addDateItem(photo)
                }
                // The listener is told only when the result arrives, after the list has changed.
                listener?.onComplete()
                adapter.commitPendingRemoval()
                onFailedPhotoAdded(photo)
            }

            override fun onError(e: Throwable?) {
                KLog.error("添加上传失败的照片: ${e?.message}")
            }
        })
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun cancelPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {
        val adapter = uploadFailedAdapter ?: return
        ThumbnailSaver.runOn(this, scopeHolder, object : TaskCallback<Int> {
            override fun execute(): Int {
                KLog.debug("查看大图删除照片: ${photo.imageName}")
                FileUtils.delete(photo.imagePath)
                return adapter.data.indexOfFirst { it.imageName == photo.imageName }
            }

            override fun onResult(index: Int) {
                KLog.debug("index = $index")
                if (index >= 0) {
                    adapter.removeItemAt(index)
                    removeDeletedDates(mutableMapOf(photo.halfDate to 1))
                    checkAdapterEmpty(adapter)
                    listener?.onComplete()
                }
            }

            override fun onError(e: Throwable?) {
                KLog.error("onDeletePhotoForPreview: ${e?.message}")
            }
        })

    }


}
