/*
 * Shows a full-screen, swipeable preview of the photos in an album and lets the user select, edit,
 * download, publish, unpublish, delete or set the current photo as cover. On create, initData
 * copies three lists from PhotoSelectionStore: upload entries, photo beans and the current
 * selection. It then builds the ViewPager over the upload entries, and `position` tracks the page
 * in view. The upload and bean lists are kept parallel by index, so every edit or removal touches
 * both at the same index. Server actions go through HttpClient; after a publish, unpublish or
 * delete succeeds, a PhotoOperationEvent is posted on EventBus.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.view.View

import org.greenrobot.eventbus.EventBus

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityPhotosManagerPhotoPreviewBinding
import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.entity.PhotoInfoDetailBean
import com.lorrolio.uphoto.entity.enums.PhotoOperation
import com.lorrolio.uphoto.entity.events.PhotoOperationEvent
import com.lorrolio.uphoto.entity.events.QualityPhotoEditedEvent
import com.lorrolio.uphoto.entity.events.QualityPreviewEvent
import com.lorrolio.uphoto.http.HttpClient
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.work.edit.QualityPhotoEditHelper
import com.lorrolio.uphoto.ui.adapter.PhotoPreviewAdapter
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.GalleryImageSaver
import com.lorrolio.uphoto.utils.PhotoSelectionStore
import com.lorrolio.uphoto.utils.ToastUtils

import app.error.ErrorInfo
import app.media.FileSizeFormatter
import app.media.MediaFileUtils
import app.status.RequestAction

import com.hjq.bar.OnTitleBarListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * 媒体管理-照片大图预览界面
 */
