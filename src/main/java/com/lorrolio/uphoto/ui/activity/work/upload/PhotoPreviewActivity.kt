/*
 * Shows the photos that UploadPipeline hands out for preview in a swipeable pager, in one of three
 * modes: upload success/failed records, the upload queue, or photos read over OTG from a camera. A
 * bottom bar lets the user edit, queue an upload again, cancel a queued upload or withdraw an
 * uploaded photo. initData reads the launch extras, registers an upload listener with the
 * pipeline, copies its preview list and builds the pager. Every state change then ends in
 * resolvePhotoState and refreshBottomBar, so the buttons match the page on screen. An upload click
 * saves the photo's earlier state in queueRestoreStates so that a later cancel can put it back,
 * and onDestroy unregisters the listener and releases the adapters.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import org.greenrobot.eventbus.EventBus
import app.upload.UploadPipeline
import com.blankj.utilcode.util.FileUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityPhotoPreviewBinding
import com.lorrolio.uphoto.http.HttpClient
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.work.edit.EntryHelper
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditExporter
import com.lorrolio.uphoto.ui.adapter.OtgPhotoPreviewAdapter
import com.lorrolio.uphoto.ui.adapter.PhotoPreviewAdapter
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.event.LookBigPhotoUploadEvent
import com.lorrolio.uphoto.upload.event.PhotoEditedEvent
import com.lorrolio.uphoto.upload.event.ReadBigPhotoEvent
import com.lorrolio.uphoto.upload.event.UploadStateEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ClickUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.GalleryImageSaver
import com.lorrolio.uphoto.utils.ToastUtils
import app.error.ErrorInfo
import java.io.File
import com.hjq.bar.OnTitleBarListener
import upload.listener.UploadPhotoListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.photo.ui.PhotoOtgLoader
import app.photo.ui.PhotoPreviewBar
import app.status.RequestAction
import camera.upload.UploadStatus
import java.util.Locale

class PhotoPreviewActivity : BaseActivity<ActivityPhotoPreviewBinding>(), OnTitleBarListener {
    /**
     * Index into photos of the page on screen; onPageSelected keeps it in step with the pager, and
     * the click handlers and event handlers read it to find the photo they act on.
     */
    private var currentPosition = 0
    private var liveId = 0
    /**
     * Camera handle from openOtg; used only by notifyQueuedPhoto, not the handler stored on each
     * photo.
     */
    private var handler = 0
    private var showPhotoInfo = false
    private var photoAdapter: PhotoPreviewAdapter? = null
    private var otgPhotoAdapter: OtgPhotoPreviewAdapter? = null
    private lateinit var mCameraManager: UploadPipeline
    /**
     * Created only in OTG mode when a starting photo exists, so in the other modes the calls made
     * through it are skipped.
     */
    private var uploadHelper: PhotoOtgLoader? = null
    /**
     * Kept so that the same listener instance can be removed before re-registering and in
     * onDestroy.
     */
    private var photoListener: UploadPhotoListener? = null
    /**
     * A copy of the pipeline's preview list taken once in initData; the adapters are given this
     * same list, so removals and edits here must be followed by notifyDataSetChanged.
     */
    private val photos: MutableList<UploadPhoto> = ArrayList()
    private var previewMode: PhotoPreviewMode = PhotoPreviewMode.SUCCESS_FAILED
    private var pageState: PageState = PageState.UPLOAD_SUCCESS
    /** 点击上传前的状态，取消上传时按此恢复。 */
    private val queueRestoreStates = mutableMapOf<String, Int?>()

    override fun isEventBusEnabled(): Boolean = true

    override fun initStatusBar() {
        ImmersionBar.with(this).transparentStatusBar().hideBar(BarHide.FLAG_HIDE_BAR).titleBar(binding.mTitleBar).init()
    }

    companion object {
        private const val TAG = "PhotoPreview"

        @JvmStatic
        fun openSuccessFailed(context: Context, pageType: Int, position: Int) {
            startActivityWithExtras(
                context = context,
                previewMode = PhotoPreviewMode.SUCCESS_FAILED,
                position = position,
                pageState = pageType,
                liveId = 0,
                handler = 0,
                showPhotoInfo = false
            )
        }

        @JvmStatic
        fun openOtg(context: Context, activityId: Int, cameraHandle: Int, position: Int) {
            startActivityWithExtras(
                context = context,
                previewMode = PhotoPreviewMode.OTG,
                position = position,
                pageState = 0,
                liveId = activityId,
                handler = cameraHandle,
                showPhotoInfo = false
            )
        }

        @JvmStatic
        fun openUploadQueue(context: Context, position: Int, showPhotoInfo: Boolean = true) {
            startActivityWithExtras(
                context = context,
                previewMode = PhotoPreviewMode.UPLOAD_QUEUE,
                position = position,
                pageState = 0,
                liveId = 0,
                handler = 0,
                showPhotoInfo = showPhotoInfo
            )
        }

        /**
         * The extra keys written here must match the getInt/getBoolean keys in initData; note that
         * the page state is carried under "index".
         */
        fun startActivityWithExtras(
            context: Context,
            previewMode: PhotoPreviewMode,
            position: Int,
            pageState: Int = 0,
            liveId: Int = 0,
            handler: Int = 0,
            showPhotoInfo: Boolean = false
        ) {
            val intent = Intent(context, PhotoPreviewActivity::class.java).apply {
                putExtra("previewMode", previewMode.value)
                putExtra("position", position)
                putExtra("index", pageState)
                putExtra("liveId", liveId)
                putExtra("handler", handler)
                putExtra("isShowPhotoInfo", showPhotoInfo)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    @SuppressLint("DefaultLocale")
    private fun setupViewPager() {
        binding.mTitleBar.setTitle(
            String.format("%d/%d", currentPosition + 1, photos.size)
        )

        // SUCCESS_FAILED always shows photo info, while UPLOAD_QUEUE follows the launch flag. OTG
        // uses a separate adapter, so in OTG mode photoAdapter stays null and the calls made
        // through it do nothing.
        val adapter = when (previewMode) {
            PhotoPreviewMode.SUCCESS_FAILED -> PhotoPreviewAdapter(
                this,
                binding.mTitleBar,
                photos,
                true,
                true
            ).also { photoAdapter = it }

            PhotoPreviewMode.UPLOAD_QUEUE -> PhotoPreviewAdapter(
                this,
                binding.mTitleBar,
                photos,
                showPhotoInfo,
                true
            ).also { photoAdapter = it }

            PhotoPreviewMode.OTG -> OtgPhotoPreviewAdapter(
                this,
                binding.mTitleBar,
                photos
            ).also { otgPhotoAdapter = it }
        }

        binding.mPreviewViewPager.apply {
            this.adapter = adapter
            if (previewMode == PhotoPreviewMode.OTG) {
                setPageTransformer(false, null)
            }
            // Keeps one page built on each side of the current one.
            setOffscreenPageLimit(1)
            // Set before the listener is attached, so onPageSelected does not fire for the
            // starting page; initData refreshes the bottom bar for that page itself.
            currentItem = currentPosition

            addOnPageChangeListener(object : SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    binding.mTitleBar.setTitle(String.format("%d/%d", position + 1, photos.size))
                    currentPosition = position

                    val photo = photos.getOrNull(position) ?: return
                    // In OTG mode each newly selected photo is stamped with liveId and handed to
                    // the loader, so photos are read from the camera as the user swipes.
                    if (previewMode == PhotoPreviewMode.OTG) {
                        photo.setLiveId(liveId)
                        uploadHelper?.sendIfReady(photo)
                    }
                    refreshBottomBar(photo)
                }
            })
        }

        binding.tvDownload.setOnClickListener { openPreviewImage() }
    }

    override fun initData() {
        // Reads the extras written by startActivityWithExtras; the steps after this must follow
        // this order: listener, copying the photos, pager, then OTG start.
        previewMode = PhotoPreviewMode.from(getInt("previewMode"))
        currentPosition = getInt("position")
        pageState = PageState.fromValue(getInt("index"))
        liveId = getInt("liveId")
        handler = getInt("handler")
        showPhotoInfo = getBoolean("isShowPhotoInfo")

        mCameraManager = UploadPipeline.getInstance()
        // A non-positive id, such as the 0 passed by openSuccessFailed and openUploadQueue, is
        // replaced by the pipeline's current live id.
        if (liveId <= 0) {
            liveId = mCameraManager.getLiveId()
        }

        // All three modes share one branch; the checks inside the branch pick out the differences
        // between them.
        when (previewMode) {
            PhotoPreviewMode.SUCCESS_FAILED,
            PhotoPreviewMode.UPLOAD_QUEUE,
            PhotoPreviewMode.OTG -> {
                // The queue and OTG modes clear the left icon and the right title; onRightClick
                // also ignores clicks outside SUCCESS_FAILED.
                if (previewMode != PhotoPreviewMode.SUCCESS_FAILED) {
                    binding.mTitleBar.setLeftIcon(null)
                    binding.mTitleBar.setRightTitle("")
                }

                // Removes any earlier listener so that a repeated init does not register two
                // listeners.
                photoListener?.let { mCameraManager.removeUploadListener(it) }
                val listener = object : UploadPhotoListener {
                    override fun onUploadStarted(uploadPhoto: UploadPhoto) {
                        applyUploadResult(uploadPhoto)
                    }

                    override fun onUploadFinished(uploadPhoto: UploadPhoto) {
                        applyUploadResult(uploadPhoto)
                    }
                }
                mCameraManager.addUploadListener(listener)
                photoListener = listener

                photos.addAll(mCameraManager.getPhotosPreview())
                setupViewPager()

                val photo = photos.getOrNull(currentPosition)
                // The OTG loader is created only when a starting photo exists. The first load is
                // posted to the pager so that it runs after the pager's pending layout.
                if (previewMode == PhotoPreviewMode.OTG && photo != null) {
                    photo.setLiveId(liveId)
                    uploadHelper = PhotoOtgLoader(this, mCameraManager)
                    binding.mPreviewViewPager.post { notifyQueuedPhoto(photo) }
                }
                // Needed because onPageSelected is not called for the starting page.
                refreshBottomBar(photo)
            }
        }
    }

    override fun onInitData() {
        initStatusBar()
        binding.mTitleBar.setOnTitleBarListener(this)
        binding.btnPhotoEdit.setOnClickListener { onEditClick() }
        binding.btnUpload.setOnClickListener { onUploadClick() }
        binding.btnWithdraw.setOnClickListener { onWithdrawClick() }
    }

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun onLeftClick(titleBar: TitleBar?) {
        finish()
    }

    @SuppressLint("DefaultLocale")
    override fun onRightClick(titleBar: TitleBar?) {
        if (previewMode != PhotoPreviewMode.SUCCESS_FAILED) return

        DialogHelper.showLeftConfirmDialog(
            this,
            "确认删除上传记录？",
            "本操作只会删除本地记录，不会删除已上传的照片。",
            object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    if (photos.isEmpty()) return

                    // Uses the pager's own currentItem as the position of the photo to delete.
                    val position = binding.mPreviewViewPager.currentItem
                    val photo = photos[position]
                    EventBus.getDefault().post(
                        LookBigPhotoUploadEvent(photo, true, pageState.type)
                    )
                    photos.removeAt(position)
                    // The cached view is dropped before notifyDataSetChanged, so the removed page
                    // is not reused for its neighbour.
                    photoAdapter?.removeCachedView(position)
                    showToast("已删除")

                    // Closes the screen when the last record is deleted, because the pager would
                    // have nothing to show.
                    if (photos.isEmpty()) {
                        finish()
                        return
                    }

                    binding.mTitleBar.setTitle(
                        String.format("%1\$d/%2\$d", currentPosition + 1, photos.size)
                    )
                    currentPosition = position
                    photoAdapter?.notifyDataSetChanged()
                    refreshBottomBar(photos.getOrNull(currentPosition))
                }
            }
        )
    }

    /**
     * Records the state a photo had before its first upload click. containsKey makes repeat clicks
     * keep the first value, and states 1–4 are not recorded, so a later cancel falls back to the
     * defaults in takeRestoreState.
     */
    private fun markQueueRestoreState(photo: UploadPhoto) {
        val key = buildRestoreKey(photo)
        if (queueRestoreStates.containsKey(key)) return

        // In SUCCESS_FAILED mode the page decides the state (success page 5, failed page -1); OTG
        // mode reads the pipeline's state map instead of the photo field.
        val saved: Int? = when (previewMode) {
            PhotoPreviewMode.SUCCESS_FAILED -> when (pageState) {
                PageState.UPLOAD_SUCCESS -> 5
                PageState.UPLOAD_FAILED -> -1
                else -> photo.photoState
            }
            PhotoPreviewMode.UPLOAD_QUEUE -> photo.photoState
            PhotoPreviewMode.OTG -> mCameraManager.getPhotoStateByName(photo)
        }

        val isPending = saved == 3 || saved == 1 || saved == 2 || saved == 4
        if (isPending) return
        queueRestoreStates[key] = saved
        KLog.debug(TAG, "markQueueRestoreState key=$key restore=$saved(${UploadStatus.getStatusText(saved!!)})")
    }

    private fun takeRestoreState(photo: UploadPhoto): Int {
        // Consumes the saved entry. When there is none, it returns 5 or -1 on the SUCCESS_FAILED
        // success or failed page, and 0 otherwise; for example, a queue-mode photo that was never
        // marked returns 0.
        return queueRestoreStates.remove(buildRestoreKey(photo)) ?: when (previewMode) {
            PhotoPreviewMode.SUCCESS_FAILED -> when (pageState) {
                PageState.UPLOAD_SUCCESS -> 5
                PageState.UPLOAD_FAILED -> -1
                else -> 0
            }
            else -> 0
        }
    }

    /**
     * Identity for restore entries. For example, handler 7 and name A.JPG give "7_A.JPG_" followed
     * by the capture date.
     */
    private fun buildRestoreKey(photo: UploadPhoto): String =
        "${photo.handler}_${photo.imageName}_${photo.captureDate}"

    fun onUploadClick() {
        val photo = photos.getOrNull(currentPosition) ?: return
        val stateBefore = resolvePhotoState(photo)
        KLog.debug(
            TAG,
            "onUploadClick mode=$previewMode before=$stateBefore(${UploadStatus.getStatusText(stateBefore)}) name=${photo.imageName}"
        )
        // The buttons are hidden at once; each upload path ends with refreshBottomBar, which shows
        // them again for the new state.
        PhotoPreviewBar.hideUploadActions(binding.btnUpload, binding.btnWithdraw)
        PhotoEditPipeline.prepareReupload(photo)
        // Must run before the mode-specific upload, because those methods overwrite photoState
        // with 3 and the earlier state would be lost.
        markQueueRestoreState(photo)
        when (previewMode) {
            PhotoPreviewMode.UPLOAD_QUEUE -> uploadFromQueue(photo)
            PhotoPreviewMode.OTG -> uploadFromOtg(photo)
            PhotoPreviewMode.SUCCESS_FAILED -> uploadFromSuccessFailed(photo)
        }
    }

    fun onWithdrawClick() {
        val photo = photos.getOrNull(currentPosition) ?: return
        val state = resolvePhotoState(photo)
        KLog.debug(TAG, "onWithdrawClick state=$state(${UploadStatus.getStatusText(state)}) name=${photo.imageName}")
        // Works on the resolved state: 1–3 cancel the queued upload, 5 asks for confirmation and
        // then deletes remotely, and any other state does nothing.
        when (state) {
            1, 2, 3 -> cancelQueuedUpload(photo)

            5 -> {
                DialogHelper.showCustomConfirmDialog(
                    this,
                    "确认撤回？",
                    "撤回后照片将从直播相册移除。",
                    Gravity.CENTER,
                    "撤回",
                    "取消",
                    object : MessageDialog.ButtonListener {
                        override fun onConfirm(dialog: BaseCenterDialog) {
                            deleteRemotePhoto(photo)
                        }
                    }
                )
            }
        }
    }

    fun onEditClick() {
        // Editing is blocked by EntryHelper's state check. In OTG mode it is also blocked when
        // there is no readable edited file, no readable local file and OTG is disconnected.
        val photo = photos.getOrNull(currentPosition) ?: return
        val state = resolvePhotoState(photo)
        if (!EntryHelper.isEditableWithState(photo, state)) {
            return
        }
        if (previewMode == PhotoPreviewMode.OTG) {
            val hasLocalEdit = !PhotoEditExporter.findEditedPath(photo).isNullOrEmpty() &&
                PhotoEditPaths.isReadableFile(photo.imageEditPath)
            if (!hasLocalEdit &&
                !PhotoEditPaths.hasReadableLocalPath(photo) &&
                OtgConnState.current() == OtgConnState.DISCONNECTED
            ) {
                showToast(getString(OtgOfflineText.editBlockedToastRes))
                return
            }
        }
        EntryHelper.openEditor(
            context = this,
            liveId = liveId,
            photo = photo,
            position = currentPosition,
            editFromDisplayImage = previewMode == PhotoPreviewMode.SUCCESS_FAILED
        )
    }

    private fun openPreviewImage() {
        // In OTG mode nothing is saved when the preview path is null or empty.
        when (previewMode) {
            PhotoPreviewMode.OTG -> {
                // OTG 模式下保存当前照片的预览图
                photos.getOrNull(currentPosition)?.let { photo ->
                    photo.imagePreviewPath?.takeIf { it.isNotEmpty() }?.let {
                        GalleryImageSaver.downloadAndSaveUrl(this, it)
                    }
                }
            }
            else -> {
                // 其他模式由适配器保存当前位置的图片
                photoAdapter?.saveImage(currentPosition)
            }
        }
    }

    private fun deleteRemotePhoto(photo: UploadPhoto) {
        // The photo's own live id is preferred when positive; otherwise the activity's liveId is
        // used.
        val liveIdToUse = if (photo.getLiveId() > 0) photo.getLiveId() else liveId
        val albumId = photo.getAlbumId()
        // Video deletes go to the shortVideo path keyed by live id, and photo deletes to
        // batchDelete keyed by album id with the live id as activityId. Locale.US keeps the digits
        // ASCII.
        val url = if (photo.isVideo) {
            String.format(Locale.US, "srv/photo/shortVideo/delete/%d", liveIdToUse)
        } else {
            String.format(Locale.US, "srv/activityPhoto/batchDelete/%d?activityId=%d", albumId, liveIdToUse)
        }
        // The request body is a one-element list holding this photo's id.
        val requestBody = mutableListOf(photo.getPhotoId())
        HttpClient.request(this, true, false, url, requestBody, String::class.java, WithdrawCallback(photo, this))
    }

    private fun markAsWithdrawn(photo: UploadPhoto) {
        // Renames the local file, in the same folder, to 8@id@captureDate@handler@name. The paths
        // are updated only if the rename succeeds, but the state becomes 8 in every case.
        photo.imagePath?.takeIf { it.isNotEmpty() }?.let { path ->
            val newName = "8@" +
                photo.getPhotoId() + "@" +
                photo.captureDate + "@" +
                photo.handler + "@" +
                photo.imageName
            val parent = File(path).parent
            if (parent != null && FileUtils.rename(path, newName)) {
                val newPath = parent + File.separator + newName
                photo.imagePath = newPath
                photo.setImageWithdrawnPath(newPath)
            }
        }
        // A negative album id is clamped to 0 before it is stored with the live id.
        photo.setLiveAlbumId(liveId, photo.albumId.coerceAtLeast(0))
        photo.photoState = 8
    }

    private fun cancelQueuedUpload(photo: UploadPhoto) {
        // The saved state is removed from the map here, so a second cancel gets the default.
        val restoreState = takeRestoreState(photo)
        photo.setReUpload(false)
        // When the restore state is not 5, -1 or 6 (for example the default 0), only the state is
        // put back. In this branch the LookBigPhotoUploadEvent is posted before the state changes.
        if (!shouldSkipQueuePosition(restoreState)) {
            KLog.debug(
                TAG,
                "cancelQueuedUpload via fragment restore=$restoreState(${UploadStatus.getStatusText(restoreState)}) name=${photo.imageName}"
            )
            EventBus.getDefault().post(LookBigPhotoUploadEvent(photo, true))
            photo.photoState = restoreState
            mCameraManager.putPhotoByName(photo)
            EventBus.getDefault().post(UploadStateEvent(photo))
        } else {
            // When the restore state is 5, -1 or 6, the photo is taken out of the prepared queue
            // and the upload queue and its handle is locked before the state is restored.
            val compressRemoved = mCameraManager.removeFromPreparedQueue(photo)
            val uploadRemoved = mCameraManager.removeSameNamePhotoFromQueue(photo)
            mCameraManager.addLockedHandle(photo.handler)
            photo.photoState = restoreState
            mCameraManager.putPhotoByName(photo)
            KLog.debug(
                TAG,
                "cancelQueuedUpload restore=$restoreState(${UploadStatus.getStatusText(restoreState)}) compress=$compressRemoved upload=$uploadRemoved name=${photo.imageName}"
            )
            EventBus.getDefault().post(LookBigPhotoUploadEvent(photo, true))
            EventBus.getDefault().post(UploadStateEvent(photo))
        }
        showToast("已取消上传")
        refreshBottomBar(photo)
    }

    /**
     * Holds the activity directly, so the success path updates the photo and bottom bar of the
     * screen that sent the request.
     */
    private class WithdrawCallback(
        private val photo: UploadPhoto,
        private val activity: PhotoPreviewActivity
    ) : HttpClient.ResultCallback<String> {

        override fun onSuccess(result: String) {
            KLog.info("预览页撤回成功: ${photo.imageName}")
            // On success the photo is renamed and set to state 8, then written back to the
            // pipeline by name.
            activity.markAsWithdrawn(photo)
            activity.mCameraManager.putPhotoByName(photo)
            if (activity.previewMode == PhotoPreviewMode.SUCCESS_FAILED) {
                EventBus.getDefault().post(
                    LookBigPhotoUploadEvent(photo, false, true, activity.pageState.type)
                )
            }
            activity.showToast("已撤回")
            activity.refreshBottomBar(photo)
        }

        override fun onRequestError(error: ErrorInfo, action: RequestAction) {
            // On failure only the message is shown; the photo's state is not changed.
            activity.showToast(error.errorMsg)
        }
    }

    private fun uploadFromQueue(photo: UploadPhoto) {
        // A second tap within 500 ms is rejected. The bar is refreshed because onUploadClick has
        // already hidden the buttons.
        if (ClickUtils.checkClickInterval(binding.btnUpload, 500L)) {
            showToast("请慢点操作")
            refreshBottomBar(photo)
            return
        }
        val stateBefore = photo.photoState
        when (stateBefore) {
            -1, 5, 6, 8 -> {
                photo.photoState = 3
                photo.setReUpload(true)
                mCameraManager.putPhotoByName(photo)
                mCameraManager.setSkipWaitingPhotos(false)
                EventBus.getDefault().post(LookBigPhotoUploadEvent(photo, false))
                showToast(getString(R.string.photo_edit_joined_queue))
            }

            1, 2, 3, 4 -> {
            }

            else -> {
                mCameraManager.setSkipWaitingPhotos(false)
                photo.photoState = 3
                mCameraManager.putPhotoByName(photo)
                EventBus.getDefault().post(LookBigPhotoUploadEvent(photo, false))
            }
        }
        KLog.debug(
            TAG,
            "uploadFromQueue before=$stateBefore after=${photo.photoState} resolved=${resolvePhotoState(photo)} name=${photo.imageName}"
        )
        refreshBottomBar(photo)
    }

    private fun uploadFromSuccessFailed(photo: UploadPhoto) {
        // Queues the photo unconditionally; the state the page implied was already saved by
        // markQueueRestoreState.
        photo.setReUpload(true)
        photo.photoState = 3
        mCameraManager.putPhotoByName(photo)
        mCameraManager.setSkipWaitingPhotos(false)
        EventBus.getDefault().post(LookBigPhotoUploadEvent(photo, false))
        showToast(getString(R.string.photo_edit_joined_queue))
        KLog.debug(
            TAG,
            "uploadFromSuccessFailed after state=${photo.photoState} resolved=${resolvePhotoState(photo)} name=${photo.imageName}"
        )
        refreshBottomBar(photo)
    }

    private fun uploadFromOtg(photo: UploadPhoto) {
        // Reads the state from the pipeline's map by name rather than from the photo, and copies
        // it onto the photo.
        val stateBefore = mCameraManager.getPhotoStateByName(photo)!!
        photo.photoState = stateBefore
        val allowLocalRequeue = PhotoEditPaths.hasReadableLocalPath(photo)
        // Counts as connected in fast upload mode or when a readable local copy exists. Example:
        // state 0 with neither of these shows the not-connected toast.
        val connected = mCameraManager.isFastUploadMode || allowLocalRequeue
        val finishedStates = intArrayOf(6, -1, 8, 5)
        when {
            stateBefore in finishedStates -> {
                if (connected) {
                    mCameraManager.setSkipWaitingPhotos(false)
                    photo.photoState = 3
                    mCameraManager.putPhotoByName(photo)
                    EventBus.getDefault().post(LookBigPhotoUploadEvent(photo.setReUpload(true), false))
                    showToast(getString(R.string.photo_edit_joined_queue))
                } else {
                    showToast(getString(R.string.photo_edit_camera_not_connected))
                }
            }
            stateBefore in intArrayOf(4, 3, 1, 2) -> {
            }
            connected -> {
                mCameraManager.setSkipWaitingPhotos(false)
                photo.photoState = 3
                mCameraManager.putPhotoByName(photo)
                EventBus.getDefault().post(LookBigPhotoUploadEvent(photo, false))
            }
            else -> showToast(getString(R.string.photo_edit_camera_not_connected))
        }
        KLog.debug(
            TAG,
            "uploadFromOtg before=$stateBefore after=${photo.photoState} map=${mCameraManager.getPhotoStateByName(photo)} resolved=${resolvePhotoState(photo)} name=${photo.imageName}"
        )
        refreshBottomBar(photo)
    }

    private fun applyUploadResult(uploadPhoto: UploadPhoto) {
        // Only the photo on screen is updated. OTG mode matches it by handler, the other modes by
        // image name.
        val photo = photos.getOrNull(currentPosition) ?: return
        val matches = when (previewMode) {
            PhotoPreviewMode.OTG -> photo.handler == uploadPhoto.handler
            else -> photo.imageName == uploadPhoto.imageName
        }
        if (!matches) return

        // In OTG mode the photo field is left as it is, because resolvePhotoState reads the
        // pipeline map there.
        if (previewMode != PhotoPreviewMode.OTG) {
            photo.photoState = uploadPhoto.photoState
        }
        // A result of 5, -1 or 6 drops the saved restore state, so a later cancel uses the
        // default.
        if (uploadPhoto.photoState == 5 ||
            uploadPhoto.photoState == -1 ||
            uploadPhoto.photoState == 6
        ) {
            queueRestoreStates.remove(buildRestoreKey(photo))
        }
        KLog.debug(
            TAG,
            "onPhotoUploadResultEvent state=${uploadPhoto.photoState}(${UploadStatus.getStatusText(uploadPhoto.photoState)}) name=${uploadPhoto.imageName}"
        )
        refreshBottomBar(photo)
    }

    private fun resolvePhotoState(photo: UploadPhoto): Int {
        // In OTG mode the live state comes from the pipeline map; in the other modes it is the
        // photo field.
        val live: Int? = when (previewMode) {
            PhotoPreviewMode.OTG -> mCameraManager.getPhotoStateByName(photo)
            else -> photo.photoState
        }
        // States 1–4 and 8 pass through unchanged. Otherwise SUCCESS_FAILED uses the page: on the
        // failed page a photo in state 0 resolves to -1, while one in state 3 stays 3.
        val resolved: Int? = when {
            live == 3 ||
                live == 1 ||
                live == 2 ||
                live == 4 ||
                live == 8 -> live

            previewMode == PhotoPreviewMode.SUCCESS_FAILED -> when (pageState) {
                PageState.UPLOAD_SUCCESS -> 5
                PageState.UPLOAD_FAILED -> -1
                else -> live
            }
            else -> live
        }
        KLog.debug(
            TAG,
            "resolvePhotoState mode=$previewMode page=$pageState photoState=${photo.photoState}(${UploadStatus.getStatusText(photo.photoState)}) live=$live(${UploadStatus.getStatusText(live!!)}) -> $resolved(${UploadStatus.getStatusText(resolved!!)}) name=${photo.imageName}"
        )
        return resolved
    }

    private fun refreshBottomBar(photo: UploadPhoto?) {
        // A null photo, meaning an empty or out-of-range page, leaves the bar as it is.
        photo ?: return
        val state = resolvePhotoState(photo)
        KLog.debug(
            TAG,
            "refreshBottomBar name=${photo.imageName} resolved=$state uploadVisBefore=${binding.btnUpload.visibility} withdrawVisBefore=${binding.btnWithdraw.visibility}"
        )
        PhotoPreviewBar.bind(
            btnEdit = binding.btnPhotoEdit,
            btnUpload = binding.btnUpload,
            btnWithdraw = binding.btnWithdraw,
            tvPhotoName = binding.tvPhotoName,
            photo = photo,
            photoState = state
        )
    }

    private fun shouldSkipQueuePosition(state: Int): Boolean {
        // 恢复为这些状态时，需要把照片从压缩和上传队列中移除
        return state == 5 ||
            state == -1 ||
            state == 6
    }

    private fun notifyQueuedPhoto(photo: UploadPhoto) {
        // Passes the handle from the launch extras, not photo.handler.
        uploadHelper?.loadPhoto(handler, photo)
    }

    override fun onResume() {
        super.onResume()
        // The state can change while the editor or another screen is on top, so the bar is rebuilt
        // on return.
        refreshBottomBar(photos.getOrNull(currentPosition))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed here so that the pipeline does not call back into a destroyed
        // activity.
        photoListener?.let { mCameraManager.removeUploadListener(it) }
        photoListener = null
        uploadHelper?.unbind()
        uploadHelper = null
        photoAdapter?.releaseViews()
        otgPhotoAdapter?.releaseViews()
        removeCallbacks()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoEdited(event: PhotoEditedEvent) {
        // Matches by handler, or by image name when the event carries a non-empty name.
        val index = photos.indexOfFirst {
            it.handler == event.handler ||
                (!event.imageName.isNullOrEmpty() && it.imageName == event.imageName)
        }
        if (index < 0) return

        val photo = photos[index]
        // Clearing the cached bitmap makes the adapter load the edited image again; both adapters
        // are notified because only one of them is non-null.
        photo.bitmap = null
        photoAdapter?.notifyDataSetChanged()
        otgPhotoAdapter?.notifyDataSetChanged()

        if (index == currentPosition) {
            refreshBottomBar(photo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadBigPhoto(event: ReadBigPhotoEvent) {
        // Only OTG mode loads full images this way; a zero handle or an empty path is reported as
        // a load failure.
        if (previewMode != PhotoPreviewMode.OTG) {
            return
        }

        if (event.getHandle() == 0 || TextUtils.isEmpty(event.getFilePath())) {
            ToastUtils.showTextToast(getString(R.string.photo_edit_load_failed))
            return
        }

        KLog.info("收到查看大图下载完成通知, $event")
        val index = photos.indexOfFirst { it.handler == event.getHandle() }
        if (index < 0) return

        // Setting the preview path lets the OTG adapter show the downloaded file when it is
        // refreshed.
        photos[index].imagePreviewPath = event.getFilePath()
        otgPhotoAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUploadState(event: UploadStateEvent) {
        val photo = photos.getOrNull(currentPosition) ?: return
        val matches = when (previewMode) {
            PhotoPreviewMode.OTG -> photo.handler == event.photo.handler
            else -> photo.imageName == event.imageName || photo.handler == event.photo.handler
        }
        if (!matches) return

        if (previewMode != PhotoPreviewMode.OTG) {
            photo.photoState = event.photoState
        }
        KLog.debug(
            TAG,
            "onRefreshUploadState mode=$previewMode event=${event.photoState}(${UploadStatus.getStatusText(event.photoState)}) name=${photo.imageName}"
        )
        refreshBottomBar(photo)
    }
}
