/*
 * Hosts a single-photo editor where the user picks a filter preset and its intensity, tune and
 * detail adjustments, and a compose step, and sees the result live in a preview. Edit parameters
 * are kept in the view model and keyed by the photo handler. Each tab change, tool tap and slider
 * move reads or writes those parameters and then pushes them to the PhotoPreviewController.
 * initData works out the host, finds the photo, snapshots its paths so backing out can restore
 * them, and resolves a readable source, sometimes on an IO coroutine, before bindPhotoToPreview
 * wires up the preview. Saving exports on IO and then either posts a local edit event or replaces
 * the server copy. Batch apply passes the current parameters to BatchApplyUploader, reconnecting
 * the OTG camera first when it is disconnected.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import app.status.RequestAction
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityPhotoEditBinding
import com.lorrolio.uphoto.entity.PhotosPageBean
import com.lorrolio.uphoto.entity.events.QualityPhotoEditedEvent
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.work.edit.adapter.DetailToolAdapter
import com.lorrolio.uphoto.ui.activity.work.edit.adapter.FilterPresetAdapter
import com.lorrolio.uphoto.ui.activity.work.edit.adapter.TuneToolAdapter
import com.lorrolio.uphoto.ui.activity.work.edit.engine.DetailTool
import com.lorrolio.uphoto.ui.activity.work.edit.engine.DetailValues
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.ui.activity.work.edit.engine.FilterPreset
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ImageOrientationHelper
import com.lorrolio.uphoto.ui.activity.work.edit.engine.PhotoEditor
import com.lorrolio.uphoto.ui.activity.work.edit.engine.TuneTool
import com.lorrolio.uphoto.ui.activity.work.edit.engine.TuneValueMapper
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.PhotoEditBatchApplyDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.device.OtgSession
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.event.LookBigPhotoUploadEvent
import com.lorrolio.uphoto.upload.event.PhotoEditedEvent
import com.lorrolio.uphoto.upload.event.ReadBigPhotoEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.AiSettings
import app.error.ErrorInfo
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.log.OtgConstants
import app.upload.UploadPipeline
import task.TaskScheduler
import com.hjq.bar.OnTitleBarListener
import usb.OtgConnector
import java.io.File
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditExporter

/**
 * The saving flag serialises exports, quality replacements and batch applies, so a second request
 * made while one is running is ignored. The three *SeekSyncing flags let code set a seek bar's
 * progress without that change being treated as a user edit.
 */
class PhotoEditActivity : BaseVmActivity<PhotoEditViewModel, ActivityPhotoEditBinding>() {

