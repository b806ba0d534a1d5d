/*
 * Wraps RxHttp so a screen can start a request with one call. Each builder makes a GET, JSON POST,
 * PUT or DELETE request, moves it to the user-center domain through applyUserCenter when asked,
 * and may add a 60-second timeout and a retry policy. It runs the request on io or on caller-given
 * schedulers and binds the subscription to an Activity, Fragment or LifecycleOwner with rxlife's
 * life. Most public members only fill defaults and forward, ending in a small set of builders such
 * as postInActivity, requestActivity, postActivityWithCache, requestFragmentWithCache,
 * getActivityCached, postFragmentCached, fetchPageWithMode and postFragment3. Loading is shown in
 * doOnSubscribe and cleared in doFinally, so clearing runs on success, error and disposal alike.
 * The callback interfaces share the companion's lastErrorMsg and lastErrorTime to throttle
 * repeated messages, and code 401 leads to the login screen instead of an error message.
 */
package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.error.ErrorHandler
import app.error.ErrorInfo
import app.media.ActivityTracker
import app.media.MediaFileUtils
import app.status.RequestAction
import app.upload.UploadPipeline
import com.blankj.utilcode.util.FileUtils
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.StsFilePostBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.ToastUtils
import com.lorrolio.uphoto.utils.UserManager
import com.rxjava.rxlife.life
import config.DebugConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.RxHttp
import app.ext.isRawFile
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * 应用内统一的 HTTP 请求封装工具类。
 *
 * Every adapter in this companion holds at most the values passed to its constructor. Instances
 * keep no other state and can be reused.
 *
 * Suppresses lint's CheckResult warning for the whole class. Many methods here return a request
 * or a Disposable, and callers can drop it without a warning.
 */
@SuppressLint("CheckResult")
class HttpClient {

