package com.lorrolio.uphoto.http;

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.error.ErrorInfo
import app.media.ActivityTracker
import app.status.RequestAction
import function.Consumer2
import com.lorrolio.uphoto.entity.StsFilePostBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import io.reactivex.rxjava3.disposables.Disposable
import rxhttp.wrapper.cache.CacheMode
import reactive.ApiRequest
import reactive.ApiRequestSource
import reactive.CoroutineScopeHolder
import java.util.HashMap

/**
 * Suppresses lint's CheckResult warning for the whole object. Many methods here return a request
 * or a Disposable, and callers can drop it without a warning.
 */
@SuppressLint("CheckResult")
object HttpClient {
    const val DEFAULT_FLAG = 0

    /**
     * Only onSuccess has to be implemented; onError and onStart default to doing nothing. Here
     * errorInfo is never null, unlike in ResultCallback2.
     */
    interface ResultCallback<T> {
        fun onSuccess(data: T)
        fun onError(errorInfo: ErrorInfo) {}
        fun onStart() {}
    }

    /**
     * Same shape as ResultCallback, but onError may receive null. Implementations must check
     * errorInfo before reading it.
     */
    interface ResultCallback2<T> {
        fun onSuccess(data: T)
        fun onError(errorInfo: ErrorInfo?) {}
        fun onStart() {}
    }

    // 进度回调
    interface ProgressCallback<T> {
        fun onSuccess(data: T)
        fun onProgress(currentProgress: Int) {}
        /**
         * errorInfo may be null, as in ResultCallback2. Like onProgress and onStart, the default
         * body ignores the call.
         */
        fun onError(errorInfo: ErrorInfo?) {}
        fun onStart() {}
    }

    /**
     * 列表请求结果回调
     * @param <T> 数据类型
     */
    interface ListCallback<T> {

        /**
         * 请求结果成功
         * @param data 数据
         */
        fun onSuccess(data: List<T>)

        /**
         * 请求错误，同一错误信息在 1 秒内只记录一次
         * @param errorInfo 错误信息
         */
        fun onError(errorInfo: ErrorInfo, action: RequestAction) {
            // Logs only when the message differs from the last one stored in companion, or when
            // more than 1000 ms have passed since companion.getLastRequestMillis(). Otherwise the
            // call does nothing. The stored message and time live on the single shared Api
            // instance, so this throttle is shared by every ListCallback, not kept per callback.
            if (companion.getLastErrorMsg() != errorInfo.errorMsg
                || System.currentTimeMillis() - companion.getLastRequestMillis() > 1000) {
                // Time and message are both updated only when a line is actually logged.
                // Suppressed repeats therefore never move the stored values.
                companion.setLastErrorTime(System.currentTimeMillis())
                KLog.warn(errorInfo.errorMsg)
                companion.setLastErrorMsg(errorInfo.errorMsg)
            }
        }

        /**
         * 请求必须登录
         * @param context 上下文
         */
        fun onLoginRequired(context: Context) {
            // The login screen is started before the sweep below. LoginFastActivity is in the
            // exception list, so the instance just launched is not finished by it.
            LoginFastActivity.start(context)

            // Every tracked activity is finished except instances of LoginFastActivity and
            // MainActivity. Those two classes are the only tracked screens left open.
            ActivityTracker.getInstance()
                .finishAllExcept(LoginFastActivity::class.java, MainActivity::class.java)
        }
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The trailing L makes the product a Long.
     */
    const val ONE_DAY_MILLIS: Long = 24 * 60 * 60 * 1000L

    const val MAX_RETRIES = 2

    private var lastErrorTime: Long = 0

    @JvmField
    val companion = Api()

    var token: String = ""

    @JvmStatic
    @JvmOverloads
    fun <T : Any> createRequest(
        url: String,
        clazz: Class<T>
    ): ApiRequest<T> = companion.getObservable(url, clazz)