    /**
     * The two entry points differ in the host extra. launch serves the upload flow and finds the
     * photo by handler, falling back to list position. start serves quality management: it stores
     * photoId under the handler key and fixes position at 0, and the photo object itself is later
     * taken from PendingPhotoHolder.
     */
    companion object LAUNCHER {
        const val ACTION_OTG_DISCONNECT = "OtgDisconnect"

        fun launch(
            context: Context,
            liveId: Int,
            handler: Int,
            position: Int,
            useSavedTemplate: Boolean = false,
            editFromDisplayImage: Boolean = false,
        ) {
            // initData reads these extras back under the same keys. FLAG_ACTIVITY_NEW_TASK is
            // added for non-Activity contexts because Android refuses to start an activity from
            // such a context without it.
            val intent = Intent(context, PhotoEditActivity::class.java).apply {
                putExtra("handler", handler)
                putExtra("liveId", liveId)
                putExtra("position", position)
                putExtra("photo_edit_use_saved", useSavedTemplate)
                putExtra("photo_edit_from_display", editFromDisplayImage)
                putExtra("photo_edit_host", "UPLOAD")
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        fun start(context: Context, liveId: Int, albumId: Int, photoId: Int) {
            val intent = Intent(context, PhotoEditActivity::class.java).apply {
                // In quality mode the handler extra carries the server photoId, so the handler
                // field and the key used for the view-model parameters both hold that id.
                putExtra("handler", photoId)
                putExtra("liveId", liveId)
                putExtra("albumId", albumId)
                putExtra("position", 0)
                putExtra("photo_edit_use_saved", false)
                putExtra("photo_edit_from_display", false)
                putExtra("photo_edit_host", "QUALITY_MANAGER")
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    private var liveId = 0
    /**
     * In upload mode this identifies the photo inside UploadPipeline.recentPhotoList. In quality
     * mode it holds the photoId passed to start.
     */
    private var handler = 0

    private lateinit var cameraManager: UploadPipeline

    // Set while waiting for the OTG camera to reconnect before a batch apply
    private var batchApplying = false

    /**
     * Set from the start of an export, quality replacement or batch apply until its result comes
     * back on the main thread. Back, save and batch-apply entry points return early while it is
     * true.
     */
    private var saving = false

    /**
     * Decides the title-bar action text, whether batch apply is offered, how the source image is
     * resolved, whether the camera service is bound, and what a save does.
     */
    private var host: PhotoEditHost = PhotoEditHost.UPLOAD
    /**
     * Null until bindPhotoToPreview runs. Almost every tool handler returns early while it is
     * null, so input made before binding is silently ignored.
     */
    private var currentPhoto: UploadPhoto? = null

    /**
     * Kept so that the OTG reconnect callbacks can toggle the dialog's busy state and dismiss it
     * once the batch apply actually starts.
     */
    private var batchApplyDialog: PhotoEditBatchApplyDialog? = null

    private lateinit var photoEditEngine: PhotoEditor

    private lateinit var filterAdapter: FilterPresetAdapter
    private lateinit var tuneToolAdapter: TuneToolAdapter
    private lateinit var detailToolAdapter: DetailToolAdapter

    /**
     * The tool whose value the tune slider currently edits. The slider row is shown only while
     * this is non-null and the tune tab is active.
     */
    private var selectedTuneTool: TuneTool? = null
    private var selectedDetailTool: DetailTool? = null
    /**
     * Raised while update*Slider assigns progress, so the onProgressChanged listeners skip that
     * change even if it would otherwise look like a user edit.
     */
    private var filterSeekSyncing = false
    private var tuneSeekSyncing = false
    private var detailSeekSyncing = false

    /**
     * Replaced on each bindPreviewController call, and reset and cleared in onDestroy.
     */
    private var previewController: PhotoPreviewController? = null

    /**
     * Set when CameraService binds and cleared when it disconnects. loadBigPhotoIfNeeded asks it
     * for a full-size transfer, and the call does nothing while this is null.
     */
    private var cameraConnection: CameraService.ServiceBinder? = null
    /**
     * Kept only so onDestroy can unbind the same connection object that bindPhotoPreview
     * registered.
     */
    private var cameraServiceConnection: ServiceConnection? = null

    private var saveOnExit = true
    /**
     * True when the editor opened on the original capture rather than a saved template or the
     * displayed upload. In that mode a managed local copy does not count as a usable preview, and
     * every big-photo transfer result replaces the preview.
     */
    private var previewFromOriginal = false
    /**
     * The best readable source path known so far. It is refined as asynchronous resolution and
     * transfers finish, and resetAllEdits tries it first when restoring the unedited image.
     */
    private var previewPath: String? = null
    /**
     * These three paths are captured before initData rewrites any of the photo's paths, so
     * restoreAndFinish can put the shared photo object back exactly as it was found.
     */
    private var originalPreviewPath: String? = null
    private var originalImagePath: String? = null
    private var originalEditPath: String? = null

    /**
     * Registered in a field initialiser because registerForActivityResult must be called before
     * the activity reaches STARTED. A cancelled or failed compose arrives as a null or empty path,
     * which applyComposeResult ignores.
     */
    private val composeLauncher: ActivityResultLauncher<PhotoComposeActivity.ComposeInput> =
        registerForActivityResult(PhotoComposeActivity.Contract()) { resultPath ->
            applyComposeResult(resultPath)
        }

    /**
     * Listeners are bound before setupAdapters creates the adapters. That order is fine because
     * the slider and tab listeners only touch the adapters when the user interacts, which cannot
     * happen before onInitData returns.
     */
    override fun onInitData() {
        initStatusBar()
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                onBackClick()
            }

            override fun onRightClick(titleBar: TitleBar?) {
                confirmSave()
            }
        })
        bindFilterSlider()
        bindTuneSlider()
        bindDetailSlider()
        bindTabClicks()
        setupAdapters()
        bindActionButtons()
    }

    /**
     * The visibility LiveData is toggled by taps on the preview and shows or hides the bars. Each
     * tab emission re-highlights the icons, switches panels and refreshes that tab's tools from
     * the current parameters. CROP has no panel here, because the crop tab opens the compose
     * screen instead.
     */
    override fun observeBaseViewModel() {
        super.observeBaseViewModel()
        viewModel.visibility.observe(this) { visible ->
            setToolbarVisible(visible == true)
        }
        viewModel.currentTabData.observe(this) { tab ->
            if (tab == null) return@observe
            updateTabIcons(tab)
            updateToolVisibility(tab)

            when (tab) {
                EditTab.FILTER -> showFilterTools()
                EditTab.TUNE -> showTuneTools()
                EditTab.DETAILS -> showDetailTools()
                else -> Unit
            }
        }
    }

    override fun getTitleBarView(): View = binding.mTitleBar

    /**
     * Hides the system bars over a transparent status bar. setTitleBar then pads the title bar so
     * it does not sit under the status-bar area.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
        ImmersionBar.setTitleBar(this, binding.mTitleBar)
    }

    override fun isEventBusEnabled(): Boolean = true

    override fun initData() {
        // Quality-manager launches take a separate path that receives its photo from
        // PendingPhotoHolder instead of the pipeline list, so they return here.
        val targetHost = PhotoEditHost.findByName(getString("photo_edit_host"))
        host = targetHost
        if (targetHost == PhotoEditHost.QUALITY_MANAGER) {
            initQualityManagerData()
            return
        }
        updateTitleBarForHost()
        liveId = getInt("liveId")
        handler = getInt("handler")
        val position = getInt("position")
        cameraManager = UploadPipeline.getInstance()

        val recentList = cameraManager.recentPhotoList
        KLog.debug(
            "PhotoEdit",
            "initData liveId=$liveId handler=$handler position=$position photosPreviewSize=${recentList?.size ?: -1}",
        )
        // Without the pipeline's recent list there is nothing to look up, so the screen closes
        // with a load-failed toast.
        if (recentList.isNullOrEmpty()) {
            KLog.error("PhotoEdit", "initData: photosPreview empty")
            showToast(getString(R.string.photo_edit_load_failed))
            finish()
            return
        }

        // A handler match wins, and the position is only a fallback. For example, if handler 57 is
        // not in the list and position is 2, the third entry is edited; if both lookups fail, the
        // screen closes.
        val photo = recentList.firstOrNull { it.handler == handler }
            ?: recentList.getOrNull(position)
        if (photo == null) {
            KLog.error(
                "PhotoEdit",
                "initData: photo not found handler=$handler position=$position",
            )
            showToast(getString(R.string.photo_edit_load_failed))
            finish()
            return
        }
        PhotoEditPaths.logPhotoState("initData.beforeEnsure", photo)
        // A missing liveId falls back first to the photo's own positive liveId and then to the
        // pipeline's live id. The result is written back onto the photo only when it is positive.
        if (liveId <= 0) {
            liveId = photo.liveId.takeIf { it > 0 } ?: cameraManager.getLiveId()
        }
        if (liveId > 0) {
            photo.liveId = liveId
        }
        PhotoEditPaths.ensureLiveAlbumIds(photo, liveId, cameraManager.getLiveId())
        // Snapshotted before any branch below rewrites imagePreviewPath or the image path, so
        // backing out restores the pre-edit state.
        originalPreviewPath = photo.imagePreviewPath
        originalImagePath = photo.getImagePath()
        originalEditPath = photo.getImageEditPath()
        saveOnExit = true

        previewPath = PhotoEditPaths.findBestValidPath(photo)

        val useSavedTemplate = intent.getBooleanExtra("photo_edit_use_saved", false)
        val editFromDisplay = intent.getBooleanExtra("photo_edit_from_display", false)
        // Only a plain launch, with neither a saved template nor the display image requested,
        // counts as editing from the original.
        previewFromOriginal = !useSavedTemplate && !editFromDisplay
        val templatePath = PhotoEditExporter.findEditedPath(photo)
        // A saved template with an existing export file becomes the preview source directly. In
        // this branch the content-URI restore below is not attempted.
        if (useSavedTemplate && !templatePath.isNullOrEmpty()) {
            KLog.debug("PhotoEdit", "initData: use saved template path=$templatePath")
            photo.imagePreviewPath = templatePath
            PhotoEditPaths.refreshImageSizeFromFile(photo, templatePath)
            viewModel.createParams(photo.handler)
            bindEditPhoto(photo)
            return
        }

        // With the display image requested but no uploaded path, the preview is left unchanged,
        // and ensurePreviewSource later decides what to show.
        if (editFromDisplay) {
            val displayPath = PhotoEditPaths.getUploadedPath(photo)
            if (!displayPath.isNullOrEmpty()) {
                KLog.debug("PhotoEdit", "initData: use display path=$displayPath")
                photo.imagePreviewPath = displayPath
                PhotoEditPaths.refreshImageSizeFromFile(photo, displayPath)
            } else {
                KLog.debug("PhotoEdit", "initData: no display path, fallback ensurePreviewSource")
            }
        } else {
            val originalPath = PhotoEditPaths.findBestValidPath(photo)
            if (!originalPath.isNullOrEmpty()) {
                KLog.debug("PhotoEdit", "initData: use original path=$originalPath")
                photo.imagePreviewPath = originalPath
                // If the image path is not already a result path but points at an edit export or a
                // compressed copy, it is repointed, together with the URI, to the original. Later
                // exports then start from the original instead of stacking on a derived file.
                if (!PhotoEditPaths.isResultPath(photo.getImagePath())) {
                    val imagePath = photo.getImagePath()
                    if (PhotoEditExporter.isPhotoEditPath(imagePath) || PhotoEditPaths.isCompressPath(imagePath)) {
                        photo.setImagePath(originalPath)
                        photo.setUri(originalPath)
                    }
                }
                PhotoEditPaths.refreshImageSizeFromFile(photo, originalPath)
            } else {
                // With no original available, a derived preview (an edit export or a compressed
                // copy) is cleared so that it is not mistaken for the source. The full image is
                // then fetched by loadBigPhotoIfNeeded.
                if (PhotoEditExporter.isPhotoEditPath(photo.imagePreviewPath) ||
                    PhotoEditPaths.isCompressPath(photo.imagePreviewPath)
                ) {
                    KLog.debug("PhotoEdit", "initData: clear derived preview=${photo.imagePreviewPath}")
                    photo.imagePreviewPath = ""
                }
                KLog.debug("PhotoEdit", "initData: no original, fallback ensurePreviewSource/download")
            }
        }
        // Starts a fresh parameter set for this handler, so each editing session opens unedited.
        viewModel.createParams(photo.handler)

        // Copying is needed only when no readable local file exists but the photo has a content
        // URI. The copy runs on IO behind the loading indicator, and the preview is bound either
        // way once it finishes.
        val needRestorePreview = PhotoEditPaths.findReadableLocalPath(photo) == null &&
            PhotoEditPaths.hasContentUri(photo)
        if (!needRestorePreview) {
            bindEditPhoto(photo)
            return
        }

        viewModel.postLoading(true)
        launchIo {
            val resolvedPath = PhotoEditPaths.ensureReadableLocalPath(this@PhotoEditActivity, photo)
            withContext(Dispatchers.Main) {
                viewModel.postLoading(false)
                if (!resolvedPath.isNullOrEmpty()) {
                    previewPath = resolvedPath
                }
                bindEditPhoto(photo)
            }
        }
    }

    private fun bindEditPhoto(photo: UploadPhoto) {
        // Quality mode must have a readable local file. If resolution fails, the screen closes,
        // because no transfer path exists without the camera service.
        if (host == PhotoEditHost.QUALITY_MANAGER) {
            viewModel.postLoading(true)
            launchIo {
                val resolvedPath = PhotoEditPaths.ensureReadableLocalPath(this@PhotoEditActivity, photo)
                withContext(Dispatchers.Main) {
                    viewModel.postLoading(false)
                    if (resolvedPath.isNullOrEmpty()) {
                        showToast(getString(R.string.photo_edit_load_failed))
                        finish()
                        return@withContext
                    }
                    previewPath = resolvedPath
                    bindPhotoToPreview(photo)
                }
            }
            return
        }
        val originalPath = PhotoEditPaths.findBestValidPath(photo)
        // A source outside the original-photo folder is prepared in the background first
        val needsPreparing = !originalPath.isNullOrEmpty() &&
            !originalPath.startsWith(OtgConstants.FILE_PATH_PHOTO_ORIGINAL)
        // The preparation result replaces previewPath only when it is non-empty. Binding continues
        // on the main thread even if preparation produced nothing, leaving the preview to whatever
        // ensurePreviewSource finds.
        if (needsPreparing) {
            viewModel.postLoading(true)
            launchIo {
                val resolvedPath = PhotoEditPaths.ensurePreviewSource(photo)
                withContext(Dispatchers.Main) {
                    viewModel.postLoading(false)
                    if (!resolvedPath.isNullOrEmpty()) {
                        previewPath = resolvedPath
                    }
                    bindPhotoToPreview(photo)
                }
            }
            return
        }
        bindPhotoToPreview(photo)
    }

    /**
     * The pending photo is taken, not just read, from PendingPhotoHolder. If none is waiting, for
     * example after a process restart, the screen closes with a load-failed toast.
     */
    private fun initQualityManagerData() {
        updateTitleBarForHost()
        liveId = getInt("liveId")
        handler = getInt("handler")
        cameraManager = UploadPipeline.getInstance()

        val photo = PendingPhotoHolder.takePendingPhoto()
        if (photo == null) {
            showToast(getString(R.string.photo_edit_load_failed))
            finish()
            return
        }
        // liveId and albumId from the intent override the photo's own values only when positive,
        // so a 0 extra keeps whatever the photo already carries.
        if (liveId > 0) {
            photo.setLiveId(liveId)
        }
        val albumId = getInt("albumId")
        if (albumId > 0) {
            photo.setAlbumId(albumId)
        }
        PhotoEditPaths.logPhotoState("initData.quality.beforeEnsure", photo)
        originalPreviewPath = photo.imagePreviewPath
        originalImagePath = photo.getImagePath()
        originalEditPath = photo.getImageEditPath()
        saveOnExit = true
        previewFromOriginal = false

        previewPath = PhotoEditPaths.findBestValidPath(photo)

        viewModel.createParams(photo.handler)
        bindEditPhoto(photo)
    }

    /**
     * ensurePreviewSource runs again here on the calling thread even when bindEditPhoto already
     * ran it on IO, and its return value is not used. previewPath is filled from the photo only if
     * nothing earlier resolved it.
     */
    private fun bindPhotoToPreview(photo: UploadPhoto) {
        PhotoEditPaths.ensurePreviewSource(photo)
        PhotoEditPaths.logPhotoState("initData.afterEnsure", photo)
        if (previewPath.isNullOrEmpty()) {
            previewPath = PhotoEditPaths.findBestValidPath(photo)
        }
        // currentPhoto must be set before setPhotos and the tool refresh, because showFilterTools
        // and the others return early while it is null.
        currentPhoto = photo
        viewModel.setPhotos(listOf(photo), 0)
        bindPreviewController(photo)
        updateActiveToolsForTab()
        // The camera service is bound only for upload hosts. In quality mode cameraConnection
        // therefore stays null, and loadBigPhotoIfNeeded cannot request a transfer.
        if (host != PhotoEditHost.QUALITY_MANAGER) {
            bindPhotoPreview(photo.handler)
        }
    }

    /**
     * Quality mode labels the action as a save and hides the batch-apply button. Upload mode
     * labels it as finish and shows the button.
     */
    private fun updateTitleBarForHost() {
        when (host) {
            PhotoEditHost.QUALITY_MANAGER -> {
                binding.mTitleBar.setRightTitle(getString(R.string.photo_edit_save))
                binding.tvEditAll.visibility = View.GONE
            }
            PhotoEditHost.UPLOAD -> {
                binding.mTitleBar.setRightTitle(getString(R.string.photo_edit_finish))
                binding.tvEditAll.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Upload hosts export straight away. Quality hosts with no parameter changes and no
     * compose-cache preview just close with a no-change toast, and anything else asks for
     * confirmation, because the server copy will be replaced.
     */
    private fun confirmSave() {
        if (saving) return
        if (host != PhotoEditHost.QUALITY_MANAGER) {
            saveEditedPhoto()
            return
        }
        val photo = currentPhoto ?: return
        val hasEdit = viewModel.getParams(photo.handler).isUnedited.not()
        val isComposeCache = PhotoEditPaths.isComposeCachePath(photo.imagePreviewPath)
        if (!hasEdit && !isComposeCache) {
            showToast(getString(R.string.photo_edit_quality_no_change))
            saveOnExit = false
            finish()
            return
        }
        DialogHelper.showCustomDialog(
            this,
            getString(R.string.photo_edit_quality_replace_confirm_title),
            getString(R.string.photo_edit_quality_replace_confirm_message),
            Gravity.CENTER,
            getString(R.string.photo_edit_quality_replace_confirm_ok),
            R.color.common_confirm,
            getString(R.string.common_cancel),
            R.color.common_title,
            true,
            object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    saveEditedPhoto()
                }
            }
        )
    }

    /**
     * Ignored while a save is running. Whether the discard prompt appears is governed by
     * AiSettings, and both paths end in restoreAndFinish.
     */
    override fun onBackClick() {
        if (saving) return
        if (AiSettings.shouldShowExitPrompt()) {
            DialogHelper.showConfirmDialog(
                this,
                getString(R.string.photo_edit_exit_title),
                getString(R.string.photo_edit_exit_message),
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        restoreAndFinish()
                    }
                }
            )
            return
        }
        restoreAndFinish()
    }

    /**
     * In upload mode the photo object comes from the pipeline's shared list, so parameters and the
     * three paths are restored to their initData snapshot before closing. Changes made during an
     * abandoned session therefore do not leak back to the list.
     */
    private fun restoreAndFinish() {
        val photo = currentPhoto
        if (photo != null) {
            viewModel.createParams(photo.handler)
            photo.imagePreviewPath = originalPreviewPath
            photo.setImagePath(originalImagePath)
            photo.setImageEditPath(originalEditPath)
        }
        saveOnExit = false
        finish()
    }

    /**
     * The filter adapter shares this screen's PhotoEditor instance. Each tool adapter takes two
     * callbacks: the first is wired to the clear-all action and the second to picking a tool.
     */
    private fun setupAdapters() {
        photoEditEngine = PhotoEditor(this)
        filterAdapter = FilterPresetAdapter(this, photoEditEngine) { preset ->
            applyFilterPreset(preset)
        }
        binding.rvSubTools.adapter = filterAdapter

        tuneToolAdapter = TuneToolAdapter(
            { clearTuneSelection() },
            { tool -> selectTuneTool(tool) }
        )
        binding.rvTuneTools.adapter = tuneToolAdapter

        detailToolAdapter = DetailToolAdapter(
            { clearDetailSelection() },
            { tool -> selectDetailTool(tool) }
        )
        binding.rvDetailTools.adapter = detailToolAdapter
    }

    /**
     * Crop opens the compose screen rather than switching tabs, so these clicks never make CROP
     * the current tab. FILTER is highlighted up front, before the view model first emits.
     */
    private fun bindTabClicks() {
        binding.llTabFilter.setOnClickListener { viewModel.setCurrentTab(EditTab.FILTER) }
        binding.llTabTune.setOnClickListener { viewModel.setCurrentTab(EditTab.TUNE) }
        binding.llTabCrop.setOnClickListener { openComposePage() }
        binding.llTabDetails.setOnClickListener { viewModel.setCurrentTab(EditTab.DETAILS) }
        updateTabIcons(EditTab.FILTER)
    }

    /**
     * The source must be an existing file, because the compose screen reads it directly. Otherwise
     * the user sees a load-failed toast and a full-size transfer is attempted, so a later tap can
     * succeed.
     */
    private fun openComposePage() {
        val photo = currentPhoto ?: return
        val sourcePath = PhotoEditPaths.ensurePreviewSource(photo)
        if (sourcePath.isNullOrEmpty() || !File(sourcePath).exists()) {
            KLog.error("PhotoEdit", "openComposePage: no source")
            showToast(getString(R.string.photo_edit_load_failed))
            loadBigPhotoIfNeeded()
            return
        }
        composeLauncher.launch(
            PhotoComposeActivity.ComposeInput(
                sourcePath,
                photo.imageWidth,
                photo.imageHeight
            )
        )
    }

    /**
     * The compose output becomes the new preview source. The cached bitmap is dropped so the old
     * decode is not reused.
     */
    private fun applyComposeResult(resultPath: String?) {
        if (resultPath.isNullOrEmpty()) return
        val photo = currentPhoto ?: return
        photo.imagePreviewPath = resultPath
        photo.bitmap = null
        runCatching {
            // A bounds-only decode reads the size without loading pixels. For EXIF rotations of 90
            // degrees the dimensions are swapped; for example, a 4000x3000 file tagged as rotated
            // is stored as width 3000 and height 4000.
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(resultPath, opts)
            // If decoding throws or reports zero size, runCatching leaves the previous width and
            // height in place, and the preview still refreshes with the new path.
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                val orientation = ImageOrientationHelper.readExifOrientation(resultPath)
                if (ImageOrientationHelper.isRotated90Orientation(orientation)) {
                    photo.imageWidth = opts.outHeight
                    photo.imageHeight = opts.outWidth
                } else {
                    photo.imageWidth = opts.outWidth
                    photo.imageHeight = opts.outHeight
                }
            }
        }
        previewController?.refreshPhoto(photo)
        updateActiveToolsForTab()
    }

