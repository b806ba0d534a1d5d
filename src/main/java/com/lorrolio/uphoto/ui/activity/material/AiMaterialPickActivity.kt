/*
 * Shows the user's materials from a paged list endpoint in a two-column grid, filtered by a search
 * keyword, a source tab and a scene tab. Tapping an item only marks it selected; confirming
 * downloads that image on an IO thread, copies it into the app cache and returns the local path as
 * the activity result. Every filter change goes through loadList with a reset, which restarts at
 * page 1. Each request is tagged with requestSerial so that responses from superseded requests are
 * dropped, and the loading flag drops overlapping load-more calls. Contract lets callers start the
 * screen with the Activity Result API and receive the path or null.
 */
package com.lorrolio.uphoto.ui.activity.material

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.error.ErrorInfo
import app.status.RequestAction
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityAiMaterialPickBinding
import com.lorrolio.uphoto.entity.AiMaterialBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.extension.attachLoadMore
import com.lorrolio.uphoto.extension.setPageResult
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.v4.AiMaterialPickAdapter
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import com.hjq.bar.OnTitleBarListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable

/**
 * AI素材选择：双列网格 + 分页，选中后下载到本地并返回路径。
 */
class AiMaterialPickActivity : BaseActivity<ActivityAiMaterialPickBinding>() {

    /**
     * Closing through the title bar's back button calls finish without setResult, so parseResult
     * yields null in that case as well as on any non-OK code.
     */
    class Contract : ActivityResultContract<Unit, String?>() {
        override fun createIntent(context: Context, input: Unit): Intent =
            newIntent(context)

        override fun parseResult(resultCode: Int, intent: Intent?): String? =
            if (resultCode == RESULT_OK) intent?.getStringExtra(RESULT_PATH_KEY) else null
    }

    private val adapter: AiMaterialPickAdapter by lazy { AiMaterialPickAdapter() }
    private lateinit var adapterHelper: QuickAdapterHelper

    /**
     * Next page to request; only a reset or a full page in onPageSuccess changes it.
     */
    private var pageNum = 1
    /**
     * Bumped once per request; a callback whose captured serial no longer matches belongs to an
     * outdated filter or page and is ignored.
     */
    private var requestSerial = 0
    private var loading = false
    private var pickDisposable: Disposable? = null
    private var keyword: String = ""
    private var sourceType: Int = SOURCE_ALL // -1全部 0上传 1AI生成
    /**
     * Sent to the server only when the source is not upload, and reset to all by selectSource
     * whenever the new source is not AI.
     */
    private var sceneType: Int = SCENE_ALL   // -1全部 1横幅 2海报 3分享 4广告