class PhotosManagerPhotoPreviewActivity : BaseActivity<ActivityPhotosManagerPhotoPreviewBinding>(),
    OnTitleBarListener {
    /**
     * Index of the page in view, used for both uploadPhotos and photoBeans; set from the intent,
     * then from onPageSelected and removeCurrentPhoto.
     */
    private var position = 0
    private var adapter: PhotoPreviewAdapter? = null
    /**
     * When true, the selection icon is shown and its click toggles membership in the selection.
     */
    private var editMode = false
    private var liveId = 0
    private var albumId = 0
    /**
     * Whether the info panel is visible; togglePhotoInfo reads it to choose between hiding and
     * loading.
     */
    private var isPhotoInfoShown = false
    /**
     * True while an info request is in flight; a second loadPhotoInfo call returns at once, even
     * for another photo.
     */
    private var isInfoLoading = false

    /** 上传图片集合  */
    private val uploadPhotos: MutableList<UploadPhoto> = ArrayList<UploadPhoto>()

    /** 支持变更的图片 Bean 集合（用于列表状态同步）  */
    private val photoBeans: MutableList<PhotoBean> = ArrayList<PhotoBean>()

    /** 批量选择模式下已选中的照片集合  */
    private val selectedPhotos: MutableSet<PhotoBean> = java.util.LinkedHashSet<PhotoBean>()

    /** 照片信息缓存  */
    private val photoInfoCache = SparseArray<PhotoInfoDetailBean?>()

    /**
     * Not used for display here; onDestroy sends it back in QualityPreviewEvent.
     */
    private var photoType = ""

    override fun initStatusBar() {
        ImmersionBar.with(this).transparentStatusBar().hideBar(BarHide.FLAG_HIDE_BAR)
            .titleBar(binding!!.mTitleBar).init()
    }

    override fun getTitleBarView(): View {
        return binding!!.mTitleBar
    }

    /**
     * The lists must be filled before setupViewPager, because the title's page count and the
     * adapter both read uploadPhotos.
     */
    override fun initData() {
        position = getInt(PHOTO_POSITION_KEY)
        editMode = getBoolean(PHOTO_EDIT_MODE)
        photoType = getString(PHOTO_TYPE)
        liveId = getInt(PHOTO_LIVE_ID)
        albumId = getInt(PHOTO_ALBUM_ID)

        // 获取当前页图片资源
        uploadPhotos.addAll(PhotoSelectionStore.getUploadPhotos())
        // Assumed to line up index for index with uploadPhotos; onQualityPhotoEdited and
        // removeCurrentPhoto rely on this.
        photoBeans.addAll(PhotoSelectionStore.getPhotos())
        // Local copy, checked by updateSelectIcon; the click handler below changes it together
        // with the store.
        selectedPhotos.addAll(PhotoSelectionStore.getSelectedPhotos())

        setupViewPager()

        // 初始化 TitleBar
        binding!!.mTitleBar.setRightIcon(null)

        // 批量选择模式显示选择图标
        binding!!.ivPhotoSelect.visibility = if (editMode) View.VISIBLE else View.GONE
        // These three calls cover the first page, because the page listener is added only after
        // the starting item is set and does not fire for it.
        updateSelectIcon()
        updatePhotoName()
        updateActionButtons()

        // 选择按钮点击
        binding!!.ivPhotoSelect.setOnClickListener(View.OnClickListener {
            // Does nothing when position is outside photoBeans, for example with an empty list.
            val photoBean = currentPhoto ?: return@OnClickListener
            // The local set and PhotoSelectionStore are updated together so the icon here and the
            // selection elsewhere stay in step.
            if (selectedPhotos.contains(photoBean)) {
                binding!!.ivPhotoSelect.setImageResource(R.drawable.icon_select_normal)
                PhotoSelectionStore.removeSelectedPhoto(photoBean)
                selectedPhotos.remove(photoBean)
            } else {
                // The limit is read from the store's selection, not the local set, so a count of
                // exactly 100 blocks further additions.
                if (PhotoSelectionStore.getSelectedPhotos().size == 100) {
                    ToastUtils.showTextToast("最多选择100张")
                    return@OnClickListener
                }
                binding!!.ivPhotoSelect.setImageResource(R.drawable.icon_selected)
                PhotoSelectionStore.addSelectedPhoto(photoBean)
                selectedPhotos.add(photoBean)
            }
        })
    }

    private fun setupViewPager() {
        // Title shows a 1-based page over the total; position 0 of 12 photos reads "1/12".
        binding!!.mTitleBar.setTitle(String.format("%d/%d", position + 1, uploadPhotos.size))
        adapter =
            PhotoPreviewAdapter(this, binding!!.mTitleBar, uploadPhotos, false)
        val viewPager = binding!!.mPreviewViewPager
        viewPager.setAdapter(adapter)
        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1)
        // Set before the listener is attached, so no onPageSelected runs for the starting page.
        viewPager.currentItem = position
        viewPager.addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                binding!!.mTitleBar.setTitle(
                    String.format(
                        "%d/%d",
                        position + 1,
                        uploadPhotos.size
                    )
                )
                // Qualified because the callback parameter shadows the activity field of the same
                // name.
                this@PhotosManagerPhotoPreviewActivity.position = position
                updateSelectIcon()
                updatePhotoName()
                updateActionButtons()
                // The panel's text belongs to the previous photo, so it is closed on every page
                // change.
                hidePhotoInfo()
            }
        })
    }

    /**
     * Binds the title bar and each action button to its handler; delete and set-cover first open a
     * confirm dialog.
     */
    override fun onInitData() {
        val titleBar = binding!!.mTitleBar
        titleBar.setOnTitleBarListener(this)

        binding!!.ivPhotoInfo.setOnClickListener(View.OnClickListener { view: View? ->
            togglePhotoInfo()
        })
        binding!!.tvActionEdit.setOnClickListener(View.OnClickListener { view: View? ->
            editPhoto()
        })
        binding!!.tvActionSetCover.setOnClickListener(View.OnClickListener { view: View? ->
            showSetCoverDialog()
        })
        binding!!.tvActionDownload.setOnClickListener(View.OnClickListener { view: View? ->
            downloadPhoto()
        })
        binding!!.tvActionPublish.setOnClickListener(View.OnClickListener { view: View? ->
            publishPhoto()
        })
        binding!!.tvActionUnpublish.setOnClickListener(View.OnClickListener { view: View? ->
            unpublishPhoto()
        })
        binding!!.tvActionDelete.setOnClickListener(View.OnClickListener { view: View? ->
            showDeleteDialog()
        })
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        finish()
    }

    public override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Any running edit download is cancelled first, then the pager views are released, and finally
     * QualityPreviewEvent carries photoType back to listeners.
     */
    override fun onDestroy() {
        QualityPhotoEditHelper.cancelDownload()
        super.onDestroy()
        if (adapter != null) {
            adapter!!.releaseViews()
        }
        EventBus.getDefault()
            .post(QualityPreviewEvent(photoType))
    }

    /**
     * Runs on the main thread for each QualityPhotoEditedEvent; isEventBusEnabled returns true for
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQualityPhotoEdited(event: QualityPhotoEditedEvent) {
        // Looks up the photo by id; the index found is then used for the upload lists as well,
        // relying on their parallel order.
        val index =
            photoBeans.indexOfFirst { it.id == event.photoId }
        if (index < 0) return

        // 更新 PhotoBean 的 photoPathUrl
        photoBeans.get(index).photoPathUrl = event.newUrl
        // The store's own bean is updated as well, so screens reading PhotoSelectionStore see the
        // new URL.
        val holderBean = PhotoSelectionStore.getPhotos()
            .firstOrNull { it.id == event.photoId }
        holderBean?.photoPathUrl = event.newUrl

        // 更新 UploadPhoto 的 imagePath
        if (index < uploadPhotos.size) {
            uploadPhotos.get(index).imagePath = event.newUrl
            uploadPhotos.get(index).uri = event.newUrl
        }
        // getOrNull skips the store update when its list is shorter than the index.
        val holderUpload =
            PhotoSelectionStore.getUploadPhotos().getOrNull(index)
        if (holderUpload != null) {
            holderUpload.imagePath = event.newUrl
            holderUpload.uri = event.newUrl
        }

        // 清除照片信息缓存
        photoInfoCache.remove(event.photoId)

        // 清除 PagerAdapter 缓存并刷新
        adapter?.removeCachedView(index)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Null whenever position is out of photoBeans' range, which every caller treats as "nothing to
     * act on".
     */
    private val currentPhoto: PhotoBean?
        get() = if (position in 0..<photoBeans.size) photoBeans.get(position) else null

    private val currentPhotoId: Int
        get() {
            val photoBean = currentPhoto
            // 0 means no photo; loadPhotoInfo and setAsCover return early for any id that is 0 or
            // less.
            return if (photoBean != null) photoBean.id else 0
        }

    private fun buildPhotoInfoText(info: PhotoInfoDetailBean): String {
        // Size text appears only for a positive size; a null or zero size falls through to "--" in
        // formatInfoLine.
        val sizeText = info.photoSize?.takeIf { it.toInt() > 0 }
            ?.let { FileSizeFormatter.formatSize(it.toLong()) }

        // Dimensions need both values above zero; 4000 and 3000 give "4000×3000px".
        val dimensionText =
            if ((info.photoWidth ?: 0) > 0 && (info.photoHeight ?: 0) > 0) {
                "${info.photoWidth}×${info.photoHeight}px"
            } else null

        // Each appendLine adds a trailing newline, and trimEnd drops the last one so the panel has
        // no blank final line.
        return buildString {
            appendLine(formatInfoLine("名称：", info.photoName))
            appendLine(formatInfoLine("相机：", info.make))
            appendLine(formatInfoLine("型号：", info.mode))
            appendLine(formatInfoLine("照片大小：", sizeText))
            appendLine(formatInfoLine("图片尺寸：", dimensionText))
            appendLine(formatInfoLine("拍摄时间：", formatTime(info.shootingTime)))
            appendLine(formatInfoLine("上传时间：", formatTime(info.gmtCreate)))
        }.trimEnd()
    }

    private fun formatInfoLine(label: String, value: String?): String {
        // A null, empty or whitespace-only value prints as "--", for example "相机：--".
        return label + (if (!value.isNullOrBlank()) value else "--")
    }

    private fun formatTime(ts: Long?): String? {
        if (ts == null || ts <= 0) return null
        // 小于 1e12 视为秒级时间戳，转为毫秒
        val ms = if (ts < 1_000_000_000_000L) ts * 1000 else ts
        return DateUtils3.formatDateTimeMinute(ms)
    }

    private fun hidePhotoInfo() {
        isPhotoInfoShown = false
        binding!!.panelPhotoInfo.visibility = View.GONE
    }

    private fun togglePhotoInfo() {
        if (isPhotoInfoShown) {
            hidePhotoInfo()
            return
        }
        loadPhotoInfo(true)
    }

    private fun showPhotoInfo(info: PhotoInfoDetailBean) {
        binding!!.tvPhotoInfoContent.setText(buildPhotoInfoText(info))
        binding!!.panelPhotoInfo.visibility = View.VISIBLE
        isPhotoInfoShown = true
    }

    /**
     * Reads the cache first; on a miss it requests the info once, caches the result, and shows it
     * only if the user is still on the same photo.
     */
    private fun loadPhotoInfo(showImmediately: Boolean) {
        val photoId = currentPhotoId
        if (photoId <= 0) return

        val cachedInfo = photoInfoCache.get(photoId)
        if (cachedInfo != null) {
            if (showImmediately) {
                showPhotoInfo(cachedInfo)
            }
            return
        }

        // While a request is pending, a second click does nothing until the callback clears the
        // flag.
        if (isInfoLoading) return

        isInfoLoading = true
        // Locale.US keeps the digits ASCII; liveId 12 and photoId 345 give
        // ".../photo/info/12/345".
        val requestUrl = String.format(
            Locale.US, "srv/api/inmuu/photo/info/%d/%d",
            liveId,
            photoId
        )
        HttpClient.fetchActivityCached(
            this,
            true,
            false,
            requestUrl,
            null,
            PhotoInfoDetailBean::class.java,
            null,
            object : HttpClient.ResultCallback<PhotoInfoDetailBean> {
                override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                    isInfoLoading = false
                    showToast(error.errorMsg)
                }

                override fun onSuccess(data: PhotoInfoDetailBean) {
                    isInfoLoading = false
                    photoInfoCache.put(photoId, data)
                    // The page may have changed during the request; the result is still cached,
                    // but shown only for the matching photo.
                    if (showImmediately && photoId == currentPhotoId) {
                        showPhotoInfo(data)
                    }
                }
            })
    }

    private fun updateSelectIcon() {
        val photoBean = currentPhoto ?: return
        if (selectedPhotos.contains(photoBean)) {
            binding!!.ivPhotoSelect.setImageResource(R.drawable.icon_selected)
        } else {
            binding!!.ivPhotoSelect.setImageResource(R.drawable.icon_select_normal)
        }
    }

    private fun updatePhotoName() {
        val photoBean = currentPhoto
        binding!!.tvPhotoName.setText(photoBean?.photoName ?: "")
    }

    private fun updateActionButtons() {
        val photoBean = currentPhoto ?: return
        // A status of 1 means published, so exactly one of the publish and unpublish buttons is
        // visible.
        val isPublished = photoBean.photoStatus == 1
        binding!!.tvActionPublish.visibility = if (isPublished) View.GONE else View.VISIBLE
        binding!!.tvActionUnpublish.visibility = if (isPublished) View.VISIBLE else View.GONE

        // RAW files keep the publish button visible but disabled and dimmed to 0.4 alpha.
        val isRawFile = MediaFileUtils.isRawFile(photoBean.photoName)
        binding!!.tvActionPublish.isEnabled = !isRawFile
        binding!!.tvActionPublish.alpha = if (isRawFile) 0.4f else 1.0f
    }

    private fun editPhoto() {
        val photoBean = currentPhoto ?: return
        // Hands the current photo to QualityPhotoEditHelper with the live and album ids; onDestroy
        // cancels this download.
        QualityPhotoEditHelper.startDownload(
            this,
            liveId,
            albumId,
            photoBean
        )
    }

    private fun downloadPhoto() {
        val photoBean = currentPhoto ?: return
        val imageUrl = photoBean.photoPathUrl
        // A null or blank URL stops the save with a toast instead of starting a download.
        if (imageUrl.isNullOrBlank()) {
            showToast("图片地址无效")
            return
        }
        GalleryImageSaver.downloadAndSaveImage(this, imageUrl, photoBean.photoName)
    }

    private fun publishPhoto() {
        val photoBean = currentPhoto ?: return
        // Checked again here even though updateActionButtons disables the button for RAW files.
        if (MediaFileUtils.isRawFile(photoBean.photoName)) {
            showToast("RAW 格式照片不支持直接发布")
            return
        }

        val requestUrl = String.format(
            Locale.US, "srv/activityPhoto/batchPublishOn/%d?activityId=%d", albumId, liveId
        )
        // A one-item id list is sent to the batch endpoint; on success the local bean's status
        // flips to 1, the buttons refresh, and other screens are told by event.
        sendBatchRequest(requestUrl, listOf(photoBean.id)) {
            photoBean.photoStatus = 1
            updateActionButtons()
            showToast("发布成功")
            EventBus.getDefault()
                .post(
                    PhotoOperationEvent(
                        albumId,
                        -1,
                        PhotoOperation.SEND,
                        listOf(photoBean.id)
                    )
                )
        }
    }

    private fun unpublishPhoto() {
        val photoBean = currentPhoto ?: return
        val requestUrl = String.format(
            Locale.US, "srv/activityPhoto/batchPublishOff/%d?activityId=%d", albumId, liveId
        )
        sendBatchRequest(requestUrl, listOf(photoBean.id)) {
            // Status 0 marks the photo as unpublished, which brings the publish button back.
            photoBean.photoStatus = 0
            updateActionButtons()
            showToast("已取消发布")
            EventBus.getDefault()
                .post(
                    PhotoOperationEvent(
                        albumId,
                        -1,
                        PhotoOperation.HIDE,
                        listOf(photoBean.id)
                    )
                )
        }
    }

    private fun showSetCoverDialog() {
        DialogHelper.showColorConfirmDialog(
            this,
            "设为封面",
            "将用当前照片替换直播间封面及首页轮播图，确定继续？",
            R.color.colorTitleBar,
            object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    dialog.dismiss()
                    setAsCover()
                }
            }
        )
    }

    /**
     * Same id guard as loadPhotoInfo; the result string is ignored and success only shows a toast.
     */
    private fun setAsCover() {
        val photoId = currentPhotoId
        if (photoId <= 0) return

        val requestUrl = String.format(
            Locale.US, "srv/activityPhoto/setBanner/%d/%d", liveId, photoId
        )
        HttpClient.postActivityMap(
            this,
            true,
            false,
            requestUrl,
            emptyMap(),
            String::class.java,
            object : HttpClient.ResultCallback<String> {
                override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                    showToast(error.errorMsg)
                }

                override fun onSuccess(data: String) {
                    showToast("修改成功")
                }
            })
    }

    private fun showDeleteDialog() {
        DialogHelper.showColorConfirmDialog(
            this, "删除照片", "确定删除照片?", R.color.common_delete,
            object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    dialog.dismiss()
                    // The current photo is read when the user confirms, not when the dialog opens.
                    val photoBean = currentPhoto ?: return
                    val requestUrl = String.format(
                        Locale.US, "srv/activityPhoto/batchDelete/%d?activityId=%d",
                        albumId, liveId
                    )
                    sendBatchRequest(
                        requestUrl,
                        listOf(photoBean.id)
                    ) {
                        showToast("已删除")
                        EventBus.getDefault()
                            .post(
                                PhotoOperationEvent(
                                    albumId,
                                    -1,
                                    PhotoOperation.DEL,
                                    listOf(photoBean.id)
                                )
                            )
                        // Runs after the event is posted, so listeners get the id before the local
                        // lists shrink.
                        removeCurrentPhoto()
                    }
                }
            }
        )
    }

    private fun sendBatchRequest(
        requestUrl: String,
        photoIds: List<Int>,
        onSuccess: () -> Unit
    ) {
        // An empty id list sends no request and never calls onSuccess.
        if (photoIds.isEmpty()) return
        HttpClient.fetchActivityListPost(
            this,
            true,
            false,
            requestUrl,
            photoIds,
            String::class.java,
            LambdaResultCallback(onSuccess, this)
        )
    }

    /**
     * 从列表中移除当前照片并更新 UI
     */
    private fun removeCurrentPhoto() {
        // A position outside the lists closes the screen instead of removing anything.
        if (position < 0 || position >= uploadPhotos.size) {
            finish()
            return
        }

        // The id is read before removal so its cached info can be dropped as well.
        val photoId = photoBeans.get(position).id
        uploadPhotos.removeAt(position)
        photoBeans.removeAt(position)
        photoInfoCache.remove(photoId)

        // Removing the last remaining photo closes the preview.
        if (uploadPhotos.isEmpty()) {
            finish()
            return
        }

        // Deleting at index 4 of 5 leaves 4 items, so the index is capped at 3; deleting in the
        // middle keeps the index, which now shows the next photo.
        val newPosition = position.coerceAtMost(uploadPhotos.size - 1)
        position = newPosition
        // The adapter is refreshed before the jump so the pager sees the new count; setCurrentItem
        // runs without animation.
        adapter?.notifyDataSetChanged()
        binding!!.mPreviewViewPager.setCurrentItem(newPosition, false)
        binding!!.mTitleBar
            .setTitle(String.format("%d/%d", newPosition + 1, uploadPhotos.size))

        updateSelectIcon()
        updatePhotoName()
        updateActionButtons()
        hidePhotoInfo()
    }

    /**
     * 批量请求回调，接收 lambda 作为成功时的处理逻辑
     */
    private class LambdaResultCallback(
        private val onSuccessAction: () -> Unit,
        private val activity: PhotosManagerPhotoPreviewActivity
    ) : HttpClient.ResultCallback<String> {
        /**
         * Failures only show the server message; the success lambda does not run.
         */
        override fun onRequestError(error: ErrorInfo, action: RequestAction) {
            activity.showToast(error.errorMsg)
        }

        /**
         * The response body is ignored; only the lambda given to sendBatchRequest runs.
         */
        override fun onSuccess(data: String) {
            onSuccessAction()
        }
    }

    /**
     * Intent extra keys, shared by start and the getters in initData.
     */
    companion object {
        private const val PHOTO_POSITION_KEY = "position"

        private const val PHOTO_EDIT_MODE = "isEdit"

        private const val PHOTO_TYPE = "photoType"

        private const val PHOTO_LIVE_ID = "liveId"

        private const val PHOTO_ALBUM_ID = "albumId"

        /**
         * @param context
         * @param position     record position
         */
        @JvmStatic
        fun start(
            context: Context,
            position: Int,
            isEdit: Boolean,
            photoType: String,
            liveId: Int,
            albumId: Int
        ) {
            val intent = Intent(context, PhotosManagerPhotoPreviewActivity::class.java)
            intent.putExtra(PHOTO_POSITION_KEY, position)
            intent.putExtra(PHOTO_EDIT_MODE, isEdit)
            intent.putExtra(PHOTO_TYPE, photoType)
            intent.putExtra(PHOTO_LIVE_ID, liveId)
            intent.putExtra(PHOTO_ALBUM_ID, albumId)
            // A context that is not an Activity cannot start an activity in its own task, so
            // FLAG_ACTIVITY_NEW_TASK is added.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