    /**
     * Exactly one tab icon receives the selected background. A resource id of 0 removes the
     * background from the others.
     */
    private fun updateTabIcons(selected: EditTab) {
        binding.flTabFilterIcon.setBackgroundResource(
            if (selected == EditTab.FILTER) R.drawable.bg_photo_edit_tab_selected else 0
        )
        binding.flTabTuneIcon.setBackgroundResource(
            if (selected == EditTab.TUNE) R.drawable.bg_photo_edit_tab_selected else 0
        )
        binding.flTabCropIcon.setBackgroundResource(
            if (selected == EditTab.CROP) R.drawable.bg_photo_edit_tab_selected else 0
        )
        binding.flTabDetailsIcon.setBackgroundResource(
            if (selected == EditTab.DETAILS) R.drawable.bg_photo_edit_tab_selected else 0
        )
    }

    /**
     * The intensity row additionally requires a non-original filter, because intensity has no
     * effect on the original preset.
     */
    private fun updateToolVisibility(tab: EditTab) {
        binding.rvSubTools.visibility = if (tab == EditTab.FILTER) View.VISIBLE else View.GONE
        val showFilterIntensity = tab == EditTab.FILTER && isBatchApplyCloseable()
        binding.llFilterIntensity.visibility = if (showFilterIntensity) View.VISIBLE else View.GONE
        binding.rvTuneTools.visibility = if (tab == EditTab.TUNE) View.VISIBLE else View.GONE
        binding.rvDetailTools.visibility = if (tab == EditTab.DETAILS) View.VISIBLE else View.GONE
        updateTuneSliderVisibility()
        updateDetailSliderVisibility()
    }

