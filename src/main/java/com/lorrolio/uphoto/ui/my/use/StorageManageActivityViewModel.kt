/*
 * ViewModel for a storage management screen. It pages through activity storage spaces, narrowed by
 * a keyword and an all-or-not flag, and loads the user's photo space and remaining delay count. It
 * can also extend or batch-delete storage. Results are published through read-only LiveData.
 * Paging state (pageNum, keyWords, allFilter, listGeneration) is shared by the list calls. The
 * filter setters only reset that state, so getListData must be called afterwards. A successful
 * delay or delete reloads the list from page one and refreshes the storage info.
 */
package com.lorrolio.uphoto.ui.my.use

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.entity.LiveStorageBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.PhotoSpaceBean
import com.lorrolio.uphoto.entity.StorageDeleteInfo
import com.lorrolio.uphoto.entity.UserSpaceFlowBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import java.io.Serializable
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Job

/**
 * 存储管理
 */
class StorageManageActivityViewModel : BaseViewModel() {

    /**
     * Each private mutable holder is exposed through a read-only LiveData. Updates use postValue,
     * which may be called from any thread, including the coroutines started by launchIo.
     */
    private val mutableStorageList = MutableLiveData<StorageListResult>()
    //存储空间列表
    val storageList: LiveData<StorageListResult> = mutableStorageList
    private val mutableStorageInfo = MutableLiveData<StorageInfoResult>()
    //存储空间信息
    val storageInfo: LiveData<StorageInfoResult> = mutableStorageInfo
    private val mutableDelayTime = MutableLiveData<DelayTimeResult>()
    //存储空间延时件数
    val delayTimeResult: LiveData<DelayTimeResult> = mutableDelayTime
    private val mutableDeleteStorage = MutableLiveData<DeleteStorageResult>()
    //删除存储空间
    val deleteStorageResult: LiveData<DeleteStorageResult> = mutableDeleteStorage


    //存储空间信息请求
    private var storageJob: Job? = null
    //删除请求
    private var deleteJob: Job? = null
    //是否全部过滤
    private var allFilter: Int = 0
    //页数
    private var pageNum: Int = 1
    /**
     * Also serves as the full-page test when deciding whether to advance pageNum.
     */
    private val pageSize = 20

    private var keyWords = ""

    //列表重置次数
    @Volatile
    private var listGeneration: Int = 0

    /**
     * 当前过滤类型
     */
    fun currentFilter(): Int = allFilter

    /**
     * 获取列表数据
     */
    fun getListData(isReset: Boolean = false) {
        // A reset bumps the generation, so responses to requests started before the reset are
        // discarded.
        if (isReset) {
            pageNum = 1
            listGeneration++
        }
        // Generation and page are captured before launching, so each response is judged against
        // the state at request time.
        val generation = listGeneration
        val page = pageNum
        launchIo {
            // The keyword is URL-encoded as UTF-8; allFilter is read when the coroutine runs, not
            // when getListData is called.
            val url =
                String.format(Locale.US, "srv/photoActivity/getActivitySpace?pageNum=%d&pageSize=%d&keyWords=%s&isAll=%d",
                    page,pageSize, URLEncoder.encode(keyWords, "UTF-8"), allFilter)
            HttpApiCoroutine.getPage<LiveStorageBean>(url)
                .onSuccess {
                    // Example: a page 3 request was sent under generation 4, then a reset raised
                    // it to 5. The stale response is dropped, so it neither advances pageNum nor
                    // posts a list.
                    if (generation != listGeneration) return@onSuccess
                    // The page only advances on a full page. 20 items from page 2 sets pageNum to
                    // 3. 13 items, or none, leaves it at 2, so the next call fetches page 2 again.
                    if (it.list.isNotEmpty() && it.list.size == pageSize) {
                        pageNum = page + 1
                    }
                    mutableStorageList.postValue(StorageListResult(it.list, isReset))
                }.onFailure {
                    postErrorMessage(it.message)
                    // An empty list with the same isReset flag is still posted on failure, so
                    // observers get a result either way; pageNum is left unchanged.
                    mutableStorageList.postValue(StorageListResult(ArrayList(), isReset))
                }
        }
    }

    /**
     * 获取存储空间
     */
    fun getStorageInfo() {
        // Cancelling the previous request means a superseded request does not go on to post its
        // result.
        storageJob?.cancel()
        postLoading(true)
        storageJob = launchIo {
            val url = "srv/user/fluxAndPhotoSpace"
            HttpApiCoroutine.get<UserSpaceFlowBean>(url)
                .onSuccess {
                    postLoading(false)
                    mutableStorageInfo.postValue(StorageInfoResult(it.photoSpace))
                }.onFailure {
                    postLoading(false)
                    postErrorMessage(it.message)
                }
        }
    }

    /**
     * 获取延时剩余件数
     */
    fun getSurplusCount() {
        postLoading(true)
        launchIo {
            val url = "srv/userEmpower/photo/getByUser"
            HttpApiCoroutine.get<LiveStorageBean>(url)
                .onSuccess {
                    postLoading(false)
                    mutableDelayTime.postValue(DelayTimeResult(it.surplusCount))
                }.onFailure {
                    postLoading(false)
                    postErrorMessage(it.message)
                }
        }
    }

    /**
     * 过滤
     */
    fun filterAll(isAll: Int) {
        // Clears the keyword and rewinds paging but does not fetch; the caller must call
        // getListData next.
        allFilter = isAll
        keyWords = ""
        pageNum = 1
    }

    fun searchKeyWords(keyWords: String) {
        this.keyWords = keyWords
        pageNum = 1
    }

    /**
     * 延时存储
     */
    fun delayTime(activityId: Int, num: Int) {
        postLoading(true)
        launchIo {
            val url = String.format(Locale.US, "srv/photoActivity/delay/%d/%d",activityId,num)
            HttpApiCoroutine.postQuery<String>(url)
                .onSuccess {
                    postLoading(false)
                    postMessage(it)
                    // After a successful delay, the list is reloaded from page one and storage
                    // totals are refreshed.
                    getListData(true)
                    getStorageInfo()
                }.onFailure {
                    postLoading(false)
                    postErrorMessage(it.message)
                }
        }
    }

    /**
     * 删除存储空间
     */
    fun deleteStorage(type: Int, ids: List<Int>) {
        // Any earlier delete still running is cancelled before a new one starts.
        deleteJob?.cancel()
        postLoading(true)
        deleteJob = launchIo {
            val url = String.format(Locale.US, "srv/activityPhoto/batchDeleteByActivity/%d?isApp=1",type)
            // The ids go as a JSON array body, and type is placed in the path.
            HttpApiCoroutine.delJsonArray<StorageDeleteInfo>(url, ids)
                .onSuccess {
                    postLoading(false)
                    // The posted result pairs the requested type with the num and size returned by
                    // the server.
                    mutableDeleteStorage.postValue(DeleteStorageResult(type,it.num,it.size))
                    getListData(true)
                    getStorageInfo()
                }.onFailure {
                    postLoading(false)
                    postErrorMessage(it.message)
                }

        }
    }

    /**
     * Result holders passed through the LiveData above; each implements Serializable.
     */
    data class StorageListResult(val list: List<LiveStorageBean>, val isReset: Boolean):Serializable
    data class StorageInfoResult(val photoSpace: PhotoSpaceBean):Serializable
    data class DelayTimeResult(val surplusCount: Int):Serializable
    data class DeleteStorageResult(val type: Int, val num: Int, val size: Long):Serializable

}