    /**
     * The throttle state lives in the companion, so every callback type shares it: one message
     * shown from any request suppresses the same text from any other for a second. For
     * example, shown at t=0, a repeat at 800 ms is dropped and a repeat at 1200 ms is shown.
     * Only onSuccess has to be implemented.
     */
    interface ResultCallback<T> {
        /**
         * The one member with no body. Every successful ResultCallback path ends here, on the
         * scheduler the request observes on, which is the main thread in the Activity, Fragment
         * and Compose builders.
         */
        fun onSuccess(data: T)
        fun onStart() {}
        fun onError(e: ErrorInfo?) {}
        /**
         * The builders call this for every failure that is not a 401. By default it goes straight
         * to the throttled onError(e, action), so overriding this method skips the throttle, while
         * overriding onError keeps it.
         */
        fun onRequestError(e: ErrorInfo, action: RequestAction) {
            onError(e, action)
        }
        /**
         * The action is either the host screen, which the handle* helpers pass as a RequestAction,
         * or an inline RequestAction that shows a toast in the postFragment3, postActivity2 and
         * batch paths.
         */
        fun onError(e: ErrorInfo, action: RequestAction) {
            // The same message is reported at most once per second
            if (lastErrorMsg == e.getErrorMsg() && System.currentTimeMillis() - lastErrorTime <= 1000) return
            // The time is stamped only when a message is actually shown, so dropped repeats do not
            // stretch the window. For example, shown at 0 and dropped at 800, a repeat at 1100 is
            // shown because 1100 - 0 is more than 1000.
            lastErrorTime = System.currentTimeMillis()
            action.showMessage(e.getErrorMsg())
            // Stored only after showing, so an error with a different text is shown at once,
            // however soon it follows the previous one.
            lastErrorMsg = e.getErrorMsg()
        }
        /**
         * The builders reach this on code 401. The default does the same as onLoginRequired, so
         * overriding onLoginRequired changes both paths.
         */
        fun onLoginExpired(ac: Context) {
            onLoginRequired(ac)
        }
        fun onLoginRequired(ac: Context) {
            // Shows the toast first, then opens the login screen, then trims the Activity stack.
            ToastUtils.showTextToast("登录失效，请重新登录")
            LoginFastActivity.start(ac)
            // Finishes every Activity tracked by ActivityTracker except the login and main
            // classes. The login screen was started just before this call, and its class is
            // excluded, so it stays open.
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java,
                MainActivity::class.java
            )
        }
    }

    /**
     * Adds no members, so every default of ResultCallback applies to it unchanged.
     */
    interface ResponseCallback<T> : ResultCallback<T>

    /**
     * Callback for the LifecycleOwner builders. Its methods take no Context or RequestAction, so
     * it shows no message itself and leaves display of the raw ErrorInfo to the implementer.
     */
    interface ResultCallback2<T> {
        /**
         * 开始请求，可以显示Loading
         */
        fun onStart() {}

        /**
         * 请求成功
         * @param data
         */
        fun onSuccess(data: T)

        /**
         * 请求失败
         * @param err
         */
        fun onError(err: ErrorInfo?) {}

        /**
         * The default does nothing, so on a path that calls it, a 401 stays silent unless the
         * implementer overrides it.
         */
        fun onLoginExpired() {}
    }

    /**
     * Used by uploadFile. No step in this class calls onProgress, so progress appears only if some
     * other caller reports it.
     */
    interface ProgressCallback<T> {
        fun onStart() {}
        /**
         * uploadFile calls this directly with code -1010 when the path fails isFileInvalid, before
         * any request is built.
         */
        fun onError(e: ErrorInfo?) {}
        fun onProgress(currentProgress: Int) {}
        fun onSuccess(data: T)
    }

    /**
     * Same contract as ListRequestCallback. onFragmentListError takes this narrower type.
     */
    interface ListCallback<T> : ListRequestCallback<T>

    /**
     * Callback for the paged builders, getActivityCached and the PageCallback overload of
     * postFragmentCached, which parse the body into PageModel<T>.
     */
    interface PageCallback<T> {
        /**
         * 请求成功 返回标准分页的数据
         */
        fun onPageSuccess(data: PageModel<T>)

        /**
         * 请求失败时的回调
         */
        fun onError(e: ErrorInfo, action: RequestAction) {
            // 检查错误消息是否相同且请求间隔是否超过 1 秒
            if (lastErrorMsg == e.errorMsg && System.currentTimeMillis() - lastErrorTime <= 1000L) {
                return  // 如果错误消息相同且小于1秒内，不做后续处理
            }
            // Uses the same companion fields as ResultCallback, so a message shown by any callback
            // type suppresses the same text from a page request for the next second.
            lastErrorTime = System.currentTimeMillis()
            action.showMessage(e.errorMsg)
            lastErrorMsg = e.errorMsg
        }

        /**
         * 判断未登陆的的回调
         */
        fun onLoginRequired(ac: Context) {
            // Unlike ResultCallback.onLoginRequired, this shows no toast before the login screen
            // opens.
            LoginFastActivity.start(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java, MainActivity::class.java
            )
        }
    }

    /**
     * Callback for the list builders fetchPageWithMode and the ListRequestCallback overload of
     * postFragmentCached, which parse the body with toObservableResponseList.
     */
    interface ListRequestCallback<T> {
        /**
         * Shows no toast, the same as PageCallback. It opens the login screen and trims the stack
         * to the login and main classes.
         */
        fun onLoginRequired(ac: Context) {
            LoginFastActivity.start(ac)
            ActivityTracker.getInstance()
                .finishAllExcept(LoginFastActivity::class.java, MainActivity::class.java)
        }

        /**
         * Receives the parsed list. On the shown list paths, a failure goes to onError or
         * onLoginRequired, never to onSuccess with an empty list.
         */
        fun onSuccess(data: MutableList<T>)
        fun onError(e: ErrorInfo, action: RequestAction) {
            // 1 秒内相同的错误信息只输出一次
            if (lastErrorMsg == e.errorMsg && System.currentTimeMillis() - lastErrorTime <= 1000L) {
                return
            }
            // It still updates the shared throttle fields, so a list error that is only logged can
            // suppress the same text from a ResultCallback within the next second.
            lastErrorTime = System.currentTimeMillis()
            // Logs instead of calling action.showMessage. The RequestAction passed by
            // onActivityListError or postFragmentCached is not used, so the user sees nothing
            // unless the implementer overrides this.
            KLog.warn(e.errorMsg)
            lastErrorMsg = e.errorMsg
        }
    }

    /**
     * Callback for subscribeFragmentBatch and subscribeActivityBatch. It receives items from
     * several merged sources, then one terminal event.
     */
    interface RequestObserver {
        /**
         * Called once, after every merged source has completed. It is not called when the merged
         * stream ends with an error.
         */
        fun onFinish()
        /**
         * Receives each item from any source in arrival order, typed as Any?, so the implementer
         * has to check its class to tell the sources apart.
         */
        fun onNext(any: Any?)
        fun onRequestError(e: ErrorInfo, action: RequestAction) {
            // The batch helpers call this for every error that is not a 401. The default routes it
            // to the throttled onError.
            onError(e, action)
        }
        fun onError(e: ErrorInfo, action: RequestAction) {
            // Logged before the throttle check, so every error reaches the log even when its
            // message is suppressed.
            KLog.warn(e.getErrorMsg())
            // The same message is reported at most once per second
            if (lastErrorMsg == e.getErrorMsg() && System.currentTimeMillis() - lastErrorTime <= 1000) return
            lastErrorTime = System.currentTimeMillis()
            action.showMessage(e.getErrorMsg())
            lastErrorMsg = e.getErrorMsg()
        }
        fun onLoginExpired(ac: Context) {
            onLoginRequired(ac)
        }
        fun onLoginRequired(ac: Context) {
            // Same toast, login and stack trimming as ResultCallback.onLoginRequired.
            ToastUtils.showTextToast("登录失效，请重新登录")
            LoginFastActivity.start(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java,
                MainActivity::class.java
            )
        }
    }

    interface VoidCallback {
        /**
         * 成功时
         */
        fun onSuccess()

        /**
         * 失败时
         */
        fun onError(e: ErrorInfo) {}
    }

    interface ActionCallback {
        fun onError(e: ErrorInfo) {}
        fun onSuccess()
    }

    /**
     * 请求过程回调：结束时 onFinish，401 时 onLoginRequired，其余错误 onError。
     */
    interface RequestCallback {
        fun onFinish()
        /**
         * Has no default body, so every implementer must handle login. onActivityCallbackError and
         * onFragmentCallbackError call it when errorCode is 401.
         */
        fun onLoginRequired(ac: Context)
        fun onError(e: ErrorInfo, action: RequestAction)
    }

    /**
     * 同步取数：fetchSyncData 在调用线程上直接返回数据。
     */
    fun interface DataSource<T> {
        /**
         * Runs on whatever thread calls it. The companion's fetchSyncData passes it through
         * without changing threads.
         */
        fun fetchSyncData(): T
    }

    companion object Api {

        // Each retry mapper hands the error stream to the shared retry policy for its url.
        class RetryUrlMapper(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            /**
             * retryWhen calls this once per subscription with that subscription's error stream.
             * The url is handed on to retryOnError together with the errors.
             */
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Same body as RetryUrlMapper. postActivity uses this copy.
         */
        class RetryUrlMapperB(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Same body as RetryUrlMapper. fetchFragmentListPost uses this copy.
         */
        class RetryUrlMapperC(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Same body as RetryUrlMapper. getActivityCached uses this copy.
         */
        class RetryUrlMapperD(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Same body as RetryUrlMapper. fetchPageWithMode uses this copy.
         */
        class RetryUrlMapperE(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Same body as RetryUrlMapper. fetchActivityListGet uses this copy.
         */
        class RetryUrlMapperF(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Same body as RetryUrlMapper. The PageCallback overload of postFragmentCached uses this
         * copy.
         */
        class RetryUrlMapperG(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Same body as RetryUrlMapper. requestLifecycleCallback uses this copy.
         */
        class RetryUrlMapperH(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Same body as RetryUrlMapper. fetchActivityListPost uses this copy.
         */
        class RetryUrlMapperI(private val url: String) :
            Function<Observable<Throwable>, ObservableSource<*>?> {
            override fun apply(errors: Observable<Throwable>): ObservableSource<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * Success consumer for postFragment2. It only forwards the parsed value to onSuccess.
         */
        class SuccessForwarder<T : Any>(private val callback: ResultCallback<T>) : Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        /**
         * Success consumer for fetchActivityListGet.
         */
        class SuccessForwarderB<T : Any>(private val callback: ResultCallback<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        /**
         * Success consumer for fetchActivityListPost.
         */
        class SuccessForwarderC<T : Any>(private val callback: ResultCallback<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        /**
         * Success consumer for postActivity.
         */
        class SuccessForwarderD<T : Any>(private val callback: ResultCallback<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        /**
         * Success consumer for requestFragmentWithCache.
         */
        class SuccessForwarderE<T : Any>(private val callback: ResultCallback<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        /**
         * Success consumer for fetchFragmentListPost.
         */
        class SuccessForwarderF<T : Any>(private val callback: ResultCallback<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderG<T : Any>(private val callback: ResultCallback<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderH<T : Any>(private val callback: ResultCallback<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        /**
         * Success consumer for getActivityCached. It hands the whole PageModel to onPageSuccess.
         */
        class PageDeliveryConsumer<T : Any>(private val callback: PageCallback<T>) :
            Consumer<PageModel<T>> {
            override fun accept(data: PageModel<T>) {
                callback.onPageSuccess(data)
            }
        }

        /**
         * Success consumer for the PageCallback overload of postFragmentCached.
         */
        class PageDeliveryConsumerB<T : Any>(private val callback: PageCallback<T>) :
            Consumer<PageModel<T>> {
            override fun accept(data: PageModel<T>) {
                callback.onPageSuccess(data)
            }
        }

        /**
         * Success consumer for observeOwnerWithMap.
         */
        class ResultForwarderC<T : Any>(private val callback: ResultCallback2<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        // Progress consumers run on subscribe and only toggle the host's loading state.
        class FragmentProgressConsumer(
            private val fragment: BaseFragment<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            /**
             * Runs in doOnSubscribe, before the request is sent. The flag passes through unchanged
             * and the other two arguments are fixed at false, so the fragment decides what a false
             * flag means. FragmentProgressConsumerE serves requestFragmentWithCache and
             * FragmentProgressConsumerD serves the paged postFragmentCached.
             */
            override fun accept(disposable: Disposable) {
                fragment.onLoadingRequested(flag, false, false)
            }
        }

        class FragmentProgressConsumerC(
            private val fragment: BaseFragment<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                fragment.onLoadingRequested(flag, false, false)
            }
        }

        class FragmentProgressConsumerD(
            private val fragment: BaseFragment<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                fragment.onLoadingRequested(flag, false, false)
            }
        }

        class FragmentProgressConsumerE(
            private val fragment: BaseFragment<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                fragment.onLoadingRequested(flag, false, false)
            }
        }

        class ActivityProgressConsumer(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                // doOnSubscribe sits below subscribeOn, so this runs on the thread that calls
                // subscribe, which for these builders is the calling screen's thread. The
                // disposable is ignored. ActivityProgressConsumer serves fetchActivityListGet.
                activity.showLoading(flag, false, false)
            }
        }

        class ActivityProgressConsumerB(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                // Same call as ActivityProgressConsumer. fetchActivityListPost uses this copy.
                activity.showLoading(flag, false, false)
            }
        }

        class ActivityProgressConsumerC(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                // Same call as ActivityProgressConsumer. postActivity uses this copy.
                activity.showLoading(flag, false, false)
            }
        }

        class ActivityProgressConsumerD(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                // Same call as ActivityProgressConsumer. getActivityCached uses this copy.
                activity.showLoading(flag, false, false)
            }
        }

        class ActivityProgressConsumerE(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                activity.showLoading(flag, false, false)
            }
        }

        class ComposeProgressConsumer(
            private val activity: BaseComposeActivity,
            private val flag: Boolean
        ) : Consumer<Disposable> {
            /**
             * Compose-screen counterpart used by requestComposeActivityMap. It uses the
             * three-argument showLoading, while postInComposeActivity calls a two-argument form.
             */
            override fun accept(disposable: Disposable) {
                activity.showLoading(flag, false, false)
            }
        }

        class ResultForwarder<T : Any>(private val callback: ResultCallback2<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class ResultForwarderB<T : Any>(private val callback: ResultCallback2<T>) :
            Consumer<T> {
            override fun accept(data: T) {
                // Success consumer for uploadFiles.
                callback.onSuccess(data)
            }
        }

        class UrlErrorLogger(private val url: String) : Consumer<Throwable> {
            /**
             * fetchWithFallback uses this in doOnError, so the url and message are logged before
             * the fallback value replaces the error.
             */
            override fun accept(throwable: Throwable) {
                KLog.warn("getObservableOrDefault fail url=$url msg=${throwable.message}")
            }
        }

        object EmptyObservableOnError : Function<Throwable, ObservableSource<*>> {
            override fun apply(throwable: Throwable): ObservableSource<*> {
                return Observable.empty<Any>()
            }
        }

        object EmptyListOnError : Function<Throwable, List<*>> {
            override fun apply(throwable: Throwable): List<*> {
                return ArrayList<Any?>()
            }
        }

        object EmptyPageOnError : Function<Throwable, PageModel<*>> {
            /**
             * Returns a new PageModel on every call, so callers that change the page they receive
             * do not share it. fetchPage uses it through an unchecked cast.
             */
            override fun apply(throwable: Throwable): PageModel<*> {
                return PageModel<Any?>()
            }
        }

        const val DEFAULT_FLAG = 0

        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, the same value as DEFAULT_CACHE_VALIDITY.
         */
        const val ONE_DAY_MILLIS: Long = 24 * 60 * 60 * 1000L

        /**
         * retryDelay and retryOnError build their attempt ranges from this value. With 2,
         * retryDelay lets at most two resubscriptions through, so a request is tried three times
         * at most.
         */
        const val MAX_RETRIES = 2


        /**
         * A reference to the companion object itself, so companion.x, COMPANION.x and instance.x
         * all run the same member. The forwarders below reach the real builders through it.
         */
        @JvmField
        val companion = this

        var token: String = ""

        /**
         * Goes getObservable, then fetchWithParams, then getNetworkOnly. The result is a cold GET
         * with no parameters, no user-center domain and no retry, and nothing is sent until the
         * caller subscribes.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> createRequest(
            url: String,
            clazz: Class<T>
        ): Observable<T> = companion.getObservable(url, clazz)

        /**
         * Goes getObservableUserCenter, then fetchWithParams, then getNetworkOnly, which sets
         * CacheMode.ONLY_NETWORK. The Boolean arrives there as isUserCenter, and no loading state
         * is touched.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> createCachedRequest(
            showLoading: Boolean,
            url: String,
            clazz: Class<T>,
        ): Observable<T> = companion.getObservableUserCenter(showLoading, url, clazz)


        /**
         * Forwards to getNetworkOnly, where the Boolean is isUserCenter and params become GET
         * query parameters.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> createCachedMapRequest(
            showLoading: Boolean,
            url: String,
            params: Map<String, Any>,
            clazz: Class<T>,
        ): Observable<T> = companion.getNetworkOnly(showLoading, url, params, clazz)


        /**
         * Forwards to getInActivity, as requestActivityCallback below does.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityDefault(
            activity: BaseActivity<*>, url: String, clazz: Class<T>,
            callback: ResultCallback<T>
        ) = companion.getInActivity(activity, url, clazz, callback)

        /**
         * Forwards to getInActivity.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityCallback(
            activity: BaseActivity<*>, url: String, clazz: Class<T>,
            callback: ResultCallback<T>
        ) = companion.getInActivity(activity, url, clazz, callback)

        /**
         * Goes getInActivity, then requestActivityMap, then postInActivity: a JSON POST with an
         * empty body map, loading off and no retry. Errors go to handleActivityCallbackError.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityOnly(
            activity: BaseActivity<*>, url: String, clazz: Class<T>,
            callback: ResultCallback<T>
        ) = companion.getInActivity(activity, url, clazz, callback)

        /**
         * Same path as requestActivityOnly.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityPlain(
            activity: BaseActivity<*>, url: String, clazz: Class<T>,
            callback: ResultCallback<T>
        ) = companion.getInActivity(activity, url, clazz, callback)

        /**
         * Goes getInActivityWithLoading, then requestActivityMap, then postInActivity. flag
         * becomes isShowLoading, so true calls showLoading2 on subscribe.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityFlags(
            activity: BaseActivity<*>, flag: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getInActivityWithLoading(activity, flag, url, clazz, callback)

        /**
         * Same path as requestActivityFlags.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityLoading(
            activity: BaseActivity<*>, flag: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getInActivityWithLoading(activity, flag, url, clazz, callback)

        /**
         * Goes getInComposeActivityWithLoading, then requestComposeActivityMap: a JSON POST with
         * no retry and no cache mode. flag is the loading flag for ComposeProgressConsumer.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestComposeActivityCached(
            activity: BaseComposeActivity, flag: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getInComposeActivityWithLoading(activity, flag, url, clazz, callback)

        /**
         * Goes getInComposeActivityWithOptions, then requestComposeActivityMap. flag is the
         * loading flag and silent arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestComposeActivityRefreshed(
            activity: BaseComposeActivity, flag: Boolean, silent: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getInComposeActivityWithOptions(activity, flag, silent, url, clazz, callback)

        /**
         * Goes getInActivityWithOptions, then requestActivityMap, then postInActivity. silent
         * arrives as the parameter named isNeedToken, which is passed on as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityRefreshed(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getInActivityWithOptions(activity, flag, silent, url, clazz, callback)

        /**
         * Same path as requestActivityRefreshed.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityWithFlags(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getInActivityWithOptions(activity, flag, silent, url, clazz, callback)

        /**
         * Goes getCachedInActivityWithOptions, then requestActivityCached, then
         * postActivityWithCache: a GET with CacheMode.ONLY_NETWORK and no appToken header. silent
         * becomes isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityOptions(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getCachedInActivityWithOptions(activity, flag, silent, url, clazz, callback)

        /**
         * refreshingScope and handler have the same type, Scheduler, so passing them in the
         * wrong order still compiles. Every LifecycleOwner method here takes them in the order
         * refreshingScope, handler.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestOwnerWithResult(
            lifecycleOwner: LifecycleOwner,
            url: String,
            clazz: Class<T>,
            refreshingScope: Scheduler,
            handler: Scheduler,
            callback: ResultCallback2<T>
        ) = companion.getLifecycleOwner(
            lifecycleOwner,
            url,
            clazz,
            refreshingScope,
            handler,
            callback
        )

        /**
         * Goes getActivity, then postActivityWithCache with empty params and
         * CacheMode.ONLY_NETWORK. A non-null tag is sent as the appToken header.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityWithTag(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
            tag: String?, url: String, clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getActivity(activity, flag, silent, tag, url, emptyMap(), clazz, callback)

        /**
         * Same as requestActivityWithTag, except that map is added to the GET as query parameters.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityWithTagParams(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
            tag: String?, url: String, map: Map<String, Any>, clazz: Class<T>,
            callback: ResultCallback<T>
        ) = companion.getActivity(activity, flag, silent, tag, url, map, clazz, callback)

        /**
         * Goes to postWithLifecycle: a JSON POST with map in the body, no timeout, no retry and no
         * user-center option.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestOwnerWithParamsFallback(
            lifecycleOwner: LifecycleOwner,
            url: String,
            map: Map<String, Any>,
            clazz: Class<T>,
            refreshingScope: Scheduler,
            handler: Scheduler,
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
         * Goes to uploadFiles, which sends the StsFilePostBean list as a JSON array body. flag
         * arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestOwnerFileList(
            lifecycleOwner: LifecycleOwner,
            flag: Boolean,
            url: String,
            files: List<StsFilePostBean>,
            clazz: Class<T>,
            refreshingScope: Scheduler,
            handler: Scheduler,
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

        /**
         * Goes getWithLifecycle, then requestWithSchedulers: a GET with no parameters, a 60-second
         * timeout and the UrlRetryMapper retry, run on the two given schedulers.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestOwnerWithFallback(
            lifecycleOwner: LifecycleOwner,
            url: String,
            clazz: Class<T>,
            refreshingScope: Scheduler,
            handler: Scheduler,
            callback: ResultCallback2<T>
        ) = companion.getWithLifecycle(
            lifecycleOwner,
            url,
            clazz,
            refreshingScope,
            handler,
            callback
        )

        /**
         * Goes straight to postInActivity. map goes into the JSON body and silent is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityWithParams(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
            url: String, map: Map<String, Any>, clazz: Class<T>,
            callback: ResultCallback<T>
        ) = companion.postInActivity(activity, flag, silent, url, map, clazz, callback)

        /**
         * Goes to fetchActivityListPost, which posts the int list as a JSON array with
         * ONLY_NETWORK and the RetryUrlMapperI retry. silent is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityTextList(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
            url: String, list: List<Int>, clazz: Class<T>,
            callback: ResultCallback<T>
        ) = companion.fetchActivityListPost(activity, flag, silent, url, list, clazz, callback)

        /**
         * Passes tag and cacheMode through to postActivityWithCache, with tag allowed to be null.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityWithTagCache(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
            tag: String?, url: String, map: Map<String, Any>, clazz: Class<T>,
            cacheMode: CacheMode, callback: ResultCallback<T>
        ) = companion.postActivityWithCache(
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

        /**
         * Same target and argument order as requestOwnerWithParamsFallback.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestOwnerWithParams(
            lifecycleOwner: LifecycleOwner,
            url: String,
            map: Map<String, Any>,
            clazz: Class<T>,
            refreshingScope: Scheduler,
            handler: Scheduler,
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
         * Forwards to fetchActivityListPost, as requestActivityTextList above does.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityTextListAgain(
            activity: BaseActivity<*>, flag: Boolean, silent: Boolean,
            url: String, list: List<Int>, clazz: Class<T>,
            callback: ResultCallback<T>
        ) = companion.fetchActivityListPost(activity, flag, silent, url, list, clazz, callback)

        /**
         * Goes to getStringCallback, which hands the raw response body to call as a String. There
         * is no parsing, no retry and no loading state.
         */
        @JvmStatic
        fun requestActivityText(activity: BaseActivity<*>, url: String, call: Consumer<String>) =
            companion.getStringCallback(activity, url, call)

        /**
         * Goes getActivityWithLogin, then fetchPageWithMode with loading off, no appToken, no
         * parameters and ONLY_NETWORK.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityList(
            activity: BaseActivity<*>, url: String, clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = companion.getActivityWithLogin(activity, url, clazz, callback)

        /**
         * Named arguments skip isUserCenter and appToken in fetchPageWithMode, so they stay false
         * and null. display is the loading flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityListLoading(
            activity: BaseActivity<*>, display: Boolean, url: String, clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = companion.fetchPageWithMode(activity, display, url = url, type = clazz, callBack = callback)

        /**
         * display, refresh and tag go, in that order, to isShowLoading, isUserCenter and appToken
         * of fetchPageWithMode.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityListWithTag(
            activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
            tag: String?, url: String, clazz: Class<T>, callback: ListRequestCallback<T>
        ) = companion.fetchPageWithMode(activity, display, refresh, tag, url, type = clazz, callBack = callback)

        /**
         * Calls the same fetchPageWithMode as requestActivityListWithCache. This form has no tag and
         * puts hashMap before url; the other takes tag and puts url first.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityListCached(
            activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
            hashMap: HashMap<String, Any>, url: String, clazz: Class<T>,
            cacheMode: CacheMode, callback: ListRequestCallback<T>
        ) = companion.fetchPageWithMode(
            activity,
            display,
            refresh,
            null,
            url,
            hashMap,
            clazz,
            cacheMode,
            callback
        )

        /**
         * Goes getInFragmentWithOptions, then requestFragmentMap: a JSON POST with an empty body
         * map. display is the loading flag and refresh becomes isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragment(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getInFragmentWithOptions(fragment, display, refresh, url, clazz, callback)

        /**
         * subscribeFragmentBatch merges the sources with mergeArray. Items reach onNext one at a
         * time as each source emits; they are not combined. The RequestObserver arrives in the
         * parameter named hashMap.
         */
        @JvmStatic
        fun <T : Any> combineLatestFragment(
            fragment: BaseFragment<*>,
            sources: Array<ObservableSource<out T>>,
            hashMap: RequestObserver
        ): Disposable = companion.subscribeFragmentBatch(fragment, sources, hashMap)

        /**
         * Goes getCachedInFragmentWithMap, then requestFragmentCached, then
         * requestFragmentWithCache: a GET with map as parameters and ONLY_NETWORK. refresh is
         * isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentWithParams(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
            map: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getCachedInFragmentWithMap(fragment, display, refresh, url, map, clazz, callback)

        /**
         * Goes getFragmentWithFlags, then postFragment3: a DELETE built with deleteJson, with no
         * parameters and the retryDelay retry. refresh is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentFlags(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getFragmentWithFlags(fragment, display, refresh, url, clazz, callback)

        /**
         * Goes getCachedInFragmentWithOptions, then requestFragmentCached, then
         * requestFragmentWithCache: a GET with ONLY_NETWORK. refresh is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentRefreshed(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getCachedInFragmentWithOptions(fragment, display, refresh, url, clazz, callback)

        /**
         * Goes getCachedInFragmentWithLoading, then requestFragmentCached, with isUserCenter false
         * and ONLY_NETWORK.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentCachedSingle(
            fragment: BaseFragment<*>, display: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getCachedInFragmentWithLoading(fragment, display, url, clazz, callback)

        /**
         * Goes getFragmentWithLoadingSimple, then postFragment2: a JSON PUT with an empty body
         * map, retried through RetryWhenFunctionC.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentLoading(
            fragment: BaseFragment<*>, display: Boolean, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getFragmentWithLoadingSimple(fragment, display, url, clazz, callback)

        /**
         * Goes getInComposeActivity, then requestComposeActivityMap, with loading and user center
         * both off.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestComposeActivity(
            activity: BaseComposeActivity, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getInComposeActivity(activity, url, clazz, callback)

        /**
         * Goes getLifecycleWithLoading, then requestWithSchedulers. display is dropped on the way,
         * so this path shows no loading state.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestOwnerCached(
            lifecycle: LifecycleOwner, display: Boolean, url: String, clazz: Class<T>,
            refreshingScope: Scheduler, handler: Scheduler,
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

        /**
         * Resolves to the ListRequestCallback overload of postFragmentCached, because the map is a
         * HashMap and callBack is named. cacheKey is the CacheMode, and the cache valid time stays
         * at the default 0.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentListCached(
            fragment: BaseFragment<*>, display: Boolean, url: String, clazz: Class<T>,
            cacheKey: CacheMode, callback: ListRequestCallback<T>
        ) = companion.postFragmentCached(fragment, display, false, url, HashMap(), clazz, cacheKey, callBack = callback)

        /**
         * Goes getFragmentMap, then the list overload of postFragmentCached, with user center off,
         * ONLY_NETWORK and cache time 0.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentListLoading(
            fragment: BaseFragment<*>, display: Boolean, url: String, clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = companion.getFragmentMap(fragment, display, false, url, HashMap(), clazz, callback)

        /**
         * Same as requestFragmentListLoading with loading off.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentList(
            fragment: BaseFragment<*>, url: String, clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = companion.getFragmentMap(fragment, false, false, url, HashMap(), clazz, callback)

        /**
         * Goes getFragmentMap, then the list overload of postFragmentCached. refresh is
         * isUserCenter and hashMap is added as GET parameters.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentHashParams(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
            hashMap: HashMap<String, Any>, clazz: Class<T>, callback: ListRequestCallback<T>
        ) = companion.getFragmentMap(fragment, display, refresh, url, hashMap, clazz, callback)

        /**
         * Goes getFragmentWithMode, then the list overload of postFragmentCached, with the
         * caller's cacheMode and cache time 0.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentHashCache(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
            hashMap: HashMap<String, Any>, clazz: Class<T>,
            cacheMode: CacheMode, callback: ListRequestCallback<T>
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

        /**
         * Goes to postFragment2: a JSON PUT with map in the body. refresh is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentParams(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
            map: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.postFragment2(fragment, display, refresh, url, map, clazz, callback)


        /**
         * The value passed as timeout lands in postFragmentCached's cacheTime, which goes to
         * setCacheValidTime. The request's own Rx timeout stays 60 seconds.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentTimed(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean, url: String,
            hashMap: HashMap<String, Any>, clazz: Class<T>,
            cacheMode: CacheMode, timeout: Long, callback: ListRequestCallback<T>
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

        /**
         * Goes to postInComposeActivity: a JSON POST whose map goes into the query string, retried
         * through retryOnError. refresh is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestComposeActivityParams(
            activity: BaseComposeActivity, display: Boolean, refresh: Boolean,
            url: String, map: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.postInComposeActivity(activity, display, refresh, url, map, clazz, callback)

        /**
         * Goes to fetchFragmentListPost, which posts the int list as a JSON array body.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentIntList(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean,
            url: String, list: List<Int>, clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.fetchFragmentListPost(fragment, display, refresh, url, list, clazz, callback)

        /**
         * Goes getCachedInFragment, then requestFragmentCached, then requestFragmentWithCache: a
         * GET with loading off and ONLY_NETWORK.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentDefault(
            fragment: BaseFragment<*>, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getCachedInFragment(fragment, url, clazz, callback)

        /**
         * Goes to requestFragmentWithCache with the caller's cacheMode. refresh is isUserCenter.
         */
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

        /**
         * Same target and argument order as requestFragmentMapCache.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentParamsCache(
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

        /**
         * Goes getFragmentFlags, then requestFragmentWithCache, which retries through
         * RetryWhenFunction and not through retryDelay.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentFlagsRetry(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean,
            url: String, clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getFragmentFlags(fragment, display, refresh, url, clazz, callback)

        /**
         * Goes to fetchPageWithMode with ONLY_NETWORK. A non-null tag becomes the appToken header.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityListWithHashParams(
            activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
            tag: String?, url: String, hashMap: HashMap<String, Any>, clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = companion.fetchPageWithMode(
            activity,
            display,
            refresh,
            tag,
            url,
            hashMap,
            clazz,
            callBack = callback
        )

        /**
         * Same as requestActivityListWithHashParams, but with the caller's cacheMode.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityListWithCache(
            activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
            tag: String?, url: String, hashMap: HashMap<String, Any>,
            clazz: Class<T>, cacheMode: CacheMode, callback: ListRequestCallback<T>
        ) = companion.fetchPageWithMode(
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

        /**
         * Goes getFragment2, then postFragment3: a DELETE with no parameters and loading off.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentPlain(
            fragment: BaseFragment<*>, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getFragment2(fragment, url, clazz, callback)

        /**
         * Goes to fetchPageWithMode with no appToken and no parameters. refresh is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityListFlags(
            activity: BaseActivity<*>, display: Boolean, refresh: Boolean,
            url: String, clazz: Class<T>, callback: ListRequestCallback<T>
        ) = companion.fetchPageWithMode(activity, display, refresh, url = url, type = clazz, callBack = callback)

        /**
         * Goes getFragmentMap, then the list overload of postFragmentCached, with empty
         * parameters.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentListFlags(
            fragment: BaseFragment<*>, display: Boolean, refresh: Boolean,
            url: String, clazz: Class<T>, callback: ListRequestCallback<T>
        ) = companion.getFragmentMap(fragment, display, refresh, url, HashMap(), clazz, callback)

        /**
         * Goes to reportErrorLog: tag becomes liveId and url becomes the error text. An empty url
         * sends nothing.
         */
        @JvmStatic
        fun releaseOwnerRequest(lifecycleOwner: LifecycleOwner, tag: Int, url: String) =
            companion.reportErrorLog(lifecycleOwner, tag, url)

        /**
         * Goes to uploadDeviceInfo, which posts the device model fields bound to the owner's
         * lifecycle.
         */
        @JvmStatic
        fun cancelOwnerRequests(lifecycleOwner: LifecycleOwner) =
            companion.uploadDeviceInfo(lifecycleOwner)

        /**
         * Goes to uploadFile, where fileName is treated as a file path. refreshScope sets only
         * where the upload runs; results are still delivered on the main thread.
         */
        @JvmStatic
        fun <T : Any> postOwnerRequest(
            lifecycleOwner: LifecycleOwner,
            url: String,
            map: Map<String, String>,
            fileName: String,
            clazz: Class<T>,
            refreshScope: Scheduler,
            callback: ProgressCallback<T>
        ) = companion.uploadFile(lifecycleOwner, url, map, fileName, clazz, refreshScope, callback)

        /**
         * Blocking call on the caller's thread; nothing here changes threads.
         */
        @JvmStatic
        fun <T> fetchSyncData(dataSource: DataSource<T>) = dataSource.fetchSyncData()

        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityUpload(
            activity: BaseActivity<*>, url: String,
            clazz: Class<T>, callback: ResultCallback<T>
        ) = companion.getActivityNoCache(activity, url, clazz, callback)

        /**
         * A further reference to this companion object, like companion. The forwarders below reach
         * the builders through it.
         */
        @JvmField
        val COMPANION = this

        /**
         * A further reference to this companion object, equal to companion and COMPANION.
         */
        @JvmField
        val instance = this

        /**
         * Goes getActivityNoLoading, then requestActivity: a JSON POST with no parameters, retried
         * through UrlRetryMapper4. track becomes isShowLoading.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestForActivity(activity: BaseActivity<*>, track: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityNoLoading(activity, track, url, clazz, callback)

        /**
         * Goes getInActivityWithLoading, then requestActivityMap, then postInActivity. loading is
         * the loading flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivity(activity: BaseActivity<*>, loading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInActivityWithLoading(activity, loading, url, clazz, callback)

        /**
         * Goes getListWithLoading, then fetchList, then getListWithMap. Any failure gives an empty
         * list.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchListFlagged(useCustomUid: Boolean, url: String, clazz: Class<T>): Observable<MutableList<T>> =
            COMPANION.getListWithLoading(useCustomUid, url, clazz)

        /**
         * Goes getActivityFlags, then requestActivity. loading is isShowLoading and showLoading
         * arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestForActivityFlags(activity: BaseActivity<*>, loading: Boolean, showLoading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityFlags(activity, loading, showLoading, url, clazz, callback)

        /**
         * Two positional Booleans are forwarded in the same order. Their meaning is set by
         * getInActivityWithOptions.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityFlags(activity: BaseActivity<*>, loading: Boolean, removeOtherRequests: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInActivityWithOptions(activity, loading, removeOtherRequests, url, clazz, callback)

        /**
         * Goes straight to getListWithMap: a GET with params and an empty list on error.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchListWithParams(useCustomUid: Boolean, url: String, params: HashMap<String, Any>, clazz: Class<T>): Observable<MutableList<T>> =
            COMPANION.getListWithMap(useCustomUid, url, params, clazz)

        /**
         * Goes to requestActivity: a JSON POST whose params go into the query string.
         * clearPrevious arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityWithParams(activity: BaseActivity<*>, loading: Boolean, clearPrevious: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.requestActivity(activity, loading, clearPrevious, url, params, clazz, callback)

        /**
         * Goes to fetchActivityListGet: a DELETE whose body is the JSON array of ids.
         * trackForError arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityWithIds(activity: BaseActivity<*>, showLoading: Boolean, trackForError: Boolean, url: String, ids: List<Int>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.fetchActivityListGet(activity, showLoading, trackForError, url, ids, clazz, callback)

        /**
         * Goes to fetchWithFallback. default is emitted in place of any failure, so the Observable
         * never ends with an error.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchSingle(url: String, clazz: Class<T>, default: T): Observable<T> = COMPANION.fetchWithFallback(url = url, type = clazz, fallback = default)

        /**
         * Same path as requestComposeActivity.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadComposeActivity(activity: BaseComposeActivity, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInComposeActivity(activity, url, clazz, callback)

        /**
         * Goes getActivitySimple, then requestActivity, with loading and user center off.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityPlain(activity: BaseActivity<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivitySimple(activity, url, clazz, callback)

        /**
         * Goes to fetchWithFallback. useCustomUid is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchSingleFlagged(useCustomUid: Boolean, url: String, clazz: Class<T>, default: T): Observable<T> =
            COMPANION.fetchWithFallback(useCustomUid, url, type = clazz, fallback = default)

        /**
         * Goes getInComposeActivityWithLoading, then requestComposeActivityMap. useCustomUid is
         * used as the loading flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadComposeActivityFlagged(activity: BaseComposeActivity, useCustomUid: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInComposeActivityWithLoading(activity, useCustomUid, url, clazz, callback)

        /**
         * Goes getCachedInActivityWithLoading, then requestActivityCached, then
         * postActivityWithCache: a GET with ONLY_NETWORK.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityFlagged(activity: BaseActivity<*>, loading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getCachedInActivityWithLoading(activity, loading, url, clazz, callback)

        /**
         * Goes to fetchWithFallback with params added to the GET.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchSingleWithParams(useCustomUid: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, default: T): Observable<T> =
            COMPANION.fetchWithFallback(useCustomUid, url, params, clazz, default)

        /**
         * Goes getInComposeActivityWithOptions, then requestComposeActivityMap. withFlag is
         * isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadComposeActivityTwoFlags(activity: BaseComposeActivity, showLoading: Boolean, withFlag: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInComposeActivityWithOptions(activity, showLoading, withFlag, url, clazz, callback)

        /**
         * Goes getCachedInActivityWithOptions, then postActivityWithCache. verbose arrives as
         * isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityTwoFlags(activity: BaseActivity<*>, loading: Boolean, verbose: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getCachedInActivityWithOptions(activity, loading, verbose, url, clazz, callback)

        /**
         * Goes to postInComposeActivity. withFlag is isUserCenter and params go into the query
         * string.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadComposeWithParams(activity: BaseComposeActivity, showLoading: Boolean, withFlag: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postInComposeActivity(activity, showLoading, withFlag, url, params, clazz, callback)

        /**
         * Goes to postActivity2: a DELETE built with deleteJson, whose params go into the query
         * string, retried through retryDelay.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityMapFlags(activity: BaseActivity<*>, showLoading: Boolean, withFlag: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postActivity2(activity, showLoading, withFlag, url, params, clazz, callback)

        /**
         * Goes to fetchPage. A failure yields an empty PageModel rather than an error.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchPageWithParams(url: String, params: Map<String, Any>, clazz: Class<T>): Observable<PageModel<T>> =
            COMPANION.fetchPage(url, params, clazz)

        /**
         * Goes getInFragment, then requestFragmentMap, whose isShowLoading defaults to true, so
         * this path shows loading though no flag is passed.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragment(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInFragment(fragment, url, clazz, callback)

        /**
         * Same path as requestFragmentPlain.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentPlain(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragment2(fragment, url, clazz, callback)

        /**
         * Goes to getActivityCached with loading and user center off, ONLY_NETWORK and no
         * parameters.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityWithPageCallback(activity: BaseActivity<*>, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityCached(activity, false, false, CacheMode.ONLY_NETWORK, url, emptyMap(), clazz, callback)

        /**
         * Goes getInFragmentWithLoading, then requestFragmentMap. loading is the loading flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentFlagged(fragment: BaseFragment<*>, loading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInFragmentWithLoading(fragment, loading, url, clazz, callback)

        /**
         * A ResultCallback selects the getFragmentWithLoading overload that goes to postFragment3.
         * The PageCallback overload goes to postFragmentCached instead.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentSilently(fragment: BaseFragment<*>, loading: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentWithLoading(fragment, loading, url, clazz, callback)

        /**
         * Goes to getActivityCached with the given loading flag and user center off.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityPageFlagged(activity: BaseActivity<*>, loading: Boolean, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityCached(activity, loading, false, CacheMode.ONLY_NETWORK, url, emptyMap(), clazz, callback)

        /**
         * Goes getInFragmentWithOptions, then requestFragmentMap. showTracker arrives as
         * isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestForFragmentFlags(fragment: BaseFragment<*>, loading: Boolean, showTracker: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInFragmentWithOptions(fragment, loading, showTracker, url, clazz, callback)

        /**
         * Goes getFragmentWithFlags, then postFragment3. clearPrevious arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentTwoFlags(fragment: BaseFragment<*>, loading: Boolean, clearPrevious: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentWithFlags(fragment, loading, clearPrevious, url, clazz, callback)

        /**
         * Goes to getActivityCached. verbose arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityPageTwoFlags(activity: BaseActivity<*>, loading: Boolean, verbose: Boolean, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityCached(activity, loading, verbose, CacheMode.ONLY_NETWORK, url, emptyMap(), clazz, callback)

        /**
         * Goes to postInFragment, where cancelOnDestroy arrives as isUserCenter. Disposal with the
         * fragment comes from life(fragment) whatever the flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentMapTwoFlags(fragment: BaseFragment<*>, loading: Boolean, cancelOnDestroy: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postInFragment(fragment, loading, cancelOnDestroy, url, params, clazz, callback)

        /**
         * Goes to postFragment3. throwOnError arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentMapFlags(fragment: BaseFragment<*>, loading: Boolean, throwOnError: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postFragment3(fragment, loading, throwOnError, url, params, clazz, callback)

        /**
         * Goes to getActivityCached: a GET with the given cacheMode and no parameters, delivering
         * a PageModel. flag is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
                /**
         * 带缓存模式的 Activity 请求
         */
        fun <T : Any> loadActivityCached(activity: BaseActivity<*>, loading: Boolean, flag: Boolean, cacheMode: CacheMode, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityCached(activity, loading, flag, cacheMode, url, emptyMap(), clazz, callback)

        /**
         * Goes to requestLifecycleCallback: a PUT with a JSON body, retried through retryOnError
         * and delivered on the main thread.
         */
        @JvmStatic
        @JvmOverloads
        /**
         * 带生命周期管理
         */
        fun <T : Any> observeWithOwner(owner: LifecycleOwner, url: String, clazz: Class<T>, callback: ResultCallback2<T>) =
            COMPANION.requestLifecycleCallback(owner, url = url, type = clazz, callBack = callback)

        /**
         * Goes getWithLifecycle, then requestWithSchedulers: a GET on the two given schedulers.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> observeWithRetry(owner: LifecycleOwner, url: String, clazz: Class<T>, outScope: Scheduler, activityScope: Scheduler, callback: ResultCallback2<T>) =
            COMPANION.getWithLifecycle(owner, url, clazz, outScope, activityScope, callback)

        /**
         * Same as loadActivityCached, with params added to the query string.
         */
        @JvmStatic
        @JvmOverloads
        /**
         * 带缓存模式的 Activity 请求
         */
        fun <T : Any> loadActivityCachedMap(activity: BaseActivity<*>, loading: Boolean, flag: Boolean, cacheMode: CacheMode, url: String, params: Map<String, Any>, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getActivityCached(activity, loading, flag, cacheMode, url, params, clazz, callback)

        /**
         * Goes to requestLifecycleCallback. withFlag is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        /**
         * 带生命周期管理
         */
        fun <T : Any> observeFlagged(owner: LifecycleOwner, withFlag: Boolean, url: String, clazz: Class<T>, callback: ResultCallback2<T>) =
            COMPANION.requestLifecycleCallback(owner, withFlag, url, type = clazz, callBack = callback)

        /**
         * The two Scheduler arguments are positional and the same type. outScope comes
         * before activityScope, as in the other observe*Retry entry points.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> observeFlaggedRetry(owner: LifecycleOwner, useCoroutine: Boolean, url: String, clazz: Class<T>, outScope: Scheduler, activityScope: Scheduler, callback: ResultCallback2<T>) =
            COMPANION.requestWithLifecycle(owner, useCoroutine, url, type = clazz, scope = outScope, scope2 = activityScope, callback = callback)

        /**
         * Goes getFragment, then the PageCallback overload of postFragmentCached, with loading off
         * and ONLY_NETWORK.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentPage(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getFragment(fragment, url, clazz, callback)

        /**
         * Goes to requestLifecycleCallback with params in the PUT body. useCoroutine is
         * isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        /**
         * 带生命周期管理，map 参数版本
         */
        fun <T : Any> observeMapFlagged(owner: LifecycleOwner, useCoroutine: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback2<T>) =
            COMPANION.requestLifecycleCallback(owner, useCoroutine, url, params, clazz, callback)

        /**
         * Goes to requestWithSchedulers: a GET with params on the given schedulers. useCoroutine
         * is isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> observeMapRetry(owner: LifecycleOwner, useCoroutine: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, outScope: Scheduler, activityScope: Scheduler, callback: ResultCallback2<T>) =
            COMPANION.requestWithSchedulers(owner, useCoroutine, url, params, clazz, outScope, activityScope, callback)

        /**
         * A PageCallback selects the getFragmentWithLoading overload that goes to the PageCallback
         * overload of postFragmentCached. useVerbose is the loading flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentPageFlagged(fragment: BaseFragment<*>, useVerbose: Boolean, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getFragmentWithLoading(fragment, useVerbose, url, clazz, callback)

        /**
         * Goes getActivityDefault, then requestActivity: a JSON POST with no parameters and
         * loading off.
         */
        @JvmStatic
        @JvmOverloads
                /**
         * Activity 请求，回调为 ResultCallback（非 PageCallback）
         */
        fun <T : Any> loadActivityStrict(activity: BaseActivity<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityDefault(activity, url, clazz, callback)

        /**
         * Same parameters as loadActivityStrict but forwarded to getInActivity.
         */
        @JvmStatic
        @JvmOverloads
        /**
         * Activity 请求，回调 ResultCallback（非 PageCallback）
         */
        fun <T : Any> loadActivityBasic(activity: BaseActivity<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInActivity(activity, url, clazz, callback)

        /**
         * Goes getFragmentWithOptions, then the PageCallback overload of postFragmentCached.
         * swallowError arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentPageTwoFlags(fragment: BaseFragment<*>, useVerbose: Boolean, swallowError: Boolean, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getFragmentWithOptions(fragment, useVerbose, swallowError, url, clazz, callback)

        /**
         * Goes getActivityNoLoading, then requestActivity. useUid is the loading flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityFlaggedTwo(activity: BaseActivity<*>, useUid: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityNoLoading(activity, useUid, url, clazz, callback)

        /**
         * Goes getInActivityWithLoading, then postInActivity. logError is the loading flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityFlaggedBasic(activity: BaseActivity<*>, logError: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getInActivityWithLoading(activity, logError, url, clazz, callback)

        /**
         * Goes getFragmentWithCacheMode, then the PageCallback overload of postFragmentCached,
         * with the given cacheMode.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentCached(fragment: BaseFragment<*>, loading: Boolean, flag: Boolean, cacheMode: CacheMode, url: String, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.getFragmentWithCacheMode(fragment, loading, flag, cacheMode, url, clazz, callback)

        /**
         * Goes getActivityFlags, then requestActivity. withFlowing arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityTwoFlagsStrict(activity: BaseActivity<*>, loading: Boolean, withFlowing: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getActivityFlags(activity, loading, withFlowing, url, clazz, callback)

        /**
         * Goes getCachedInActivityWithOptions, then postActivityWithCache. keepOnFinish arrives as
         * isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityTwoFlagsBasic(activity: BaseActivity<*>, loading: Boolean, keepOnFinish: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getCachedInActivityWithOptions(activity, loading, keepOnFinish, url, clazz, callback)

        /**
         * Resolves to the PageCallback overload of postFragmentCached. useVerbose, swallowError
         * and cacheMode fill isShowLoading, isUserCenter and cacheMode in that order.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentCachedMap(fragment: BaseFragment<*>, useVerbose: Boolean, swallowError: Boolean, cacheMode: CacheMode, url: String, params: Map<String, Any>, clazz: Class<T>, callback: PageCallback<T>) =
            COMPANION.postFragmentCached(fragment, useVerbose, swallowError, cacheMode, url, params, clazz, callback)

        /**
         * Same signature as loadActivityMapBasic, but forwarded to postActivity instead of
         * getCachedInActivityWithMap.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityMapTwoFlags(activity: BaseActivity<*>, loading: Boolean, keepOnOverflow: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.postActivity(activity, loading, keepOnOverflow, url, params, clazz, callback)

        /**
         * Goes getCachedInActivityWithMap, then requestActivityCached, then postActivityWithCache:
         * a GET with params. keepOnOverflow arrives as isUserCenter.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityMapBasic(activity: BaseActivity<*>, loading: Boolean, keepOnOverflow: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getCachedInActivityWithMap(activity, loading, keepOnOverflow, url, params, clazz, callback)

        /**
         * Goes getLifecycleOwner, then requestWithSchedulers: a GET on the two given schedulers.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> observeRetryOnly(owner: LifecycleOwner, url: String, clazz: Class<T>, outScope: Scheduler, activityScope: Scheduler, callback: ResultCallback2<T>) =
            COMPANION.getLifecycleOwner(owner, url, clazz, outScope, activityScope, callback)

        /**
         * Goes getFragmentSimple, then postFragment2: a JSON PUT with an empty body map.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentBasic(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentSimple(fragment, url, clazz, callback)

        /**
         * Goes getCached, then postActivityWithCache with no appToken and the given cacheMode.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadActivityMapCached(activity: BaseActivity<*>, loading: Boolean, flag: Boolean, url: String, params: Map<String, Any>, clazz: Class<T>, cacheMode: CacheMode, callback: ResultCallback<T>) =
            COMPANION.getCached(activity, loading, flag, url, params, clazz, cacheMode, callback)

        /**
         * Goes to getLifecycleWithLoading, which drops useVerbose, so nothing here changes
         * loading.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> observeFlaggedRetryAlt(owner: LifecycleOwner, useVerbose: Boolean, url: String, clazz: Class<T>, outScope: Scheduler, activityScope: Scheduler, callback: ResultCallback2<T>) =
            COMPANION.getLifecycleWithLoading(owner, useVerbose, url, clazz, outScope, activityScope, callback)

        /**
         * Goes getFragmentWithLoadingSimple, then postFragment2. useUid is the loading flag.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentFlaggedBasic(fragment: BaseFragment<*>, useUid: Boolean, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentWithLoadingSimple(fragment, useUid, url, clazz, callback)

        /**
         * Goes getFragmentSimple2, then requestFragmentWithCache: a GET with loading off and
         * ONLY_NETWORK.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> loadFragmentSimple(fragment: BaseFragment<*>, url: String, clazz: Class<T>, callback: ResultCallback<T>) =
            COMPANION.getFragmentSimple2(fragment, url, clazz, callback)


        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestWithLifecycle(owner: LifecycleOwner, isShowLoading: Boolean = false, url:String, map: Map<String,Any> = HashMap(), type: Class<T>, scope: Scheduler, scope2: Scheduler, callback: ResultCallback2<T>) {
            // isShowLoading is not passed on, so requestWithSchedulers keeps its default
            // isUserCenter of false and shows no loading.
            requestWithSchedulers(owner,url=url,map=map,type=type,subscribeScheduler=scope,observeScheduler=scope2,callBack=callback)
        }
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragment2(fragment: BaseFragment<*>, isShowLoading: Boolean = false, isUserCenter: Boolean=false, url:String, type: Class<T>, callback: ResultCallback<T>) {
            // Goes getFragmentWithOptionsSimple, then postFragment2: a JSON PUT with an empty body
            // map.
            getFragmentWithOptionsSimple(fragment,isShowLoading,isUserCenter,url,type,callback)
        }
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentSimple(fragment: BaseFragment<*>, isShowLoading: Boolean = false,url:String, type: Class<T>, callback: ResultCallback<T>) {
            // Goes getInFragmentWithLoading, then requestFragmentMap with the given loading flag.
            getInFragmentWithLoading(fragment,isShowLoading,url,type,callback)
        }
        @JvmStatic
        fun <T : Any> zipRequests(activity: BaseActivity<*>, sources: Array<ObservableSource<out T>>, observer: RequestObserver): Disposable {
            // Merges the sources through subscribeActivityBatch. Items are delivered one at a
            // time, not zipped, and the first error ends the whole batch.
            return subscribeActivityBatch(activity,sources,observer)
        }
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentWithParams2(fragment: BaseFragment<*>, isShowLoading: Boolean = false, isUserCenter: Boolean = false, url:String, map: Map<String, Any> = LinkedHashMap(), type: Class<T>, callback: ResultCallback<T>) {
            // A JSON PUT with map in the body. isUserCenter is passed on unchanged.
            postFragment2(fragment,isShowLoading,isUserCenter,url,map,type,callback)
        }

        private fun handleFragmentError(
            callback: ResultCallback<*>,
            baseFragment: BaseFragment<*>,
            error: ErrorInfo
        ) {
            // These helpers read errorCode2, while the on*Error helpers further down read
            // errorCode, a different property of ErrorInfo. On 401 the fragment's host Activity
            // goes to onLoginExpired; otherwise the fragment itself is the RequestAction.
            // postFragment2 and fetchFragmentListPost use this copy.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(baseFragment.attachActivity)
            } else {
                callback.onRequestError(error, baseFragment)
            }
        }
        private fun handleFragmentErrorLogin(
            callback: ResultCallback<*>,
            baseFragment: BaseFragment<*>,
            error: ErrorInfo
        ) {
            // Same branch as handleFragmentError. requestFragmentWithCache uses this copy, so a
            // change to 401 handling must be made in each copy.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(baseFragment.attachActivity)
            } else {
                callback.onRequestError(error, baseFragment)
            }
        }
        private fun handleFragmentErrorCallback(
            callback: ResultCallback<*>,
            baseFragment: BaseFragment<*>,
            error: ErrorInfo
        ) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(baseFragment.attachActivity)
            } else {
                callback.onRequestError(error, baseFragment)
            }
        }
        private fun handleFragmentCallbackError(
            callback: ResultCallback<*>,
            baseFragment: BaseFragment<*>,
            error: ErrorInfo
        ) {
            // Same branch as handleFragmentError. postInFragment and requestFragmentMap use this
            // copy.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(baseFragment.attachActivity)
            } else {
                callback.onRequestError(error, baseFragment)
            }
        }
        private fun handleFragmentErrorFlags(
            callback: ResultCallback<*>,
            baseFragment: BaseFragment<*>,
            error: ErrorInfo
        ) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(baseFragment.attachActivity)
            } else {
                callback.onRequestError(error, baseFragment)
            }
        }
        private fun handleActivityError(
            callback: ResultCallback<*>,
            ac: BaseActivity<*>,
            error: ErrorInfo
        ) {
            // Activity form of the errorCode2 branch. requestActivity, fetchActivityListGet and
            // fetchActivityListPost use this copy, with the Activity as both Context and
            // RequestAction.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(ac)
            } else {
                callback.onRequestError(error, ac)
            }
        }
        private fun handleComposeError(
            callback: ResultCallback<*>,
            baseComposeActivity: BaseComposeActivity,
            error: ErrorInfo
        ) {
            // Compose form of the errorCode2 branch. postInComposeActivity uses this copy.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(baseComposeActivity)
            } else {
                callback.onRequestError(error, baseComposeActivity)
            }
        }
        private fun handleActivityFailure(
            callback: ResultCallback<*>,
            ac: BaseActivity<*>,
            error: ErrorInfo
        ) {
            // Same branch as handleActivityError. postActivity uses this copy.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(ac)
            } else {
                callback.onRequestError(error, ac)
            }
        }
        private fun handleActivityCallbackError(
            callback: ResultCallback<*>,
            ac: BaseActivity<*>,
            error: ErrorInfo
        ) {
            // Same branch as handleActivityError. postInActivity uses this copy.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(ac)
            } else {
                callback.onRequestError(error, ac)
            }
        }
        private fun handleComposeCallbackError(
            callback: ResultCallback<*>,
            baseComposeActivity: BaseComposeActivity,
            error: ErrorInfo
        ) {
            // Same branch as handleComposeError. requestComposeActivityMap uses this copy.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(baseComposeActivity)
            } else {
                callback.onRequestError(error, baseComposeActivity)
            }
        }
        private fun handleActivityEvent(
            callback: ResultCallback<*>,
            ac: BaseActivity<*>,
            error: ErrorInfo
        ) {
            // Same branch as handleActivityError. postActivityWithCache uses this copy.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(ac)
            } else {
                callback.onRequestError(error, ac)
            }
        }
        private fun handleActivityCallbackErrorFlags(
            callback: ResultCallback<*>,
            ac: BaseActivity<*>,
            error: ErrorInfo
        ) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(ac)
            } else {
                callback.onRequestError(error, ac)
            }
        }
        private fun handleCallbackError(callback: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onStart()
            } else {
                // Every code other than 401 in errorCode2 reaches onError(ErrorInfo?).
                // requestWithSchedulers and uploadFiles use this helper.
                callback.onError(error)
            }
        }
        private fun handleCallbackFailure(callback: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onStart()
            } else {
                // Same non-401 routing as handleCallbackError. requestLifecycleCallback uses this
                // copy.
                callback.onError(error)
            }
        }
        private fun handleSimpleError(callback: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onStart()
            } else {
                // Same non-401 routing. postWithLifecycle uses this copy.
                callback.onError(error)
            }
        }
        private fun handleCallbackErrorSimple(callback: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onStart()
            } else {
                // Same non-401 routing. observeOwnerWithMap uses this copy.
                callback.onError(error)
            }
        }
        private fun handleFragmentPageError(
            callback: PageCallback<*>,
            baseFragment: BaseFragment<*>,
            error: ErrorInfo
        ) {
            // PageCallback form. On 401 in errorCode2 it calls onLoginRequired with the host
            // Activity; otherwise it calls the throttled onError with the fragment as the
            // RequestAction. The paged postFragmentCached uses it.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginRequired(baseFragment.attachActivity)
            } else {
                callback.onError(error, baseFragment)
            }
        }

        private fun handleActivityListener(
            callback: PageCallback<*>,
            ac: BaseActivity<*>,
            error: ErrorInfo
        ) {
            // PageCallback form for Activities, used by getActivityCached.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginRequired(ac)
            } else {
                callback.onError(error, ac)
            }
        }
        /**
         * Each Activity builder's doFinally ends in one of these setters, which call
         * onLoadingStateChanged with the same flag the request started with. Because they run in
         * doFinally, the call happens after success, error or disposal by rxlife. postInActivity
         * uses this one.
         */
        private fun setActivityState(ac: BaseActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentState(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            // Fragment setters call onLoadingFinished with the starting flag.
            // requestFragmentWithCache uses this one.
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setActivityStateFlag(ac: BaseActivity<*>, isShowLoading: Boolean) {
            // Used by postActivityWithCache.
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentLoaded(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            // Used by postFragment2.
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setActivityLoaded(ac: BaseActivity<*>, isShowLoading: Boolean) {
            // Used by getActivityCached.
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setComposeState(ac: BaseComposeActivity, isShowLoading: Boolean) {
            // Used by requestComposeActivityMap.
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setActivityLoading(ac: BaseActivity<*>, isShowLoading: Boolean) {
            // Used by requestActivity.
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentReady(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            // Used by requestFragmentMap.
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setComposeLoading(ac: BaseComposeActivity, isShowLoading: Boolean) {
            // Used by postInComposeActivity.
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentLoading(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            // Used by fetchFragmentListPost.
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setActivityActive(ac: BaseActivity<*>, isShowLoading: Boolean) {
            // Used by postActivity.
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentActive(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            // Used by the PageCallback overload of postFragmentCached.
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setActivityVisible(ac: BaseActivity<*>, isShowLoading: Boolean) {
            // Shared by fetchPageWithMode, fetchActivityListGet and fetchActivityListPost.
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentProgress(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            // Used by postInFragment.
            baseFragment.onLoadingFinished(isShowLoading)
        }


        /**
         * 默认缓存有效期：一天（毫秒）。
         */
        const val DEFAULT_CACHE_VALIDITY = 86400000L

        const val MAX_RETRY_COUNT = 2

        // 以下为请求结束与出错时的处理：401 时要求重新登录，否则交给回调处理错误

        private fun finishFragmentLoading(fragment: BaseFragment<*>, isShowLoading: Boolean) {
            fragment.hideLoading(isShowLoading)
        }

        private fun onFragmentRequestError(callBack: ResultCallback<*>, fragment: BaseFragment<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                val activity: FragmentActivity = fragment.attachActivity
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, fragment)
        }

        private fun finishActivityLoading(activity: BaseActivity<*>, isShowLoading: Boolean) {
            activity.hideLoading(isShowLoading)
        }

        private fun endActivityLoading(activity: BaseActivity<*>, isShowLoading: Boolean) {
            activity.hideLoading(isShowLoading)
        }

        private fun dismissFragmentDialog(fragment: BaseFragment<*>) {
            fragment.hideLoading()
        }

        private fun onActivityRequestError(callBack: ResultCallback<*>, activity: BaseActivity<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, activity)
        }

        private fun onActivityListError(callBack: ListRequestCallback<*>, activity: BaseActivity<*>, error: ErrorInfo) {
            // Reads errorCode rather than errorCode2. fetchPageWithMode uses it, and the default
            // ListRequestCallback.onError only logs, so without an override a non-401 failure
            // shows the user nothing.
            if (error.errorCode == 401) {
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, activity)
        }

        private fun onFragmentCallbackError(callBack: RequestCallback, fragment: BaseFragment<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                val activity: FragmentActivity = fragment.attachActivity
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, fragment)
        }

        private fun onLifecycleRequestError(callBack: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                callBack.onLoginExpired()
                return
            }
            callBack.onError(error)
        }

        private fun endFragmentLoading(fragment: BaseFragment<*>, isShowLoading: Boolean) {
            fragment.hideLoading(isShowLoading)
        }

        private fun notifyFinish(callBack: RequestCallback) {
            try {
                callBack.onFinish()
            } catch (e: Exception) {
                KLog.warn(e.message)
            }
        }

        private fun stopActivityLoading(activity: BaseActivity<*>, isShowLoading: Boolean) {
            activity.hideLoading(isShowLoading)
        }

        private fun onFragmentListError(callBack: ListCallback<*>, fragment: BaseFragment<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                val activity: FragmentActivity = fragment.attachActivity
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, fragment)
        }

        private fun dismissActivityDialog(activity: BaseActivity<*>) {
            activity.hideLoading()
        }

        private fun logRequestError(error: ErrorInfo) {
            KLog.error(error.errorMsg + "," + error.errorCode)
        }

        private fun onActivityResultError(callBack: ResultCallback<*>, activity: BaseActivity<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, activity)
        }

        private fun onActivityCallbackError(callBack: RequestCallback, activity: BaseActivity<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, activity)
        }

        private fun stopFragmentLoading(fragment: BaseFragment<*>, isShowLoading: Boolean) {
            fragment.hideLoading(isShowLoading)
        }

        private fun notifyFinishSafely(callBack: RequestCallback) {
            try {
                callBack.onFinish()
            } catch (e: Exception) {
                KLog.warn(e.message)
            }
        }

        private fun onFragmentResultError(callBack: ResultCallback<*>, fragment: BaseFragment<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                val activity: FragmentActivity = fragment.attachActivity
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, fragment)
        }

        /**
         * 上传失败时的重试：最多重试 2 次。
         */
        private fun <T : Any> retryUploadWhen(
            errors: Observable<Throwable>,
            filePath: String,
            file: File,
            callBack: ProgressCallback<T>
        ): Observable<Long> {
            // Observable.range(1, 2) emits only 1 and 2, so at most two errors are matched against
            // a count. The literal 2 here and in UploadRetryFunction is separate from
            // MAX_RETRY_COUNT, so changing the constant does not change this limit.
            return errors.zipWith(Observable.range(1, 2), ErrorRetryPairFunction)
                .flatMap(UploadRetryFunction(filePath, file, 2))
        }

        /**
         * 带回调的请求：自动在活动页面上展示/关闭加载状态并处理错误。
         *
         * @param ac 所属的基础活动
         * @param isShowLoading 是否在请求前后展示/关闭加载状态
         * @param isUserCenter 是否为用户中心请求
         * @param url 请求地址
         * @param map 请求参数
         * @param type 返回数据类型
         * @param callBack 回调
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivity(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any>? = emptyMap(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // A JSON POST whose params go into the query string through addAllQuery below, unlike
            // postInActivity, which puts them in the body.
            val param = RxHttp.postJson(url)
            // Must run before the request is sent. When isUserCenter is false it changes nothing.
            applyUserCenter(param, isUserCenter)
            // orEmpty turns a null map into no parameters, so callers may pass null.
            val request = param.addAllQuery(map.orEmpty())
            // The chain is cold until subscribe below. timeout sits before retryWhen, and
            // retryWhen resubscribes everything above it, so each attempt gets its own 60 seconds.
            val job = request.toObservableResponse(type)
                .timeout(60L, TimeUnit.SECONDS)
                .retryWhen(UrlRetryMapper4(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ActivityLoadingConsumer3(ac, isShowLoading))
                .doFinally { setActivityLoading(ac, isShowLoading) }
            // life(ac) disposes the subscription when the Activity's lifecycle ends. doFinally
            // then clears loading, and neither callback runs after that.
            job.life(ac).subscribe(
                DataSuccessConsumer5(callBack),
                ErrorHandler { handleActivityError(callBack, ac, it) }
            )
        }


        /**
         * 上报错误日志。
         */
        @JvmStatic
        fun reportErrorLog(owner: LifecycleOwner, liveId: Int, error: String) {
            // An empty error text sends nothing.
            if (error.isEmpty()) return
            // Debug builds never report. Otherwise DebugConfig.isBeta chooses between the two
            // endpoints below.
            if (DebugConfig.isDebug()) return
            val url =
                if (DebugConfig.isBeta())
                    "https://beta-stat.stats-service.example/stat/error_log/uphoto"
                else
                    "https://stat.stats-service.example/stat/error_log/uphoto"

            // LinkedHashMap keeps insertion order, so the fields are sent in the order they are
            // written here.
            val params = LinkedHashMap<String, Any?>()
            params["userPhone"] = UserManager.getInstance().getPhone()
            params["liveId"] = liveId
            params["error"] = error
            // toString turns whatever getRefer returns into text before it is sent.
            params["refer"] = UserManager.getInstance().getRefer().toString()

            // 手机型号
            params["brand"] = Build.BRAND
            // The device fields come straight from android.os.Build.
            params["model"] = Build.MODEL
            params["androidVersion"] = Build.VERSION.RELEASE
            params["api"] = Build.VERSION.SDK_INT
            params["device"] = "Android Phone"

            // App, system and upload-pipeline details follow the device fields.
            params["appVersion"] = DebugConfig.getVersionName()
            params["isHarmonyOS"] = DeviceUtils.isHarmonyOs()
            params["camera"] = UploadPipeline.getInstance().getCamera()
            params["cameraModel"] = UploadPipeline.getInstance().getCameraModel()
            params["fastType"] = UploadPipeline.getInstance().getFastType()
            // SUPPORTED_ABIS is ordered by preference, so index 0 is the device's preferred ABI.
            params["cpu"] = Build.SUPPORTED_ABIS[0]
            // applyUserCenter with false leaves the domain unchanged. addAll puts the fields in
            // the JSON body, and the reply is read as a plain String.
            val request = RxHttp.postJson(url).apply { applyUserCenter(this, false) }
                .addAll(params)
                .toObservableString()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Bound to owner, so a report still in flight is disposed when that lifecycle ends.
            request.life(owner).subscribe(
                IgnoreStringConsumer,
                IgnoreErrorConsumer
            )
        }

        /**
         * 带调度器的请求，含错误重试。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestWithSchedulers(
            owner: LifecycleOwner,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = HashMap(),
            type: Class<T>,
            subscribeScheduler: Scheduler,
            observeScheduler: Scheduler,
            callBack: ResultCallback2<T>
        ) {
            // A GET with map as parameters. Unlike the Activity and Fragment builders it touches
            // no loading state, and the caller chooses both threads.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            val request = param.addAll(map)
            // timeout before retryWhen, so each attempt retried through UrlRetryMapper gets its
            // own 60 seconds.
            val job = request.toObservableResponse(type)
                .timeout(60L, TimeUnit.SECONDS)
                .retryWhen(UrlRetryMapper(url))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
            // The caller's lifecycle owner bounds the request; success and failure are delivered
            // on observeScheduler.
            job.life(owner).subscribe(
                HandlerSuccessConsumer(callBack),
                ErrorHandler { handleCallbackError(callBack, it) }
            )
        }

        /**
         * 上传文件请求（multipart）。
         */
        @JvmStatic
        fun <T : Any> uploadFile(
            owner: LifecycleOwner,
            url: String,
            map: Map<String, String>,
            filePath: String,
            type: Class<T>,
            scheduler: Scheduler,
            callBack: ProgressCallback<T>
        ) {
            // The File is fetched before the check. isFileInvalid builds its own File from the
            // same path.
            val file = FileUtils.getFileByPath(filePath)
            // An invalid file fails at once through onError with code -1010, and no request is
            // built. shouldRetry lists -1010 among the codes it does not retry.
            if (isFileInvalid(filePath)) {
                callBack.onError(ErrorInfo(-1010, "可能已上传"))
                return
            }
            // Raw files get 300,000 ms, which is five minutes; others get 120,000 ms, which is two
            // minutes.
            val timeout = if (filePath.isRawFile()) 300_000L else 120_000L
            // postForm builds a multipart form. The same timeout is set on connect, read and write
            // for this request only.
            val param = RxHttp.postForm(url)
                .connectTimeout(timeout)
                .readTimeout(timeout)
                .writeTimeout(timeout)
            // The map's text fields are added first, then the file under the part name file. The
            // Rx timeout uses the same milliseconds, so a raw upload is cut off 300 s after
            // subscribe, even while bytes are still moving.
            val job = param.addAll(map).addFile("file", file)
                .toObservableResponse(type)
                .timeout(timeout, TimeUnit.MILLISECONDS)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
            // No retry on this path; both outcomes go to the ProgressCallback on the main thread.
            job.life(owner).subscribe(
                DataSuccessConsumer6(callBack),
                ErrorCallbackConsumer(callBack)
            )
        }


        @JvmField
        var lastRequestMillis: Long = 0

        /**
         * 列表请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getList(url: String, type: Class<T>): Observable<MutableList<T>> {
            // Goes fetchList, then getListWithMap: a GET with no parameters and an empty list on
            // any error.
            return fetchList(url = url, clazz = type)
        }

        /**
         * 列表请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getListWithLoading(
            isUserCenter: Boolean,
            url: String,
            type: Class<T>
        ): Observable<MutableList<T>> {
            // Same as getList, but with the user-center domain switch.
            return fetchList(isUserCenter, url, clazz = type)
        }

        /**
         * 无loading-Observable请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getObservable(url: String, type: Class<T>): Observable<T> {
            // Goes fetchWithParams, then getNetworkOnly: a cold GET with no parameters.
            return fetchWithParams(url = url, clazz = type)
        }

        /**
         * 无loading-Observable请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getObservableUserCenter(
            isUserCenter: Boolean,
            url: String,
            type: Class<T>
        ): Observable<T> {
            // Same as getObservable, but with the user-center domain switch.
            return fetchWithParams(isUserCenter, url, clazz = type)
        }

        /**
         * 无loading-Observable请求，只走网络
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getNetworkOnly(
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>
        ): Observable<T> {
            // A GET with no timeout, no retry and no lifecycle binding; the subscriber owns the
            // disposal.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // addAll on a GET puts the map in the query string, and ONLY_NETWORK bypasses the
            // cache. The onErrorResumeNext lambda rethrows, so subscribers see the original
            // throwable.
            return param
                .addAll(map)
                .setCacheMode(CacheMode.ONLY_NETWORK)
                .toObservableResponse(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext { throwable -> throw throwable }
        }

        /**
         * 列表请求，只走网络，出错时返回空列表
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getListWithMap(
            isUserCenter: Boolean,
            url: String,
            map: HashMap<String, Any>,
            type: Class<T>
        ): Observable<MutableList<T>> {
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // onErrorReturn turns any failure, including a 401, into an empty list. Callers
            // therefore cannot tell a failure from an empty result, and no login screen opens on
            // this path.
            return param
                .addAll(map)
                .setCacheMode(CacheMode.ONLY_NETWORK)
                .toObservableResponseList(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { ArrayList<T>() }
        }

        /**
         * 带缓存模式参数的请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getCached(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            cacheMode: CacheMode,
            callBack: ResultCallback<T>
        ) {
            // Same as requestActivityCached but with cacheMode required. appToken is null here, so
            // no header is added.
            postActivityWithCache(
                ac,
                isShowLoading,
                isUserCenter,
                null,
                url,
                map,
                type,
                cacheMode,
                callBack
            )
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getCachedInActivityWithLoading(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // Named arguments leave isUserCenter false, params empty and cacheMode at
            // ONLY_NETWORK.
            requestActivityCached(ac, isShowLoading, url = url, clazz = type, callback = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getCachedInActivityWithOptions(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // isUserCenter is passed on; params stay empty.
            requestActivityCached(ac, isShowLoading, isUserCenter, url, clazz = type, callback = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getCachedInActivityWithMap(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // Passes map as the GET parameters of postActivityWithCache.
            requestActivityCached(ac, isShowLoading, isUserCenter, url, map, type, callback = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getCachedInFragment(
            fragment: BaseFragment<*>,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestFragmentCached with loading and user center off.
            requestFragmentCached(fragment, url = url, clazz = type, callback = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getCachedInFragmentWithLoading(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestFragmentCached with the given loading flag.
            requestFragmentCached(fragment, isShowLoading, url = url, clazz = type, callback = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getCachedInFragmentWithOptions(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestFragmentCached with both flags and no parameters.
            requestFragmentCached(fragment, isShowLoading, isUserCenter, url, clazz = type, callback = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getCachedInFragmentWithMap(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestFragmentCached with both flags and map as GET parameters.
            requestFragmentCached(fragment, isShowLoading, isUserCenter, url, map, type, callback = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInActivity(
            ac: BaseActivity<*>,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestActivityMap with all defaults: loading off, user center off, empty body map.
            requestActivityMap(ac, url = url, clazz = type, callback = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInActivityWithLoading(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestActivityMap with the given loading flag.
            requestActivityMap(ac, isShowLoading, url = url, clazz = type, callback = callBack)
        }

        /**
         * 支持DefaultLoading和NoLoading的Activity请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInActivityWithOptions(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isNeedToken: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // isNeedToken is passed on as isUserCenter. No token header is added on this path.
            requestActivityMap(
                ac,
                isShowLoading,
                isNeedToken,
                url = url,
                clazz = type,
                callback = callBack
            )
        }

        /**
         * Activity请求，超时60秒
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> postInActivity(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // A JSON POST with the map in the body through addAll. There is no retryWhen, so the
            // first failure goes straight to the error handler.
            val param = RxHttp.postJson(url)
            applyUserCenter(param, isUserCenter)
            val observable = param
                .addAll(map)
                .toObservableResponse(type)
                .timeout(60L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // showLoading2 runs only when loading was asked for, while doFinally below
                    // calls onLoadingStateChanged in every case, passing the same flag.
                    if (isShowLoading) ac.showLoading2()
                }
                .doFinally {
                    setActivityState(ac, isShowLoading)
                }
            // Bound to the Activity, so disposal on destroy also runs doFinally.
            observable.life(ac)
                .subscribe({ value ->
                    callBack.onSuccess(value)
                }, ErrorHandler { e ->
                    handleActivityCallbackError(callBack, ac, e)
                })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInFragment(
            fragment: BaseFragment<*>,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestFragmentMap's isShowLoading defaults to true, so this path shows loading.
            requestFragmentMap(fragment, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInFragmentWithLoading(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestFragmentMap with the given loading flag.
            requestFragmentMap(fragment, isShowLoading, url = url, type = type, callBack = callBack)
        }

        /**
         * 支持DefaultLoading和NoLoading的Fragment请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInFragmentWithOptions(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isNeedToken: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // isNeedToken is passed on as isUserCenter.
            requestFragmentMap(
                fragment,
                isShowLoading,
                isNeedToken,
                url = url,
                type = type,
                callBack = callBack
            )
        }

        /**
         * Fragment请求，超时60秒
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> postInFragment(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // A JSON POST whose map goes into the query string through addAllQuery, unlike
            // postInActivity, which uses the body.
            val param = RxHttp.postJson(url)
            applyUserCenter(param, isUserCenter)
            // Retries go through retryOnError, which logs the url at warn level.
            val observable = param
                .addAllQuery(map)
                .toObservableResponse(type)
                .timeout(60L, TimeUnit.SECONDS)
                .retryWhen { errors -> retryOnError(url, errors) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Calls showDefaultLoading2 only when asked. doFinally always reports the same
                    // flag to onLoadingFinished.
                    if (isShowLoading) fragment.showDefaultLoading2()
                }
                .doFinally {
                    setFragmentProgress(fragment, isShowLoading)
                }
            // Bound to the fragment's lifecycle through rxlife.
            observable.life(fragment)
                .subscribe({ value ->
                    callBack.onSuccess(value)
                }, ErrorHandler { e ->
                    handleFragmentCallbackError(callBack, fragment, e)
                })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInComposeActivity(
            ac: BaseComposeActivity,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestComposeActivityMap with loading and user center off.
            requestComposeActivityMap(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInComposeActivityWithLoading(
            ac: BaseComposeActivity,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestComposeActivityMap with the given loading flag.
            requestComposeActivityMap(ac, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getInComposeActivityWithOptions(
            ac: BaseComposeActivity,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // requestComposeActivityMap with both flags and an empty body map.
            requestComposeActivityMap(ac, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        /**
         * Compose页面请求，超时60秒
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> postInComposeActivity(
            ac: BaseComposeActivity,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // A JSON POST whose map goes into the query string, retried through retryOnError with
            // a 60-second timeout per attempt.
            val param = RxHttp.postJson(url)
            applyUserCenter(param, isUserCenter)
            val observable = param
                .addAllQuery(map)
                .toObservableResponse(type)
                .timeout(60L, TimeUnit.SECONDS)
                .retryWhen { errors -> retryOnError(url, errors) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Calls the two-argument showLoading, whereas ComposeProgressConsumer calls a
                    // three-argument form.
                    if (isShowLoading) ac.showLoading(false, false)
                }
                .doFinally {
                    setComposeLoading(ac, isShowLoading)
                }
            // Errors go to handleComposeError, which reads errorCode2.
            observable.life(ac)
                .subscribe({ value ->
                    callBack.onSuccess(value)
                }, ErrorHandler { e ->
                    handleComposeError(callBack, ac, e)
                })
        }

        /**
         * 带有生命周期绑定的简单请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> postWithLifecycle(
            owner: LifecycleOwner,
            url: String,
            map: Map<String, Any?>,
            type: Class<T>,
            scheduler: Scheduler,
            schedulerSuccess: Scheduler,
            callBack: ResultCallback2<T>
        ) {
            // The map goes into the JSON body. There is no Rx timeout, no retry and no user-center
            // option here.
            val observable = RxHttp.postJson(url)
                .addAll(map)
                .toObservableResponse(type)
                .subscribeOn(scheduler)//设置事件分发进程
                .observeOn(schedulerSuccess)//设置回调监听进程
            // Bound to owner. Success is delivered on schedulerSuccess, and non-401 failures reach
            // onError through handleSimpleError.
            observable.life(owner)
                .subscribe({ data ->
                    //请求成功
                    callBack.onSuccess(data)
                }, ErrorHandler { e ->
                    //请求失败
                    handleSimpleError(callBack, e)
                })
        }

        /**
         * 带有生命周期绑定的简单请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> getWithLifecycle(
            owner: LifecycleOwner,
            url: String,
            type: Class<T>,
            scheduler: Scheduler,
            schedulerSuccess: Scheduler,
            callBack: ResultCallback2<T>
        ) {
            // requestWithSchedulers with no parameters and user center off.
            requestWithSchedulers(
                owner,
                url = url,
                type = type,
                subscribeScheduler = scheduler,
                observeScheduler = schedulerSuccess,
                callBack = callBack
            )
        }

        @JvmField
        var requestTime: Long = 0L

        /**
         * Read and written by the default onError of every callback interface above. Nothing
         * synchronizes it, so the throttle relies on those calls arriving on one thread, which the
         * main-thread observeOn in the screen builders gives.
         */
        var lastErrorMsg: String = ""

        /**
         * The System.currentTimeMillis time of the last message actually shown. It starts at 0, so
         * the first error after start is never held back by time.
         */
        var lastErrorTime: Long = 0L

        /**
         * 带缓存策略的 Fragment 请求（可配置加载态）。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentWithCache(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = emptyMap(),
            type: Class<T>,
            cacheMode: CacheMode = CacheMode.ONLY_NETWORK,
            callBack: ResultCallback<T>
        ) {
            // A GET, on the user-center domain when asked.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // The map is added as GET parameters and the caller's cacheMode applies. timeout
            // precedes retryWhen, so every RetryWhenFunction retry gets 60 seconds.
            // FragmentProgressConsumerE requests loading on subscribe, and doFinally reports the
            // same flag when the request ends.
            val observable = param.addAll(map).setCacheMode(cacheMode).toObservableResponse(type).timeout(60L, TimeUnit.SECONDS).retryWhen(RetryWhenFunction(url))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FragmentProgressConsumerE(fragment, isShowLoading)).doFinally { setFragmentState(fragment, isShowLoading) }
            // Errors go to handleFragmentErrorLogin, with 401 in errorCode2 leading to
            // onLoginExpired.
            observable.life(fragment)
                .subscribe(SuccessForwarderE(callBack), ErrorHandler { e -> handleFragmentErrorLogin(callBack, fragment, e) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestComposeActivityMap(
            ac: BaseComposeActivity,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = mapOf(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // A JSON POST with the map in the body.
            val param = RxHttp.postJson(url)
            applyUserCenter(param, isUserCenter)
            // 60-second timeout and no retry. ComposeProgressConsumer shows loading on subscribe
            // and setComposeState reports the flag at the end.
            val observable = param.addAll(map).toObservableResponse(type).timeout(60L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(ComposeProgressConsumer(ac, isShowLoading)).doFinally { setComposeState(ac, isShowLoading) }
            // Errors go to handleComposeCallbackError.
            observable.life(ac)
                .subscribe(DataSuccessConsumer(callBack), ErrorHandler { e -> handleComposeCallbackError(callBack, ac, e) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchWithFallback(
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = mapOf(),
            type: Class<T>,
            fallback: T
        ): Observable<T> {
            // A GET with ONLY_NETWORK and no timeout or retry.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // doOnError logs the url before onErrorReturnItem swaps the error for fallback. The
            // subscriber then sees fallback followed by completion, never onError; a 500 response,
            // for example, yields fallback.
            val observable: Observable<T> = param.addAll(map).setCacheMode(CacheMode.ONLY_NETWORK).toObservableResponse(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(UrlErrorLogger(url)).onErrorReturnItem(fallback)
            return observable
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentMap(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = true,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = mapOf(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // isShowLoading defaults to true here, unlike the other builders, so callers that omit
            // it get loading.
            val param = RxHttp.postJson(url)
            applyUserCenter(param, isUserCenter)
            // A JSON POST with the map in the body, retried through RetryWhenFunctionB, with a
            // 60-second timeout per attempt.
            val observable = param.addAll(map).toObservableResponse(type).timeout(60L, TimeUnit.SECONDS).retryWhen(RetryWhenFunctionB(url))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ShowLoadingConsumerC(fragment, isShowLoading)).doFinally { setFragmentReady(fragment, isShowLoading) }
            // Errors go to handleFragmentCallbackError.
            observable.life(fragment)
                .subscribe(SuccessConsumerC(callBack), ErrorHandler { e -> handleFragmentCallbackError(callBack, fragment, e) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchPage(url: String, map: Map<String, Any> = mapOf(), type: Class<T>): Observable<PageModel<T>> {
            // A GET whose map goes into the query string, parsed into PageModel<T>. Any error
            // becomes an empty PageModel from EmptyPageOnError, so no login screen opens. The
            // unchecked cast only changes the static type, since generics are erased at run time.
            val observable: Observable<PageModel<T>> = RxHttp.get(url).addAllQuery(map).toObservableResponsePageModel(type).timeout(60L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(@Suppress("UNCHECKED_CAST") (EmptyPageOnError as Function<Throwable, PageModel<T>>))
            return observable
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestLifecycleCallback(
            owner: LifecycleOwner,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = mapOf(),
            type: Class<T>,
            callBack: ResultCallback2<T>
        ) {
            // putJson makes a PUT with the map in the JSON body.
            val param = RxHttp.putJson(url)
            applyUserCenter(param, isUserCenter)
            // Retried through RetryUrlMapperH, which calls retryOnError, with 60 seconds per
            // attempt; results arrive on the main thread.
            val observable = param.addAll(map).toObservableResponse(type).timeout(60L, TimeUnit.SECONDS).retryWhen(RetryUrlMapperH(url))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            // Non-401 failures reach onError through handleCallbackFailure.
            observable.life(owner)
                .subscribe(SuccessConsumer(callBack), ErrorHandler { e -> handleCallbackFailure(callBack, e) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getActivityDefault(ac: BaseActivity<*>, url: String, type: Class<T>, callBack: ResultCallback<T>) {
            // requestActivity with loading and user center off and no parameters.
            requestActivity(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getActivityWithLogin(ac: BaseActivity<*>, url: String, type: Class<T>, callBack: ListRequestCallback<T>) {
            // fetchPageWithMode with loading off, ONLY_NETWORK and no parameters.
            fetchPageWithMode(ac, false, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getActivityNoCache(ac: BaseActivity<*>, url: String, type: Class<T>, callBack: ResultCallback<T>) {
            // Same call as getActivityDefault.
            requestActivity(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getLifecycleOwner(
            owner: LifecycleOwner, url: String, type: Class<T>, subscribeScheduler: Scheduler, observeScheduler: Scheduler,
            callBack: ResultCallback2<T>
        ) {
            // requestWithSchedulers with no parameters and user center off.
            requestWithSchedulers(
                owner,
                url = url,
                type = type,
                subscribeScheduler = subscribeScheduler,
                observeScheduler = observeScheduler,
                callBack = callBack
            )
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getFragment(fragment: BaseFragment<*>, url: String, type: Class<T>, callBack: PageCallback<T>) {
            // The PageCallback overload of postFragmentCached, with loading and user center off,
            // ONLY_NETWORK and no parameters.
            postFragmentCached(fragment, false, false, CacheMode.ONLY_NETWORK, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getFragmentWithLoading(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            // Same as getFragment but with the given loading flag.
            postFragmentCached(fragment, isShowLoading, false, CacheMode.ONLY_NETWORK, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getLifecycleWithLoading(
            owner: LifecycleOwner,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            subscribeScheduler: Scheduler,
            observeScheduler: Scheduler,
            callBack: ResultCallback2<T>
        ) {
            // requestWithSchedulers shows no loading state and its Boolean is the user-center flag,
            // so isShowLoading is not passed on.
            requestWithSchedulers(
                owner,
                url = url,
                type = type,
                subscribeScheduler = subscribeScheduler,
                observeScheduler = observeScheduler,
                callBack = callBack
            )
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getActivity(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            appToken: String?,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // Fixes CacheMode.ONLY_NETWORK. appToken becomes the header when it is non-null.
            postActivityWithCache(ac, isShowLoading, isUserCenter, appToken, url, map, type, CacheMode.ONLY_NETWORK, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getActivityCached(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            cacheMode: CacheMode,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            // A paged GET, on the user-center domain when asked.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // addAllQuery puts the map in the query string, and toObservableResponsePageModel
            // parses the body into PageModel<T>.
            val observableParse = param.addAllQuery(map).setCacheMode(cacheMode)
                .toObservableResponsePageModel(type)
            // RetryUrlMapperD hands errors to retryOnError, and timeout precedes it, so each
            // attempt gets 60 seconds.
            val observable = observableParse.timeout(60L, TimeUnit.SECONDS)
                .retryWhen(RetryUrlMapperD(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // ActivityProgressConsumerD calls showLoading(isShowLoading, false, false) on
            // subscribe, and PageDeliveryConsumer passes the page to onPageSuccess.
            val consumer1 = ActivityProgressConsumerD(ac, isShowLoading)
            val consumer2 = PageDeliveryConsumer(callBack)
            (
                observable
                    .doOnSubscribe(consumer1)
                    .doFinally {
                        // Runs on success, error or disposal, reporting the starting flag to
                        // onLoadingStateChanged.
                        setActivityLoaded(
                            ac, isShowLoading)
                    }
            ).life(ac)
                .subscribe(consumer2, ErrorHandler { errorInfo: ErrorInfo ->
                    handleActivityListener(callBack, ac, errorInfo)
                })

        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getFragmentWithOptions(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            // The PageCallback overload of postFragmentCached with ONLY_NETWORK and no parameters.
            postFragmentCached(fragment, isShowLoading, isUserCenter, CacheMode.ONLY_NETWORK, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getFragmentWithCacheMode(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            cacheMode: CacheMode,
            url: String,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            // Same, but with the caller's cacheMode.
            postFragmentCached(fragment, isShowLoading, isUserCenter, cacheMode, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getFragmentWithOptionsSimple(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // postFragment2 with an empty body map.
            postFragment2(fragment, isShowLoading, isUserCenter, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getFragmentWithLoadingSimple(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // postFragment2 with user center off.
            postFragment2(fragment, isShowLoading, false, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> getFragmentSimple(fragment: BaseFragment<*>, url: String, type: Class<T>, callBack: ResultCallback<T>) {
            // postFragment2 with both flags off.
            postFragment2(fragment, false, false, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> postFragmentCached(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            cacheMode: CacheMode,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            // The PageCallback overload: a paged GET bound to a fragment.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // The map goes into the query string, and the caller's cacheMode applies.
            val observableParse = param.addAllQuery(map).setCacheMode(cacheMode)
                .toObservableResponsePageModel(type)
            // RetryUrlMapperG hands errors to retryOnError, with 60 seconds per attempt.
            val observable = observableParse.timeout(60L, TimeUnit.SECONDS)
                .retryWhen(RetryUrlMapperG(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // FragmentProgressConsumerD requests loading on subscribe, and PageDeliveryConsumerB
            // delivers the page.
            val consumerLoading = FragmentProgressConsumerD(fragment, isShowLoading)
            val consumerSuccess = PageDeliveryConsumerB(callBack)
            (
                observable
                    .doOnSubscribe(consumerLoading)
                    .doFinally {
                        // Reports the starting flag to onLoadingFinished whatever the outcome.
                        setFragmentActive(fragment, isShowLoading)
                    }
            ).life(fragment)
                .subscribe(consumerSuccess, ErrorHandler { errorInfo: ErrorInfo ->
                    handleFragmentPageError(callBack, fragment, errorInfo)
                })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> uploadFiles(
            owner: LifecycleOwner,
            isUserCenter: Boolean,
            url: String,
            list: List<StsFilePostBean>,
            type: Class<T>,
            subscribeScheduler: Scheduler,
            observeScheduler: Scheduler,
            callBack: ResultCallback2<T>
        ) {
            // postJsonArray sends the list as a JSON array body.
            val param = RxHttp.postJsonArray(url)
            applyUserCenter(param, isUserCenter)
            // ONLY_NETWORK applies, with no Rx timeout and no retry, on the caller's schedulers.
            val observable = param.addAll(list)
                .setCacheMode(CacheMode.ONLY_NETWORK).toObservableResponse(type)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
            val consumer2 = ResultForwarderB(callBack)
            // Non-401 failures reach onError through handleCallbackError.
            observable.life(owner)
                .subscribe(consumer2, ErrorHandler { errorInfo: ErrorInfo ->
                    handleCallbackError(callBack, errorInfo)
                })

        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> postActivity(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // putJson makes a PUT with the map in the JSON body.
            val paramChecked = RxHttp.putJson(url)
            applyUserCenter(paramChecked, isUserCenter)
            val observableParse = paramChecked.addAll(map)
                .toObservableResponse(type)
            // RetryUrlMapperB hands errors to retryOnError, with 60 seconds per attempt.
            val observable = observableParse.timeout(60L, TimeUnit.SECONDS)
                .retryWhen(RetryUrlMapperB(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // ActivityProgressConsumerC shows loading on subscribe, and SuccessForwarderD forwards
            // the value.
            val progress = ActivityProgressConsumerC(ac, isShowLoading)
            val callback2 = SuccessForwarderD(callBack)
            (
                observable
                    .doOnSubscribe(progress)
                    .doFinally {
                        // Reports the starting flag to onLoadingStateChanged.
                        setActivityActive(ac, isShowLoading)
                    }
            ).life(ac)
                .subscribe(callback2, ErrorHandler { errorInfo: ErrorInfo ->
                    handleActivityFailure(callBack, ac, errorInfo)
                })

        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> postFragment2(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // A JSON PUT with the map in the body.
            val param = RxHttp.putJson(url)
            applyUserCenter(param, isUserCenter)
            val observableParse = param.addAll(map)
                .toObservableResponse(type)
            // Retried through RetryWhenFunctionC, with 60 seconds per attempt.
            val observable = observableParse.timeout(60L, TimeUnit.SECONDS)
                .retryWhen(RetryWhenFunctionC(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // ShowLoadingConsumerD handles loading on subscribe, and SuccessForwarder forwards the
            // value.
            val progress = ShowLoadingConsumerD(fragment, isShowLoading)
            val dataSuccess = SuccessForwarder(callBack)
            (
                observable
                    .doOnSubscribe(progress)
                    .doFinally {
                        // Reports the starting flag to onLoadingFinished.
                        setFragmentLoaded(fragment, isShowLoading)
                    }
            ).life(fragment)
                .subscribe(dataSuccess, ErrorHandler { errorInfo: ErrorInfo ->
                    handleFragmentError(callBack, fragment, errorInfo)
                })

        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> postActivityWithCache(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            appToken: String?,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            cacheMode: CacheMode,
            callBack: ResultCallback<T>
        ) {
            // A GET, on the user-center domain when asked.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // The appToken header is added only when appToken is non-null.
            appToken?.let { param.addHeader("appToken", it) }
            // addAll on a GET puts the map in the query string, and cacheMode decides whether the
            // cache or the network answers.
            val observableParse = param.addAll(map)
                .setCacheMode(cacheMode).toObservableResponse(type)
            // Retried through UrlRetryMapper3, with 60 seconds per attempt.
            val observable = observableParse.timeout(60L, TimeUnit.SECONDS)
                .retryWhen(UrlRetryMapper3(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val progress = ActivityLoadingConsumer2(ac, isShowLoading)
            val callback2 = DataSuccessConsumer4(callBack)
            // doOnSubscribe and doFinally wrap loading, and life(ac) binds the request to the
            // Activity.
            observable.doOnSubscribe(progress).doFinally {
                setActivityStateFlag(ac, isShowLoading)
            }.life(ac).subscribe(callback2, ErrorHandler { errorInfo: ErrorInfo ->
                handleActivityEvent(callBack, ac, errorInfo)
            })

        }

        @JvmStatic
        fun getStringCallback(ac: BaseActivity<*>, url: String, callBack: Consumer<String>) {
            // A GET with no user-center option.
            val param = RxHttp.get(url)
            // The body is read as a String without parsing.
            val observableParse = param.setCacheMode(CacheMode.ONLY_NETWORK).toObservableString()
            // A 60-second timeout and no retry.
            val observable = observableParse.timeout(60L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Failures go to ErrorLogConsumer only. The Consumer<String> callback sees successes only.
            observable.life(ac).subscribe(callBack, ErrorLogConsumer)

        }

        /**
         * 根据错误码判断是否重试，retryCount 达到 2 时不再重试
         */
        fun shouldRetry(errorInfo: ErrorInfo, retryCount: Int, isImageUpload: Boolean): Boolean {
            // Two or more earlier attempts stop retrying whatever the code. For example,
            // retryCount 2 with code 503 gives false.
            if (retryCount >= 2) {
                return false
            }
            // Listed codes are decided first. Any other code retries when it is below 400 or 500
            // and above: 503 retries, 404 does not. -1 is listed as false because the rule for the
            // rest would retry it. -1009 retries only for image uploads.
            return when (val code = errorInfo.errorCode) {
                -1000, -1006 -> true
                -1009 -> isImageUpload
                -1 -> false
                -1001, 401, -1010, -1008 -> false
                else -> code < 400 || code >= 500
            }
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> observeOwnerWithMap(
            owner: LifecycleOwner,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = HashMap(),
            type: Class<T>,
            subscribeScheduler: Scheduler,
            observeScheduler: Scheduler,
            callBack: ResultCallback2<T>
        ) {
            // A GET with map as parameters on the caller's schedulers, with no timeout and no
            // retry.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // Non-401 failures reach onError through handleCallbackErrorSimple.
            param.addAll(map).toObservableResponse(type).subscribeOn(subscribeScheduler).observeOn(observeScheduler)
                .life(owner)
                .subscribe(
                    ResultForwarderC(callBack),
                    ErrorHandler { error -> handleCallbackErrorSimple(callBack, error) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchPageWithMode(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean = false,
            appToken: String? = null,
            url: String,
            map: HashMap<String, Any> = HashMap(),
            type: Class<T>,
            mode: CacheMode = CacheMode.ONLY_NETWORK,
            callBack: ListRequestCallback<T>
        ) {
            // A list GET for an Activity.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // A non-null appToken is added as a header.
            if (appToken != null) {
                param.addHeader("appToken", appToken)
            }
            // Map as GET parameters and the given cache mode. Retries go through RetryUrlMapperE
            // and retryOnError with 60 seconds per attempt. 401 in errorCode leads to
            // onLoginRequired; other errors go to the list callback's onError.
            param.addAll(map).setCacheMode(mode).toObservableResponseList(type)
                .timeout(60L, TimeUnit.SECONDS)
                .retryWhen(RetryUrlMapperE(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ActivityLoadingConsumer4(ac, isShowLoading))
                .doFinally { setActivityVisible(ac, isShowLoading) }
                .life(ac)
                .subscribe(
                    ListSuccessConsumer(callBack),
                    ErrorHandler { error -> onActivityListError(callBack, ac, error) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchActivityListGet(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            list: List<Int> = ArrayList(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // deleteJsonArray makes a DELETE whose body is the JSON array of ints.
            val param = RxHttp.deleteJsonArray(url)
            applyUserCenter(param, isUserCenter)
            // ONLY_NETWORK, with a 60-second timeout per attempt and RetryUrlMapperF;
            // ActivityProgressConsumer shows loading.
            param.addAll(list).setCacheMode(CacheMode.ONLY_NETWORK).toObservableResponse(type)
                .timeout(60L, TimeUnit.SECONDS)
                .retryWhen(RetryUrlMapperF(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ActivityProgressConsumer(ac, isShowLoading))
                .doFinally { setActivityVisible(ac, isShowLoading) }
                .life(ac)
                .subscribe(
                    SuccessForwarderB(callBack),
                    ErrorHandler { error -> handleActivityError(callBack, ac, error) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchActivityListPost(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean = false,
            url: String,
            list: List<Int> = ArrayList(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // postJsonArray makes a POST whose body is the JSON array of ints.
            val param = RxHttp.postJsonArray(url)
            applyUserCenter(param, isUserCenter)
            // ONLY_NETWORK, with RetryUrlMapperI; ActivityProgressConsumerB shows loading.
            param.addAll(list).setCacheMode(CacheMode.ONLY_NETWORK).toObservableResponse(type)
                .timeout(60L, TimeUnit.SECONDS)
                .retryWhen(RetryUrlMapperI(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ActivityProgressConsumerB(ac, isShowLoading))
                .doFinally { setActivityVisible(ac, isShowLoading) }
                .life(ac)
                .subscribe(
                    SuccessForwarderC(callBack),
                    ErrorHandler { error -> handleActivityError(callBack, ac, error) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchFragmentListPost(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            list: List<Int> = ArrayList(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // The fragment counterpart of fetchActivityListPost.
            val param = RxHttp.postJsonArray(url)
            applyUserCenter(param, isUserCenter)
            // ONLY_NETWORK, with RetryUrlMapperC; errors go to handleFragmentError.
            param.addAll(list).setCacheMode(CacheMode.ONLY_NETWORK).toObservableResponse(type)
                .timeout(60L, TimeUnit.SECONDS)
                .retryWhen(RetryUrlMapperC(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FragmentLoadingConsumer2(fragment, isShowLoading))
                .doFinally { setFragmentLoading(fragment, isShowLoading) }
                .life(fragment)
                .subscribe(
                    SuccessForwarderF(callBack),
                    ErrorHandler { error -> handleFragmentError(callBack, fragment, error) })
        }

        /**
         * The builders call this right after creating the request and before adding parameters.
         */
        fun applyUserCenter(param: RxHttp<*, *>, isUserCenter: Boolean) {
            if (isUserCenter) {
                // Called only when isUserCenter is true; otherwise the request keeps the domain
                // RxHttp gives it.
                param.setDomainToUserCenterUrlIfAbsent()
            }
        }



        @JvmStatic
        fun <T : Any> getFragment2(fragment: BaseFragment<*>, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // postFragment3 with loading and user center off and no parameters.
            postFragment3(fragment, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getFragmentWithLoading(fragment: BaseFragment<*>, isShowLoading:Boolean, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // postFragment3 with the given loading flag.
            postFragment3(fragment, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getFragmentWithFlags(fragment: BaseFragment<*>, isShowLoading:Boolean,isUserCenter:Boolean, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // postFragment3 with both flags.
            postFragment3(fragment, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getFragmentSimple2(fragment: BaseFragment<*>, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // requestFragmentWithCache with defaults: loading off, ONLY_NETWORK, no parameters.
            requestFragmentWithCache(fragment, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getFragmentNoLoading(fragment: BaseFragment<*>, isShowLoading:Boolean, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // requestFragmentWithCache with the given loading flag.
            requestFragmentWithCache(fragment, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getFragmentFlags(fragment: BaseFragment<*>, isShowLoading:Boolean,isUserCenter:Boolean, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // requestFragmentWithCache with both flags.
            requestFragmentWithCache(fragment, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getActivitySimple(ac: BaseActivity<*>, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // requestActivity with all defaults.
            requestActivity(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getActivityNoLoading(ac: BaseActivity<*>, isShowLoading:Boolean, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // requestActivity with the given loading flag.
            requestActivity(ac, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getActivityFlags(ac: BaseActivity<*>, isShowLoading:Boolean, isUserCenter: Boolean, url: String, type: Class<T>, callBack: ResultCallback<T>){
            // requestActivity with both flags.
            requestActivity(ac, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> postFragment3(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = emptyMap(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ){
            // deleteJson with addAllQuery below makes a DELETE whose map goes into the query
            // string.
            val param = RxHttp.deleteJson(url)
            applyUserCenter(param, isUserCenter)
            // retryDelay waits 1 s before the first retry and 2 s before the second, and the third
            // error goes to the error handler.
            val request = param
                .addAllQuery(map)
                .toObservableResponse(type)
                .timeout(60, TimeUnit.SECONDS)
                .retryWhen { errors -> retryDelay(url, errors) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (isShowLoading) fragment.showDefaultLoading2() }
                .doFinally {
                    // dismissLoading runs only when this request showed loading, so a silent
                    // request leaves any open dialog alone.
                    if (isShowLoading) fragment.dismissLoading()
                }
            request.life(fragment)
                .subscribe(
                    { callBack.onSuccess(it) },
                    ErrorHandler { errorInfo ->
                        KLog.warn("postFragment 错误: $errorInfo")
                        // Code 401 is treated as an expired login, and no error message is shown
                        // for it. Every other code goes through onRequestError.
                        if (errorInfo.getErrorCode() == 401) {
                            // The fragment must still have a Context when the error arrives,
                            // because the !! throws otherwise.
                            callBack.onLoginExpired(fragment.context!!)
                        } else {
                            // The inline RequestAction shows the message as a toast, after the
                            // throttle in the default onError.
                            callBack.onRequestError(
                                errorInfo,
                                object : RequestAction {
                                    override fun showMessage(message: String?) {
                                        ToastUtils.showTextToast(message)
                                    }
                                }
                            )
                        }
                    }
                )
        }

        @JvmStatic
        fun <T : Any> getFragmentWithMode(fragment: BaseFragment<*>, isShowLoading:Boolean, isUserCenter: Boolean, url: String, map: java.util.HashMap<String, Any>, type: Class<T>, mode: CacheMode, callBack: ListRequestCallback<T>){
            // The list overload of postFragmentCached with the caller's cache mode and cache time
            // 0.
            postFragmentCached(fragment,isShowLoading, isUserCenter, url,map,type,mode,callBack = callBack)
        }

        @JvmStatic
        fun <T : Any> getFragmentMap(fragment: BaseFragment<*>, isShowLoading:Boolean, isUserCenter: Boolean, url: String, map: java.util.HashMap<String, Any>, type: Class<T>, callBack: ListRequestCallback<T>){
            // The list overload of postFragmentCached with ONLY_NETWORK and cache time 0.
            postFragmentCached(fragment,isShowLoading, isUserCenter, url,map,type,callBack = callBack)
        }

        /**
         * 带缓存的Fragment请求（列表数据）
         */
        @JvmStatic
        fun <T : Any> postFragmentCached(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: HashMap<String, Any>,
            type: Class<T>,
            mode: CacheMode = CacheMode.ONLY_NETWORK,
            cacheTime: Long = 0,
            callBack: ListRequestCallback<T>
        ) {
            // A list GET for a fragment.
            val param = RxHttp.get(url)
            applyUserCenter(param, isUserCenter)
            // The map is added as GET parameters. cacheTime, 0 by default, goes to
            // setCacheValidTime, and retryDelay retries twice with 1 s and 2 s waits.
            val request = param
                .addAll(map)
                .setCacheMode(mode)
                .setCacheValidTime(cacheTime)
                .toObservableResponseList(type)
                .timeout(60, TimeUnit.SECONDS)
                .retryWhen { errors -> retryDelay(url, errors) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (isShowLoading) fragment.showDefaultLoading2() }
                .doFinally {
                    // Closes loading only if this request showed it.
                    if (isShowLoading) fragment.dismissLoading()
                }

            request.life(fragment)
                .subscribe(
                    { callBack.onSuccess(it) },
                    ErrorHandler { errorInfo ->
                        KLog.warn("postFragmentCached错误: $errorInfo")
                        when {
                            // 401 in errorCode leads to onLoginRequired with the fragment's
                            // Context, which the !! requires to be present. The
                            // ListRequestCallback default onError logs and does not use the toast
                            // action.
                            errorInfo.getErrorCode() == 401 -> callBack.onLoginRequired(fragment.context!!)
                            else -> callBack.onError(errorInfo, object : RequestAction {
                                override fun showMessage(message: String?) {
                                    ToastUtils.showTextToast(message)
                                }
                            })
                        }
                    }
                )
        }

        @JvmStatic
        fun uploadDeviceInfo(owner: LifecycleOwner){
            // The fields come from android.os.Build; SUPPORTED_ABIS[0] is the preferred ABI.
            val map = mutableMapOf<String, Any>().apply {
                put("type", 0);
                put("brand", Build.BRAND);
                put("model", Build.MODEL);
                put("systemVersion", Build.VERSION.RELEASE);
                put("apiVersion", Build.VERSION.SDK_INT);
                put("cpuArchitecture", Build.SUPPORTED_ABIS[0]);
            }
            // A JSON POST to the given path, with the default domain because applyUserCenter
            // receives false.
            val param = RxHttp.postJson("srv/appPhoneModel")
            applyUserCenter(param, false)
            val request = param
                .addAll(map)
                .toObservableString()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // Success is ignored and failures are only logged; the request is disposed with the
            // owner.
            request.life(owner)
                    .subscribe(
                            { },
                            ErrorHandler { errorInfo -> KLog.warn("uploadDeviceInfo errorInfo: $errorInfo") }
                    )
        }

        /**
         * Reports the file as invalid unless MediaFileUtils classes the path as image, video or
         * raw and the file exists, is readable and is not empty.
         */
        fun isFileInvalid(filePath: String): Boolean {
            val file = File(filePath)
            // For example, an image path that exists and is readable but has length 0 counts as
            // invalid, as does any path MediaFileUtils puts in none of the three groups.
            return !((MediaFileUtils.isImageFile(filePath)
                    || MediaFileUtils.isVideoFile(filePath)
                    || MediaFileUtils.isRawFile(filePath)) && file.exists()
                    && file.canRead() && file.length() != 0L)
        }

        /**
         * Pairs each error with 1, 2 or 3. Numbers 1 and 2 resubscribe after that many seconds; on
         * the third error retryCount is 3, more than MAX_RETRIES, and the error is rethrown. The
         * range ends after three items, so at most three errors are paired.
         */
        fun retryDelay(url: String, errors: Observable<Throwable>): Observable<Long> {
            // Pair each error with an attempt number; the error after the last retry is handed on
            return errors.zipWith(Observable.range(1, MAX_RETRIES + 1)) { error: Throwable, retryCount: Int ->
                if (retryCount > MAX_RETRIES) throw error
                // Each retry is logged with its url and attempt number before waiting.
                KLog.warn("retry $url ($retryCount): ${error.message}")
                retryCount
            }
                .flatMap { retryCount: Int -> Observable.timer(retryCount.toLong(), TimeUnit.SECONDS) }
        }

        @JvmStatic
        fun <T : Any> postActivity2(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = emptyMap(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // deleteJson with addAllQuery makes a DELETE with the map in the query string.
            val param = RxHttp.deleteJson(url)
            applyUserCenter(param, isUserCenter)
            // A 60-second timeout per attempt and retryDelay, with waits of 1 s and 2 s.
            val request = param
                .addAllQuery(map)
                .toObservableResponse(type)
                .timeout(60, TimeUnit.SECONDS)
                .retryWhen { errors -> retryDelay(url, errors) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (isShowLoading) ac.showLoading2() }
                .doFinally {
                    // Closes loading only if this request showed it.
                    if (isShowLoading) ac.dismissLoading()
                }

            request.life(ac)
                .subscribe(
                    { callBack.onSuccess(it) },
                    ErrorHandler { errorInfo ->
                        KLog.warn("postActivity 错误: $errorInfo")
                        if (errorInfo.getErrorCode() == 401) {
                            // The Activity is the Context for the login screen. Other errors go to
                            // onRequestError with a toast action.
                            callBack.onLoginExpired(ac)
                        } else {
                            callBack.onRequestError(
                                errorInfo,
                                object : RequestAction {
                                    override fun showMessage(message: String?) {
                                        ToastUtils.showTextToast(message)
                                    }
                                }
                            )
                        }
                    }
                )
        }

        fun <T : Any> handleError(error: Throwable, callBack: ProgressCallback<T>) {
            val errorInfo = ErrorInfo(error)
            KLog.warn("postImages errorInfo: $errorInfo")
            if (errorInfo.getErrorCode() == 401) {
                callBack.onStart()
            } else {
                callBack.onError(errorInfo)
            }
        }

        @JvmStatic
        fun <T : Any> subscribeFragmentBatch(
            fragment: BaseFragment<*>,
            sources: Array<out ObservableSource<out T>>,
            callBack: RequestObserver
        ): Disposable {
            // mergeArray subscribes to every source at once and interleaves their items. Loading
            // is shown once on subscribe and dismissed once at the end.
            return Observable.mergeArray(*sources)
                .doOnSubscribe { fragment.showDefaultLoading2() }
                .doFinally { fragment.dismissLoading() }
                .let {
                    // Bound to the fragment, so every source is disposed together when its
                    // lifecycle ends.
                    it.life(fragment)
                }
                .subscribe(
                    { callBack.onNext(it) },
                    ErrorHandler { errorInfo ->
                        if (errorInfo.getErrorCode() == 401) {
                            // The first error from any source ends the merged stream and disposes
                            // the others, so onFinish is not called. The !! needs the fragment to
                            // still have a Context.
                            callBack.onLoginExpired(fragment.context!!)
                        } else {
                            callBack.onRequestError(errorInfo, object : RequestAction {
                                override fun showMessage(message: String?) {
                                    ToastUtils.showTextToast(message)
                                }
                            })
                        }
                    },
                    { callBack.onFinish() }
                )
        }

        @JvmStatic
        fun <T : Any> subscribeActivityBatch(
            ac: BaseActivity<*>,
            sources: Array<out ObservableSource<out T>>,
            callBack: RequestObserver
        ): Disposable {
            // The Activity counterpart of subscribeFragmentBatch, with one loading dialog for the
            // whole batch.
            return Observable.mergeArray(*sources)
                .doOnSubscribe { ac.showLoading2() }
                .doFinally { ac.dismissLoading() }
                .let {
                    // Bound to the Activity, so every source is disposed together.
                    it.life(ac)
                }
                .subscribe(
                    { callBack.onNext(it) },
                    ErrorHandler { errorInfo ->
                        if (errorInfo.getErrorCode() == 401) {
                            // A 401 from any source ends the batch with onLoginExpired. Other
                            // errors go to onRequestError with a toast action.
                            callBack.onLoginExpired(ac)
                        } else {
                            callBack.onRequestError(errorInfo, object : RequestAction {
                                override fun showMessage(message: String?) {
                                    ToastUtils.showTextToast(message)
                                }
                            })
                        }
                    },
                    { callBack.onFinish() }
                )
        }

        /**
         * 接口重试：每次出错交给 RetryDecisionFunction 判断，可重试的错误立即重试，最多 MAX_RETRIES 次。
         */
        @JvmStatic
        fun retryOnError(url: String, errors: Observable<Throwable>): ObservableSource<*> {
            // The range gives 0, 1 and 2, so zip pairs at most the first three errors. What each
            // pair leads to is decided by RetryDecisionFunction and ZeroDelayFunction.
            return errors.zipWith(Observable.range(0, MAX_RETRIES + 1), RetryDecisionFunction(url))
                .flatMap(ZeroDelayFunction)
        }

        /**
         * 无loading-Observable请求，只走网络；params 可为 null。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchWithParams(
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>
        ): Observable<T> = getNetworkOnly(isUserCenter, url, params ?: emptyMap(), clazz)

        /**
         * 列表请求，只走网络，出错时返回空列表；params 可为 null。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchList(
            isUserCenter: Boolean = false,
            url: String,
            params: HashMap<String, Any>? = null,
            clazz: Class<T>
        ): Observable<MutableList<T>> = getListWithMap(isUserCenter, url, params ?: HashMap(), clazz)

        /**
         * Activity请求，参数放在请求体中，超时60秒（同 postInActivity）；params 可为 null。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityMap(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = postInActivity(ac, isShowLoading, isUserCenter, url, params ?: emptyMap(), clazz, callback)

        /**
         * 带缓存模式的 Activity GET 请求（同 postActivityWithCache，不带 appToken）；params 与 cacheMode 可为 null，
         * 为 null 时不带参数、只走网络。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityCached(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            cacheMode: CacheMode? = null,
            callback: ResultCallback<T>
        ) = postActivityWithCache(
            ac, isShowLoading, isUserCenter, null, url, params ?: emptyMap(), clazz,
            cacheMode ?: CacheMode.ONLY_NETWORK, callback
        )

        /**
         * 带缓存模式的 Fragment GET 请求（同 requestFragmentWithCache）；params 与 cacheMode 可为 null。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentCached(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            cacheMode: CacheMode? = null,
            callback: ResultCallback<T>
        ) = requestFragmentWithCache(
            fragment, isShowLoading, isUserCenter, url, params ?: emptyMap(), clazz,
            cacheMode ?: CacheMode.ONLY_NETWORK, callback
        )

        // Names the screens call for requests that the members above already make.

        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchActivityCached(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            cacheMode: CacheMode? = null,
            callback: ResultCallback<T>
        ) = requestActivityCached(ac, isShowLoading, isUserCenter, url, params, clazz, cacheMode, callback)

        /**
         * Same target and arguments as fetchActivityCached: a GET through postActivityWithCache.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityListCachedTask(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            cacheMode: CacheMode? = null,
            callback: ResultCallback<T>
        ) = requestActivityCached(ac, isShowLoading, isUserCenter, url, params, clazz, cacheMode, callback)

        /**
         * Forwards to requestActivityMap, then postInActivity: a JSON POST with params in the
         * body.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityWithMap(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = requestActivityMap(ac, isShowLoading, isUserCenter, url, params, clazz, callback)

        /**
         * Same target as requestActivityWithMap.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityNoMap(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = requestActivityMap(ac, isShowLoading, isUserCenter, url, params, clazz, callback)

        /**
         * Same target as requestActivityWithMap.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityParams(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = requestActivityMap(ac, isShowLoading, isUserCenter, url, params, clazz, callback)

        /**
         * Same target as requestActivityWithMap; a null params becomes an empty body map.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> postActivityMap(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = requestActivityMap(ac, isShowLoading, isUserCenter, url, params, clazz, callback)

        /**
         * 列表请求（Activity），只走网络；params 可为 null。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityWithCache(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: HashMap<String, Any>? = null,
            clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = fetchPageWithMode(ac, isShowLoading, isUserCenter, null, url, params ?: HashMap(), clazz, callBack = callback)

        /**
         * Forwards to requestActivityWithCache, then fetchPageWithMode.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestList(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: HashMap<String, Any>? = null,
            clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = requestActivityWithCache(ac, isShowLoading, isUserCenter, url, params, clazz, callback)

        @JvmStatic
        fun <T : Any> requestActivityList(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = requestActivityWithCache(ac, isShowLoading, isUserCenter, url, null, clazz, callback)

        /**
         * 分页请求（Activity），只走网络。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestActivityCacheMode(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            url: String,
            params: Map<String, Any> = emptyMap(),
            clazz: Class<T>,
            callback: PageCallback<T>
        ) = getActivityCached(ac, isShowLoading, false, CacheMode.ONLY_NETWORK, url, params, clazz, callback)

        /**
         * 分页请求（Fragment），只走网络。
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> requestFragmentCacheMode(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = false,
            url: String,
            params: Map<String, Any> = emptyMap(),
            clazz: Class<T>,
            callback: PageCallback<T>
        ) = postFragmentCached(fragment, isShowLoading, false, CacheMode.ONLY_NETWORK, url, params, clazz, callback)

        /**
         * requestFragmentWithCache with ONLY_NETWORK and params as GET parameters.
         */
        @JvmStatic
        fun <T : Any> requestWithQuery(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            params: Map<String, Any>,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = requestFragmentWithCache(fragment, isShowLoading, isUserCenter, url, params, clazz, callBack = callback)

        /**
         * requestFragmentMap, a JSON POST with params in the body.
         */
        @JvmStatic
        fun <T : Any> postMap(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            params: Map<String, Any>,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = requestFragmentMap(fragment, isShowLoading, isUserCenter, url, params, clazz, callback)

        /**
         * fetchFragmentListPost, which posts ids as a JSON array.
         */
        @JvmStatic
        fun <T : Any> requestFragmentWithIds(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            ids: List<Int>,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = fetchFragmentListPost(fragment, isShowLoading, isUserCenter, url, ids, clazz, callback)

        /**
         * 提交 id 列表（Fragment）。
         */
        @JvmStatic
        fun <T : Any> post(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            ids: List<Int>,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = fetchFragmentListPost(fragment, isShowLoading, isUserCenter, url, ids, clazz, callback)

        /**
         * 带有生命周期绑定的 POST 请求，调用方指定两个调度器。
         */
        @JvmStatic
        fun <T : Any> post(
            owner: LifecycleOwner,
            url: String,
            map: Map<String, Any?>,
            clazz: Class<T>,
            scheduler: Scheduler,
            schedulerSuccess: Scheduler,
            callback: ResultCallback2<T>
        ) = postWithLifecycle(owner, url, map, clazz, scheduler, schedulerSuccess, callback)

        /**
         * 带有生命周期绑定的 GET 请求，调用方指定两个调度器。
         */
        @JvmStatic
        fun <T : Any> get(
            owner: LifecycleOwner,
            url: String,
            clazz: Class<T>,
            scheduler: Scheduler,
            schedulerSuccess: Scheduler,
            callback: ResultCallback2<T>
        ) = getWithLifecycle(owner, url, clazz, scheduler, schedulerSuccess, callback)

        /**
         * Fragment overload of get: requestFragmentCached with loading off and ONLY_NETWORK.
         */
        @JvmStatic
        fun <T : Any> get(
            fragment: BaseFragment<*>,
            url: String,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = requestFragmentCached(fragment, url = url, clazz = clazz, callback = callback)

        /**
         * Same target as the LifecycleOwner get.
         */
        @JvmStatic
        fun <T : Any> request(
            owner: LifecycleOwner,
            url: String,
            clazz: Class<T>,
            scheduler: Scheduler,
            schedulerSuccess: Scheduler,
            callback: ResultCallback2<T>
        ) = getWithLifecycle(owner, url, clazz, scheduler, schedulerSuccess, callback)

        /**
         * 删除 id 列表（Activity）。
         */
        @JvmStatic
        fun <T : Any> request(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            ids: List<Int>,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = fetchActivityListGet(ac, isShowLoading, isUserCenter, url, ids, clazz, callback)

        /**
         * Passes null for cacheMode, which requestFragmentCached turns into ONLY_NETWORK.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> request(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>,
            callback: ResultCallback<T>
        ) = requestFragmentCached(fragment, isShowLoading, isUserCenter, url, params, clazz, null, callback)

        /**
         * Forwards to fetchWithParams, then getNetworkOnly; a null params sends no query.
         */
        @JvmStatic
        @JvmOverloads
        fun <T : Any> makeGetRequestActivity(
            isUserCenter: Boolean = false,
            url: String,
            params: Map<String, Any>? = null,
            clazz: Class<T>
        ): Observable<T> = fetchWithParams(isUserCenter, url, params, clazz)

        /**
         * Fragment overload of getList: requestFragmentList, then the list overload of
         * postFragmentCached with loading off.
         */
        @JvmStatic
        fun <T : Any> getList(
            fragment: BaseFragment<*>,
            url: String,
            clazz: Class<T>,
            callback: ListRequestCallback<T>
        ) = requestFragmentList(fragment, url, clazz, callback)

        /**
         * Forwards to fetchPage, so a failure yields an empty PageModel.
         */
        @JvmStatic
        fun <T : Any> getPageWithParams(url: String, params: Map<String, Any>, clazz: Class<T>): Observable<PageModel<T>> =
            fetchPage(url, params, clazz)
    }
}
