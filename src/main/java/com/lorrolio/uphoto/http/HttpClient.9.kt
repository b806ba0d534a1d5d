package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.rxjava.rxlife.r
import app.error.ErrorHandler
import app.error.ErrorInfo
import io.reactivex.rxjava3.schedulers.Schedulers
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.p
import app.status.RequestAction
import app.media.ActivityTracker
import yc.b_2
import zc.o0_2
import java.util.concurrent.TimeUnit

/**
 * Every subscribe result in this class is discarded rather than kept.
 */
@SuppressLint("CheckResult")
class HttpClient {

    // 定义接口用于处理无返回结果的回调
    interface VoidCallback {
        fun onSuccess()
        /**
         * Does nothing by default, so errors are ignored unless an implementer overrides this.
         */
        fun onError(e: ErrorInfo) {}
    }

    // 定义接口用于处理带进度的回调
    interface ProgressCallback<T> {
        fun onStart() {}
        fun onProgress(currentProgress: Int) {}
        /**
         * Receives null when no error detail exists, so implementers must handle null.
         */
        fun onError(error: ErrorInfo?) {}
        fun onSuccess(data: T)
    }

    interface ListRequestCallback<T> {
        /**
         * Default handling opens the login flow, then finishes every tracked activity except the
         * login and main screens.
         */
        fun onLoginRequired(ac: Context) {
            LoginFastActivity.handleLoginRequired(ac)
            ActivityTracker.getInstance()
                .finishAllExcept(LoginFastActivity::class.java, MainActivity::class.java)
        }

        fun onSuccess(data: MutableList<T>)
        /**
         * Drops a repeat of the last logged message within 1000 ms, inclusive. For example, "x" at
         * t=0 is logged, "x" at t=800 is dropped, and "x" at t=1200 is logged. A different message
         * is always logged.
         */
        fun onError(e: ErrorInfo, action: RequestAction) {
            // 1 秒内相同的错误信息只输出一次
            if (lastErrorMsg == e.errorMsg && System.currentTimeMillis() - lastErrorTime <= 1000L) {
                return
            }
            // The time is set only when a message is logged, so the window runs from the last
            // logged occurrence, not the last dropped one.
            lastErrorTime = System.currentTimeMillis()
            KLog.warn(e.errorMsg)
            lastErrorMsg = e.errorMsg
        }
    }

    // 定义接口用于处理请求结果的回调
    interface ResultCallback2<T> {
        fun onStart() {}
        fun onError(error: ErrorInfo?) {}
        fun onSuccess(data: T)
    }

    /**
     * 网络请求方法
     */
    companion object Api {
        /**
         * 24 h x 60 min x 60 s x 1000 ms.
         */
        const val ONE_DAY_MILLIS = 86400000L
        const val MAX_RETRY_COUNT = 2

        /**
         * Kept in the companion, so this state is shared by every ListRequestCallback
         * implementation and element type. An error in one screen can suppress the same text from
         * another.
         */
        var lastErrorMsg: String = ""
        var lastErrorTime: Long = 0L

        /**
         * For Java callers, overloads drop defaulted parameters from the last one back: first map,
         * then isUserCenter too.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> observeOwnerWithMap(
            owner: LifecycleOwner,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = HashMap(),
            type: Class<T>,
            subscribeScheduler: o0_2,
            observeScheduler: o0_2,
            callBack: ResultCallback2<T>
        ) {
            val param = p.k.f(url)
            applyUserCenter(param, isUserCenter)
            param.r1(map).w(type).subscribeOn(subscribeScheduler).observeOn(observeScheduler)
                .r(owner)
                .subscribe(
                    ResultForwarderC(callBack),
                    ErrorHandler { error -> handleCallbackErrorSimple(callBack, error) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> fetchPageWithMode(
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
            val param = p.k.f(url)
            applyUserCenter(param, isUserCenter)
            // A null token leaves the parameter off entirely rather than sending it empty.
            if (appToken != null) {
                param.S("appToken", appToken)
            }
            param.r1(map).N0(mode).y(type)
                .o7(60L, TimeUnit.SECONDS)
                .r5(RetryUrlMapper5(url))
                .subscribeOn(Schedulers.e())
                .observeOn(b_2.f())
                .i2(ActivityLoadingConsumer4(ac, isShowLoading))
                .doFinally { showActivityLoading(ac, isShowLoading) }
                .r(ac)
                .subscribe(
                    ListSuccessConsumer(callBack),
                    ErrorHandler { error -> handleActivityListError(callBack, ac, error) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> fetchActivityListGet(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            list: List<Int> = ArrayList(),
            type: Class<T>,
            callBack: ResponseCallback<T>
        ) {
            val param = p.k.d(url)
            applyUserCenter(param, isUserCenter)
            param.v1(list).N0(CacheMode.ONLY_NETWORK).w(type)
                .o7(60L, TimeUnit.SECONDS)
                .r5(ListGetRetryMapper(url))
                .subscribeOn(Schedulers.e())
                .observeOn(b_2.f())
                .i2(ListGetLoadingConsumer(ac, isShowLoading))
                .doFinally { showActivityLoading(ac, isShowLoading) }
                .r(ac)
                .subscribe(
                    ListGetSuccessConsumer(callBack),
                    ErrorHandler { error -> handleActivityError(callBack, ac, error) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> fetchActivityListPost(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean = false,
            url: String,
            list: List<Int> = ArrayList(),
            type: Class<T>,
            callBack: ResponseCallback<T>
        ) {
            val param = p.k.o(url)
            applyUserCenter(param, isUserCenter)
            param.v1(list).N0(CacheMode.ONLY_NETWORK).w(type)
                .o7(60L, TimeUnit.SECONDS)
                .r5(ListPostRetryMapper(url))
                .subscribeOn(Schedulers.e())
                .observeOn(b_2.f())
                .i2(ListPostLoadingConsumer(ac, isShowLoading))
                .doFinally { showActivityLoading(ac, isShowLoading) }
                .r(ac)
                .subscribe(
                    ListPostSuccessConsumer(callBack),
                    ErrorHandler { error -> handleActivityError(callBack, ac, error) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> fetchFragmentListPost(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            list: List<Int> = ArrayList(),
            type: Class<T>,
            callBack: ResponseCallback<T>
        ) {
            val param = p.k.o(url)
            applyUserCenter(param, isUserCenter)
            param.v1(list).N0(CacheMode.ONLY_NETWORK).w(type)
                .o7(60L, TimeUnit.SECONDS)
                .r5(FragmentListRetryMapper(url))
                .subscribeOn(Schedulers.e())
                .observeOn(b_2.f())
                .i2(FragmentLoadingConsumer(fragment, isShowLoading))
                .doFinally { showFragmentLoading(fragment, isShowLoading) }
                .r(fragment)
                .subscribe(
                    FragmentListSuccessConsumer(callBack),
                    ErrorHandler { error -> handleFragmentError(callBack, fragment, error) })
        }

        /**
         * Does nothing when isUserCenter is false, so callers may pass it unconditionally.
         */
        fun applyUserCenter(param: p<*, *>, isUserCenter: Boolean) {
            if (isUserCenter) {
                param.T0()
            }
        }

    }
}