    companion object {

        const val GRID_SPAN_COUNT = 2
        const val SEARCH_DELAY_MS = 400L
        const val PAGE_SIZE = 10

        /**
         * Shared key: confirmPick writes the path under it and Contract.parseResult reads it back.
         */
        const val RESULT_PATH_KEY = "ai_material_pick_result_path"

        const val SOURCE_ALL = -1
        const val SOURCE_UPLOAD = 0
        const val SOURCE_AI = 1

        const val SCENE_ALL = -1


        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, AiMaterialPickActivity::class.java)
        }
    }

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        // Must run before any loadList call, because loadList and the callbacks use the lateinit
        // adapterHelper assigned there.
        initRecyclerView()
        bindSearchListeners()
        bindTabClicks()
        binding.tvConfirm.setOnClickListener {
            confirmPick()
        }
        // Styles the chips and the scene row from the initial state (all sources, all scenes),
        // before the user taps anything.
        refreshSourceTabs()
        refreshSceneTabs()
        updateScenePanel()
    }

    override fun initData() {
        loadList(true)
    }

    private fun initRecyclerView() {
        val status = StatusLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            show()
            setIcon(R.drawable.icon_no_data)
            setHint("暂无素材")
        }
        adapter.stateView = status
        adapter.isStateViewEnable = true
        // Selection is kept only in the adapter by id; nothing is returned until tvConfirm is
        // pressed.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            adapter.setSelectedId(item.id)
        }

        // The callback asks for the next page with isReset false, so it goes through the loading
        // guard in loadList.
        adapterHelper = adapter.attachLoadMore(
            {
                loadList(false)
            },
            null,
            2
        )

        val layoutManager = GridLayoutManager(this, GRID_SPAN_COUNT)
        // Item positions take one column and any position past the items, such as the trailing
        // load-state row, spans both; with 10 items, positions 0–9 get span 1 and position 10 gets
        // span 2. With no items every position spans 2.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (adapter.items.isEmpty()) {
                    return 2
                }
                return if (position < adapter.items.size) 1 else 2
            }
        }

        binding.rvMaterial.apply {
            setLayoutManager(layoutManager)
            setAdapter(adapterHelper.adapter)
            setItemAnimator(null)
        }
    }

    /**
     * Debounced search: trailing spaces are trimmed, so typing "cat " after "cat" starts no new
     * request.
     */
    private val searchRunnable = Runnable {
        val newKeyword = binding.etSearch.text?.toString()?.trim().orEmpty()
        if (newKeyword != keyword) {
            keyword = newKeyword
            loadList(isReset = true)
        }
    }

    private fun bindSearchListeners() {
        // The IME search key cancels the pending debounce and applies the keyword at once,
        // returning true to consume the action.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.etSearch.removeCallbacks(searchRunnable)
                val newKeyword = binding.etSearch.text?.toString()?.trim().orEmpty()
                if (newKeyword != keyword) {
                    keyword = newKeyword
                    loadList(isReset = true)
                }
                true
            } else {
                false
            }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Re-posting on every edit restarts the 400 ms window: three characters typed 100
                // ms apart produce one run, 400 ms after the last.
                binding.etSearch.removeCallbacks(searchRunnable)
                binding.etSearch.postDelayed(searchRunnable, SEARCH_DELAY_MS)
            }
        })
    }

    private fun bindTabClicks() {
        binding.tvSourceAll.setOnClickListener { selectSource(SOURCE_ALL) }
        binding.tvSourceAi.setOnClickListener { selectSource(SOURCE_AI) }
        binding.tvSourceUpload.setOnClickListener { selectSource(SOURCE_UPLOAD) }
        binding.tvSceneAll.setOnClickListener { selectScene(SCENE_ALL) }
        binding.tvSceneBanner.setOnClickListener { selectScene(1) }
        binding.tvScenePoster.setOnClickListener { selectScene(2) }
        binding.tvSceneShare.setOnClickListener { selectScene(3) }
        binding.tvSceneAd.setOnClickListener { selectScene(4) }
    }

    /**
     * A repeat tap on the current source does nothing. Any source other than AI resets the scene
     * to all, including the all tab, where the scene row stays visible.
     */
    private fun selectSource(type: Int) {
        if (sourceType == type) return
        sourceType = type
        if (type != SOURCE_AI) {
            sceneType = SCENE_ALL
        }
        refreshSourceTabs()
        refreshSceneTabs()
        updateScenePanel()
        // Cleared because the selected id may not be in the list the new filter returns.
        adapter.clearSelection()
        loadList(isReset = true)
    }

    private fun selectScene(type: Int) {
        if (sceneType == type) return
        sceneType = type
        refreshSceneTabs()
        adapter.clearSelection()
        loadList(isReset = true)
    }

    private fun refreshSourceTabs() {
        styleChip(binding.tvSourceAll, sourceType == SOURCE_ALL)
        styleChip(binding.tvSourceAi, sourceType == SOURCE_AI)
        styleChip(binding.tvSourceUpload, sourceType == SOURCE_UPLOAD)
    }

    private fun refreshSceneTabs() {
        styleChip(binding.tvSceneAll, sceneType == SCENE_ALL)
        styleChip(binding.tvSceneBanner, sceneType == 1)
        styleChip(binding.tvScenePoster, sceneType == 2)
        styleChip(binding.tvSceneShare, sceneType == 3)
        styleChip(binding.tvSceneAd, sceneType == 4)
    }

    /**
     * Selected chips get the selected background and blue text; all others get the normal
     * background and black text.
     */
    private fun styleChip(tv: TextView, selected: Boolean) {
        tv.setBackgroundResource(
            if (selected) R.drawable.bg_qr_material_chip_selected
            else R.drawable.bg_qr_material_chip_normal
        )
        tv.setTextColor(
            ContextCompat.getColor(
                this,
                if (selected) R.color.color_0E6EF5 else R.color.black
            )
        )
    }

    private fun updateScenePanel() {
        // 全部素材中也使用 AI 场景筛选
        binding.hsvScene.visibility = if (sourceType != SOURCE_UPLOAD) View.VISIBLE else View.GONE
    }

    /**
     * A reset bypasses the loading guard and takes a new serial, so a page request still in flight
     * is ignored when it returns. A load-more while loading is dropped.
     */
    private fun loadList(isReset: Boolean) {
        if (loading && !isReset) return
        if (isReset) {
            pageNum = 1
            adapterHelper.trailingLoadState = LoadState.Loading
        }
        loading = true
        val currentRequestPage = pageNum
        val serial = ++requestSerial

        // Optional filters are left out when they are at their defaults. For example, source AI,
        // scene 2 and keyword "x" send pageNum, pageSize, type, keyword=x, source=1 and
        // sceneType=2.
        val params = mutableMapOf<String, Any>(
            "pageNum" to currentRequestPage,
            "pageSize" to PAGE_SIZE,
            "type" to 1
        )
        if (keyword.isNotEmpty()) params["keyword"] = keyword
        if (sourceType != SOURCE_ALL) params["source"] = sourceType
        if (sourceType != SOURCE_UPLOAD && sceneType != SCENE_ALL) {
            params["sceneType"] = sceneType
        }

        HttpClient.requestActivityCacheMode(
            this,
            isReset && adapter.items.isEmpty(),
            url = "srv/material-personal/list?",
            params = params,
            clazz = AiMaterialBean::class.java,
            callback = ListResultCallback(serial, this, currentRequestPage, isReset)
        )
    }

    /**
     * Captures the serial, page and reset flag at request time and holds a direct reference to the
     * activity, whose private fields it updates.
     */
    private class ListResultCallback(
        private val serial: Int,
        private val activity: AiMaterialPickActivity,
        private val requestPage: Int,
        private val isReset: Boolean
    ) : HttpClient.PageCallback<AiMaterialBean> {

        override fun onPageSuccess(data: PageModel<AiMaterialBean>) {
            if (serial != activity.requestSerial) return
            activity.loading = false
            val newItems = data.list.orEmpty().toMutableList()
            // Only a full page advances pageNum. If page 3 returns 10 items pageNum becomes 4; if
            // it returns 7, pageNum stays 3 and a later load-more asks for page 3 again.
            if (newItems.isNotEmpty() && newItems.size >= PAGE_SIZE) {
                activity.pageNum = requestPage + 1
            }
            activity.adapterHelper.setPageResult(
                loadedList = newItems,
                isReset = isReset,
                pageSize = PAGE_SIZE
            ) { isEmpty ->
                if (isReset) {
                    // A reset replaces the whole list and scrolls to the top; a later page is
                    // appended, and an empty later page changes nothing.
                    activity.adapter.submitList(if (isEmpty) arrayListOf() else newItems)
                    activity.binding.rvMaterial.scrollToPosition(0)
                } else if (!isEmpty) {
                    activity.adapter.addAll(newItems)
                }
            }
        }

        override fun onError(e: ErrorInfo, action: RequestAction) {
            // Stale errors are dropped in the same way as stale successes.
            if (serial != activity.requestSerial) return
            activity.loading = false
            super.onError(e, action)
            // A failed reset clears the list of the previous filter so a retry starts from page 1.
            // A failed load reports the error, building an Exception from errorMsg when no
            // throwable is present.
            if (isReset) {
                activity.adapter.submitList(arrayListOf())
            }
            val throwable = e.throwable ?: Exception(e.errorMsg)
            activity.adapterHelper.trailingLoadState = LoadState.Error(throwable)
        }
    }

    @SuppressLint("CheckResult")
    private fun confirmPick() {
        // Confirming needs both a selected item and a non-empty pathUrl; either failure only shows
        // a toast and keeps the screen open.
        val selected = adapter.findSelectedItem()
        if (selected == null) {
            showToast("请选择素材")
            return
        }
        val url = selected.pathUrl
        if (url.isNullOrEmpty()) {
            showToast("素材地址无效")
            return
        }

        showLoading2()

        // Glide's submit().get() blocks until the file is ready, so the callable runs on the IO
        // scheduler and the result is delivered on the main thread. DiskCacheStrategy.DATA caches
        // the source bytes that are then copied.
        pickDisposable = Observable.fromCallable<String> {
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)

            val sourceFile = Glide.with(applicationContext)
                .downloadOnly()
                .load(url)
                .apply(options)
                .submit()
                .get()

            val localDir = File(cacheDir, "qr_logo")
            localDir.mkdirs()
            // Named by material id with a fixed .jpg suffix, so picking the same material again
            // overwrites the earlier copy.
            val targetFile = File(localDir, "material_${selected.id}.jpg")

            // use closes both streams even when the copy throws, and the exception then reaches
            // the error handler below.
            FileInputStream(sourceFile).use { inputStream ->
                FileOutputStream(targetFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            targetFile.absolutePath
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ localPath ->
                dismissLoading()
                val result = Intent().apply {
                    putExtra(RESULT_PATH_KEY, localPath)
                }
                // RESULT_OK plus the path extra is exactly what Contract.parseResult needs to
                // return a non-null path.
                setResult(RESULT_OK, result)
                finish()
            }, { throwable ->
                dismissLoading()
                // On failure the activity stays open with the selection intact, so the user can
                // confirm again.
                KLog.warn("下载素材失败: ${throwable.message}")
                showToast("下载素材失败")
            })
    }

    /**
     * Removes a pending search so it cannot call loadList after destroy, and disposes the download
     * so its callbacks do not call setResult or finish on a destroyed activity.
     */
    override fun onDestroy() {
        binding.etSearch.removeCallbacks(searchRunnable)
        pickDisposable?.dispose()
        super.onDestroy()
    }
}
