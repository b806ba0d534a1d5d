/*
 * Shows a bottom dialog that lists albums fetched page by page from the server, lets the user
 * filter them by keyword and pick one, and reports the choice or a skip to a Listener together
 * with the sceneType it was opened with. onViewCreated wires the views, the list with its trailing
 * load-more helper and the search box, then starts the first reset load. Every load, whether from
 * opening, a debounced or submitted search, or load-more, goes through loadPage, which shares
 * isLoading, resetPending, requestId and pageNum with the network callbacks. Each request captures
 * requestId, so only the newest response updates the list.
 */
package com.lorrolio.uphoto.ui.dialog

import com.arc.fast.immersive.ImmersiveDialogConfig
import app.status.RequestAction
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.shape.view.ShapeTextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.extension.attachLoadMore
import com.lorrolio.uphoto.extension.setPageResult
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.v4.AiMaterialAlbumAdapter
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.view.SimpleLayout
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.utils.ToastUtils
import app.error.ErrorInfo

/**
 * 选择关联相册的底部弹窗。
 */
class AiMaterialAlbumDialog : BaseBottomDialog(), View.OnClickListener {
    /**
     * Besides the rows, the adapter holds the selected album id; confirm reads the selection back
     * through findSelectedItem.
     */
    private val adapter by lazy {
        AiMaterialAlbumAdapter()
    }
    private lateinit var simpleLayout: SimpleLayout
    private lateinit var albumList: RecyclerView
    private lateinit var searchInput: AppCompatEditText
    private lateinit var closeButton: AppCompatImageView
    private lateinit var skipButton: ShapeTextView
    private lateinit var confirmButton: ShapeTextView

    private lateinit var loadStateHelper: com.chad.library.adapter4.QuickAdapterHelper
    /**
     * True while a request is in flight; it blocks further load-more calls but not resets.
     */
    private var isLoading = false
    /**
     * Set after a reset fails, so the load-more callback retries with isReset true; cleared
     * whenever a reset starts.
     */
    private var resetPending = false
    /**
     * Incremented for each request; a callback whose captured id no longer matches is ignored, so
     * a late reply from an older search cannot overwrite a newer one.
     */
    private var requestId = 0
    /**
     * Next page to request, starting at 1; it moves forward only after a full page arrives.
     */
    private var pageNum = 1
    private val pageSize = 10
    /**
     * Trimmed text of the last started search; while it is empty, no keyword parameter is sent.
     */
    private var keyword = ""
    /**
     * Set by show and handed back unchanged to both Listener callbacks.
     */
    private var sceneType = 1

    /**
     * 输入停止一段时间后触发搜索。
     */
    private val searchRunnable = Runnable {
        performSearch()
    }
    var listener: Listener? = null