    private fun showFilterTools() {
        // Returns early when the filter tab is not current, even though the adapter and slider
        // would otherwise be refreshed.
        if (viewModel.currentTabData.value != EditTab.FILTER) {
            return
        }
        val photo = currentPhoto ?: return
        val params = viewModel.getParams(photo.handler)
        filterAdapter.selectedFilterId = params.filterId
        // The adapter receives both a readable file path and any cached bitmap, either of which
        // may be null, as the source for its previews.
        filterAdapter.setImage(
            PhotoEditPaths.findReadableLocalPath(photo),
            photo.getBitmap(),
        )
        updateFilterIntensitySlider(params)
        previewController?.applyParams(params)
    }

    /**
     * The selection is fixed before the slider is updated, because updateTuneSlider reads
     * selectedTuneTool to decide which value to show.
     */
    private fun showTuneTools() {
        val photo = currentPhoto ?: return
        val params = viewModel.getParams(photo.handler)
        updateTuneToolSelection(params)
        tuneToolAdapter.adjustedTools = viewModel.getActiveTuneTools(params)
        updateTuneSlider(params)
        updateTuneSliderVisibility()
        previewController?.applyParams(params)
    }

    private fun showDetailTools() {
        val photo = currentPhoto ?: return
        val params = viewModel.getParams(photo.handler)
        updateDetailToolSelection(params)
        detailToolAdapter.adjustedTools = viewModel.getActiveDetailTools(params)
        updateDetailSlider(params)
        updateDetailSliderVisibility()
        previewController?.applyParams(params)
    }

    /**
     * Wired to the adapter's clear action. It resets every tune parameter, not just the selected
     * tool, and hides the slider by clearing the selection.
     */
    private fun clearTuneSelection() {
        val photo = currentPhoto ?: return
        val params = viewModel.resetTuneParams(photo.handler)
        selectedTuneTool = null
        tuneToolAdapter.selectedTool = null
        tuneToolAdapter.adjustedTools = emptySet()
        updateTuneSlider(params)
        updateTuneSliderVisibility()
        previewController?.applyParams(params)
    }

    /**
     * The selection is stored even when no photo is bound yet. The slider is only synced once a
     * photo exists.
     */
    private fun selectTuneTool(tool: TuneTool) {
        selectedTuneTool = tool
        tuneToolAdapter.selectedTool = tool
        val photo = currentPhoto ?: return
        updateTuneSlider(viewModel.getParams(photo.handler))
        updateTuneSliderVisibility()
    }

