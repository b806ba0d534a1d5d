package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import bd.g
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.StsFilePostBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.rxjava.rxlife.e
import app.error.ErrorHandler
import app.error.ErrorInfo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.media.ActivityTracker
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.p
import app.status.RequestAction
import yc.b_2
import zc.o0_2

/**
 * The lint suppression covers the subscription results that every request method below discards.
 */
@SuppressLint("CheckResult")
class HttpClient {
    companion object {
        /**
         * Shared by every ListCallback and PageCallback, so one error shown through either
         * interface throttles the same message in the other. It is stamped only when a message is
         * actually shown.
         */
        var lastErrorTime: Long = 0

        @JvmStatic
        @JvmOverloads
        fun <T> getActivityDefault2(ac: BaseActivity<*>, url: String, type: Class<T>, callBack: ResultCallback<T>) {
            requestActivityListAll(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getActivityWithLogin(ac: BaseActivity<*>, url: String, type: Class<T>, callBack: ListCallback<T>) {
            requestListWithToken(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getActivityNoCache(ac: BaseActivity<*>, url: String, type: Class<T>, callBack: ResultCallback<T>) {
            requestActivityList(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getLifecycleOwner(
            owner: LifecycleOwner, url: String, type: Class<T>, subscribeScheduler: o0_2, observeScheduler: o0_2,
            callBack: ResultCallback2<T>
        ) {
            requestLifecycleList(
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
        fun <T> getFragment(fragment: BaseFragment<*>, url: String, type: Class<T>, callBack: PageCallback<T>) {
            // Shorthand for a page request with no loading indicator, no user-center flag, network
            // only, and no parameters.
            postFragmentCached(fragment, false, false, CacheMode.ONLY_NETWORK, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getFragmentWithLoading(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            postFragmentCached(fragment, isShowLoading, false, CacheMode.ONLY_NETWORK, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getLifecycleWithLoading(
            owner: LifecycleOwner,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            subscribeScheduler: o0_2,
            observeScheduler: o0_2,
            callBack: ResultCallback2<T>
        ) {
            requestLifecycleList(
                owner,
                isShowLoading,
                url,
                type = type,
                subscribeScheduler = subscribeScheduler,
                observeScheduler = observeScheduler,
                callBack = callBack
            )
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getActivity(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            appToken: String?,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // postActivityWithCache takes cacheMode before callBack. This differs from the order
            // used here, so keep named or careful positional arguments when editing.
            postActivityWithCache(ac, isShowLoading, isUserCenter, appToken, url, map, type, CacheMode.ONLY_NETWORK, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getActivityCached(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            cacheMode: CacheMode,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            val param = p.k.f(url)
            // Applied to the freshly built param before parameters, cache mode and parse type are
            // chained on.
            applyUserCenter(param, isUserCenter)
            val observableParse = param.G(map).N0(cacheMode)
                .z(type)
            // Each request gets its own retry mapper built from the same url, along with the fixed
            // 60-second value.
            val observable = observableParse.o7(60L, TimeUnit.SECONDS)
                .r5(RetryUrlMapperD(url))
                .o6(Schedulers.e())
                .x4(b_2.f())
            val consumer1 = FragmentProgressConsumer(ac, isShowLoading)
            val consumer2 = PageDeliveryConsumer(callBack)
            e.r(
                observable
                    .i2(consumer1)
                    .Z1 {
                        setActivityLoaded(
                            ac, isShowLoading)
                    }, ac
            )
                .e(consumer2, ErrorHandler { errorInfo: ErrorInfo ->
                    handleActivityListener(callBack, ac, errorInfo)
                })

        }

        @JvmStatic
        @JvmOverloads
        fun <T> getFragmentWithOptions(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            postFragmentCached(fragment, isShowLoading, isUserCenter, CacheMode.ONLY_NETWORK, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getFragmentWithCacheMode(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            cacheMode: CacheMode,
            url: String,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            postFragmentCached(fragment, isShowLoading, isUserCenter, cacheMode, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getFragmentWithOptionsSimple(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            postFragment2(fragment, isShowLoading, isUserCenter, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getFragmentWithLoadingSimple(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            postFragment2(fragment, isShowLoading, false, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getFragmentSimple(fragment: BaseFragment<*>, url: String, type: Class<T>, callBack: ResultCallback<T>) {
            postFragment2(fragment, false, false, url, emptyMap(), type, callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> postFragmentCached(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            cacheMode: CacheMode,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: PageCallback<T>
        ) {
            val param = p.k.f(url)
            // Same order as getActivityCached: user-center flag first, then parameters, cache mode
            // and page parsing.
            applyUserCenter(param, isUserCenter)
            val observableParse = param.G(map).N0(cacheMode)
                .z(type)
            val observable = observableParse.o7(60L, TimeUnit.SECONDS)
                .r5(UrlRetryMapperG(url))
                .o6(Schedulers.e())
                .x4(b_2.f())
            val consumerLoading = FragmentProgressConsumerD(fragment, isShowLoading)
            val consumerSuccess = PageDeliveryConsumerB(callBack)
            e.r(
                observable
                    .i2(consumerLoading)
                    .Z1 {
                        setFragmentActive(fragment, isShowLoading)
                    }, fragment
            )
                .e(consumerSuccess, ErrorHandler { errorInfo: ErrorInfo ->
                    handleFragmentPageError(callBack, fragment, errorInfo)
                })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> uploadFiles(
            owner: LifecycleOwner,
            isUserCenter: Boolean,
            url: String,
            list: List<StsFilePostBean>,
            type: Class<T>,
            subscribeScheduler: o0_2,
            observeScheduler: o0_2,
            callBack: ResultCallback2<T>
        ) {
            // Uploads use a caller-supplied scheduler pair and add no loading consumer, 60-second
            // value or retry mapper. Failures go only to handleDataError.
            val param = p.k.o(url)
            applyUserCenter(param, isUserCenter)
            // The list is sent as the body, and the cache mode is fixed to network only whatever
            // the caller uses elsewhere.
            val observable = param.v1(list)
                .N0(CacheMode.ONLY_NETWORK).w(type)
                .o6(subscribeScheduler)
                .x4(observeScheduler)
            val consumer2 = ResultForwarderB(callBack)
            e.r(observable, owner)
                .e(consumer2, ErrorHandler { errorInfo: ErrorInfo ->
                    handleDataError(callBack, errorInfo)
                })

        }

        @JvmStatic
        @JvmOverloads
        fun <T> postActivity(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            val paramChecked = p.k.r(url)
            applyUserCenter(paramChecked, isUserCenter)
            // No cache mode is set on this path, unlike the getActivityCached and
            // postActivityWithCache variants.
            val observableParse = paramChecked.t1(map)
                .w(type)
            val observable = observableParse.o7(60L, TimeUnit.SECONDS)
                .r5(RetryUrlMapperB(url))
                .o6(Schedulers.e())
                .x4(b_2.f())
            val progress = ActivityProgressConsumerC(ac, isShowLoading)
            val callback2 = SuccessForwarderD(callBack)
            e.r(
                observable
                    .i2(progress)
                    .Z1 {
                        setActivityActive(ac, isShowLoading)
                    }, ac
            )
                .e(callback2, ErrorHandler { errorInfo: ErrorInfo ->
                    handleActivityFailure(callBack, ac, errorInfo)
                })

        }

        @JvmStatic
        @JvmOverloads
        fun <T> postFragment2(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            val param = p.k.r(url)
            applyUserCenter(param, isUserCenter)
            // Same shape as postActivity, but tied to the fragment and reported through the
            // fragment handlers.
            val observableParse = param.t1(map)
                .w(type)
            val observable = observableParse.o7(60L, TimeUnit.SECONDS)
                .r5(RetryWhenFunctionC(url))
                .o6(Schedulers.e())
                .x4(b_2.f())
            val progress = ShowLoadingConsumerD(fragment, isShowLoading)
            val dataSuccess = SuccessForwarder(callBack)
            e.r(
                observable
                    .i2(progress)
                    .Z1 {
                        setFragmentLoaded(fragment, isShowLoading)
                    }, fragment
            )
                .e(dataSuccess, ErrorHandler { errorInfo: ErrorInfo ->
                    handleFragmentFailure(callBack, fragment, errorInfo)
                })

        }

        @JvmStatic
        @JvmOverloads
        fun <T> postActivityWithCache(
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
            val param = p.k.f(url)
            applyUserCenter(param, isUserCenter)
            // The appToken entry is added only when a token is given. A null token sends no such
            // entry at all.
            appToken?.let { param.S("appToken", it) }
            val observableParse = param.r1(map)
                .N0(cacheMode).w(type)
            val observable = observableParse.o7(60L, TimeUnit.SECONDS)
                .r5(UrlRetryMapper3(url))
                .o6(Schedulers.e())
                .x4(b_2.f())
            val progress = ActivityLoadingConsumer2(ac, isShowLoading)
            val callback2 = DataSuccessConsumer4(callBack)
            e.r(observable.i2(progress).Z1 {
                setActivityStateFlag(ac, isShowLoading)
            }, ac).e(callback2, ErrorHandler { errorInfo: ErrorInfo ->
                handleActivityEvent(callBack, ac, errorInfo)
            })

        }

        @JvmStatic
        fun getStringCallback(ac: BaseActivity<*>, url: String, callBack: g<String>) {
            val param = p.k.f(url)
            // The response is parsed as a raw String, with no retry mapper and no loading state.
            val observableParse = param.N0(CacheMode.ONLY_NETWORK).A()
            val observable = observableParse.o7(60L, TimeUnit.SECONDS)
                .o6(Schedulers.e())
                .x4(b_2.f())
            // Failures go to ErrorLogConsumer only. The g<String> callback sees successes only.
            e.r(observable, ac).e(callBack, ErrorLogConsumer)

        }

        /**
         * 根据错误码判断是否重试，retryCount 达到 2 时不再重试
         */
        private fun shouldRetry(errorInfo: ErrorInfo, retryCount: Int, isImageUpload: Boolean): Boolean {
            // Counts 0 and 1 may retry; from 2 on nothing retries, whatever the code.
            if (retryCount >= 2) {
                return false
            }
            // Codes -1000 and -1006 always retry. -1009 retries only for image uploads. -1, -1001,
            // 401, -1010 and -1008 never retry. Any other code retries when it is below 400 or at
            // least 500. For example, 404 does not retry, while 503 retries at retryCount 1 but
            // not at 2.
            return when (val code = errorInfo.errorCode) {
                -1000, -1006 -> true
                -1009 -> isImageUpload
                -1 -> false
                -1001, 401, -1010, -1008 -> false
                else -> code < 400 || code >= 500
            }
        }
    }

    /**
     * 回调类
     */
    interface VoidCallback {
        fun onSuccess()
        /**
         * Default is a no-op, so implementers must override it to observe failures.
         */
        fun onError(e: ErrorInfo) {}
    }

    interface ListCallback<T> {
        /**
         * 请求成功,有数据
         */
        fun onSuccess(list: List<T>)

        /**
         * 请求失败时的回调
         */
        fun onError(e: ErrorInfo, action: RequestAction) {
            // 检查错误消息是否相同且请求间隔是否超过 1 秒
            if (lastErrorMsg == e.errorMsg && System.currentTimeMillis() - lastErrorTime <= 1000L) {
                // Same text within 1000 ms inclusive is dropped. For example, "X" shown at t=0,
                // again at t=800 is skipped, and again at t=1500 is shown. The skip leaves
                // lastErrorTime at 0, so the window does not slide forward on repeats. A different
                // message at t=800 is shown at once.
                return  // 如果错误消息相同且小于1秒内，不做后续处理
            }
            // Time and message are stored only after the check, so the first error, or one with
            // new text, always gets through.
            lastErrorTime = System.currentTimeMillis()
            // This default only logs. Nothing reaches the user unless an implementation overrides
            // onError.
            KLog.warn(e.errorMsg)
            lastErrorMsg = e.errorMsg
        }

        /**
         * 判断未登陆的的回调
         */
        fun onLoginRequired(ac: Context) {
            // The login screen is launched before finishAllExcept runs. LoginFastActivity and
            // MainActivity are the classes passed to it as exempt.
            LoginFastActivity.launch(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java, MainActivity::class.java
            )
        }
    }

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
                // Same 1000 ms same-message throttle as ListCallback.onError, sharing the same
                // lastErrorTime.
                return  // 如果错误消息相同且小于1秒内，不做后续处理
            }
            lastErrorTime = System.currentTimeMillis()
            // Unlike ListCallback, the page variant shows the message through the action instead
            // of logging it.
            action.showMessage(e.errorMsg)
            lastErrorMsg = e.errorMsg
        }

        /**
         * 判断未登陆的的回调
         */
        fun onLoginRequired(ac: Context) {
            LoginFastActivity.launch(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java, MainActivity::class.java
            )
        }
    }

    interface ResultCallback2<T> {

        /**
         * 请求开始回调
         */
        fun onStart() {}
        /**
         * onStart and onError default to no-ops, so only onSuccess must be implemented. The error
         * may be null.
         */
        fun onError(e: ErrorInfo?) {}
        /**
         * 请求成功
         */
        fun onSuccess(data: T)
    }
}
