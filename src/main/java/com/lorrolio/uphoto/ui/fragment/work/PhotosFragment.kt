/*
 * Shows the photos of one album, or of all albums when the album id is 0, for an activity in a
 * paged grid with four status tabs. It also lets the user select photos to publish, unpublish,
 * delete, move or pass AI selection. initData builds the adapter and schedules the first page, and
 * onFirstResume builds the tabs and wires the click handlers. Every tab change and every
 * successful batch action reloads through resetPageAndLoad, which bumps loadGeneration so replies
 * to older page requests are dropped. Batch actions post a PhotoOperationEvent, which
 * onPhotoOperation uses to patch or reload the list and refresh the tab counts through loadCounts.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentPhotosBinding
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.entity.PhotosCountsBean
import com.lorrolio.uphoto.entity.PhotosPageBean
import com.lorrolio.uphoto.entity.enums.PhotoOperation
import com.lorrolio.uphoto.entity.events.MessageEvent
import com.lorrolio.uphoto.entity.events.PhotoOperationEvent
import com.lorrolio.uphoto.entity.events.QualityPhotoEditedEvent
import com.lorrolio.uphoto.entity.events.QualityPreviewEvent
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerActivity
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerPhotoPreviewActivity
import com.lorrolio.uphoto.ui.adapter.QualityPhotosAdapter
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.PhotoMoveAlbumDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.PhotoSelectionStore
import com.blankj.utilcode.util.SpanUtils
import app.error.ErrorInfo
import com.lorrolio.uphoto.utils.ViewUtils
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import app.media.FileSizeFormatter
import app.media.MediaFileUtils
import app.status.RequestAction
import app.tabs.QualityTabAdapter
import java.util.LinkedHashMap
import java.util.Locale
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@StabilityInferred(parameters = 0)
class PhotosFragment : BaseFragment<FragmentPhotosBinding>(), OnItemChildClickListener, OnItemChildLongClickListener {
    /**
     * Activity id read from the arguments in initData. It is sent as activityId with every request
     * and placed in the move and album-list URLs.
     */
    private var liveId = 0
    /**
     * Album id read from the arguments, where 0 means all albums. With 0, loadPhotos omits
     * albumId, movePhotos uses the by-all URL without fAlbumId, and the event handlers accept
     * wider matches.
     */
    private var albumId = 0

    private var adapter: QualityPhotosAdapter? = null
    /**
     * Total for the current tab as reported by the last page reply. Local removals lower it, never
     * below 0, and paging ends when the adapter size equals it.
     */
    private var total = 0
    private var navigator: CommonNavigator? = null
    /**
     * Mirrors the select-all icon. It is flipped by the select-all click and set by selectAll and
     * deselectAll, but it is not derived from the adapter's selection.
     */
    private var allSelected = false
    var isPay = 0
    /**
     * Read in onFirstResume; when true, the upload button is made visible.
     */
    private var needUploadView = false
    /**
     * Status filter sent as the photoStatus query value and set by the tabs as "", "1", "0" and
     * "11" for indexes 0 to 3. The batch handlers also use it to decide whether a changed photo
     * stays in the list.
     */
    private var photoStatus = ""
    /**
     * Next page to request. It starts at 1 and advances only after a current reply that leaves
     * more photos than the adapter holds.
     */
    private var pageNum = 1
    /**
     * Incremented by each full reload. Requests capture it when sent, and their callbacks do
     * nothing if it has changed meanwhile, so a slow reply for an old tab cannot overwrite the new
     * list.
     */
    private var loadGeneration = 0
    /**
     * Mutable because loadCounts rewrites each title with its count. The same list instance is
     * given to QualityTabAdapter, so refreshing the navigator shows the new text.
     */
    private val tabTitles = mutableListOf("全部", "发布中", "未发布", "挑图未通过")
    private val tabHelper = FragmentContainerHelper()

    /**
     * Builds a new status view on each read, so every first-page reply attaches a fresh
     * empty-state view.
     */
    private val emptyView: View
        get() {
            val statusLayout = StatusLayout(attachActivity)
            statusLayout.show()
            statusLayout.setIcon(ContextCompat.getDrawable(attachActivity, R.drawable.icon_empty_livelist))
            statusLayout.setHint("暂无图片哦~")
            return statusLayout
        }

    /**
     * Packs the four values under the keys that initData and onFirstResume read back. It is called
     * on an instance and returns a separate new fragment.
     */
    fun newInstance(liveId: Int, albumId: Int, isPay: Int, isNeedUploadView: Boolean): PhotosFragment {
        val fragment = PhotosFragment()
        val args = Bundle()
        args.putInt("liveId", liveId)
        args.putInt("albumId", albumId)
        args.putInt("isPay", isPay)
        args.putBoolean("isNeedUploadView", isNeedUploadView)
        fragment.arguments = args
        return fragment
    }

    /**
     * Requests one page of 40 photos for the current filter. Page 1 replaces the data, installs
     * the empty view, leaves edit mode if the reply is empty and refreshes the counts, while later
     * pages are appended. Example: with a total of 95, three replies bring the adapter to 40, 80
     * and then 95, and only the third calls loadMoreEnd.
     */
    @SuppressLint("DefaultLocale")
    fun loadPhotos(pagerNumber: Int) {
        KLog.debug("pageNum = $pageNum; photoType = $photoStatus")
        val params = LinkedHashMap<String, Any>().apply {
            this["pageNum"] = pagerNumber
            this["pageSize"] = 40
            this["photoStatus"] = photoStatus
            this["orderBy"] = 0
            // albumId is added only for a specific album; with 0 the query covers the whole
            // activity.
            if (this@PhotosFragment.albumId != 0) put("albumId", this@PhotosFragment.albumId)
            put("activityId", this@PhotosFragment.liveId)
        }

        // Captured before sending, so both callbacks can tell whether resetPageAndLoad ran while
        // this request was in flight.
        val generation = loadGeneration
        HttpClient.requestWithQuery(
            this,
            false,
            false,
            "srv/activityAlbum/photos/pc?",
            params,
            PhotosPageBean::class.java,
            object : HttpClient.ResultCallback<PhotosPageBean> {
                override fun onError(e: ErrorInfo, action: RequestAction) {
                    super.onError(e, action)
                    // Marks the load-more footer as failed only for a current request, which lets
                    // the user retry that page.
                    if (generation == loadGeneration) adapter?.loadMoreModule?.loadMoreFail()
                }

                override fun onSuccess(data: PhotosPageBean) {
                    // A reply from before the latest reset is discarded entirely, including its
                    // total.
                    if (generation != loadGeneration) return
                    adapter?.let { adt ->
                        total = data.total
                        KLog.debug("pageNum = $pageNum, total = $total; photoStatus = $photoStatus, data.size = ${data.list.size}")
                        // The branch tests the field pageNum rather than the requested page, and
                        // resetPageAndLoad sets that field to 1 before a fresh load.
                        if (pageNum == 1) {
                            adt.setEmptyView(emptyView)
                            adt.setNewData(data.list as MutableList<PhotoBean>)
                            if (data.list.isEmpty()) {
                                // An empty first page leaves edit mode, so the selection bar is
                                // not shown over an empty grid.
                                cancelEdit()
                            }
                            // Paging ends only on exact equality with total. Otherwise the
                            // advanced pageNum is what the load-more listener requests next.
                            if (adt.data.size == total) {
                                adt.loadMoreModule.loadMoreEnd()
                            } else {
                                pageNum++
                                adt.loadMoreModule.loadMoreComplete()
                            }
                            // Counts are refreshed only after a first page, so the tab titles
                            // match the list just loaded.
                            loadCounts()
                        } else {
                            adt.addData(data.list)
                            if (adt.data.size == total) {
                                adt.loadMoreModule.loadMoreEnd()
                            } else {
                                pageNum++
                                adt.loadMoreModule.loadMoreComplete()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Fetches the per-status counts for this album and activity and writes each one into its tab
     * title, then redraws the navigator and the grid. It does nothing until the adapter exists.
     * The album id goes into the path even when it is 0.
     */
    fun loadCounts() {
        adapter?.let { adt ->
            HttpClient.get(this, url = String.format(Locale.US, "srv/activityAlbum/%d?activityId=%d", albumId, liveId), clazz = PhotosCountsBean::class.java,
                callback = object : HttpClient.ResultCallback<PhotosCountsBean> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(data: PhotosCountsBean) {
                        tabTitles[0] = "全部(${data.photoNumber})"
                        tabTitles[1] = "发布中(${data.photoPublishNumber})"
                        tabTitles[2] = "未发布(${data.photoNoPublishNumber})"
                        tabTitles[3] = "挑图未通过(${data.aiDetectNotPassNumber})"
                        // 通知 CommonNavigator 刷新
                        navigator?.notifyDataSetChanged()
                        // The whole grid is redrawn after the titles change.
                        adt.notifyDataSetChanged()
                    }
                }
            )
        }
    }

    /**
     * Reads the arguments before building the grid, because initRecycler schedules the first load,
     * which needs liveId and albumId.
     */
    override fun initData() {
        liveId = getInt("liveId")
        albumId = getInt("albumId")
        isPay = getInt("isPay")
        pageNum = 1
        KLog.debug("initData: mLiveId = $liveId, mAlbumId = $albumId, mIsPay = $isPay")

        initRecycler()
    }

    /**
     * Runs once, after initData. The click set covers the buttons of both the idle bar and the
     * edit bar, and the parent relayout is posted so it runs after the upload button's visibility
     * change.
     */
    override fun onFirstResume() {
        KLog.debug("initView")

        initTabs()

        setOnClickListener(
            R.id.tv_photo_send, R.id.tv_photo_delete, R.id.tvPhotoMove, R.id.tvPhotoAiSelect, R.id.btnEdit, R.id.btnEditCancel,
            R.id.llPhotoEdit, R.id.tv_photo_hide, R.id.tvUpload, R.id.cbSelectAll
        )

        needUploadView = getBoolean("isNeedUploadView", false)
        if (needUploadView) {
            binding.tvUpload.visibility = View.VISIBLE
        }

        binding.root.post { refreshParentActivity() }
    }

    /**
     * Creates the adapter with item-child click and long-click routed to this fragment, auto
     * load-more on, and no load-more when the first page does not fill the screen. It then sets up
     * the grid and the delayed first load.
     */
    private fun initRecycler() {
        val ctx = mContext
        adapter = QualityPhotosAdapter(ctx).apply {
            setOnItemChildClickListener(this@PhotosFragment)
            setOnItemChildLongClickListener(this@PhotosFragment)
            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }

        binding.mRecyclerView.apply {
            // About one column per 100 dp of width, clamped to 3–6. For example, 360 dp gives 3,
            // 480 dp gives 4, and 800 dp gives 8, which is clamped to 6.
            val spanCount = (resources.configuration.screenWidthDp / 100).coerceIn(3, 6)
            KLog.debug("spanCount = $spanCount, widthDp = ${resources.configuration.screenWidthDp}")
            layoutManager = GridLayoutManager(mContext, spanCount)
            // Inside apply, adapter is the RecyclerView's own property, so the fragment's field is
            // qualified explicitly.
            adapter = this@PhotosFragment.adapter
            // Must run after the adapter field is assigned, since setupLoadMore does nothing when
            // it is null.
            setupLoadMore()

            // The first page is posted with a 50 ms delay on the indicator view instead of loading
            // inline.
            binding.mMagicIndicator.postDelayed({ loadPhotos(pageNum) }, 50)
        }
    }

    /**
     * Builds the tab strip over tabTitles. A tap maps its index to a status filter, leaves edit
     * mode, moves the indicator and reloads from page 1 under a new generation.
     */
    private fun initTabs() {
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter = QualityTabAdapter(activity, tabTitles) { index ->
            // 其他下标保持当前状态
            photoStatus = when (index) {
                0 -> ""
                1 -> "1"
                2 -> "0"
                3 -> "11"
                else -> photoStatus
            }
            KLog.debug("photoStatus = $photoStatus")
            // Edit mode is cancelled before switching, so no selection from the old tab carries
            // into the new one.
            cancelEdit()
            tabHelper.handlePageSelected(index)
            resetPageAndLoad()
        }

        // 调整 CommonNavigator 内部间距
        commonNavigator.leftPadding = SizeUtils.dp2px(4f)
        commonNavigator.rightPadding = SizeUtils.dp2px(4f)

        binding.mMagicIndicator.navigator = commonNavigator
        this.navigator = commonNavigator

        // 绑定 FragmentContainerHelper
        tabHelper.attachMagicIndicator(binding.mMagicIndicator)
    }

    /**
     * The single path for a full reload. Example: loadGeneration goes from 3 to 4, so a page reply
     * sent under 3 that arrives afterwards stops at the generation check.
     */
    private fun resetPageAndLoad() {
        loadGeneration++
        pageNum = 1
        loadPhotos(pageNum)
    }

    /**
     * Sets up load-more on the adapter. The listener requests pageNum only while (pageNum - 1) *
     * 20 is below total; for example, pageNum 3 with a total of 95 gives 40 < 95, so page 3 is
     * requested.
     */
    fun setupLoadMore() {
        adapter?.let { adt ->
            val pageSize = 20
            // With 20, this comes to 19, so loading starts when the last 19 items come near the
            // bottom of the screen.
            adt.loadMoreModule.preLoadNumber = pageSize - 1
            adt.loadMoreModule.setOnLoadMoreListener {
                if ((pageNum - 1) * pageSize < total) {
                    loadPhotos(pageNum)
                }
            }
        }
    }

    /**
     * Tapping the photo or its select mark toggles selection only in edit mode, while the preview
     * icon opens the preview in either mode.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        this.adapter?.let { adt ->
            when (view.id) {
                R.id.iv_photo, R.id.iv_photo_select -> {
                    if (adt.isSelectable()) {
                        togglePhotoSelection(position)
                    }
                }
                R.id.iv_photo_preview -> {
                    openPhotoPreview(position)
                }
            }
        }
    }

    /**
     * A long press on the photo outside edit mode enters edit mode and selects that photo. It
     * returns true in every case, so the long press always counts as consumed.
     */
    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        KLog.debug("长按编辑")
        this.adapter?.let { adt ->
            if (view.id == R.id.iv_photo) {
                if (!adt.isSelectable()) {
                    enterEditMode()
                    // The whole grid is redrawn so every cell switches to selectable before the
                    // pressed photo is toggled.
                    adt.notifyDataSetChanged()
                    togglePhotoSelection(position)
                }
            }
        }
        return true
    }

    override fun usesEventBus() = true

    /**
     * Receives batch-action events, including those this fragment posts itself. The list is
     * patched in place when the event's source album is this album. Otherwise: the all-albums view
     * reloads on any event other than MOVE from another album, and a single-album view reloads on
     * events from the all view or on a move into it. Example: albumId 5 with MOVE from 0 to 5
     * reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoOperation(event: PhotoOperationEvent) {
        KLog.debug("onPhotoOperation $event, mAdapter = ${adapter == null}")
        // Events carrying ids from this album patch the list here, including the event this
        // fragment just posted after its own reload.
        if (!event.photoIds.isEmpty() && event.cAlbumId == albumId) {
            applyPhotoOperation(event)
        }

        if (albumId == 0) { // 全部
            if (event.operation != PhotoOperation.MOVE && event.cAlbumId != albumId) {
                resetPageAndLoad()
                return
            }
        } else {
            if (event.cAlbumId == 0) {
                resetPageAndLoad()
                return
            }
            if (event.operation == PhotoOperation.MOVE && event.tAlbumId == albumId) {
                resetPageAndLoad()
            }
        }
    }

    /**
     * Replaces the URL of one edited photo if it is loaded. A specific album accepts events for
     * its own id or for 0, while the all view accepts every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQualityPhotoEdited(event: QualityPhotoEditedEvent) {
        adapter?.let { adt ->
            // 仅在相同作品相同相册下响应（albumId == 0 为全部相册，匹配任意 eventAlbumId）
            if (albumId != 0 && event.albumId != albumId && event.albumId != 0) return

            // 在当前列表中找到该照片并更新
            val target = adt.data.find { it.id == event.photoId } ?: return
            // The index is looked up so that only that cell is redrawn after the URL change.
            val index = adt.data.indexOf(target)
            target.photoPathUrl = event.newUrl
            if (index >= 0) adt.notifyItemChanged(index)
        }
    }

    /**
     * Copies the selection kept in PhotoSelectionStore back into the adapter. This happens only in
     * edit mode, when that selection is not empty and when the event's photoType equals the
     * current filter, so a preview opened from another tab is ignored.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifySelectPhotoChange(bean: QualityPreviewEvent) {
        adapter?.let { adt ->
            KLog.debug("onNotifySelectPhotoChange")
            if (adt.isSelectable() && PhotoSelectionStore.getSelectedPhotos().isNotEmpty() && bean.photoType == photoStatus) {
                adt.setSelectedItems(PhotoSelectionStore.getSelectedPhotos())
                updateSelectedCount()
                updateAiSelectVisibilityState()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        KLog.debug("onFragmentResume first = $visible")
    }

    /**
     * Handles both bars. Move and delete cap the selection at 100 ids, and move also rejects an
     * empty selection before fetching albums.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvUpload -> {
                val msg = MessageEvent("upload_photo")
                EventBus.getDefault().post(msg)
            }
            R.id.cbSelectAll -> {
                adapter?.let { adt ->
                    allSelected = !allSelected
                    if (allSelected) {
                        adt.selectFirstPage()
                        ViewUtils.setIcon(binding.cbSelectAll, R.drawable.icon_select_blue_14)
                    } else {
                        adt.clearSelection()
                        ViewUtils.setIcon(binding.cbSelectAll, R.drawable.shape_oval_line_gray_14)
                    }
                    updateSelectedCount()
                    updateAiSelectVisibilityState()
                }
            }

            R.id.tvPhotoAiSelect -> {
                selectAiPassed()
            }

            R.id.tvPhotoMove -> {
                adapter?.let { adt ->
                    KLog.debug("移动")
                    if (adt.selectedIds.size > 100) {
                        showToast("单次最多选择100张照片")
                    } else if (adt.selectedIds.isEmpty()) {
                        showToast("请选择照片")
                    } else {
                        loadAlbumsForMove()
                    }
                }
            }

            R.id.tv_photo_delete -> {
                adapter?.let { adt ->
                    if (adt.selectedIds.size > 100) {
                        showToast("单次最多选择100张照片")
                    } else {
                        DialogHelper.showConfirmDialogDefault(
                            attachActivity,
                            "删除照片",
                            "确定删除照片?",
                            R.color.common_delete,
                            object : MessageDialog.ButtonListener {
                                override fun onConfirm(dialog: BaseCenterDialog) {
                                    deleteSelected()
                                }
                            }
                        )
                    }
                }
            }

            R.id.tv_photo_hide -> {
                hideSelectedPhotos()
            }

            R.id.tv_photo_send -> {
                KLog.debug("发布")
                publishSelectedPhotos()
            }

            R.id.btnEdit -> {
                adapter?.let { adt ->
                    if (!adt.isSelectable()) {
                        enterEditMode()
                    }
                }
            }

            R.id.btnEditCancel -> {
                adapter?.let { adt ->
                    if (adt.isSelectable()) {
                        cancelEdit()
                    }
                }
            }
        }
    }

    /**
     * Returns true when the back press was used to leave edit mode, so the caller should stop
     * there; otherwise it returns false.
     */
    fun handleBackPress(): Boolean {
        adapter?.let { adt ->
            if (adt.isSelectable()) {
                cancelEdit()
                return true
            }
        }
        return false
    }

    /**
     * Enters edit mode: resets the select-all state, swaps the idle bar for the edit bar, clears
     * the selection and makes items selectable. The parent relayout is posted because the bar
     * visibility changed.
     */
    private fun enterEditMode() {
        deselectAll()
        binding.llToEdit.visibility = View.GONE
        binding.llPhotoEdit.visibility = View.VISIBLE
        binding.tvSelectCount.text = "已选0张"

        adapter?.clearSelection()
        adapter?.let { adt ->
            adt.setSelectable(true)
        }
        updateAiSelectVisibilityState()

        binding.root.post { refreshParentActivity() }
    }

    /**
     * Mirror of enterEditMode, called by back press, tab changes, empty pages and empty lists
     * after an operation.
     */
    fun cancelEdit() {
        KLog.debug("onCancelEdit")
        deselectAll()
        binding.llToEdit.visibility = View.VISIBLE
        binding.llPhotoEdit.visibility = View.GONE
        binding.tvSelectCount.text = "已选0张"

        adapter?.clearSelection()
        adapter?.let { adt ->
            adt.setSelectable(false)
        }
        updateAiSelectVisibilityState()

        binding.root.post { refreshParentActivity() }
    }

    /**
     * Toggles one photo. Unselecting unchecks select-all, adding is refused once 100 are selected,
     * and reaching either the loaded count or 100 checks select-all. Example: with 40 loaded, the
     * 40th pick checks it; with 150 loaded, the 100th does.
     */
    fun togglePhotoSelection(position: Int) {
        adapter?.let { adt ->
            val photo = adt.getItem(position)
            if (adt.selectedItems.contains(photo)) {
                adt.selectedItems.remove(photo)
                photo.isChecked = false
                KLog.debug("删除: ${photo.photoName}")
                deselectAll()
            } else {
                if (adt.selectedItems.size >= 100) {
                    showToast("最多选择100张")
                    return
                }
                adt.selectedItems.add(photo)
                photo.isChecked = true
                if (adt.selectedItems.size == adt.data.size || adt.selectedItems.size == 100) {
                    selectAll()
                }
                KLog.debug("选中: ${photo.photoName}")
            }
            // Only the toggled cell is redrawn.
            adt.notifyItemRangeChanged(position, 1)
            updateSelectedCount()
            updateAiSelectVisibilityState()
        }
    }

    /**
     * Updates only the icon, the flag and the AI button; the adapter's selection is left as it is.
     */
    fun selectAll() {
        ViewUtils.setIcon(binding.cbSelectAll, R.drawable.icon_select_blue_14)
        allSelected = true
        updateAiSelectVisibilityState()
    }

    fun deselectAll() {
        ViewUtils.setIcon(binding.cbSelectAll, R.drawable.shape_oval_line_gray_14)
        allSelected = false
        updateAiSelectVisibilityState()
    }

    /**
     * Removes each loaded photo in the list from both the data and the selection, notifying per
     * index and lowering total. Ids not in the loaded pages are skipped.
     */
    fun removePhotosFromAdapter(adt: QualityPhotosAdapter, photoIds: List<Int>) {
        photoIds.forEach { photoId ->
            val target = adt.data.find { it.id == photoId } ?: return@forEach
            adt.selectedItems.remove(target)
            val index = adt.data.indexOf(target)
            if (index >= 0) {
                adt.data.removeAt(index)
                adt.notifyItemRemoved(index)
                total = (total - 1).coerceAtLeast(0)
            }
        }
    }

    /**
     * Marks each found photo as unpublished (status 0) and deselects it. It stays and is redrawn
     * under the "" and "0" filters, and is removed everywhere else.
     */
    fun unpublishPhotosInAdapter(adt: QualityPhotosAdapter, photoIds: List<Int>) {
        photoIds.forEach { photoId ->
            val target = adt.data.find { it.id == photoId } ?: return@forEach
            target.photoStatus = 0
            target.isChecked = false
            adt.selectedItems.remove(target)
            val index = adt.data.indexOf(target)
            if (index >= 0) {
                if (photoStatus == "" || photoStatus == "0") {
                    adt.notifyItemChanged(index)     // 全部/未发布：重渲染，显示未发布状态
                } else {
                    adt.data.removeAt(index)         // 发布中/挑图未通过：移除
                    adt.notifyItemRemoved(index)
                    total = (total - 1).coerceAtLeast(0)
                }
            }
        }
    }

    /**
     * Marks each found photo as published (status 1) and deselects it. It stays under the "" and
     * "1" filters and is removed otherwise.
     */
    fun publishPhotosInAdapter(adt: QualityPhotosAdapter, photoIds: List<Int>) {
        photoIds.forEach { photoId ->
            val target = adt.data.find { it.id == photoId } ?: return@forEach
            target.photoStatus = 1
            target.isChecked = false
            adt.selectedItems.remove(target)
            val index = adt.data.indexOf(target)
            if (index >= 0) {
                if (photoStatus == "" || photoStatus == "1") {
                    adt.notifyItemChanged(index)     // 全部/发布中：重渲染，显示已发布状态
                } else {
                    adt.data.removeAt(index)         // 未发布/挑图未通过：移除
                    adt.notifyItemRemoved(index)
                    total = (total - 1).coerceAtLeast(0)
                }
            }
        }
    }

    /**
     * DEL and MOVE remove photos, HIDE unpublishes and SEND publishes. REPLACE returns before the
     * follow-up steps, and AI_SELECT reloads in full instead of patching. After a patch, the
     * edit-mode labels are updated, an emptied list leaves edit mode, and the counts are
     * refetched.
     */
    fun applyPhotoOperation(event: PhotoOperationEvent) {
        adapter?.let { adt ->
            when (event.operation) {
                PhotoOperation.DEL -> removePhotosFromAdapter(adt, event.photoIds)
                PhotoOperation.HIDE -> unpublishPhotosInAdapter(adt, event.photoIds)
                PhotoOperation.MOVE -> removePhotosFromAdapter(adt, event.photoIds)
                PhotoOperation.REPLACE -> return
                PhotoOperation.AI_SELECT -> { resetPageAndLoad(); return }
                PhotoOperation.SEND -> publishPhotosInAdapter(adt, event.photoIds)
            }
            if (adt.isSelectable()) {
                updateSelectedCount()
                updateAiSelectVisibilityState()
            }
            if (adt.data.isEmpty()) {
                cancelEdit()
            }
            loadCounts()
        }
    }

    /**
     * Rebuilds the count label with only the number drawn in the accent colour.
     */
    fun updateSelectedCount() {
        adapter?.let { adt ->
            SpanUtils.with(binding.tvSelectCount)
                .append("已选")
                .append(adt.selectedIds.size.toString())
                .setForegroundColor(ContextCompat.getColor(attachActivity, R.color.colorAccent))
                .append("张")
                .create()
        }
    }

    /**
     * Refuses RAW files by name. Otherwise it copies every loaded photo into an UploadPhoto entry
     * labelled with its name and formatted size, and stores those entries, the data and the
     * selection in PhotoSelectionStore. It then opens the preview at the tapped position with the
     * edit state, filter and ids.
     */
    fun openPhotoPreview(position: Int) {
        adapter?.let { adt ->
            if (MediaFileUtils.isRawFile(adt.getItem(position).photoName)) {
                showToast("RAW 格式照片不支持预览大图")
                return
            }
            val medias = ArrayList<UploadPhoto>()
            for (i in 0 until adt.data.size) {
                val media = UploadPhoto()
                val photo = adt.getItem(i)
                media.photoId = photo.id
                media.imagePath = photo.photoPathUrl
                media.imageName = "${photo.photoName}(${FileSizeFormatter.formatSize(photo.photoSize.toLong())})"
                medias.add(media)
            }
            KLog.debug("medias.size = ${medias.size}")
            PhotoSelectionStore.setUploadPhotos(medias)
            PhotoSelectionStore.setPhotos(adt.data)
            PhotoSelectionStore.setSelectedPhotos(adt.selectedItems)
            PhotosManagerPhotoPreviewActivity.start(attachActivity, position, adt.isSelectable(), photoStatus, liveId, albumId)
        }
    }

    /**
     * Fetches the activity's albums, keeps only albumType 0, and shows the picker with the current
     * album id; a pick runs movePhotos and then closes the dialog.
     */
    fun loadAlbumsForMove() {
        HttpClient.getList(
            this,
            url = String.format(Locale.US, "srv/activity/%d/activityAlbum/app", liveId),
            clazz = AlbumBean::class.java,
            callback = object : HttpClient.ListCallback<AlbumBean> {
                override fun onSuccess(list: MutableList<AlbumBean>) {
                    // 仅保留 albumType == 0 的相册
                    val filteredList = list.filter { it.albumType == 0 }.toMutableList()
                    PhotoMoveAlbumDialog.newInstance(childFragmentManager, albumId, liveId, filteredList, object : PhotoMoveAlbumDialog.OnAlbumSelectedListener {
                        override fun onAlbumSelected(targetAlbumId: Int, targetAlbumName: String, dialog: PhotoMoveAlbumDialog) {
                            // 处理选中的目标相册
                            movePhotos(targetAlbumId)
                            dialog.dismiss()
                        }
                    })
                }
            }
        )
    }

    /**
     * From a specific album it posts the source id and uses the album move URL; from the all view
     * it uses the by-all URL with no source id. On success it resets select-all and the count
     * label, reloads, and posts MOVE with source and target so other views can react.
     */
    @SuppressLint("DefaultLocale")
    fun movePhotos(targetAlbumId: Int) {
        adapter?.let { adt ->
            if (adt.selectedIds.isEmpty()) {
                showToast("请选择照片")
                return
            }
            val params = LinkedHashMap<String, Any>().apply {
                if (this@PhotosFragment.albumId != 0) this["fAlbumId"] = this@PhotosFragment.albumId
                this["tAlbumId"] = targetAlbumId
                this["photoIds"] = adt.selectedIds.toIntArray()
            }
            val url = if (this@PhotosFragment.albumId != 0)
                        String.format(Locale.US, "srv/activityPhoto/photoMove/%d", liveId)
                    else String.format(Locale.US, "srv/activityPhoto/photoMoveByAll/%d", liveId)
            HttpClient.postMap(
                this,
                true,
                false,
                url,
                params,
                String::class.java,
                object : HttpClient.ResultCallback<String> {
                    override fun onError(e: ErrorInfo, action: RequestAction) {
                        showToast(e.errorMsg)
                    }

                    override fun onSuccess(data: String) {
                        // The ids are copied into a new list so the posted event holds a fixed
                        // snapshot.
                        val movedIds = adt.selectedIds.toList()
                        showToast("移动成功")
                        deselectAll()
                        binding.tvSelectCount.text = "已选0张"
                        resetPageAndLoad()
                        val operationEvent = PhotoOperationEvent(albumId, targetAlbumId, PhotoOperation.MOVE, movedIds)
                        EventBus.getDefault().post(operationEvent)
                    }
                })
        }
    }

    /**
     * getSelectedIdsWithFlag gives the ids to send plus a flag that triggers the RAW toasts. With
     * no ids, the flag selects which toast explains why; with ids, the flag only adds a warning
     * that RAW photos were left out.
     */
    @SuppressLint("DefaultLocale")
    fun publishSelectedPhotos() {
        adapter?.let { adt ->
            val pair = adt.getSelectedIdsWithFlag()
            if (pair.first.isEmpty()) {
                if (pair.second) {
                    showToast("RAW 格式照片不支持直接发布")
                } else {
                    showToast("请选择照片")
                }
                return
            }
            if (pair.second) {
                showToast("RAW 格式照片不支持直接发布，已自动过滤")
            }

            val url = String.format(Locale.US, "srv/activityPhoto/batchPublishOn/%d?activityId=%d", albumId, liveId)
            HttpClient.post(
                this,
                true,
                false,
                url,
                pair.first,
                String::class.java,
                object : HttpClient.ResultCallback<String> {
                    override fun onSuccess(data: String) {
                        // The ids are read again from the adapter when the reply arrives, before
                        // the selection is cleared below.
                        val publishedIds = adt.getSelectedIdsWithFlag().first.toList()
                        // Under the "" and "1" filters the selected photos are updated in place,
                        // and under other filters they are dropped from the list.
                        if (photoStatus == "" || photoStatus == "1") {
                            adt.publishSelected()
                        } else {
                            adt.deleteSelected()
                        }
                        resetPageAndLoad()
                        adt.clearSelection()
                        binding.tvSelectCount.text = "已选0张"
                        deselectAll()
                        KLog.debug("发布成功")
                        if (adt.getSelectedIdsWithFlag().second) {
                            showToast("发布成功")
                        } else {
                            showToast("发布成功")
                        }
                        // -1 is passed as the target album for non-move operations.
                        val operationEvent = PhotoOperationEvent(albumId, -1, PhotoOperation.SEND, publishedIds)
                        EventBus.getDefault().post(operationEvent)
                    }
                })
        }
    }

    /**
     * Sends only the selected photos with aiSelectionStatus 2, which are the ones that make
     * updateAiSelectVisibilityState show this button. On success they stay under the "" and "0"
     * filters and are removed otherwise, before the reload and the AI_SELECT event.
     */
    @SuppressLint("DefaultLocale")
    fun selectAiPassed() {
        adapter?.let { adt ->
            // 筛选出已选中照片中挑图未通过的 ID
            val aiPassedIds = adt.selectedItems
                .filter { it.aiSelectionStatus == 2 }
                .map { it.id }

            if (aiPassedIds.isEmpty()) {
                showToast("请选择挑图未通过的照片")
                return
            }

            HttpClient.post(
                this,
                true,
                false,
                "srv/ai-detect/pass/batch",
                aiPassedIds,
                String::class.java,
                object : HttpClient.ResultCallback<String> {
                    override fun onSuccess(data: String) {
                        if (photoStatus == "" || photoStatus == "0") {
                            adt.unpublishSelected()
                        } else {
                            adt.deleteSelected()
                        }
                        resetPageAndLoad()
                        adt.clearSelection()
                        binding.tvSelectCount.text = "已选0张"
                        deselectAll()
                        updateAiSelectVisibilityState()
                        showToast("已通过")
                        KLog.debug("已通过")
                        val operationEvent = PhotoOperationEvent(albumId, -1, PhotoOperation.AI_SELECT, aiPassedIds)
                        EventBus.getDefault().post(operationEvent)
                    }
                }
            )
        }
    }

    /**
     * Takes the selected photos off publication. On success they stay under the "" and "0" filters
     * and are removed otherwise, then the list reloads and HIDE is posted.
     */
    @SuppressLint("DefaultLocale")
    fun hideSelectedPhotos() {
        adapter?.let { adt ->
            if (adt.selectedIds.isEmpty()) {
                showToast("请选择照片")
                return
            }

            val url = String.format(Locale.US, "srv/activityPhoto/batchPublishOff/%d?activityId=%d", albumId, liveId)
            HttpClient.post(
                this,
                true,
                false,
                url,
                adt.selectedIds,
                String::class.java,
                object : HttpClient.ResultCallback<String> {
                    override fun onSuccess(data: String) {
                        val hiddenIds = adt.selectedIds.toList()
                        if (photoStatus == "" || photoStatus == "0") {
                            adt.unpublishSelected()
                        } else {
                            adt.deleteSelected()
                        }
                        resetPageAndLoad()
                        adt.clearSelection()
                        binding.tvSelectCount.text = "已选0张"
                        deselectAll()
                        showToast("已取消发布")
                        KLog.debug("已取消发布")
                        val operationEvent = PhotoOperationEvent(albumId, -1, PhotoOperation.HIDE, hiddenIds)
                        EventBus.getDefault().post(operationEvent)
                    }
                })
        }
    }

    /**
     * Reached only through the confirmation dialog. On success it drops the selected photos,
     * resets the selection controls, reloads and posts DEL.
     */
    @SuppressLint("DefaultLocale")
    private fun deleteSelected() {
        adapter?.let { adt ->
            if (adt.selectedIds.isEmpty()) {
                showToast("请选择照片")
                return
            }
            val url = String.format(Locale.US, "srv/activityPhoto/batchDelete/%d?activityId=%d", albumId, liveId)
            HttpClient.post(
                this,
                true,
                false,
                url,
                adt.selectedIds,
                String::class.java,
                object : HttpClient.ResultCallback<String> {
                    override fun onError(e: ErrorInfo, action: RequestAction) {
                        KLog.debug(e.errorMsg)
                        showToast(e.errorMsg)
                    }

                    override fun onSuccess(data: String) {
                        val deletedIds = adt.selectedIds.toList()
                        showToast("已删除")
                        adt.deleteSelected()
                        deselectAll()
                        binding.tvSelectCount.text = "已选0张"
                        resetPageAndLoad()
                        val operationEvent = PhotoOperationEvent(albumId, -1, PhotoOperation.DEL, deletedIds)
                        EventBus.getDefault().post(operationEvent)
                    }
                })
        }
    }

    /**
     * The AI button is visible only in edit mode with at least one selected photo whose
     * aiSelectionStatus is 2. Without an adapter it stays hidden.
     */
    fun updateAiSelectVisibilityState() {
        val canShow = adapter?.let { adt ->
            adt.isSelectable() && adt.selectedItems.any { it.aiSelectionStatus == 2 }
        } ?: false
        binding.tvPhotoAiSelect.visibility = if (canShow) View.VISIBLE else View.GONE
    }

    /**
     * Height of the idle bar. It returns 0 if the fragment is not added, and otherwise tries the
     * laid-out height, then the measured height, then a positive layout-param height, and finally
     * a dimension resource. Example: before the first layout, with wrap_content (-2), every test
     * fails, so the resource is used.
     */
    fun getEditBarHeight(): Int {
        if (!isAdded) return 0
        val measuredOrActual = binding.llToEdit.run {
            when {
                height > 0 -> height
                measuredHeight > 0 -> measuredHeight
                layoutParams?.height?.takeIf { it > 0 } != null -> layoutParams?.height!!
                else -> null
            }
        }
        return measuredOrActual?.takeIf { it > 0 } ?: resources.getDimensionPixelSize(R.dimen.dimen_52_dp)
    }

    /**
     * Has an effect only when the host activity is a PhotosManagerActivity.
     */
    fun refreshParentActivity() {
        (activity as? PhotosManagerActivity)?.refreshLayouts()
    }
}
