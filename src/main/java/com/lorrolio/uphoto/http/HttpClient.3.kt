package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.error.ErrorInfo
import app.media.ActivityTracker
import app.status.RequestAction
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import rxhttp.wrapper.cache.CacheMode
import request.ApiRequest
import request.CoroutineScopeHolder

// Part of the HttpClient class: the static request entry points, which forward to the Api
// companion, and the callback interfaces those entry points take.
// Declared in other parts of this class:
// class Api (nested in HttpClient)
// interface ResultCallback<T> (nested in HttpClient)
// var Api.lastErrorMsg: String
// var Api.lastErrorTime: Long
@SuppressLint("CheckResult")
class HttpClient {

    // ==================== 对外接口（静态方法） ====================

    companion object {
        /**
         * This is a field on the companion itself. The error callbacks below read and write
         * lastErrorTime on COMPANION, the Api instance, not this field.
         */
        @JvmField
        var lastErrorTime: Long = 0

        @JvmField
        val COMPANION = Api(null)

        @JvmStatic
        @JvmOverloads
        fun <T> fetchList(url: String, clazz: Class<T>): ApiRequest<List<T>> = COMPANION.getList(url, clazz)

        @JvmStatic
        @JvmOverloads
        fun <T> requestForActivity(activity: BaseActivity<*>, track: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityNoLoading(activity, track, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivity(activity: BaseActivity<*>, loading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.fetchActivity(activity, loading, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> fetchListFlagged(useCustomUid: Boolean, url: String, clazz: Class<T>): ApiRequest<List<T>> =
            COMPANION.getListWithLoading(useCustomUid, url, clazz)

        /**
         * Both flags are plain Booleans and are forwarded by position. Swapping them still
         * compiles, so callers must keep this order.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> requestForActivityFlags(activity: BaseActivity<*>, loading: Boolean, showLoading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityFlags(activity, loading, showLoading, url, clazz, callback)

        /**
         * Two positional Booleans are forwarded in the same order. Their meaning is set by
         * getActivityFlags's counterpart fetchActivityWithFlags.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityFlags(activity: BaseActivity<*>, loading: Boolean, removeOtherRequests: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.fetchActivityWithFlags(activity, loading, removeOtherRequests, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> fetchListWithParams(useCustomUid: Boolean, url: String, params: HashMap<String, Any>, clazz: Class<T>): ApiRequest<List<T>> =
            COMPANION.getListWithMap(useCustomUid, url, params, clazz)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityWithParams(activity: BaseActivity<*>, loading: Boolean, clearPrevious: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.requestActivity(activity, loading, clearPrevious, url, params, clazz, callback)

        /**
         * The ids are a List<Int>, not a map, and are forwarded unchanged with both flags in this
         * order.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityWithIds(activity: BaseActivity<*>, showLoading: Boolean, trackForError: Boolean, url: String, ids: List<Int>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.fetchActivityListGet(activity, showLoading, trackForError, url, ids, clazz, callback)

        /**
         * T is bounded to Any, so the default passed on to getOrFallback cannot be null.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchSingle(url: String, clazz: Class<T>, default: T): ApiRequest<T> = COMPANION.getOrFallback(url, clazz, default)

        @JvmStatic
        @JvmOverloads
        fun <T> loadComposeActivity(activity: BaseComposeActivity, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.requestComposeActivity(activity, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityPlain(activity: BaseActivity<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.fetchActivityDefault(activity, url, clazz, callback)

        /**
         * Same as fetchSingle, with the extra flag passed first.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchSingleFlagged(useCustomUid: Boolean, url: String, clazz: Class<T>, default: T): ApiRequest<T> =
            COMPANION.getOrFallbackCached(useCustomUid, url, clazz, default)

        @JvmStatic
        @JvmOverloads
        fun <T> loadComposeActivityFlagged(activity: BaseComposeActivity, useCustomUid: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.requestComposeActivityLoading(activity, useCustomUid, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityFlagged(activity: BaseActivity<*>, loading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.fetchActivityWithFlagOnly(activity, loading, url, clazz, callback)

        /**
         * Same as fetchSingleFlagged, with a params map added before clazz.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchSingleWithParams(useCustomUid: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, default: T): ApiRequest<T> =
            COMPANION.getWithFallback(useCustomUid, url, params, clazz, default)

        @JvmStatic
        @JvmOverloads
        fun <T> loadComposeActivityTwoFlags(activity: BaseComposeActivity, showLoading: Boolean, withFlag: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInComposeActivity(activity, showLoading, withFlag, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityTwoFlags(activity: BaseActivity<*>, loading: Boolean, verbose: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.fetchActivityWithFlagsDefault(activity, loading, verbose, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> fetchPage(url: String, clazz: Class<T>): ApiRequest<PageModel<T>> = COMPANION.getPage(url, clazz)

        @JvmStatic
        @JvmOverloads
        fun <T> loadComposeWithParams(activity: BaseComposeActivity, showLoading: Boolean, withFlag: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postInComposeActivity(activity, showLoading, withFlag, url, params, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityMapFlags(activity: BaseActivity<*>, showLoading: Boolean, withFlag: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postActivity2(activity, showLoading, withFlag, url, params, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> fetchPageWithParams(url: String, params: Map<String, Any>, clazz: Class<T>): ApiRequest<PageModel<T>> =
            COMPANION.getPageWithParams(url, params, clazz)

        /**
         * loadFragment and loadFragmentPlain take identical arguments but forward to different Api
         * methods.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadFragment(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInFragment(fragment, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentPlain(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragment2(fragment, url, clazz, callback)

        /**
         * The callback is a PageCallback, so the result arrives as a PageModel, not a single
         * value.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityWithPageCallback(activity: BaseActivity<*>, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivity(activity, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentFlagged(fragment: BaseFragment<*>, loading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInFragmentWithLoading(fragment, loading, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentSilently(fragment: BaseFragment<*>, loading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentWithLoading(fragment, loading, url, clazz, callback)

        /**
         * PageCallback variant with a single flag. Compare loadActivityFlagged, which takes a
         * ResultCallback.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityPageFlagged(activity: BaseActivity<*>, loading: Boolean, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityFlag(activity, loading, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> requestForFragmentFlags(fragment: BaseFragment<*>, loading: Boolean, showTracker: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInFragmentWithOptions(fragment, loading, showTracker, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentTwoFlags(fragment: BaseFragment<*>, loading: Boolean, clearPrevious: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentWithFlags(fragment, loading, clearPrevious, url, clazz, callback)

        /**
         * PageCallback variant with two positional flags, forwarded in this order.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityPageTwoFlags(activity: BaseActivity<*>, loading: Boolean, verbose: Boolean, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityDouble(activity, loading, verbose, url, clazz, callback)

        /**
         * The third Boolean differs from loadFragmentMapFlags. Both are positional, so the method
         * name picks which Api method receives them.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentMapTwoFlags(fragment: BaseFragment<*>, loading: Boolean, cancelOnDestroy: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postInFragment(fragment, loading, cancelOnDestroy, url, params, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentMapFlags(fragment: BaseFragment<*>, loading: Boolean, throwOnError: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postFragment3(fragment, loading, throwOnError, url, params, clazz, callback)

        /**
         * The flags come first, then cacheMode, then url. The callback is a PageCallback.
         */
        @JvmStatic
        @JvmOverloads
                /**
         * 带缓存模式的 Activity 请求
         */
        fun <T> loadActivityCached(activity: BaseActivity<*>, loading: Boolean, flag: Boolean, cacheMode: CacheMode, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityCacheMode(activity, loading, flag, cacheMode, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        /**
         * 带生命周期管理
         */
        fun <T> observeWithOwner(owner: LifecycleOwner, url: String, clazz: Class<T>, callback: ResultCallback2<T>) =
            COMPANION.getWithOwner(owner, url, clazz, callback)

        /**
         * outScope and activityScope have the same type, so the compiler cannot catch them being
         * swapped. They are forwarded in this order.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> observeWithRetry(owner: LifecycleOwner, url: String, clazz: Class<T>, outScope: CoroutineScopeHolder, activityScope: CoroutineScopeHolder, callback: ResultCallback2<T>) =
            COMPANION.requestWithLifecycleSchedulers(owner, url, clazz, outScope, activityScope, callback)

        /**
         * Same ordering as loadActivityCached, with params inserted after url.
         */
        @JvmStatic
        @JvmOverloads
        /**
         * 带缓存模式的 Activity 请求
         */
        fun <T> loadActivityCachedMap(activity: BaseActivity<*>, loading: Boolean, flag: Boolean, cacheMode: CacheMode, url: String, params: Map<String, Any>, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityCached(activity, loading, flag, cacheMode, url, params, clazz, callback)

        @JvmStatic
        @JvmOverloads
        /**
         * 带生命周期管理
         */
        fun <T> observeFlagged(owner: LifecycleOwner, withFlag: Boolean, url: String, clazz: Class<T>, callback: ResultCallback2<T>) =
            COMPANION.getWithOwnerCached(owner, withFlag, url, clazz, callback)

        /**
         * The two CoroutineScopeHolder arguments are positional and the same type. outScope comes
         * before activityScope, as in the other observe*Retry entry points.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> observeFlaggedRetry(owner: LifecycleOwner, useCoroutine: Boolean, url: String, clazz: Class<T>, outScope: CoroutineScopeHolder, activityScope: CoroutineScopeHolder, callback: ResultCallback2<T>) =
            COMPANION.requestWithLifecycle(owner, useCoroutine, url, clazz, outScope, activityScope, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentPage(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getFragment(fragment, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        /**
         * 带生命周期管理，map 参数版本
         */
        fun <T> observeMapFlagged(owner: LifecycleOwner, useCoroutine: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback2<T>) =
            COMPANION.getWithOwnerMap(owner, useCoroutine, url, params, clazz, callback)

        /**
         * The params map sits between url and clazz. The two scope holders follow clazz in the
         * order outScope, then activityScope.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> observeMapRetry(owner: LifecycleOwner, useCoroutine: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, outScope: CoroutineScopeHolder, activityScope: CoroutineScopeHolder, callback: ResultCallback2<T>) =
            COMPANION.requestWithSchedulers(owner, useCoroutine, url, params, clazz, outScope, activityScope, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentPageFlagged(fragment: BaseFragment<*>, useVerbose: Boolean, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getFragmentPageWithLoading(fragment, useVerbose, url, clazz, callback)

        /**
         * Same parameters as loadActivityBasic but forwarded to a different Api method, so the two
         * are not interchangeable.
         */
        @JvmStatic
        @JvmOverloads
                /**
         * Activity 请求，回调为 ResultCallback（非 PageCallback）
         */
        fun <T> loadActivityStrict(activity: BaseActivity<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityCallback(activity, url, clazz, callback)

        /**
         * Same parameters as loadActivityStrict but forwarded to requestActivityDefault.
         */
        @JvmStatic
        @JvmOverloads
        /**
         * Activity 请求，回调 ResultCallback（非 PageCallback）
         */
        fun <T> loadActivityBasic(activity: BaseActivity<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.requestActivityDefault(activity, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentPageTwoFlags(fragment: BaseFragment<*>, useVerbose: Boolean, swallowError: Boolean, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getFragmentWithOptions(fragment, useVerbose, swallowError, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityFlaggedTwo(activity: BaseActivity<*>, useUid: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityFlagCached(activity, useUid, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityFlaggedBasic(activity: BaseActivity<*>, logError: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInActivity(activity, logError, url, clazz, callback)

        /**
         * Fragment counterpart of loadActivityCached, with the same argument order.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentCached(fragment: BaseFragment<*>, loading: Boolean, flag: Boolean, cacheMode: CacheMode, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getFragmentCached(fragment, loading, flag, cacheMode, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityTwoFlagsStrict(activity: BaseActivity<*>, loading: Boolean, withFlowing: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityWithFlags(activity, loading, withFlowing, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityTwoFlagsBasic(activity: BaseActivity<*>, loading: Boolean, keepOnFinish: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInActivityFull(activity, loading, keepOnFinish, url, clazz, callback)

        /**
         * cacheMode sits before url here, as in the activity variants and unlike
         * loadActivityMapCached.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentCachedMap(fragment: BaseFragment<*>, useVerbose: Boolean, swallowError: Boolean, cacheMode: CacheMode, url: String, params: Map<String, Any>, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.postFragmentCached(fragment, useVerbose, swallowError, cacheMode, url, params, clazz, callback)

        /**
         * Same signature as loadActivityMapBasic, but forwarded to postActivity instead of
         * getInActivityWithMap.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityMapTwoFlags(activity: BaseActivity<*>, loading: Boolean, keepOnOverflow: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postActivity(activity, loading, keepOnOverflow, url, params, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityMapBasic(activity: BaseActivity<*>, loading: Boolean, keepOnOverflow: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInActivityWithMap(activity, loading, keepOnOverflow, url, params, clazz, callback)

        /**
         * Same scope argument order as observeWithRetry, without the flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> observeRetryOnly(owner: LifecycleOwner, url: String, clazz: Class<T>, outScope: CoroutineScopeHolder, activityScope: CoroutineScopeHolder, callback: ResultCallback2<T>) =
            COMPANION.observeOwner(owner, url, clazz, outScope, activityScope, callback)

        /**
         * Same parameters as loadFragment, loadFragmentPlain and loadFragmentSimple, each
         * forwarding to a different Api method.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentBasic(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentSimple(fragment, url, clazz, callback)

        /**
         * Unlike loadActivityCached, cacheMode here comes after clazz, not before url. The
         * callback is also a ResultCallback, not a PageCallback.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> loadActivityMapCached(activity: BaseActivity<*>, loading: Boolean, flag: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, cacheMode: CacheMode, callback: ResultCallback<T>) =
            COMPANION.getCached(activity, loading, flag, url, params, clazz, cacheMode, callback)

        /**
         * Same scope argument order as observeFlaggedRetry; only the flag name differs.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> observeFlaggedRetryAlt(owner: LifecycleOwner, useVerbose: Boolean, url: String, clazz: Class<T>, outScope: CoroutineScopeHolder, activityScope: CoroutineScopeHolder, callback: ResultCallback2<T>) =
            COMPANION.observeOwnerWithFlag(owner, useVerbose, url, clazz, outScope, activityScope, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentFlaggedBasic(fragment: BaseFragment<*>, useUid: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentWithLoadingSimple(fragment, useUid, url, clazz, callback)

        @JvmStatic
        @JvmOverloads
        fun <T> loadFragmentSimple(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInFragmentDefault(fragment, url, clazz, callback)
    }

    // ==================== 回调接口 ====================

    interface ResultCallback2<T> {
        /**
         * Only onSuccess must be implemented. onError and onStart default to doing nothing, and
         * the error may arrive as null.
         */
        fun onSuccess(data: T)
        fun  onError(exception: ErrorInfo?){}
        fun  onStart(){}
    }

    interface PageCallback<T> {
        fun onPageSuccess(data: PageModel<T>)
        fun onError(exception: ErrorInfo, handler: RequestAction){
            // A repeat of the last shown message within 1000 ms of when it was shown is dropped.
            // The bound is inclusive, so a gap of exactly 1000 ms is still dropped. A different
            // message is always shown. For example, "X" at t=0 is shown, "X" at t=800 is dropped
            // and "X" at t=1500 is shown.
            if (COMPANION.lastErrorMsg == exception.errorMsg) {
                val oneScond = (System.currentTimeMillis() - COMPANION.lastErrorTime <= 1000)
                if (oneScond) return
            }
            // Time and message are recorded only when an error gets past the check above, so a
            // dropped repeat does not extend the window. The window is measured from the last
            // shown error, not the last attempt.
            COMPANION.lastErrorTime = System.currentTimeMillis()
            handler.showError(exception.errorMsg)
            // This state lives on the shared COMPANION, so it is shared with ListCallback. A
            // message handled by either callback mutes the same message in the other for one
            // second.
            COMPANION.lastErrorMsg = exception.errorMsg
        }
        /**
         * Opens the login screen, then finishes every tracked activity except LoginFastActivity
         * and MainActivity. Any other screen that must survive a forced login has to be added to
         * that exception list.
         */
        fun onLoginRequired(context: Context) {
            LoginFastActivity.start(context)
            ActivityTracker.getInstance().finishAllExcept(LoginFastActivity::class.java, MainActivity::class.java)
        }
    }

    interface ListCallback<T> {
        fun onSuccess(data: List<T>)
        fun onError(exception: ErrorInfo, handler: RequestAction) {
            // Uses the same one-second, same-message filter as PageCallback.onError and the same
            // shared state. The difference is that the message only goes to the log; nothing is
            // shown through the handler.
            if (COMPANION.lastErrorMsg == exception.errorMsg) {
                val oneScond = (System.currentTimeMillis() - COMPANION.lastErrorTime <= 1000)
                if (oneScond) return
            }
            // Updated only for errors that pass the filter, which keeps the window anchored to the
            // last logged error.
            COMPANION.lastErrorTime = System.currentTimeMillis()
            KLog.warn(exception.errorMsg)
            COMPANION.lastErrorMsg = exception.errorMsg
        }
        fun onLoginRequired(context: Context) {
            LoginFastActivity.start(context)
            ActivityTracker.getInstance().finishAllExcept(LoginFastActivity::class.java, MainActivity::class.java)
        }
    }

}