    override fun getLayoutId() = R.layout.dialog_ai_material_album

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        simpleLayout = findView(view, R.id.mSimpleLayout)
        albumList = findView(view, R.id.rvAlbum)
        searchInput = findView(view, R.id.etSearch)
        closeButton = findView(view, R.id.ivClose)
        skipButton = findView(view, R.id.tvSkip)
        confirmButton = findView(view, R.id.btnConfirm)
        // Integer math caps the list area at 4/7 of the screen height, e.g. 2400 px gives 9600 / 7
        // = 1371 px.
        simpleLayout.setMaxHeight(resources.displayMetrics.heightPixels * 4 / 7)
        initRecyclerView()
        setupSearch()
        setClickListeners(view, R.id.ivClose, R.id.tvSkip, R.id.btnConfirm)
        // Must follow initRecyclerView, because a reset load writes to loadStateHelper, which is
        // only assigned there.
        loadPage(true)
    }

    private fun initRecyclerView() {
        adapter.stateView = (StatusLayout(requireContext()).apply {
            show()
            setIcon(R.drawable.icon_no_data)
            setHint("暂无相册")
        })
        adapter.isStateViewEnable = true
        // Tapping a row only changes the selection; nothing reaches the listener until confirm.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            adapter.setSelectedAlbumId(item.id)
        }
        // Load-more passes resetPending, so after a failed reset the retry reloads from page 1
        // instead of appending.
        loadStateHelper = adapter.attachLoadMore({ loadPage(resetPending) }, null, 2)
        albumList.layoutManager = LinearLayoutManager(requireContext())
        // The RecyclerView gets the helper's adapter rather than the album adapter, so the
        // trailing load state can show below the items.
        albumList.adapter = loadStateHelper.adapter
        albumList.itemAnimator = null
    }

    private fun setupSearch() {
        // Pressing search runs at once and cancels the queued debounced search, so the same text
        // is not requested twice; the action is consumed even when the keyword is unchanged.
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchInput.removeCallbacks(searchRunnable)
                val newKeyword = searchInput.text?.toString()?.trim() ?: ""
                if (newKeyword != keyword) {
                    keyword = newKeyword
                    loadPage(isReset = true)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Each edit cancels the queued search and reposts it, so only the last edit in a
                // burst searches, 400 ms after typing stops.
                searchInput.removeCallbacks(searchRunnable)
                searchInput.postDelayed(searchRunnable, DEBOUNCE_MILLIS)
            }
        })
    }

    private fun performSearch() {
        val newKeyword = searchInput.text?.toString()?.trim() ?: ""
        // Text that trims to the current keyword, e.g. after adding a trailing space, starts no
        // request.
        if (newKeyword == keyword) {
            return
        }
        keyword = newKeyword
        loadPage(isReset = true)
    }

    /**
     * 加载相册列表分页数据，并处理搜索关键词与“已选相册”自动选中逻辑。
     */
    private fun loadPage(isReset: Boolean) {
        val activity = getActivity() as? BaseActivity<*> ?: return
        // A load-more while a request is running is dropped; a reset goes ahead, and its new
        // requestId makes the running request's reply stale.
        if (isLoading && !isReset) {
            return
        }
        if (isReset) {
            pageNum = 1
            resetPending = false
            loadStateHelper.trailingLoadState = com.chad.library.adapter4.loadState.LoadState.Loading
        }
        isLoading = true
        val currentPage = pageNum
        val currentRequestId = ++requestId
        val params = linkedMapOf<String, Any>(
            "isNew" to 1,
            "range" to 0,
            "pageNum" to currentPage,
            "pageSize" to pageSize,
            "orderBy" to 0,
            "companySubUserId" to "",
            "photoLive" to 1,
            "liveStatus" to "",
        )
        keyword.takeIf { it.isNotEmpty() }?.let { params["keyword"] = it }
        // The second argument is true only for a reset while the list holds no items, such as the
        // first load.
        HttpClient.requestActivityCacheMode(
            activity,
            isReset && adapter.items.isEmpty(),
            url = "srv/ai-material/activities/titles?",
            params = params,
            clazz = LiveBean::class.java,
            callback = object : HttpClient.PageCallback<LiveBean> {
                override fun onError(e: ErrorInfo, action: RequestAction) {
                    // A stale failure leaves isLoading untouched, since the newer request still
                    // owns it.
                    if (currentRequestId != this@AiMaterialAlbumDialog.requestId) return
                    this@AiMaterialAlbumDialog.isLoading = false
                    super.onError(e, action)
                    // A failed reset is marked so that its retry runs as a reset again. Every
                    // failure passes an error, using the throwable or an Exception built
                    // from errorMsg.
                    if (isReset) {
                        this@AiMaterialAlbumDialog.resetPending = true
                    }
                    this@AiMaterialAlbumDialog.loadStateHelper.trailingLoadState = (
                        com.chad.library.adapter4.loadState.LoadState.Error(
                            e.throwable ?: Exception(e.errorMsg)
                        )
                    )
                }

                override fun onPageSuccess(data: PageModel<LiveBean>) {
                    if (currentRequestId != this@AiMaterialAlbumDialog.requestId) return
                    this@AiMaterialAlbumDialog.isLoading = false
                    val curReqData = data.list ?: emptyList()
                    val actList = curReqData.toMutableList()
                    // With pageSize 10, 10 items on page 1 make the next load ask for page 2,
                    // while 7 items keep pageNum at 1.
                    if (actList.isNotEmpty() && actList.size >= this@AiMaterialAlbumDialog.pageSize) {
                        this@AiMaterialAlbumDialog.pageNum = currentPage + 1
                    }
                    // The flag that setPageResult passes in picks the branch: when true, a reset
                    // clears the list and a load-more adds nothing.
                    this@AiMaterialAlbumDialog.loadStateHelper.setPageResult(
                        actList,
                        isReset,
                        this@AiMaterialAlbumDialog.pageSize
                    ) {
                        if (isReset) {
                            if (it) {
                                this@AiMaterialAlbumDialog.adapter.submitList(ArrayList())
                            } else {
                                this@AiMaterialAlbumDialog.adapter.submitList(actList)
                                // If the current selection is not among the new items, the first
                                // album of the page becomes selected.
                                if (this@AiMaterialAlbumDialog.adapter.findSelectedItem() == null) {
                                    this@AiMaterialAlbumDialog.adapter.setSelectedAlbumId(
                                        actList.first().id
                                    )
                                }
                            }
                            // A reset always returns the list to the top.
                            this@AiMaterialAlbumDialog.albumList.scrollToPosition(0)
                        } else {
                            if (!it) {
                                this@AiMaterialAlbumDialog.adapter.addAll(actList)
                            }
                        }
                    }
                }
            })
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Closing dismisses without calling the listener.
            R.id.ivClose -> dismiss()
            R.id.tvSkip -> {
                listener?.onSkip(sceneType)
                dismiss()
            }
            R.id.btnConfirm -> {
                val album = adapter.findSelectedItem()
                // With nothing selected, a toast asks for a choice and the dialog stays open.
                if (album == null) {
                    ToastUtils.showTextToast("请选择关联相册")
                    return
                }
                listener?.onConfirm(sceneType, album)
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        // A debounced search still queued would otherwise run after the view is destroyed.
        searchInput.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }

    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    companion object {
        const val DEBOUNCE_MILLIS = 400L

        @JvmStatic
        fun show(
            manager: FragmentManager,
            sceneType: Int,
            listener: Listener? = null,
        ): AiMaterialAlbumDialog {
            // sceneType and listener are assigned before show, so both are set before the dialog's
            // views are created; the companion's class name serves as the fragment tag.
            return AiMaterialAlbumDialog().apply {
                this.sceneType = sceneType
                this.listener = listener
                show(manager, Companion::class.java.name)
            }
        }
    }

    /**
     * The skip button calls onSkip and the confirm button calls onConfirm, each followed by
     * dismiss, while closing calls neither.
     */
    interface Listener {
        /**
         * 用户选中了相册并点击确认，回调场景与选中的相册。
         */
        fun onConfirm(sceneType: Int, album: LiveBean)

        /**
         * 用户点击跳过。
         */
        fun onSkip(sceneType: Int)
    }
}
