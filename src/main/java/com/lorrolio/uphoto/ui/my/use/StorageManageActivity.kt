/*
 * Activity that shows photo-storage usage and a paged list of stored albums, with tab filtering,
 * keyword search, batch selection, deletion and due-time delay. initData builds the list adapter
 * and its load-more helper, subscribes to the view model's LiveData and requests the storage
 * summary and first page; onInitData then wires the tabs, title bar, search box and click targets.
 * Tab, search and clear actions reset the view model's filter or keywords before calling
 * getListData with isReset true, and each page returns through storageList into updateStorageList,
 * which replaces or appends items. The delete dialog maps its three buttons to type codes 3, 4 and
 * 2, and showDeleteResult turns the same codes back into toasts.
 */
package com.lorrolio.uphoto.ui.my.use

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityStorageManageBinding
import com.lorrolio.uphoto.entity.LiveStorageBean
import com.lorrolio.uphoto.extension.attachLoadMore
import com.lorrolio.uphoto.extension.setPageResult
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.adapter.v4.StorageListAdapter
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.PhotoStringUtils
import app.dialog.StorageDeleteDialogs
import app.dialog.StoreDelayDialog
import app.ext.setProgressDrawableRes
import app.ext.setTextColorRes
import com.lorrolio.uphoto.utils.DialogHelper
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import kotlin.math.max
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import app.tabs.MinScaleTabAdapter
import com.hjq.bar.OnTitleBarListener

/**
 * 存储管理
 */
class StorageManageActivity : BaseVmActivity<StorageManageActivityViewModel, ActivityStorageManageBinding>(), BaseQuickAdapter.OnItemChildClickListener<LiveStorageBean> {
    
    /**
     * Created in initData; updateStorageList and the click handlers rely on it, so no storageList
     * result may arrive before initData has run.
     */
    private lateinit var adapter: StorageListAdapter

    /**
     * Wraps the adapter with load-more state; the RecyclerView shows helper.adapter, not the raw
     * adapter.
     */
    private lateinit var helper: QuickAdapterHelper

    /**
     * Kept in step with the tab bar through handlePageSelected so the indicator highlight follows
     * the chosen tab.
     */
    private val indicatorHelper = FragmentContainerHelper()

    /**
     * Tab positions 0 and 1 are the index values passed to viewModel.filterAll.
     */
    private val tabTitles = mutableListOf("会员相册", "场次相册")

    override fun getTitleBarView(): View =
        binding.mTitleBar