    /**
     * Forwards to getObservableUserCenter, with showLoading passed through unchanged.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> createCachedRequest(
        showLoading: Boolean,
        url: String,
        clazz: Class<T>,
    ): ApiRequest<T> = companion.getObservableUserCenter(showLoading, url, clazz)


    /**
     * Forwards to getNetworkOnly, with params passed as given.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> createCachedMapRequest(
        showLoading: Boolean,
        url: String,
        params: Map<String, Any>,
        clazz: Class<T>,
    ): ApiRequest<T> = companion.getNetworkOnly(showLoading, url, params, clazz)


    /**
     * Forwards to getActivityFlags. requestActivityCallback below is the wrapper that reaches
     * getActivityDefault.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityDefault(
        activity: BaseActivity<*>, url: String, clazz: Class<T>,
        callback: ResultCallback<T>
    ) = companion.getActivityFlags(activity, url, clazz, callback)

    /**
     * Forwards to getActivityDefault.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityCallback(
        activity: BaseActivity<*>, url: String, clazz: Class<T>,
        callback: ResultCallback<T>
    ) = companion.getActivityDefault(activity, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityOnly(
        activity: BaseActivity<*>, url: String, clazz: Class<T>,
        callback: ResultCallback<T>
    ) = companion.getActivityOnly(activity, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityPlain(
        activity: BaseActivity<*>, url: String, clazz: Class<T>,
        callback: ResultCallback<T>
    ) = companion.getActivityPlain(activity, url, clazz, callback)

    /**
     * flag and silent in these variants are bare Booleans. Where two of them sit next to each
     * other, swapping them still compiles, so the argument order must be kept by hand.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityFlags(
        activity: BaseActivity<*>, flag: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getInActivityWithLoading(activity, flag, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityCached(
        activity: BaseActivity<*>, flag: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getActivityCached(activity, flag, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityLoading(
        activity: BaseActivity<*>, flag: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getActivityWithLoading(activity, flag, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestComposeActivityCached(
        activity: BaseComposeActivity, flag: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getInComposeWithLoading(activity, flag, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestComposeActivityRefreshed(
        activity: BaseComposeActivity, flag: Boolean, silent: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getInComposeWithOptions(activity, flag, silent, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityRefreshed(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getInActivityWithOptions(activity, flag, silent, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityWithFlags(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getActivityWithFlags(activity, flag, silent, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityOptions(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getActivityWithOptions(activity, flag, silent, url, clazz, callback)

    /**
     * refreshingScope and handler have the same type, CoroutineScopeHolder, so passing them in the
     * wrong order still compiles. Every LifecycleOwner method here takes them in the order
     * refreshingScope, handler.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestOwnerWithResult(
        lifecycleOwner: LifecycleOwner,
        url: String,
        clazz: Class<T>,
        refreshingScope: CoroutineScopeHolder,
        handler: CoroutineScopeHolder,
        callback: ResultCallback2<T>
    ) = companion.getLifecycleOwner(
        lifecycleOwner,
        url,
        clazz,
        refreshingScope,
        handler,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityWithTag(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
        tag: String?, url: String, clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getActivityWithTag(activity, flag, silent, tag, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityWithTagParams(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
        tag: String?, url: String, map: Map<String, Any>, clazz: Class<T>,
        callback: ResultCallback<T>
    ) = companion.postActivityWithTag(activity, flag, silent, tag, url, map, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestOwnerWithParamsFallback(
        lifecycleOwner: LifecycleOwner,
        url: String,
        map: Map<String, Any>,
        clazz: Class<T>,
        refreshingScope: CoroutineScopeHolder,
        handler: CoroutineScopeHolder,
        callback: ResultCallback2<T>
    ) = companion.postWithLifecycle(
        lifecycleOwner,
        url,
        map,
        clazz,
        refreshingScope,
        handler,
        callback
    )

    /**
     * The file list, flag and both scope holders go to uploadFiles unchanged. Results arrive
     * through ResultCallback2, so onError may see null.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestOwnerFileList(
        lifecycleOwner: LifecycleOwner,
        flag: Boolean,
        url: String,
        files: List<StsFilePostBean>,
        clazz: Class<T>,
        refreshingScope: CoroutineScopeHolder,
        handler: CoroutineScopeHolder,
        callback: ResultCallback2<T>
    ) = companion.uploadFiles(
        lifecycleOwner,
        flag,
        url,
        files,
        clazz,
        refreshingScope,
        handler,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestOwnerWithFallback(
        lifecycleOwner: LifecycleOwner,
        url: String,
        clazz: Class<T>,
        refreshingScope: CoroutineScopeHolder,
        handler: CoroutineScopeHolder,
        callback: ResultCallback2<T>
    ) = companion.getWithLifecycle(
        lifecycleOwner,
        url,
        clazz,
        refreshingScope,
        handler,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityWithParams(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
        url: String, map: Map<String, Any>, clazz: Class<T>,
        callback: ResultCallback<T>
    ) = companion.postInActivity(activity, flag, silent, url, map, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityTextList(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
        url: String, list: List<Int>, clazz: Class<T>,
        callback: ResultCallback<T>
    ) = companion.fetchActivityListPost(activity, flag, silent, url, list, clazz, callback)

    /**
     * Passes tag and cacheMode through to postActivityWithToken, with tag allowed to be null.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityWithTagCache(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
        tag: String?, url: String, map: Map<String, Any>, clazz: Class<T>,
        cacheMode: CacheMode, callback: ResultCallback<T>
    ) = companion.postActivityWithToken(
        activity,
        flag,
        silent,
        tag,
        url,
        map,
        clazz,
        cacheMode,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestOwnerWithParams(
        lifecycleOwner: LifecycleOwner,
        url: String,
        map: Map<String, Any>,
        clazz: Class<T>,
        refreshingScope: CoroutineScopeHolder,
        handler: CoroutineScopeHolder,
        callback: ResultCallback2<T>
    ) = companion.postLifecycleOwner(
        lifecycleOwner,
        url,
        map,
        clazz,
        refreshingScope,
        handler,
        callback
    )

    /**
     * Forwards to postActivityList. requestActivityTextList above takes the same arguments but
     * uses fetchActivityListPost.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityTextListAgain(
        activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
        url: String, list: List<Int>, clazz: Class<T>,
        callback: ResultCallback<T>
    ) = companion.postActivityList(activity, flag, silent, url, list, clazz, callback)

    @JvmStatic
    fun requestActivityText(activity: BaseActivity<*>, url: String, call: Consumer2<String>) =
        companion.getStringCallback(activity, url, call)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityList(
        activity: BaseActivity<*>, url: String, clazz: Class<T>,
        callback: ListCallback<T>
    ) = companion.getActivityWithLogin(activity, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityListLoading(
        activity: BaseActivity<*>, display: Boolean, url: String, clazz: Class<T>,
        callback: ListCallback<T>
    ) = companion.fetchActivityListWithLoading(activity, display, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityListWithTag(
        activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
        tag: String?, url: String, clazz: Class<T>, callback: ListCallback<T>
    ) = companion.fetchActivityWithToken(activity, display, refresh, tag, url, clazz, callback)

    /**
     * Calls the same fetchActivityWithMapAndMode name as requestActivityListWithCache. This form
     * has no tag and puts hashMap before url; the other takes tag and puts url first.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityListCached(
        activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
        hashMap: HashMap<String, Any>, url: String, clazz: Class<T>,
        cacheMode: CacheMode, callback: ListCallback<T>
    ) = companion.fetchActivityWithMapAndMode(
        activity,
        display,
        refresh,
        hashMap,
        url,
        clazz,
        cacheMode,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragment(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getInFragmentWithFlags(fragment, display, refresh, url, clazz, callback)

    /**
     * Returns a Disposable over the combined sources, and this is the only handle the method gives
     * back to the caller. The parameter hashMap is a RequestObserver.
     */
    @JvmStatic
    fun <T : Any> combineLatestFragment(
        fragment: BaseFragment<*>,
        sources: Array<ApiRequestSource<out T>>,
        hashMap: RequestObserver
    ): Disposable = companion.subscribeFragmentBatch(fragment, sources, hashMap)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentWithParams(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        map: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getInFragmentWithMap(fragment, display, refresh, url, map, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentFlags(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getFragmentWithFlag(fragment, display, refresh, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentRefreshed(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getFragmentWithOptions(fragment, display, refresh, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentCachedSingle(
        fragment: BaseFragment<*>, display: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.fetchFragmentWithFlag(fragment, display, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentLoading(
        fragment: BaseFragment<*>, display: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getFragmentWithLoading(fragment, display, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestComposeActivity(
        activity: BaseComposeActivity, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getInComposeActivityOnly(activity, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestOwnerCached(
        lifecycle: LifecycleOwner, display: Boolean, url: String, clazz: Class<T>,
        refreshingScope: CoroutineScopeHolder, handler: CoroutineScopeHolder,
        callback: ResultCallback2<T>
    ) = companion.getLifecycleWithLoading(
        lifecycle,
        display,
        url,
        clazz,
        refreshingScope,
        handler,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentListCached(
        fragment: BaseFragment<*>, display: Boolean, url: String, clazz: Class<T>,
        cacheKey: CacheMode, callback: ListCallback<T>
    ) = companion.fetchFragmentWithMode(fragment, display, url, clazz, cacheKey, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentListLoading(
        fragment: BaseFragment<*>, display: Boolean, url: String, clazz: Class<T>,
        callback: ListCallback<T>
    ) = companion.fetchFragmentListWithLoading(fragment, display, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentList(
        fragment: BaseFragment<*>, url: String, clazz: Class<T>,
        callback: ListCallback<T>
    ) = companion.fetchFragmentWithListCallback(fragment, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentHashParams(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        hashMap: HashMap<String, Any>, clazz: Class<T>, callback: ListCallback<T>
    ) = companion.getFragmentMap(fragment, display, refresh, url, hashMap, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentHashCache(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        hashMap: HashMap<String, Any>, clazz: Class<T>,
        cacheMode: CacheMode, callback: ListCallback<T>
    ) = companion.getFragmentWithMode(
        fragment,
        display,
        refresh,
        url,
        hashMap,
        clazz,
        cacheMode,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentParams(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        map: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.postFragment(fragment, display, refresh, url, map, clazz, callback)


    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentTimed(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        hashMap: HashMap<String, Any>, clazz: Class<T>,
        cacheMode: CacheMode, timeout: Long, callback: ListCallback<T>
    ) = companion.postFragmentCached(
        fragment,
        display,
        refresh,
        url,
        hashMap,
        clazz,
        cacheMode,
        timeout,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestComposeActivityParams(
        activity: BaseComposeActivity, display: Boolean, refresh: Boolean,
        url: String, map: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.postCompose(activity, display, refresh, url, map, clazz, callback)

    /**
     * Forwards to getFragmentNoLoading, with showLoading passed through as given.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentCached(
        fragment: BaseFragment<*>, showLoading: Boolean, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getFragmentNoLoading(fragment, showLoading, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentIntList(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean,
        url: String, list: List<Int>, clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.fetchFragmentListPost(fragment, display, refresh, url, list, clazz, callback)

    /**
     * Forwards to getFragmentSimple2.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentSimple(
        fragment: BaseFragment<*>, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getFragmentSimple2(fragment, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentDefault(
        fragment: BaseFragment<*>, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getFragmentDefault(fragment, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentMap(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        map: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.requestFragment(fragment, display, refresh, url, map, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentMapCache(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        map: Map<String, Any>, clazz: Class<T>,
        cacheMode: CacheMode, callback: ResultCallback<T>
    ) = companion.requestFragmentWithCache(
        fragment,
        display,
        refresh,
        url,
        map,
        clazz,
        cacheMode,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentParamsCache(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
        map: Map<String, Any>, clazz: Class<T>,
        cacheMode: CacheMode, callback: ResultCallback<T>
    ) = companion.postFragmentWithMode(
        fragment,
        display,
        refresh,
        url,
        map,
        clazz,
        cacheMode,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentFlagsRetry(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean,
        url: String, clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.fetchFragmentWithFlags(fragment, display, refresh, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityListWithHashParams(
        activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
        tag: String?, url: String, hashMap: HashMap<String, Any>, clazz: Class<T>,
        callback: ListCallback<T>
    ) = companion.fetchActivityWithMap(
        activity,
        display,
        refresh,
        tag,
        url,
        hashMap,
        clazz,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityListWithCache(
        activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
        tag: String?, url: String, hashMap: HashMap<String, Any>,
        clazz: Class<T>, cacheMode: CacheMode, callback: ListCallback<T>
    ) = companion.fetchActivityWithMapAndMode(
        activity,
        display,
        refresh,
        tag,
        url,
        hashMap,
        clazz,
        cacheMode,
        callback
    )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentPlain(
        fragment: BaseFragment<*>, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getFragment(fragment, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityListFlags(
        activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
        url: String, clazz: Class<T>, callback: ListCallback<T>
    ) = companion.fetchActivityWithFlagsAndListCallback(activity, display, refresh, url, clazz, callback)

    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestFragmentListFlags(
        fragment: BaseFragment<*>, display: Boolean, refresh: Boolean,
        url: String, clazz: Class<T>, callback: ListCallback<T>
    ) = companion.fetchFragmentWithFlagsAndListCallback(fragment, display, refresh, url, clazz, callback)

    /**
     * Forwards to reportErrorLog with the same owner, tag and url.
     */
    @JvmStatic
    fun releaseOwnerRequest(lifecycleOwner: LifecycleOwner, tag: Int, url: String) =
        companion.reportErrorLog(lifecycleOwner, tag, url)

    /**
     * Forwards to uploadDeviceInfo with only the owner.
     */
    @JvmStatic
    fun cancelOwnerRequests(lifecycleOwner: LifecycleOwner) =
        companion.uploadDeviceInfo(lifecycleOwner)

    /**
     * Form values here are Map<String, String>, not the Map<String, Any> of the other post
     * methods. Only one scope holder is taken, and progress reaches the caller as an Int through
     * ProgressCallback.onProgress.
     */
    @JvmStatic
    fun <T : Any> postOwnerRequest(
        lifecycleOwner: LifecycleOwner,
        url: String,
        map: Map<String, String>,
        fileName: String,
        clazz: Class<T>,
        refreshScope: CoroutineScopeHolder,
        callback: ProgressCallback<T>
    ) = companion.uploadFile(lifecycleOwner, url, map, fileName, clazz, refreshScope, callback)

    /**
     * T has no Any bound here, unlike in the other methods, so it may be a nullable type.
     */
    @JvmStatic
    fun <T> fetchSyncData(dataSource: DataSource<T>) = companion.fetchSyncData(dataSource)

    /**
     * Forwards to getActivityNoCache.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> requestActivityUpload(
        activity: BaseActivity<*>, url: String,
        clazz: Class<T>, callback: ResultCallback<T>
    ) = companion.getActivityNoCache(activity, url, clazz, callback)
}
