/*
 * Lists photos or videos from an attached card reader or from the system file picker, groups them
 * by date for display, and hands chosen items to the upload flow through onPageStateChanged. Card
 * reader events arrive over EventBus in onSdCardConnect, which schedules retryScan. scanSdCard
 * then asks the media scanner to index the reader path, onScanFinished queries the matching media
 * and rebuilds photosOriginal, and loadPhotosData turns that flat list into the header-and-photo
 * list and the per-date counts shown by the two adapters. When scanning is not possible,
 * openFilePicker and handleFileSelection feed picked uris through addPhotoFromUri into the same
 * photosOriginal list. Each upload action (a one-click type, a date range or a manual selection)
 * filters by UploadStatus.canRetry, stamps a file-type state and the live and album ids, and
 * passes the list on.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.dialog.PhotoTimeRangeDialogs
import app.ext.roundToSecond
import app.media.ImageUtils2
import app.media.MediaFileUtils
import app.media.StringHasher
import app.media.ThumbnailSaver
import app.media.TimerManager
import app.upload.UploadConfig
import app.upload.UploadPipeline
import app.upload.callback.PhotoPageView
import app.upload.callback.SuccessCallback
import app.upload.callback.UploadCallback
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import camera.upload.UploadStatus
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentSdCardUploadBinding
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.OneKeyUploadOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.dao.PhotoContact
import com.lorrolio.uphoto.upload.dao.PhotoContactLookup
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.event.SdCardConnectedEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.FileUtilsHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryDataResultListener
import java.io.File
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import upload.listener.TaskCallback

/**
 ** sd卡上传 所有
 **
 */