    /**
     * Called with savePref false for every drag step and true once on release. The adjusted-tool
     * badges are recomputed from the returned parameters each time.
     */
    private fun applyTuneValue(tool: TuneTool, value: Int, savePref: Boolean) {
        val photo = currentPhoto ?: return
        val params = viewModel.applyTuneToolValue(photo.handler, tool, value, savePref)
        tuneToolAdapter.adjustedTools = viewModel.getActiveTuneTools(params)
        previewController?.applyParams(params)
    }

    /**
     * Wired to the tune reset icon. The view model's applyTuneTool returns the updated parameters,
     * and the slider, badges and preview are refreshed from them.
     */
    private fun resetTuneValue() {
        val tool = selectedTuneTool ?: return
        val photo = currentPhoto ?: return
        val params = viewModel.applyTuneTool(photo.handler, tool)
        updateTuneSlider(params)
        tuneToolAdapter.adjustedTools = viewModel.getActiveTuneTools(params)
        previewController?.applyParams(params)
    }

    /**
     * The detail counterpart of clearTuneSelection: it resets all detail parameters and hides the
     * detail slider.
     */
    private fun clearDetailSelection() {
        val photo = currentPhoto ?: return
        val params = viewModel.resetDetailParams(photo.handler)
        selectedDetailTool = null
        detailToolAdapter.selectedTool = null
        detailToolAdapter.adjustedTools = emptySet()
        updateDetailSlider(params)
        updateDetailSliderVisibility()
        previewController?.applyParams(params)
    }

    private fun selectDetailTool(tool: DetailTool) {
        selectedDetailTool = tool
        detailToolAdapter.selectedTool = tool
        val photo = currentPhoto ?: return
        updateDetailSlider(viewModel.getParams(photo.handler))
        updateDetailSliderVisibility()
    }

    /**
     * Mirrors applyTuneValue: savePref is false during the drag and true on release.
     */
    private fun applyDetailValue(tool: DetailTool, value: Int, savePref: Boolean) {
        val photo = currentPhoto ?: return
        val params = viewModel.applyDetailToolValue(photo.handler, tool, value, savePref)
        detailToolAdapter.adjustedTools = viewModel.getActiveDetailTools(params)
        previewController?.applyParams(params)
    }

    private fun resetDetailTool() {
        val tool = selectedDetailTool ?: return
        val photo = currentPhoto ?: return
        val params = viewModel.applyDetailTool(photo.handler, tool)
        updateDetailSlider(params)
        detailToolAdapter.adjustedTools = viewModel.getActiveDetailTools(params)
        previewController?.applyParams(params)
    }

    /**
     * Keeps the current tool when it still has an adjustment. Otherwise it falls back to the first
     * adjusted tool, or to none. For example, if the current tool was reset while another tool
     * stays adjusted, the selection moves to that other tool.
     */
    private fun updateTuneToolSelection(params: EditParams) {
        val active = viewModel.getActiveTuneTools(params)
        if (active.isEmpty()) {
            selectedTuneTool = null
            tuneToolAdapter.selectedTool = null
            return
        }
        val current = selectedTuneTool
        if (current != null && current in active) {
            tuneToolAdapter.selectedTool = current
            return
        }
        selectedTuneTool = active.first()
        tuneToolAdapter.selectedTool = selectedTuneTool
    }

    /**
     * Uses the same selection rule as updateTuneToolSelection, applied to the detail tools.
     */
    private fun updateDetailToolSelection(params: EditParams) {
        val active = viewModel.getActiveDetailTools(params)
        if (active.isEmpty()) {
            selectedDetailTool = null
            detailToolAdapter.selectedTool = null
            return
        }
        val current = selectedDetailTool
        if (current != null && current in active) {
            detailToolAdapter.selectedTool = current
            return
        }
        selectedDetailTool = active.first()
        detailToolAdapter.selectedTool = selectedDetailTool
    }

