/*
 * Lets the user pick local media from the gallery or capture it with the camera, feeds each choice
 * into the upload flow, and reports the UPLOADING page state with the selected count. Gallery
 * picks arrive together as one batch through onPageStateChanged, while each camera capture goes
 * through onPhotoDeleted, which uploads a single photo. On the first resume the binding's views
 * must be copied into base fields before the base runs, and only then are the date and photo
 * adapters built and the clicks registered. The file type decides whether images, videos or RAW
 * files are offered, and a RAW page refuses camera capture.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.upload.callback.CameraLauncher
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentLocalUploadingBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.SdCardUploadAdapter
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import app.dialog.SelectorDialogs
import app.media.FileSizeFormatter
import app.media.MediaFileUtils
import app.upload.UploadPipeline
import java.util.ArrayList

class LocalUploadingV2Fragment : BaseUploadFragment<FragmentLocalUploadingBinding>() {

    companion object {
        fun newInstance(activityId: Int, albumId: Int, isVip: Boolean, userId: Int, fileType: Int, listener: PhotoPageView): LocalUploadingV2Fragment {
            return LocalUploadingV2Fragment().also {
                // activityId goes under the key liveId; the listener is set through setListener
                // and is not stored in the bundle.
                it.arguments = Bundle().apply {
                    putInt("liveId", activityId)
                    putInt("albumId", albumId)
                    putBoolean("isVip", isVip)
                    putInt("userId", userId)
                    putInt("fileType", fileType)
                }
                it.setListener(listener)
            }
        }
    }

    /**
     * Returns false, so this page declares that it does not use the event bus.
     */
    override fun usesEventBus() = false

    /**
     * 配置适配器
     */
    @SuppressLint("SetTextI18n")
    private fun setupAdapter() {
        // A new adapter is created on each call and is in place before initPhotoAdapter runs.
        photoAdapter = SdCardUploadAdapter(this)
        initPhotoAdapter()
    }


    /**
     * Uploads the single given photo; when the size listener completes, the page listener receives
     * UPLOADING with the current selected count, and nothing is reported if no listener is set.
     */
    override fun onPhotoDeleted(photo: UploadPhoto) {
        KLog.debug("onAddPhotoItem: photo = ${photo.imageName}, ${photo.getPhotoStateName()}")
        uploadPhoto(photo, object : PhotoSizeListener {
            override fun onComplete() {
                KLog.debug("onAddPhotoItem: 添加成功")
                uploadListener?.onPageStateChanged(PageState.UPLOADING, getSelectedCount())
            }
        })
    }

    override fun onPhotosRemoved(allRemovePhotos: MutableList<UploadPhoto>) {
        KLog.debug("onAddPhotoItems: photos.size = ${allRemovePhotos.size}")
        // The whole list is handed over with one size listener, and its completion reports
        // UPLOADING with the current selected count.
        uploadPhotos(allRemovePhotos, object : PhotoSizeListener {
            override fun onComplete() {
                uploadListener?.onPageStateChanged(PageState.UPLOADING, getSelectedCount())
            }
        })
    }

    override fun onClick(view: View) {
        // Every click goes to super.onClick first; this class itself reacts only to the
        // photo-picker and camera buttons.
        super.onClick(view)
        when (view.id) {
            // The gallery opens only from the granted callback.
            R.id.tvSelectPhoto -> PhotoPermissionHelper.requestPickPhotoPermissions(requireActivity(), object : PhotoPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    openGalleryPicker()
                }
            })
            R.id.tvCustomerCamera -> {
                // The wording depends on the file type, but both arrays keep the same order:
                // upload automatically after capture first, confirm before upload second.
                val items = if (fileType == FileType.VIDEO) {
                    arrayOf("拍摄后自动上传", "拍摄后确认再上传")
                } else {
                    arrayOf("拍照后自动上传", "拍照后确认再上传")
                }

                SelectorDialogs.SelectorDialog(requireActivity())
                    .setItems(*items)
                    .setListener(object : SelectorDialogs.ItemSelectListener {
                        override fun onItemSelected(item: String, position: Int) {
                            // Position 0 (automatic) passes false and position 1 (confirm) passes
                            // true, which becomes openCamera's isConfirmCapturePhoto flag.
                            openCamera(position != 0)
                        }
                    })
                    .show()
            }
        }
    }

    private fun openGalleryPicker() {
        // Only video or image MIME types are requested, so RAW pages fall into the image branch
        // and rely on the name filter below.
        val chooseMode = if (fileType == FileType.VIDEO) {
            SelectMimeType.ofVideo()
        } else {
            SelectMimeType.ofImage()
        }

        // Multiple selection of 1 to 999 items in a four-column grid. The query filter returns
        // true for any file whose name does not match the page's file type, so on a RAW page only
        // names that MediaFileUtils sees as RAW remain.
        PictureSelector.create(this)
            .openGallery(chooseMode)
            .setQueryFilterListener { media ->
                when (fileType) {
                    FileType.VIDEO -> !MediaFileUtils.isVideoFile(media.fileName)
                    FileType.RAW -> !MediaFileUtils.isRawFile(media.fileName)
                    else -> !MediaFileUtils.isImageFile(media.fileName)
                }
            }
            .setSandboxFileEngine(SandboxUriToFileEngine())
            .setImageEngine(ImageEngineFactory.create())
            .setMaxSelectNum(999)
            .setMinSelectNum(1)
            .setImageSpanCount(4)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isPreviewImage(true)
            .isPreviewVideo(false)
            .isDisplayCamera(true)
            .isPreviewZoomEffect(true)
            .isGif(false)
            .isWebp(false)
            .isDisplayCamera(fileType != FileType.RAW)
            .isFastSlidingSelect(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                @SuppressLint("DefaultLocale")
                override fun onResult(selectedMediaList: ArrayList<LocalMedia>) {
                    // Each selected item becomes an UploadPhoto for this live id and album, using
                    // the file's real path and its date-added time; the list is complete before
                    // the page state changes.
                    val uploadPhotos: MutableList<UploadPhoto> = ArrayList()
                    for (media in selectedMediaList) {
                        val path = media.realPath
                        FileSizeFormatter.formatFileSizeOfPath(path)
                        DateUtils3.formatDateTime(media.dateAddedTime)

                        uploadPhotos.add(UploadPhoto(liveId, albumId, media.fileName, path, media.dateAddedTime, 3))
                    }

                    // The batch is passed on with UPLOADING first, and only afterwards is the
                    // shared pipeline told not to skip waiting photos.
                    onPageStateChanged(uploadPhotos, PageState.UPLOADING)
                    UploadPipeline.getInstance3().setSkipWaitingPhotos(false)
                }

                // Cancelling the picker does nothing and the page keeps its state.
                override fun onCancel() {}
            })
    }

    /**
     * 拍摄
     *
     * @param isConfirmCapturePhoto 拍照后是否再次确认上传
     */
    fun openCamera(isConfirmCapturePhoto: Boolean) {
        // RAW capture is refused with a message before any camera is opened.
        if (fileType == FileType.RAW) {
            showMessage("边拍边传不支持RAW格式")
            return
        }

        // The interceptor callback receives the captured path and rotation; the result listener
        // set at the end ignores what the picker returns, so a capture reaches the upload flow
        // only through this callback.
        PictureSelector.create(requireActivity())
            .openCamera(if (fileType == FileType.VIDEO) SelectMimeType.ofVideo() else SelectMimeType.ofImage())
            .setCameraInterceptListener(
                CameraLauncher(hostActivity as BaseActivity<*>?, liveId, albumId, isConfirmCapturePhoto, false
                ) { path, rotation ->
                    // Captured file path is empty when the capture was cancelled
                    if (!TextUtils.isEmpty(path)) {
                        // A non-empty capture first re-enables waiting photos in the shared
                        // pipeline. It is then wrapped as one UploadPhoto named after the file,
                        // stamped with the current time, given the rotation, flagged as a
                        // custom-camera photo, and uploaded through onPhotoDeleted.
                        UploadPipeline.getInstance3().setSkipWaitingPhotos(false)
                        val imageName = PhotoStringUtils.getFileName(path)
                        KLog.debug(path)
                        val currentTimeMillis = System.currentTimeMillis()
                        val photo = UploadPhoto(liveId, albumId, imageName, path, 3, currentTimeMillis, 0)
                            .setRotation(rotation).setCustomerCameraPhoto(true)
                        onPhotoDeleted(photo)
                    }
                }
            )
            .setSandboxFileEngine(SandboxUriToFileEngine())
            .isOriginalControl(true)
            .forResult(MediaResultListener())
    }

    fun setListener(listener: PhotoPageView) {
        // Stores the page listener that upload completions report to; until it is set, those
        // reports are skipped.
        uploadListener = listener
    }

    override fun onFirstResume() {
        pageState = PageState.UPLOADING
        // View references are copied into base fields before super.onFirstResume() so they already
        // exist when the base runs; the date and photo adapters are built only after it returns.
        photoRecyclerView = binding.mRecyclerView
        mDateRecyclerView = binding.mDateRecyclerView
        mStickyHeadContainer = binding.mStickyHeadContainer
        tvTime = binding.timeView.tvTime
        mFastScroller = binding.mFastScroller
        llDateView = binding.llDateView

        super.onFirstResume()
        initDateAdapter()
        setupAdapter()
        setOnClickListener(R.id.tvDateClose, R.id.tvSelectPhoto, R.id.tvCustomerCamera)
    }
}