    companion object {
        /**
         * Doubles as the edit-mode flag: onClick compares tvEdit's text with this value to decide
         * whether to enter or leave batch mode.
         */
        const val labelText = "批量操作"

        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, StorageManageActivity::class.java)
            // Starting an activity from a non-Activity context, such as an application context,
            // needs FLAG_ACTIVITY_NEW_TASK, otherwise Android throws at startActivity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  // 新任务栈
            }
            context.startActivity(intent)
        }
    }

    override fun getEmptyStatusLayout(): StatusLayout {
        // A new StatusLayout is built on each call; it is attached as the adapter's state view in
        // initData and appears when the list has no items.
        return StatusLayout(this).apply {
            show()
            setIcon(R.drawable.icon_no_data)
            setHint("暂无数据")
        }
    }

    override fun initData() {
        // 初始化适配器
        adapter = StorageListAdapter().apply {
            addOnItemChildClickListener(R.id.tv_del, this@StorageManageActivity)
            addOnItemChildClickListener(R.id.ll_view, this@StorageManageActivity)
            addOnItemChildClickListener(R.id.tv_delay, this@StorageManageActivity)
            stateView = getEmptyStatusLayout()
            isStateViewEnable = true
        }

        // 初始化加载更多Helper
        helper = adapter.attachLoadMore({ loadMoreStorage() }, null, 2)

        // 设置RecyclerView
        binding.mRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@StorageManageActivity)
            adapter = helper.adapter
        }

        // Observers are registered before the first requests below, so the first storage summary
        // and page go straight into the UI.
        observeViewModel()

        viewModel.apply {
            getStorageInfo()
            getListData(isReset = true)
        }
    }

    private fun observeViewModel(){
        // Each observer hands LiveData values to one UI method; storageInfo, storageList and
        // deleteStorageResult assume non-null values.
        viewModel.storageInfo.observe(this) { result ->
            updateStorageInfo(result!!)
        }
        viewModel.storageList.observe(this) { result ->
            updateStorageList(result!!)
        }
        viewModel.delayTimeResult.observe(this) { result ->
            onDelayTimeResult(result)
        }
        viewModel.deleteStorageResult.observe(this) { result ->
            showDeleteResult(result!!)
        }
    }

    private fun onDelayTimeResult(result: StorageManageActivityViewModel.DelayTimeResult?) {

    }

    private fun loadMoreStorage() {
        // isReset false tells the view model to fetch the following page, and updateStorageList
        // then appends it.
        viewModel.getListData(isReset = false)
    }

    private fun onTabSelected(index: Int) {
        KLog.debug("index = ${index}")
        // Re-selecting the current tab does nothing, so the list is not reloaded needlessly.
        if (viewModel.currentFilter() != index) {
            indicatorHelper.handlePageSelected(index)
            viewModel.filterAll(index)
            // Switching tabs clears the keywords in both the view model and the search box, so the
            // new tab starts unfiltered.
            viewModel.searchKeyWords("")
            binding.etSearch.setText("")
            // The reload is posted to the main-thread queue, so it runs after the current
            // tab-click callback has returned.
            binding.mMagicIndicator.post { refreshAfterTabChange() }
        }
    }

    private fun refreshAfterTabChange() {
        viewModel.getListData(isReset = true)
    }

    private fun clearSearchAndRefresh() {
        viewModel.searchKeyWords("")
        viewModel.getListData(isReset = true)
    }

    private fun onSearchAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the keyboard's search action is handled and consumed; any other action returns
        // false so the EditText keeps its default behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val keyWords = binding.etSearch.text.toString()
            hideKeyboard(binding.etSearch)
            viewModel.searchKeyWords(keyWords)
            KLog.debug("setOnEditorActionListener keyWords = ${keyWords}")
            viewModel.getListData(isReset = true)
            return true
        }
        return false
    }

    private fun showDeleteResult(result: StorageManageActivityViewModel.DeleteStorageResult) {
        // Codes match those sent by showDeleteDialog: 2 backups, 3 the whole album, 4 retouched
        // images; any other code shows no toast.
        when(result.type){
            2 -> {
                showToast("已删除${result.num}张备份图，释放了${PhotoStringUtils.formatByteSize(result.size)}空间")
            }
            3 -> {
                showToast("已删除全部照片，释放了${PhotoStringUtils.formatByteSize(result.size)}空间")
            }
            4 -> {
                showToast("已删除${result.num}张修后图，释放了${PhotoStringUtils.formatByteSize(result.size)}空间")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onInitData() {
        val commonNavigator = CommonNavigator(getContext()).apply {
            // The tab adapter reports clicks as an index into tabTitles, which onTabSelected uses
            // as the filter value.
            adapter = MinScaleTabAdapter(getContext(), tabTitles, 0.9f) { index -> onTabSelected(index) }
        }
        binding.mMagicIndicator.navigator = commonNavigator
        indicatorHelper.attachMagicIndicator(binding.mMagicIndicator)

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                finish()
            }
            override fun onRightClick(titleBar: TitleBar?) {
                // The dialog yields a cookie string that is passed to the in-app browser along
                // with the capacity guide URL.
                DialogHelper.showInputDialog(this@StorageManageActivity){ cookie->
                    X5BrowserWhiteActivity.launchWithDefaults(getContext(), ApiUrls.CAPACITY_GUIDE_URL, cookie = cookie)
                }
            }
        })
        
        binding.etSearch.setOnClearListener {
            clearSearchAndRefresh()
        }
        
        binding.etSearch.setOnEditorActionListener { view, actionId, event -> onSearchAction(view, actionId, event) }
        
        binding.mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The keyboard is hidden as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    hideKeyboard(binding.etSearch)
            }
        })
        setOnClickListener(
            R.id.tvDeleteAll,
            R.id.tvEdit,
            R.id.tvBuyStorage,
            R.id.cbSelectAll
        )
    }
    
    @SuppressLint("SetTextI18n")
    fun updateStorageInfo(result: StorageManageActivityViewModel.StorageInfoResult) {
        val photoSpace = result.photoSpace
        // Warning 0 uses blue styling and 1 or 2 red; any other value leaves the previous styling
        // in place.
        when(photoSpace.warning){
            0->{
                binding.pbStorage.setProgressDrawableRes(R.drawable.progress_blue)
                binding.tvSpaceUsed.setTextColorRes(R.color.common_title)
            }
            1,2->{
                binding.pbStorage.setProgressDrawableRes(R.drawable.progress_red)
                binding.tvSpaceUsed.setTextColorRes(R.color.color_FC423B)
            }
        }
        
        // Status 1 shows how many days storage has been over quota; status 0 hides the tag.
        when (photoSpace.status) {
            0 -> {
                binding.tvStorageType.isVisible = false
                binding.tvStorageType.text = ""
            }
            1 -> {
                binding.tvStorageType.isVisible = true
                binding.tvStorageType.text = "存储超额${photoSpace.day}天"
            }
        }
        
        // percent is a percentage string scaled to 0..10000, e.g. "12.34" becomes 1234.
        val progress = (photoSpace.percent.toDouble() / 100 * 10000).toInt()
        // Any nonzero percent shows at least 1, e.g. "0.005" gives 0 and is raised to 1, while
        // exactly "0.00" stays 0.
        val finalProgress = if (photoSpace.percent == "0.00") {
            progress
        } else {
            max(progress.toDouble(), 1.0).toInt()
        }
        // Values above 10000 are capped, e.g. "150.00" gives 15000 and is shown as 10000.
        binding.pbStorage.progress = finalProgress.toDouble().coerceAtMost(10000.0).toInt()
        
        binding.tvSpaceUsed.text = photoSpace.used
        binding.tvSpaceAll.text = "/${PhotoStringUtils.simplifyUnitSuffix(photoSpace.total)}"
        
        // The usage block is only made visible once the first summary has been applied.
        binding.llSpace.isVisible = true
    }
    
    fun updateStorageList(result: StorageManageActivityViewModel.StorageListResult) {
        val logs = result.list
        
        // setPageResult gets the page size 20 and calls back with whether this page is empty; a
        // reset page replaces the list and scrolls to the top, while a later page is appended only
        // when it has items.
        helper.setPageResult(logs, result.isReset, 20) { isEmpty ->
            if (result.isReset) {
                if (isEmpty) {
                    adapter.submitList(ArrayList())
                } else {
                    adapter.submitList(logs)
                }
                binding.mRecyclerView.scrollToPosition(0)
            } else {
                if (!isEmpty) {
                    adapter.addAll(logs)  // 使用添加方法
                }
            }
        }
    }
    
    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        when(view.id){
            R.id.cbSelectAll -> {
                if (binding.cbSelectAll.isChecked) {
                    adapter.selectAll()
                }else{
                    adapter.unselectAll()
                }

            }
            R.id.tvBuyStorage->{
                DialogHelper.showInputDialog(this@StorageManageActivity){ cookie->
                    openPurchasePage(cookie)
                }
            }
            R.id.tvDeleteAll -> {
                // Does nothing unless at least one item is chosen in edit mode.
                val choose = adapter.getChosenItems()
                if (choose.isNotEmpty()) {
                    var ids = mutableListOf<Int>()
                    var totalPlayPhotoNum = 0
                    var totalPhotoNum = 0
                    var totalOriginNum = 0
                    var totalReplaceNum = 0
                    var totalPlayPhotoSize = 0L
                    var totalPhotoSize = 0L
                    var totalOriginSize = 0L
                    var totalReplaceSize = 0L
                    // Counts and byte sizes are summed across the chosen items; for example, two
                    // items with backNum 3 and 5 give totalPhotoNum 8, and backSpace values go
                    // into totalPhotoSize the same way.
                    choose.forEach {
                        ids.add(it.id)
                        totalPlayPhotoNum += it.photoNum
                        totalPhotoNum += it.backNum
                        totalOriginNum += it.originNum
                        totalReplaceNum += it.replaceNum
                        totalPlayPhotoSize += it.photoSpace
                        totalPhotoSize += it.backSpace
                        totalOriginSize += it.originSpace
                        totalReplaceSize += it.replaceSpace
                    }
                    showDeleteDialog(choose.size,ids,totalPlayPhotoNum,totalPlayPhotoSize,
                        totalPhotoNum,totalPhotoSize,totalOriginNum, totalOriginSize,
                        totalReplaceNum, totalReplaceSize)
                }
            }
            R.id.tvEdit -> {
                // Entering edit mode shows the batch bar; leaving it also clears every selection
                // and unticks select-all, so no stale choice survives into the next batch.
                if (binding.tvEdit.text == labelText) {
                    binding.tvEdit.text = "取消"
                    binding.rlEdit.isVisible = true
                    adapter.setEditMode(true)
                }else{
                    binding.tvEdit.text = labelText
                    binding.rlEdit.isVisible = false
                    adapter.setEditMode(false)
                    adapter.unselectAll()
                    binding.cbSelectAll.isChecked = false
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * Drops the list's scroll listeners and its load-more adapter once the page is gone.
     */
    private fun releaseResources() {
        binding.mRecyclerView.clearOnScrollListeners()
        // Detaching the adapter lets the RecyclerView release its attachment to the load-more
        // adapter.
        binding.mRecyclerView.adapter = null
    }

    //获取数据
    fun requestDelayTime(model: LiveStorageBean) {
        // The surplus count is fetched, and the observer added next opens the delay dialog when
        // the result arrives.
        viewModel.getSurplusCount()
        viewModel.delayTimeResult.observe(this) { result ->
            showDelayDialog(model, result)
        }
    }

    private fun showDelayDialog(
        bean: LiveStorageBean,
        result: StorageManageActivityViewModel.DelayTimeResult
    ) {
        StoreDelayDialog
            .StoreDelayBuilder(this@StorageManageActivity)
            .setDueInfo(bean.dueTime, result.surplusCount)
            .setListener(object : StoreDelayDialog.DelayListener {
                override fun onConfirm(dialog: BaseCenterDialog, num: Int) {
                    // The chosen number goes with the item id to the view model; the dialog closes
                    // without waiting for the result.
                    viewModel.delayTime(bean.id, num)
                    dialog.dismiss()
                }
            })
            .show()
        // removeObservers(this) drops every observer this activity holds on delayTimeResult, so
        // each request opens the dialog for one result only.
        viewModel.delayTimeResult.removeObservers(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<LiveStorageBean, *>, view: View, position: Int) {
        // Child clicks are resolved against this activity's adapter by position, not the adapter
        // passed in.
        val item = this.adapter.getItem(position) as LiveStorageBean
        when(view.id){
            R.id.tv_del->{
                // A single-item delete reuses the batch dialog with size 1 and that item's own
                // counts and sizes.
                showDeleteDialog(1,
                    arrayListOf(item.id),item.photoNum,item.photoSpace,
                    item.backNum, item.backSpace, item.originNum, item.originSpace,
                    item.replaceNum,item.replaceSpace)

            }
            R.id.tv_delay->{
                requestDelayTime(item)
            }
            R.id.ll_view->{
                if (this.adapter.editMode) {
                    // select-all is ticked only when the count returned by toggleChoose equals
                    // adapter.items.size.
                    binding.cbSelectAll.isChecked = this.adapter.toggleChoose(item) == this.adapter.items.size
                }else{//隐藏软键盘

                    hideKeyboard(binding.etSearch)

                }
            }
        }
    }

    private fun showDeleteDialog(
        size: Int,
        ids:MutableList<Int>,
        playPhotoNum: Int,
        playPhotoSize: Long,
        photoNum: Int,
        photoSize: Long,
        originNum: Int,
        originSpace: Long,
        replaceNum: Int,
        replaceSpace: Long,
    ) {
        // Each dialog button maps to a server-side delete type: whole album 3, retouched images 4,
        // backups 2.
        StorageDeleteDialogs.StorageDeleteWarningDialog(this)
            .setStatsMessage(
                size,playPhotoNum,playPhotoSize,photoNum,photoSize,originNum,originSpace,replaceNum,replaceSpace)
            .withListener(object : StorageDeleteDialogs.StorageDeleteListener {
                override fun onDeleteLive(dialog: BaseCenterDialog) {
                    deleteStorageByType(3, ids, dialog)
                }
                
                override fun onDeletePhoto(dialog: BaseCenterDialog) {
                    deleteStorageByType(4, ids, dialog)
                }
                
                override fun onDeleteBackup(dialog: BaseCenterDialog) {
                    deleteStorageByType(2, ids, dialog)
                }
            }).show()
    }

    private fun deleteStorageByType(type: Int, ids: MutableList<Int>, dialog: BaseCenterDialog) {
        // The dialog closes right after the request is sent, and the outcome arrives later through
        // deleteStorageResult.
        viewModel.deleteStorage(type, ids)
        dialog.dismiss()
    }

    private fun openPurchasePage(cookie: String) {
        // Opens the capacity purchase page in the in-app browser with the cookie from the input
        // dialog and an empty final argument.
        X5BrowserWhiteActivity.launchWithDefaults(getContext(), ApiUrls.SERVICE_CAPACITY_URL, cookie, "")
    }
}