    /**
     * post defers binding until the preview view has been attached and laid out. BIND_AUTO_CREATE
     * starts CameraService if it is not already running.
     */
    private fun bindPhotoPreview(handler: Int) {
        val photo = currentPhoto ?: return
        binding.photoPreview.root.post {
            cameraServiceConnection = CameraServiceConnection(handler, photo)
            val cameraServiceIntent = Intent(this, CameraService::class.java)
            // The connection is stored in a field before bindService, so onDestroy can unbind it
            // even if the service never connected.
            bindService(cameraServiceIntent, cameraServiceConnection!!, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * The controller pulls parameters per handler through the first lambda, so it always renders
     * the view model's latest state. A tap on the preview toggles the bars through the second
     * lambda.
     */
    private fun bindPreviewController(photo: UploadPhoto) {
        val controller = PhotoPreviewController(
            binding.photoPreview.root,
            { handler -> viewModel.getParams(handler) },
            { viewModel.toggleVisibility() }
        )
        controller.bindPhoto(photo)
        previewController = controller

        // An empty or null image name falls back to the generic editor title.
        var imageName: CharSequence = photo.imageName ?: ""
        if (imageName.isEmpty()) {
            imageName = getString(R.string.photo_edit_entry)
        }
        binding.mTitleBar.setTitle(imageName)
        loadBigPhotoIfNeeded()
    }

    /**
     * The parameters are captured on the main thread before the IO export, so slider moves during
     * the export do not change what is written.
     */
    private fun saveEditedPhoto() {
        val photo = currentPhoto ?: return
        if (saving) return
        saving = true
        val params = viewModel.getParams(photo.handler)
        viewModel.postLoading(true)
        launchIo {
            val editedPath = PhotoEditExporter.export(this@PhotoEditActivity, photo, params)
            // saving is cleared before the result is checked. A failed export therefore leaves the
            // screen editable so the user can try again.
            withContext(Dispatchers.Main) {
                saving = false
                viewModel.postLoading(false)
                if (editedPath.isNullOrEmpty()) {
                    showToast(getString(R.string.photo_edit_save_failed))
                    return@withContext
                }
                onPhotoEdited(photo, editedPath)
            }
        }
    }

    /**
     * The quality branch raises saving again, because saveEditedPhoto has already cleared it. The
     * flag then holds through the server replacement until its callback runs.
     */
    private fun onPhotoEdited(photo: UploadPhoto, editedPath: String?) {
        saveOnExit = false
        if (host == PhotoEditHost.QUALITY_MANAGER) {
            // A null export path falls back to the photo's stored edit path, and the file must
            // exist on disk before it is uploaded.
            val targetPath = editedPath ?: photo.imageEditPath
            if (targetPath == null || targetPath.isBlank() || !File(targetPath).exists()) {
                showToast(getString(R.string.photo_edit_save_failed))
                return
            }
            if (saving) return
            saving = true
            viewModel.postLoading(true)
            // The cloud URL from before the replacement is read now, so that after a timeout
            // replaceQualityPhoto can tell whether the server already holds a new URL.
            val cloudUrl = PendingPhotoHolder.pendingCloudUrl
            QualityPhotoReplacer.replacePhoto(
                this,
                photo.liveId,
                photo.albumId,
                photo.photoId,
                photo.imageName ?: "",
                targetPath,
            ) { result ->
                saving = false
                viewModel.postLoading(false)
                when (result) {
                    is QualityPhotoReplacer.ReplaceResult.Success -> {
                        EventBus.getDefault().post(
                            QualityPhotoEditedEvent(
                                photo.photoId,
                                result.newUrl,
                                photo.albumId
                            )
                        )
                        showToast(getString(R.string.photo_edit_quality_replace_success))
                        finish()
                    }
                    is QualityPhotoReplacer.ReplaceResult.Failure -> {
                        showToast(result.message)
                    }
                    QualityPhotoReplacer.ReplaceResult.Timeout -> {
                        replaceQualityPhoto(photo, cloudUrl)
                    }
                }
            }
            return
        }
        // Upload hosts only announce the local edit. Photos that were already uploaded also get a
        // toast saying they need re-uploading.
        EventBus.getDefault().post(PhotoEditedEvent(photo.handler, photo.imageName))
        notifyReuploadIfNeeded(photo)
        finish()
    }

    private fun notifyReuploadIfNeeded(photo: UploadPhoto) {
        if (photo.isUploaded || photo.isOtgUploaded) {
            showToast(getString(R.string.photo_edit_local_updated_reupload))
        }
    }

    private fun enqueuePublishUpload(photo: UploadPhoto) {
        PhotoEditPaths.ensureLiveAlbumIds(photo, liveId, cameraManager.getLiveId())
        val editPath = PhotoEditExporter.applyEditedPathForPublish(photo)
        if (editPath.isNullOrEmpty()) {
            KLog.error("PhotoEdit", "enqueuePublishUpload: edited path missing after save")
            showToast(getString(R.string.photo_edit_save_failed))
            return
        }
        cameraManager.setPendingOfflineUploadFlag(false)
        photo.setReUpload(true)
        photo.setPhotoState(3)
        PhotoEditPaths.logPhotoState("enqueuePublishUpload", photo)
        KLog.debug(
            "PhotoEdit",
            "enqueuePublishUpload editUpload editPath=$editPath imagePath=${photo.getImagePath()} liveId=${photo.liveId} albumId=${photo.albumId}",
        )
        EventBus.getDefault().post(LookBigPhotoUploadEvent(photo, false))
        showToast(getString(R.string.photo_edit_joined_queue))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindActionButtons() {
        binding.tvResetAll.setOnClickListener { resetAllEdits() }
        binding.tvEditAll.setOnClickListener { showBatchApplyDialog() }
        // Holding the compare button shows the unedited photo
        binding.ivCompare.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
                // listener, so the matching UP or CANCEL restores the edited view.
                MotionEvent.ACTION_DOWN -> {
                    previewController?.showOriginal()
                    true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    previewController?.showEdited()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * The mode offered by the dialog comes from the pipeline's upload type, and the current
     * handler is passed along so the dialog knows the photo being edited.
     */
    private fun showBatchApplyDialog() {
        if (saving) return
        KLog.debug("BatchApplyDbg", "\u6279\u91cf\u5e94\u7528")
        val mode = getBatchApplySourceMode()
        val listener = object : PhotoEditBatchApplyDialog.SelectionCallback {
            // Returns true once the batch apply has started. It returns false when the apply is
            // refused, or deferred behind an OTG reconnect, in which case
            // dismissAndStartBatchApply dismisses the dialog later.
            override fun onConfirm(selected: List<UploadPhoto>, syncNewShots: Boolean): Boolean {
                if (saving) return false
                val photo = currentPhoto ?: return false
                val params = viewModel.getParams(photo.handler)
                val type = UploadPipeline.getInstance().getUploadType()
                KLog.debug(
                    "BatchApplyDbg",
                    "UI.1.confirm selected=${selected.size} sync=$syncNewShots currentHandler=" +
                        "${photo.handler} filter=${params.filterId} uploadType=$type",
                )
                if (type != UploadType.OTG) {
                    startBatchApply(selected, syncNewShots, params)
                    return true
                }
                // An OTG camera in any state other than DISCONNECTED is used as is. Only a fully
                // disconnected camera triggers a reconnect.
                if (OtgConnState.current() != OtgConnState.DISCONNECTED) {
                    startBatchApply(selected, syncNewShots, params)
                    return true
                }
                // A second confirm while a reconnect is pending is rejected. The busy state on the
                // confirm button makes the wait visible to the user.
                if (batchApplying) return false
                batchApplying = true
                batchApplyDialog?.setConfirmBusy(true)
                reconnectOtgAndApply(selected, syncNewShots, params)
                return false
            }
        }
        val photo = currentPhoto
        val dialog = PhotoEditBatchApplyDialog.newInstance(mode, listener, photo?.handler ?: 0)
        batchApplyDialog = dialog
        dialog.show(supportFragmentManager, PhotoEditBatchApplyDialog::class.java.name)
    }

    /**
     * A readable local file counts as a preview, unless the session edits from the original and
     * the file is a managed copy; in that case the full-size image is still requested.
     */
    private fun loadBigPhotoIfNeeded() {
        val photo = currentPhoto ?: return
        val imageSource = PhotoEditPaths.findReadableLocalPath(photo)
        val hasLocalPreview = !imageSource.isNullOrEmpty() &&
            !(previewFromOriginal && PhotoEditPaths.isManagedPath(imageSource))
        if (hasLocalPreview) {
            return
        }
        // Without a ready camera connection there is no way to fetch the full image, so the
        // request is only logged.
        if (!cameraManager.isConnectionReady()) {
            KLog.error("PhotoEdit", "loadBigPhotoIfNeeded: no local source and camera disconnected")
            return
        }
        KLog.debug("PhotoEdit", "loadBigPhotoIfNeeded: lookBigPhoto handler=${photo.handler}")
        // The transfer runs on TaskScheduler through the bound service. Its result comes back as a
        // ReadBigPhotoEvent, which onReadBigPhoto handles.
        TaskScheduler.execute(
            { cameraConnection?.requestPhotoTransfer(photo) },
            "lookBigPhoto",
            Int.MAX_VALUE,
        )
    }

    /**
     * Parameters are recreated, every tool selection and badge is cleared, and the sliders and
     * panels are re-synced before the source image is chosen.
     */
    private fun resetAllEdits() {
        val photo = currentPhoto ?: return
        val params = viewModel.createParams(photo.handler)
        selectedTuneTool = null
        selectedDetailTool = null
        filterAdapter.selectedFilterId = params.filterId
        updateFilterIntensitySlider(params)
        tuneToolAdapter.selectedTool = null
        tuneToolAdapter.adjustedTools = emptySet()
        updateTuneSlider(params)
        detailToolAdapter.selectedTool = null
        detailToolAdapter.adjustedTools = emptySet()
        updateDetailSlider(params)
        updateToolVisibility(viewModel.currentTabData.value ?: EditTab.FILTER)
        // The first existing file wins, in this order: previewPath, then the best valid path, then
        // any readable local path. For example, if previewPath was deleted but the best valid path
        // still exists, that path becomes the preview.
        val fallbackPath = previewPath?.takeIf { File(it).exists() }
            ?: PhotoEditPaths.findBestValidPath(photo)?.takeIf { File(it).exists() }
                ?: PhotoEditPaths.findReadableLocalPath(photo)?.takeIf { File(it).exists() }
        // With no file on disk, a derived preview is cleared. The session switches to original
        // mode so that the next transfer result becomes the preview, and a transfer is requested.
        if (fallbackPath.isNullOrEmpty()) {
            if (PhotoEditExporter.isPhotoEditPath(photo.imagePreviewPath) ||
                PhotoEditPaths.isManagedPath(photo.imagePreviewPath)
            ) {
                photo.imagePreviewPath = ""
            }
            previewFromOriginal = true
            previewController?.applyParams(params)
            loadBigPhotoIfNeeded()
            return
        }
        // The chosen file becomes both previewPath and the photo's preview. The size is re-read
        // and the cached bitmap dropped, so the filter thumbnails and the preview reload from the
        // file.
        previewPath = fallbackPath
        photo.imagePreviewPath = fallbackPath
        PhotoEditPaths.refreshImageSizeFromFile(photo, fallbackPath)
        photo.bitmap = null
        filterAdapter.setImage(fallbackPath, null)
        previewController?.reloadPhoto(photo, params)
    }

    /**
     * Drag steps update the label and preview only. Releasing the thumb applies the final value
     * once with savePref true.
     */
    private fun bindFilterSlider() {
        binding.seekFilterIntensity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser || filterSeekSyncing) return
                binding.tvFilterIntensity.text = progress.toString()
                applyFilterIntensity(progress, false)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) { }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = binding.seekFilterIntensity.progress
                applyFilterIntensity(progress, true)
            }
        })
        binding.ivFilterIntensityReset.setOnClickListener { resetFilterIntensity() }
    }

    /**
     * While dragging, a clamped copy of the parameters is written directly; for example, an
     * intensity of 130 is stored as 100. The release goes through applyIntensity instead.
     */
    private fun applyFilterIntensity(intensity: Int, savePref: Boolean) {
        val photo = currentPhoto ?: return
        val params = if (savePref) {
            viewModel.applyIntensity(photo.handler, intensity)
        } else {
            val newParams = viewModel.getParams(photo.handler).copy(filterIntensity = intensity.coerceIn(0, 100))
            viewModel.saveParams(photo.handler, newParams)
            newParams
        }
        previewController?.applyParams(params)
    }

    private fun bindTuneSlider() {
        binding.seekTune.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser || tuneSeekSyncing) return
                val tool = selectedTuneTool ?: return
                val value = tuneValueFromProgress(progress)
                binding.tvTuneValue.text = formatSignedValue(value)
                applyTuneValue(tool, value, false)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) { }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val tool = selectedTuneTool ?: return
                val value = tuneValueFromProgress(binding.seekTune.progress)
                applyTuneValue(tool, value, true)
            }
        })
        binding.ivTuneReset.setOnClickListener { resetTuneValue() }
    }

    private fun bindDetailSlider() {
        binding.seekDetail.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser || detailSeekSyncing) return
                val tool = selectedDetailTool ?: return
                val value = DetailValues.clamp(progress)
                binding.tvDetailValue.text = value.toString()
                applyDetailValue(tool, value, false)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) { }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val tool = selectedDetailTool ?: return
                val value = DetailValues.clamp(binding.seekDetail.progress)
                applyDetailValue(tool, value, true)
            }
        })
        binding.ivDetailReset.setOnClickListener { resetDetailTool() }
    }

    /**
     * Visibility is recomputed here because the rule depends on both the tab and the filter. When
     * hidden, the progress is left untouched.
     */
    private fun updateFilterIntensitySlider(params: EditParams) {
        val visible = isBatchApplyCloseable() && viewModel.currentTabData.value == EditTab.FILTER
        binding.llFilterIntensity.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) return
        // The flag wraps the progress assignment so that onProgressChanged does not feed the
        // synced value back as an edit.
        filterSeekSyncing = true
        binding.seekFilterIntensity.progress = params.filterIntensity
        binding.tvFilterIntensity.text = params.filterIntensity.toString()
        filterSeekSyncing = false
    }

    /**
     * The stored value is mapped onto the bar. For example, -25 becomes progress 75 with the label
     * "-25", and 30 becomes progress 130 with "+30". Nothing changes when no tool is selected.
     */
    private fun updateTuneSlider(params: EditParams) {
        val tool = selectedTuneTool ?: return
        val value = TuneValueMapper.getToolValue(params, tool)
        tuneSeekSyncing = true
        binding.seekTune.progress = toTuneProgress(value)
        binding.tvTuneValue.text = formatSignedValue(value)
        tuneSeekSyncing = false
    }

    private fun updateTuneSliderVisibility() {
        val visible = viewModel.currentTabData.value == EditTab.TUNE && selectedTuneTool != null
        binding.llTuneSlider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateDetailSlider(params: EditParams) {
        val tool = selectedDetailTool ?: return
        val value = DetailValues.valueFor(params, tool)
        detailSeekSyncing = true
        binding.seekDetail.progress = value
        binding.tvDetailValue.text = value.toString()
        detailSeekSyncing = false
    }

    private fun updateDetailSliderVisibility() {
        val visible = viewModel.currentTabData.value == EditTab.DETAILS && selectedDetailTool != null
        binding.llDetailSlider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only positive values gain a plus sign, so 5 prints "+5", 0 prints "0" and -5 prints "-5".
     */
    private fun formatSignedValue(value: Int): String {
        return if (value > 0) "+$value" else value.toString()
    }

    // The tune seek bar runs from 0 to 200 around a centre of 100
    private fun tuneValueFromProgress(progress: Int): Int {
        // For example, progress 150 yields +50 and progress 0 yields -100.
        return progress - 100
    }

    private fun toTuneProgress(value: Int): Int {
        // The value is clamped first, so an out-of-range stored value still lands on the bar
        // instead of past its ends.
        return TuneValueMapper.clampValue(value) + 100
    }

    /**
     * Wired to the intensity reset icon. clearParams returns the parameters that the slider and
     * preview are re-synced from.
     */
    private fun resetFilterIntensity() {
        val photo = currentPhoto ?: return
        val params = viewModel.clearParams(photo.handler)
        updateFilterIntensitySlider(params)
        previewController?.applyParams(params)
    }

    /**
     * Selecting the original preset makes isBatchApplyCloseable false, so the intensity row hides
     * in the same pass.
     */
    private fun applyFilterPreset(preset: FilterPreset) {
        val photo = currentPhoto ?: return
        val params = viewModel.applyFilter(photo.handler, preset.id)
        filterAdapter.selectedFilterId = preset.id
        updateFilterIntensitySlider(params)
        previewController?.applyParams(params)
    }

    private fun refreshFilterIntensity() {
        val photo = currentPhoto ?: return
        updateFilterIntensitySlider(viewModel.getParams(photo.handler))
    }

    /**
     * Re-runs the current tab's refresh after the photo or its source changes. With no tab set
     * yet, nothing is refreshed.
     */
    private fun updateActiveToolsForTab() {
        when (viewModel.currentTabData.value) {
            EditTab.FILTER -> showFilterTools()
            EditTab.TUNE -> showTuneTools()
            EditTab.DETAILS -> showDetailTools()
            else -> Unit
        }
    }

    /**
     * The title bar becomes INVISIBLE, keeping its space so the preview does not jump, while the
     * bottom panel is GONE. Showing the bars re-applies the per-tab panel rules.
     */
    private fun setToolbarVisible(visible: Boolean) {
        if (visible) {
            binding.mTitleBar.visibility = View.VISIBLE
            binding.llBottomView.visibility = View.VISIBLE
            updateToolVisibility(viewModel.currentTabData.value ?: EditTab.FILTER)
        } else {
            binding.mTitleBar.visibility = View.INVISIBLE
            binding.llBottomView.visibility = View.GONE
        }
    }

    /**
     * True only when a photo is bound and its filter is not the original preset. Despite the name,
     * this currently governs the intensity row's visibility.
     */
    private fun isBatchApplyCloseable(): Boolean {
        val photo = currentPhoto ?: return false
        val params = viewModel.getParams(photo.handler)
        return FilterPreset.fromKey(params.filterId) != FilterPreset.ORIGINAL
    }

    /**
     * FTP, SD card and local uploads each get their own mode. Every other upload type, including
     * OTG, uses the OTG camera mode.
     */
    private fun getBatchApplySourceMode(): BatchApplySourceMode {
        return when (UploadPipeline.getInstance().getUploadType()) {
            UploadType.FTP -> BatchApplySourceMode.FTP_ALL
            UploadType.SDCARD -> BatchApplySourceMode.SD_CARD
            UploadType.LOCAL -> BatchApplySourceMode.LOCAL_LAST_PICK
            else -> BatchApplySourceMode.OTG_CAMERA
        }
    }

    /**
     * Clears the reconnect guard and re-enables the dialog's confirm button, so the user can retry
     * after a failure or once the apply has begun.
     */
    private fun resetBatchApplyState() {
        batchApplying = false
        batchApplyDialog?.setConfirmBusy(false)
    }

    /**
     * A failed connection only resets the busy state, leaving the dialog open for another attempt.
     */
    private fun reconnectOtgAndApply(
        selected: List<UploadPhoto>,
        syncNewShots: Boolean,
        params: EditParams,
    ) {
        OtgConnector.connect(this, object : OtgConnector.Callback {
            override fun onConnected(session: OtgSession) {
                applyWithOtgSession(selected, syncNewShots, params, session)
            }

            override fun onFailed() {
                resetBatchApplyState()
            }
        })
    }

    /**
     * On a successful OtgConnector.connect, the dialog is dismissed and the batch starts. A
     * failure again just resets the busy state.
     */
    private fun applyWithOtgSession(
        selected: List<UploadPhoto>,
        syncNewShots: Boolean,
        params: EditParams,
        session: OtgSession,
    ) {
        OtgConnector.connect(this, object : OtgConnector.Callback {
            override fun onConnected(session: OtgSession) {
                dismissAndStartBatchApply(selected, syncNewShots, params)
            }

            override fun onFailed() {
                resetBatchApplyState()
            }
        })
    }

    /**
     * The busy state is reset before dismissal, so the dialog's last state is not stuck busy.
     */
    private fun dismissAndStartBatchApply(
        targets: List<UploadPhoto>,
        syncNewShots: Boolean,
        params: EditParams,
    ) {
        resetBatchApplyState()
        batchApplyDialog?.dismiss()
        startBatchApply(targets, syncNewShots, params)
    }

    /**
     * Guarded by saving, like an export. The parameters passed in were captured when the user
     * confirmed.
     */
    private fun startBatchApply(
        targets: List<UploadPhoto>,
        syncNewShots: Boolean,
        params: EditParams,
    ) {
        if (saving) return
        saving = true
        viewModel.postLoading(true)
        launchIo {
            val applyStartAt = System.currentTimeMillis()
            val result = BatchApplyUploader.applyAndEnqueue(
                this@PhotoEditActivity,
                params,
                targets,
                syncNewShots,
            )
            KLog.debug(
                "BatchApplyDbg",
                "UI.2.applyDone success=${result.success} failed=${result.failed} " +
                    "skipped=${result.skipped} totalMs=${System.currentTimeMillis() - applyStartAt} " +
                    "firstError=${result.firstError}",
            )
            withContext(Dispatchers.Main) {
                saving = false
                viewModel.postLoading(false)
                // Any success at all, even alongside failures, counts as queued and closes the
                // screen. For example, success 0 with failed 3 stays open and shows firstError, or
                // the generic save-failed text when that is null.
                if (result.success > 0) {
                    showToast(getString(R.string.photo_edit_joined_queue))
                    finish()
                } else {
                    showToast(result.firstError ?: getString(R.string.photo_edit_save_failed))
                }
            }
        }
    }

    // Looks the photo up on the server to confirm a replacement that timed out
    private fun replaceQualityPhoto(photo: UploadPhoto, cloudUrl: String?) {
        viewModel.postLoading(true)
        // Only the first page of 40 photos for the activity is fetched, filtered by album when
        // albumId is non-zero. A photo outside that page is therefore not found, and the lookup
        // reports failure.
        val params = mutableMapOf<String, Any>(
            "pageNum" to 1,
            "pageSize" to 40,
            "photoStatus" to "",
            "orderBy" to 0,
            "activityId" to photo.liveId,
        ).apply {
            if (photo.albumId != 0) {
                this["albumId"] = photo.albumId
            }
        }
        HttpClient.requestActivity(
            this,
            false,
            false,
            "srv/activityAlbum/photos/pc?",
            params,
            PhotosPageBean::class.java,
            object : HttpClient.ResultCallback<PhotosPageBean> {
                override fun onSuccess(data: PhotosPageBean) {
                    viewModel.postLoading(false)
                    // Matched by server id. A null target is passed on to isNewHttpUrl as a null
                    // URL.
                    val target = data.list.firstOrNull { it.id == photo.photoId }
                    // The `!!` below depends on isNewHttpUrl returning true only when the
                    // matching photo and its new URL are both present.
                    if (ReplaceUrlChecker.isNewHttpUrl(cloudUrl, target?.photoPathUrl)) {
                        EventBus.getDefault().post(
                            QualityPhotoEditedEvent(
                                photo.photoId,
                                target!!.photoPathUrl!!.trim(),
                                photo.albumId
                            )
                        )
                        showToast(getString(R.string.photo_edit_quality_replace_success))
                        finish()
                    } else {
                        showToast(getString(R.string.photo_edit_save_failed))
                    }
                }

                override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                    viewModel.postLoading(false)
                    // The server message is shown when it is non-blank; otherwise the generic
                    // save-failed text appears.
                    showToast(e.errorMsg?.takeIf { it.isNotBlank() }
                        ?: getString(R.string.photo_edit_save_failed))
                }

                override fun onLoginExpired(ac: Context) {
                    viewModel.postLoading(false)
                    // The loading indicator is cleared before the default expired-login handling
                    // runs.
                    super.onLoginExpired(ac)
                }
            }
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadBigPhoto(event: ReadBigPhotoEvent) {
        if (event.handle == 0 || TextUtils.isEmpty(event.filePath)) {
            showToast(getString(R.string.photo_edit_load_failed))
            return
        }
        val photo = currentPhoto ?: return
        // Results for other handlers are ignored, since transfers may belong to other photos.
        if (event.handle == photo.handler) {
            val existingPath = photo.imagePreviewPath
            // An existing edit export is kept as the preview unless the session edits from the
            // original. A missing or empty preview is always replaced by the transferred file.
            if (previewFromOriginal || !PhotoEditExporter.isPhotoEditPath(existingPath) ||
                existingPath.isNullOrEmpty() || !File(existingPath).exists()
            ) {
                photo.imagePreviewPath = event.filePath
                // In original mode the transferred file becomes previewPath outright. Otherwise it
                // fills previewPath only when nothing was known and the file is not itself an edit
                // export.
                if (previewFromOriginal) {
                    PhotoEditPaths.rememberOriginalPath(photo, event.filePath)
                    previewPath = event.filePath
                } else if (previewPath.isNullOrEmpty() &&
                    !PhotoEditExporter.isPhotoEditPath(event.filePath)
                ) {
                    previewPath = event.filePath
                    PhotoEditPaths.rememberOriginalPath(photo, event.filePath)
                }
                previewController?.refreshPhoto(photo)
                updateActiveToolsForTab()
            }
        }
    }

    override fun onDestroy() {
        if (host == PhotoEditHost.QUALITY_MANAGER) {
            // Frees the photo handed over by start.
            PendingPhotoHolder.clear()
        }
        // The controller is reset before the camera service is unbound, and only a connection that
        // bindPhotoPreview actually created is unbound.
        previewController?.reset()
        previewController = null
        cameraServiceConnection?.let { unbindService(it) }
        super.onDestroy()
    }

    /**
     * Remembers which photo triggered the binding. A late connection then fetches the full image
     * only if that same photo object and handler are still being edited.
     */
    private inner class CameraServiceConnection(
        private val photoHandler: Int,
        private val photo: UploadPhoto,
    ) : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            cameraConnection = service as? CameraService.ServiceBinder
            if (currentPhoto === photo && photo.handler == photoHandler) {
                loadBigPhotoIfNeeded()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Clearing the binder makes later transfer requests no-ops, until the system
            // reconnects the service.
            cameraConnection = null
        }
    }
}