class SdCardUploadAllFragment : BaseSdCardUploadFragment(),
    UploadCallback,
    OnItemChildClickListener,
    OnItemClickListener {

    /**
     * The init block runs DeviceUtils.checkDevice once, when the companion object is first
     * initialized, before any instance is built.
     */
    companion object {

        init {
            DeviceUtils.checkDevice()
        }

        private val EXTERNAL_FILES_URI = MediaStore.Files.getContentUri("external")

        /**
         * This key and COMPRESS_KEY name the TimerManager timers that onDestroy cancels.
         */
        const val SEARCH_KEY = "fileSearch"

        const val COMPRESS_KEY = "fileCompress"

        /**
         * 最大重试次数
         */
        const val RETRIEVAL_LIMIT = 3

        /**
         * The ids, the VIP flag and the file type travel in the arguments bundle, while the page
         * listener is set directly on the new instance through setUploadListener and is not stored
         * in the bundle.
         */
        fun newInstance(
            liveId: Int,
            albumId: Int,
            isVip: Boolean,
            userId: Int,
            fileType: Int,
            listener: PhotoPageView,
        ): SdCardUploadAllFragment {
            return SdCardUploadAllFragment().apply {
                arguments = Bundle().apply {
                    putInt("liveId", liveId)
                    putInt("albumId", albumId)
                    putBoolean("isVip", isVip)
                    putInt("userId", userId)
                    putInt("fileType", fileType)
                }
                setUploadListener(listener)
            }
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Set only by onAlbumSelected and read by getFilePath. Because the property is lateinit, a
     * read before any album is selected throws UninitializedPropertyAccessException.
     */
    private lateinit var filesPath: String

    /**
     * Flat, ungrouped list of every item found by a scan or picked by uri. It feeds
     * loadPhotosData, the date range dialog and the one-click upload filter. It is cleared on
     * reader removal, on a file type change and before each scan rebuild.
     */
    private val photosOriginal = mutableListOf<UploadPhoto>()

    /**
     * Remembers every uri already taken from the picker, so picking the same file again adds
     * nothing. It is cleared only when a reader with listed items is removed.
     */
    private val selectedUris = hashSetOf<Uri>()

    private var sdCardPath: String? = null

    /**
     * Counts retryScan calls since the last removal of a reader that had listed items. See
     * retryScan for how it meets RETRIEVAL_LIMIT.
     */
    private var retrievalTimes = 0

    /**
     * The last one-click choice. It is given to the upload dialog as its starting value and
     * replaced on each confirm.
     */
    private var oneClickUploadType = OneClickUploadType.PHOTOS_ALL

    /**
     * 清空照片数据
     */
    private fun clearPhotoData() {
        // Clears only the grouped display lists; photosOriginal and selectedUris keep their
        // contents.
        photos.clear()
        dateBeans.clear()
    }

    /**
     * Registered in onCreate, so it exists before openFilePicker can launch it.
     */
    private lateinit var filePickerLauncher: ActivityResultLauncher<Intent>

    /**
     * 初始化照片数据
     *
     * @param callback 完成回调
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadPhotosData(callback: SuccessCallback? = null) {
        // Sorts photosOriginal in place, then walks it once. A header item UploadPhoto(true,
        // halfDate) goes before a photo whenever its halfDate differs from the previous photo's. A
        // DateBean's count grows only while the year, the day of year and the halfDate all match
        // the previous photo. Example: sorted photos A and B on day 10 with halfDate h1, then C on
        // day 10 with h2. The list becomes header h1, A, B, header h2, C, and the beans are (h1,
        // 2, year and day shown) and then (h2, 1, neither shown).
        var calendar: Calendar
        var year: Int
        var day: Int
        // The lists are rebuilt in the background and swapped in on the main thread in onSuccess,
        // so the adapters keep their current data until then.
        val newPhotos = mutableListOf<UploadPhoto>()
        val newDateBeans = mutableListOf<DateBean>()
        ThumbnailSaver.runInBackground(this, object : TaskCallback<Boolean> {
            override fun execute(): Boolean {
                photosOriginal.sort()
                for ((index, photo) in photosOriginal.withIndex()) {
                    // Every year and day lookup uses the calendar provided by the base class.
                    calendar = this@SdCardUploadAllFragment.calendar
                    year = DateUtils3.getYear(photo.captureDate, calendar)
                    day = DateUtils3.getDayOfYear(photo.captureDate, calendar)
                    // The first photo always opens a header and a bean that shows both year and
                    // day.
                    if (index == 0) {
                        val firstDateBean = DateBean(
                            halfDate = photo.halfDate,
                            photoNum = 1,
                            isShowYear = true,
                            isShowDay = true
                        )
                        newPhotos.add(UploadPhoto(true, photo.halfDate))
                        newPhotos.add(photo)
                        newDateBeans.add(firstDateBean)
                    } else {
                        val previousPhoto = photosOriginal[index - 1]
                        if (photo.halfDate == previousPhoto.halfDate) {
                            newPhotos.add(photo)
                        } else {
                            newPhotos.add(UploadPhoto(true, photo.halfDate))
                            newPhotos.add(photo)
                        }
                        val lastDateBean = newDateBeans[newDateBeans.size - 1]
                        val preYear = DateUtils3.getYear(previousPhoto.captureDate, calendar)
                        val preDay = DateUtils3.getDayOfYear(previousPhoto.captureDate, calendar)
                        if (preYear == year && preDay == day && lastDateBean.halfDate == photo.halfDate) {
                            lastDateBean.photoNum++
                        } else {
                            // isShowYear and isShowDay compare with the previous photo only, so a
                            // new bean on the same day but in a different half shows neither.
                            newDateBeans.add(
                                DateBean(
                                    halfDate = photo.halfDate,
                                    photoNum = 1,
                                    isShowYear = preYear != year,
                                    isShowDay = preDay != day
                                )
                            )
                        }
                    }
                }
                return true
            }

            override fun onSuccess(result: Boolean) {
                // The swap happens here, on the main thread. Everything after the clear, including
                // hideLoading and the callback, runs only when photoAdapter is not null.
                clearPhotoData()
                photos.addAll(newPhotos)
                dateBeans.addAll(newDateBeans)
                photoAdapter?.apply {
                    if (data.isNotEmpty()) {
                        if (fastScrollEnabled) {
                            binding.mFastScroller.setFastScrollEnabled(true)
                        }
                    }
                    notifyFullRefresh()
                    dateAdapter?.notifyDataSetChanged()
                    binding.ivUpload.visibility = View.VISIBLE
                    binding.ivMulUpload.visibility = View.VISIBLE
                    notifyFullRefresh()
                    // Reports the ungrouped count from photosOriginal, not the size of the list
                    // with headers.
                    uploadListener?.onPageStateChanged(pageState, photosOriginal.size)
                    hideLoading()
                    if (binding.mStickyHeadContainer.visibility == View.GONE) {
                        binding.mStickyHeadContainer.visibility = View.VISIBLE
                    }
                    refreshDateState()
                    callback?.call()
                }
            }

            override fun onError(t: Throwable) {
                KLog.warn("initPhotosData: ${t.message}")
                // On failure only the loading view is hidden; photos and dateBeans keep their
                // previous contents because onSuccess never ran.
                hideLoading()
            }

        })
    }

    /**
     * 打开文件浏览器
     */
    private fun openFilePicker() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = when (fileType) {
                    FileType.IMAGE, FileType.RAW -> "image/*"
                    FileType.VIDEO -> "video/*"
                    else -> "*/*"
                }
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            filePickerLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // When no activity can handle the intent, the only result is a log line; the loading
            // view is left as it is.
            KLog.warn("无法打开文件管理器: ${e.message}")
        }
    }

    /**
     * 处理选中的文件
     *
     * @param data 返回数据
     */
    private fun handleFileSelection(data: Intent?) {
        // The loading view is cancelable. onSuccess or onError hides it once the background work
        // ends, whatever the intent contained.
        showLoading5(cancelable = true, needLockWhenInit = false)
        ThumbnailSaver.runInBackground(this, object : TaskCallback<Boolean> {
            override fun execute(): Boolean {
                val photoContactMaps: MutableMap<String, PhotoContact> = LinkedHashMap()
                val photoContactLookup = PhotoContactLookup
                // Contacts for the live id are read and indexed once per selection, so every
                // picked file is matched against the same snapshot.
                val photoContacts = uploadManager.queryPhotoContacts(liveId)
                photoContactLookup.indexContacts(photoContactMaps, photoContacts)
                data?.let { intent ->
                    // 多选
                    intent.clipData?.let { clipData ->
                        KLog.debug("多选 itemCount = ${clipData.itemCount}")
                        var added = false
                        for (i in 0 until clipData.itemCount) {
                            val uri = clipData.getItemAt(i).uri
                            // The grouped list is rebuilt once, after the loop when any item was
                            // added, rather than once per item.
                            if (!selectedUris.contains(uri)) {
                                KLog.debug("$i -> $uri")
                                selectedUris.add(uri)
                                added = true
                                addPhotoFromUri(
                                    photoContactMaps,
                                    uri,
                                    false
                                )
                            }
                        }
                        if (added) {
                            loadPhotosData()
                        }
                    } ?: run {
                        // 单选
                        intent.data?.let { uri ->
                            KLog.debug("单选 uri = $uri")
                            if (!selectedUris.contains(uri)) {
                                selectedUris.add(uri)
                                // A single pick passes true, so the grouped list is rebuilt right
                                // after the item is added.
                                addPhotoFromUri(photoContactMaps, uri, isInitPhotosData = true)
                            }
                        }
                    }
                }
                // onSuccess ignores this result and only hides the loading view.
                return false
            }

            override fun onSuccess(result: Boolean) {
                hideLoading()
            }

            override fun onError(t: Throwable) {
                KLog.warn("handleFileSelection: ${t.message}")
                hideLoading()
            }

        })
    }

    /**
     * Shows a notice with a single button. Its confirm handler is empty, so the dialog's own
     * handling of the press is all that happens.
     */
    override fun onDataChanged() {
        val context = attachActivity
        DialogHelper.showTwoButtonDialog(
            context,
            "温馨提示",
            "该图片已上传，如需重传请到已上传列表操作。",
            "",
            "我知道了",
            object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                }
            }
        )
    }

    /**
     * 根据文件 Uri 添加照片
     */
    private fun addPhotoFromUri(
        photoContactMaps: Map<String, PhotoContact>,
        fileUri: Uri?,
        isInitPhotosData: Boolean
    ) {
        // A null uri adds nothing.
        fileUri?.let { it ->
            val file = MediaFileUtils.getCachedUriFile(attachActivity, it)
            // The id is hashed from the file name alone, so two files with the same name get the
            // same id.
            val photoId = StringHasher.positiveHash(file.name)
            // Together with the name, the capture time read from the file is the key for finding a
            // stored contact. A file with no match starts at state 0.
            val photoCaptureDate = ImageUtils2.getCaptureTime(file)

            KLog.debug("${file.name}(photoCaptureDate = $photoCaptureDate)")
            val contactFile = PhotoContactLookup.findContact(photoContactMaps, file.name, photoCaptureDate)

            var photoState = contactFile?.photoState ?: 0

            val size = MediaFileUtils.getImageSize(file.absolutePath)
            KLog.debug("size.size= ${size[0]} x ${size[1]}")

            // size[1] fills the slot that onScanFinished fills with the media width, and size[0]
            // fills the slot filled with the height.
            photosOriginal.add(
                UploadPhoto(
                    photoId, file.name, file.absolutePath, photoCaptureDate,
                    photoState,
                    file.length(),
                    size[1],
                    size[0]
                )
            )

            // With false, the caller must call loadPhotosData itself, as the multi-select loop
            // does once after all items are added.
            if (isInitPhotosData) {
                loadPhotosData()
            }
        }
    }

    /**
     * 扫描 SD 卡路径
     */
    private fun scanSdCard() {
        KLog.info("开始检索SD卡照片")
        // Outside force copy mode this returns at once, without touching the loading view or the
        // choose-file button.
        if (!uploadManager.isForceCopyMode) {
            return
        }
        sdCardPath = FileUtilsHelper.getUsbPath(context)
        sdCardPath?.let { path ->
            if (path.startsWith("/mnt/media_rw/") && DeviceUtils.isXiaomi()) {
                hideLoading()
                binding.ivChooseFile.visibility = View.VISIBLE
            } else {
                KLog.debug("检索SD卡照片路径 = $path")
                // scanFile indexes the path first, so the media query in onScanFinished can see
                // newly attached files.
                MediaScannerConnection.scanFile(
                    requireContext(), arrayOf(path), null
                ) { p, uri ->
                    onScanFinished(path, p, uri)
                }
            }
        } ?: run {
            // When no reader path is found, the same manual-chooser fallback is used.
            hideLoading()
            binding.ivChooseFile.visibility = View.VISIBLE
            KLog.debug("SD卡路径为空")
        }
    }

    /**
     * 媒体库扫描完成后查询该路径下的媒体文件
     */
    private fun onScanFinished(
        path: String,
        scannedPath: String?,
        uri: Uri?
    ) {
        KLog.debug("媒体库扫描完成，路径：$path")
        // 使用 PictureSelector 查询指定目录下的媒体文件
        PictureSelector.create(this@SdCardUploadAllFragment)
            .dataSource(if (fileType == FileType.VIDEO) SelectMimeType.ofVideo() else SelectMimeType.ofImage())
            .setQueryFilterListener { media ->
                // 过滤掉不符合条件的媒体文件
                when (fileType) {
                    // The listener returns true for items to drop. An item is kept only when its
                    // name matches the current file type, its real path contains the scanned
                    // reader path, and that path does not contain "THMBNL". Every type other than
                    // IMAGE and RAW is matched as video.
                    FileType.IMAGE -> {
                        !(MediaFileUtils.isImageFile(media.fileName) && media.realPath.contains(path) && !media.realPath.contains("THMBNL"))
                    }
                    FileType.RAW -> {
                        !(MediaFileUtils.isRawFile(media.fileName) && media.realPath.contains(path) && !media.realPath.contains("THMBNL"))
                    }
                    else -> {
                        !(MediaFileUtils.isVideoFile(media.fileName) && media.realPath.contains(path) && !media.realPath.contains("THMBNL"))
                    }
                }
            }.buildMediaLoader()
            .loadPageMediaData(-1, 1, -1, object :
                OnQueryDataResultListener<LocalMedia>() {
                @SuppressLint("NotifyDataSetChanged", "CheckResult")
                override fun onComplete(data: ArrayList<LocalMedia>, isHasMore: Boolean) {
                    if (data.isNotEmpty()) {
                        KLog.debug("检索照片数量 = ${data.size}")
                        // The list is rebuilt only when this query found more items than are
                        // listed. Each rebuild also schedules another scanSdCard 3000 ms later, so
                        // scanning repeats while the count keeps growing and stops at the first
                        // query that finds no more. For example, 80 found with 0 listed rebuilds
                        // and rescans; a later query finding 80 with 80 listed only hides the
                        // loading view.
                        if (data.size > photosOriginal.size) {
                            postDelayed({
                                scanSdCard()
                            }, 3000)
                            if (photosOriginal.isNotEmpty()) {
                                // photosOriginal is emptied before the async contact query
                                // returns, so it stays empty until the subscribe callback refills
                                // it. On a query error, only a log line is written.
                                photosOriginal.clear()
                            }
                            val photoContactMaps: MutableMap<String, PhotoContact> = LinkedHashMap()
                            uploadManager.queryPhotoContactsAsync(liveId)
                                .subscribe({ photoContacts ->
                                    KLog.debug("查询照片成功：${photoContacts.size}")
                                    PhotoContactLookup.indexContacts(photoContactMaps, photoContacts)
                                    data.forEach {media->
                                        val photoCaptureDate = media.dateAddedTime.roundToSecond()
                                        val contactFile = PhotoContactLookup.findContact(photoContactMaps,media.fileName, photoCaptureDate)

                                        var photoState = contactFile?.photoState ?: 0

                                        // Uses the real path when that file exists; otherwise it
                                        // falls back to media.path.
                                        val path = if (!media.realPath.isNullOrEmpty() && File(media.realPath).exists()) {
                                            media.realPath
                                        } else {
                                            media.path
                                        }
                                        // The id is media.id narrowed to Int.
                                        photosOriginal.add(UploadPhoto(media.id.toInt(), media.fileName, path, photoCaptureDate,
                                            photoState,
                                            media.size,
                                            media.width,
                                            media.height))

                                    }
                                    // When nothing was added, loadPhotosData is skipped and this
                                    // path leaves the loading view as it was.
                                    if (photosOriginal.isNotEmpty()) {
                                        loadPhotosData()
                                    }
                                }, { throwable ->
                                    KLog.warn("查询照片失败：${throwable}")
                                })
                        } else {
                            hideLoading()
                        }
                    } else {
                        KLog.debug("未检索到照片或者视频")
                        hideLoading()
                    }
                }
            })
    }

    /**
     * Returns true, after showing a toast, exactly when force copy mode is off.
     */
    override fun isSingleMode(): Boolean {
        val isCopyModel = uploadManager.isForceCopyMode
        if (!isCopyModel) {
            showToast("读卡器未连接")
        }
        return !isCopyModel
    }


    /**
     * Holds the selected range together with endCalendar. It is set in initData by
     * DateUtils3.setSelectDateRange, passed to the range dialog, and overwritten on each confirm,
     * so the next dialog opens with the last range.
     */
    private val startCalendar = Calendar.getInstance()

    private val endCalendar = Calendar.getInstance()
    /**
     * 显示日期范围选择器
     */
    private fun showDateRangePicker() {
        PhotoTimeRangeDialogs.PhotoTimeRangeDialog(attachActivity)
            .setRange(startCalendar, endCalendar, photosOriginal)
            .withListener(object : PhotoTimeRangeDialogs.PhotoTimeRangeListener {
                override fun onConfirm(
                    startCalendar: Calendar,
                    endCalendar: Calendar,
                    photos: List<UploadPhoto>,
                    dialog: BaseBottomSheetDialog
                ) {
                    // Copies the times rather than the instances, so these fields keep their own
                    // Calendar objects.
                    this@SdCardUploadAllFragment.startCalendar.time = startCalendar.time
                    this@SdCardUploadAllFragment.endCalendar.time = endCalendar.time

                    // Only photos whose state allows retry are queued. Images and raw files are
                    // marked 3 and videos 2; other types keep their state but still get the live
                    // and album ids.
                    val photos = photos.filter { UploadStatus.canRetry(it.photoState) }.toMutableList()
                    photos.forEach {
                        when(fileType) {
                            FileType.IMAGE, FileType.RAW -> {
                                it.setPhotoState(3)
                            }
                            FileType.VIDEO -> {
                                it.setPhotoState(2)
                            }
                            else -> {}
                        }
                        it.setLiveAlbumId(liveId, albumId)
                    }

                    onPageStateChanged(photos, PageState.ALL)

                    // Refreshes the grid so the newly stamped states show.
                    photoAdapter?.notifyFullRefresh()
                    dialog.dismiss()
                }

                override fun onCancel() {

                }

            }).show()
    }

    /**
     * 根据类型上传
     */
    private fun uploadByType(type: OneClickUploadType) {
        // PHOTOS_SOME_TIME leaves the choice to the range dialog. Every other type is filtered
        // here in one pass over photosOriginal.
        when (type) {
            OneClickUploadType.PHOTOS_SOME_TIME -> {
                showDateRangePicker()
            } else -> {
            val todayStart = DateUtils3.getTodayStartMillis()
            KLog.debug("开始上传")
            val photosToUpload = mutableListOf<UploadPhoto>()
            for (photo in photosOriginal) {
                if (UploadStatus.canRetry(photo.photoState)) {
                    val shouldUpload = when (type) {
                        OneClickUploadType.PHOTOS_ALL -> true
                        // The capture date must be strictly later than the start of today, so an
                        // item stamped exactly at that instant is left out.
                        OneClickUploadType.PHOTOS_TODAY -> photo.captureDate > todayStart
                        else -> false
                    }
                    if (shouldUpload) {
                        // The ids are set on every retry-eligible chosen photo, even for a file
                        // type that then adds nothing to the list.
                        photo.setLiveAlbumId(liveId, albumId)
                        when (fileType) {
                            FileType.IMAGE, FileType.RAW -> {
                                // setPhotoState returns the photo, so the stamped object itself is
                                // added.
                                photosToUpload.add(photo.setPhotoState(3))
                            }
                            FileType.VIDEO -> {
                                photosToUpload.add(photo.setPhotoState(2))
                            }
                            else -> {}
                        }
                    }
                }
            }
            // An empty list means no photo was eligible, either because all are done or because
            // none matched today.
            if (photosToUpload.isEmpty()) {
                KLog.debug("照片都已上传完成")
                showToast("照片都已上传完成")
            } else {
                onPageStateChanged(photosToUpload, PageState.ALL)
            }
        }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onReset() {
        // Resets the upload pipelines, then sets every in-memory state back to 0. Stored records
        // are not touched here.
        uploadManager.resetAllPipelines()
        for (photo in photosOriginal) {
            photo.setPhotoState(0)
        }
        photoAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged", "CheckResult")
    override fun onClear() {
        if (uploadManager.isFileCopyEnabled) {
            // With file copy enabled, the stored rows are deleted by album using liveId before the
            // in-memory states are zeroed. Otherwise only the in-memory states change.
            uploadManager.photoDao.deleteByAlbum(liveId)
            for (photo in photosOriginal) {
                photo.setPhotoState(0)
            }
            photoAdapter?.notifyFullRefresh()
        } else {
            for (photo in photosOriginal) {
                photo.setPhotoState(0)
            }
            photoAdapter?.notifyDataSetChanged()
        }
    }

    override fun getFilePath(): String {
        return filesPath
    }

    override fun onClick(view: View) {
        // The base class handles the click first; the ids below are handled afterwards.
        super.onClick(view)
        when (view.id) {
            R.id.ivChooseFile -> {
                KLog.debug("选择照片")
                openFilePicker()
            }
            R.id.ivMulUpload -> {
                // Both upload entry points clear isSkipWaitingPhotos on the shared upload manager
                // before anything is queued.
                uploadManager.isSkipWaitingPhotos = false
                binding.llBottomView.visibility = View.VISIBLE
                binding.ivMulUpload.visibility = View.GONE
                binding.ivUpload.visibility = View.GONE
                // Select mode: the bottom bar replaces the two upload buttons, and both adapters
                // switch together.
                photoAdapter?.setSelectMode(true)
                dateAdapter?.selectMode = true
            }
            R.id.ivUpload -> {
                uploadManager.isSkipWaitingPhotos = false

                OneKeyUploadOtgDialog.newInstance(childFragmentManager, UploadType.SDCARD, oneClickUploadType, object :
                    OneKeyUploadOtgDialog.UploadConfirmListener {
                    override fun onConfirm(
                        type: OneClickUploadType,
                        dialog: BaseBottomDialog,
                    ) {
                        dialog.getDialog()
                        // The confirmed type becomes the dialog's starting value next time.
                        oneClickUploadType = type
                        uploadByType(type)
                    }
                })

            }
            R.id.tvCancel -> {
                binding.llBottomView.visibility = View.GONE
                binding.ivMulUpload.visibility = View.VISIBLE
                binding.ivUpload.visibility = View.VISIBLE
                photoAdapter?.setSelectMode(false)
                dateAdapter?.selectMode = false
            }
            R.id.tvUploadAll -> {
                // Nothing is sent when the adapter is missing, but the code below still leaves
                // select mode.
                photoAdapter?.getSelectedPhotos()?.let { selectedPhotos ->
                    val filteredPhotos = selectedPhotos.filter { photo -> UploadStatus.canRetry(photo.photoState) }.toMutableList()
                    filteredPhotos.forEach { photo ->
                        when (fileType) {
                            FileType.IMAGE, FileType.RAW -> photo.setPhotoState(3)
                            FileType.VIDEO -> photo.setPhotoState(2)
                            else -> {}
                        }
                        photo.setLiveAlbumId(liveId, albumId)
                    }
                    KLog.info(" 上传所有选中照片: filteredPhotos.size = ${filteredPhotos.size}")
                    onPageStateChanged(filteredPhotos, PageState.ALL)
                }

                // Restores the normal buttons and takes both adapters out of select mode, as
                // tvCancel does.
                binding.ivUpload.visibility = View.VISIBLE
                binding.ivMulUpload.visibility = View.VISIBLE
                binding.llBottomView.visibility = View.GONE
                photoAdapter?.setSelectMode(false)
                dateAdapter?.selectMode = false
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filePickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    handleFileSelection(result.data)
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any timers running under these keys when the fragment is destroyed.
        TimerManager.cancelTimer(SEARCH_KEY)
        TimerManager.cancelTimer(COMPRESS_KEY)
    }

    /**
     * Delivered on the main thread, so the view updates here need no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun onSdCardConnect(bean: SdCardConnectedEvent) {
        if (bean.isConnect) {
            KLog.info("读卡器已连接")
            // Reads the flag from the shared pipeline singleton, which retryScan can turn off.
            if (UploadPipeline.getInstance3().isFileCopyEnabled) {
                // A vendorId of 0 skips the loading view, but the scan is still scheduled.
                if (bean.vendorId != 0) {
                    showLoading5(true, false)
                }
                clearPhotoData()
                // Waits 3000 ms before the first retryScan; scanSdCard and onScanFinished take
                // over from there.
                postDelayed({
                    retryScan()
                }, 3000)
            } else {
                openFilePicker()
            }
        } else {
            // Removal clears state only when something is listed. With an empty list nothing
            // changes, and retrievalTimes keeps its value.
            if (photosOriginal.isNotEmpty()) {
                KLog.debug("读卡器已弹出")
                retrievalTimes = 0
                uploadManager.clearPreparedQueue()
                selectedUris.clear()
                photosOriginal.clear()
                clearPhotoData()
                photoAdapter?.notifyDataSetChanged()
                dateAdapter?.notifyDataSetChanged()
                refreshDateState()
                binding.ivUpload.visibility = View.GONE
                binding.ivMulUpload.visibility = View.GONE
            }
        }
    }


    /**
     * 重试扫描
     */
    private fun retryScan() {
        KLog.debug("retrievalTimes = $retrievalTimes")
        // The counter is incremented before the comparison. Starting from 0, the first and second
        // calls scan (values 1 and 2), and the third call, with 3 not less than 3, stops.
        retrievalTimes++
        if (retrievalTimes < RETRIEVAL_LIMIT) {
            scanSdCard()
        } else {
            hideLoading()
            if (photosOriginal.isEmpty()) {
                showToast("未检测到内存卡，自动启用兼容模式选择照片")
                // Turns file copy off on the shared singleton, so later connect events open the
                // picker instead of scanning.
                UploadPipeline.getInstance3().isFileCopyEnabled = false
                openFilePicker()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onFileTypeChanged(type: FileType) {
        // A reload happens only when leaving RAW, IMAGE or VIDEO for a different type. Changes that
        // start from any other type only skip this block.
        if ((fileType == FileType.RAW && type != FileType.RAW) ||
            (fileType == FileType.IMAGE && type != FileType.IMAGE) ||
            (fileType == FileType.VIDEO && type != FileType.VIDEO)) {
            // fileType is updated only inside this block.
            fileType = type
            photosOriginal.clear()
            uploadManager.resetAllPipelines()

            photoAdapter?.let { adapter ->
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }

            KLog.debug("切换类型 photosOriginal.size = ${photosOriginal.size}")
            refreshDateState()
            // Rescans for the new type. Outside force copy mode, scanSdCard returns at once and
            // the list stays empty until files are picked.
            scanSdCard()
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        super.initData()
        // In force copy mode, devices matched by the DeviceUtils check get the manual chooser, and
        // all others scan automatically behind the loading view. Outside that mode, only matched
        // devices show the chooser.
        if (uploadManager.isForceCopyMode) {
            if (DeviceUtils.isGoogleDevice()) {
                binding.ivChooseFile.visibility = View.VISIBLE
            } else {
                showLoading5(true, false)
                clearPhotoData()
                scanSdCard()
            }
        } else {
            if (DeviceUtils.isGoogleDevice()) {
                binding.ivChooseFile.visibility = View.VISIBLE
            }
        }
        // Runs in every branch, so the range fields are always set before the range dialog can
        // open.
        DateUtils3.setSelectDateRange(startCalendar, endCalendar)
    }

    @SuppressLint("DefaultLocale")
    override fun onAlbumSelected(id: Int, name: String) {
        // Example: liveId 12 and id 34 give UPLOAD_DIR followed by img_12_34/FAILED/local. albumId
        // is updated after the path is built.
        filesPath = UploadConfig.UPLOAD_DIR + String.format("img_%d_%d/%s/local", liveId, id, "FAILED")
        albumId = id
    }
}
