package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.error.ErrorHandler
import app.error.ErrorInfo
import app.media.ActivityTracker
import app.status.RequestAction
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.p
import zc.g0_2

/**
 * Subscription results from the request builders below are discarded, so the CheckResult lint is
 * suppressed.
 */
@SuppressLint("CheckResult")
class HttpClient {
    interface ListCallback<T> {
        fun onSuccess(list: MutableList<T>)

        /**
         * The login screen is started before the other activities are closed; LoginFastActivity
         * and MainActivity are kept open.
         */
        fun onLoginRequired(ac: Context) {
            LoginFastActivity.launcher.start(ac)
            ActivityTracker.getInstance().finishAllExcept(LoginFastActivity::class.java, MainActivity::class.java)
        }

        fun onError(e: ErrorInfo, action: RequestAction) {
            val errorMsg = e.errorMsg
            // The same message is not reported again within one second
            if (HttpClient.lastErrorMsg == errorMsg && System.currentTimeMillis() - HttpClient.lastErrorTime <= 1000) {
                return
            }
            // The time is set only when a message is reported, not when one is skipped. If "A" is
            // reported at 0 ms, it is skipped at 900 ms and reported again at 1500 ms. A different
            // message is always reported.
            HttpClient.lastErrorTime = System.currentTimeMillis()
            KLog.warn(errorMsg)
            HttpClient.lastErrorMsg = errorMsg
        }
    }

    interface PageCallback<T> {
        fun onPageSuccess(data: PageModel<T>)

        fun onLoginRequired(ac: Context) {
            LoginFastActivity.launcher.start(ac)
            ActivityTracker.getInstance().finishAllExcept(LoginFastActivity::class.java, MainActivity::class.java)
        }

        /**
         * Uses the same companion fields as ListCallback, so an error reported by one callback
         * type hides the same message from the other for one second. Unlike ListCallback, which
         * only logs, this shows the message through the action.
         */
        fun onError(e: ErrorInfo, action: RequestAction) {
            val errorMsg = e.errorMsg
            // The same message is not shown again within one second
            if (HttpClient.lastErrorMsg == errorMsg && System.currentTimeMillis() - HttpClient.lastErrorTime <= 1000) {
                return
            }
            HttpClient.lastErrorTime = System.currentTimeMillis()
            action.showError(errorMsg)
            HttpClient.lastErrorMsg = errorMsg
        }
    }

    /**
     * All members except onSuccess have empty defaults. onError may receive null.
     */
    interface ResultCallback2<T> {
        fun onStart() {
        }

        fun onSuccess(data: T)

        fun onError(error: ErrorInfo?) {
        }
    }

    interface VoidCallback {
        fun onSuccess()

        fun onError(e: ErrorInfo) {
        }
    }

    companion object {
        /**
         * Exposed to Java as a plain static field. The two fields after it are reached through
         * accessors instead.
         */
        @JvmField
        var requestTime: Long = 0L

        var lastErrorMsg: String = ""

        var lastErrorTime: Long = 0L

        @JvmStatic
        @JvmOverloads
        fun <T> requestFragmentWithCache(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            cacheMode: CacheMode,
            callBack: ResultCallback<T>
        ) {
            val param = p.k.f(url)
            setupParam(param, isUserCenter)
            val observable = param.r1(map).N0(cacheMode).w(type).o7(60L, TimeUnit.SECONDS).r5(RetryWhenFunction(url))
                .o6(Schedulers.e()).x4(yc.b_2.f())
                .i2(FragmentProgressConsumerE(fragment, isShowLoading)).Z1 { setFragmentState(fragment, isShowLoading) }
            com.rxjava.rxlife.e.r(observable, fragment)
                .e(SuccessForwarderE(callBack), ErrorHandler { e -> handleFragmentErrorLogin(callBack, fragment, e) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> requestComposeActivityMap(
            ac: BaseComposeActivity,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any> = mapOf(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            val param = p.k.n(url)
            setupParam(param, isUserCenter)
            val observable = param.t1(map).w(type).o7(60L, TimeUnit.SECONDS).o6(Schedulers.e())
                .x4(yc.b_2.f()).i2(ComposeProgressConsumer(ac, isShowLoading)).Z1 { setComposeState(ac, isShowLoading) }
            com.rxjava.rxlife.e.r(observable, ac)
                .e(DataSuccessConsumer(callBack), ErrorHandler { e -> handleComposeCallbackError(callBack, ac, e) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T : Any> fetchWithFallback(
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = mapOf(),
            type: Class<T>,
            fallback: T
        ): g0_2<T> {
            val param = p.k.f(url)
            setupParam(param, isUserCenter)
            // ONLY_NETWORK bypasses the cache, so each call hits the server.
            val observable: g0_2<T> = param.r1(map).N0(CacheMode.ONLY_NETWORK).w(type).o6(Schedulers.e())
                .x4(yc.b_2.f()).f2(UrlErrorLogger(url)).G4(fallback)
            return observable
        }

        /**
         * Java gets overloads that drop defaulted parameters from the right: first map, then
         * isUserCenter, then isShowLoading. Kotlin callers skipping isShowLoading must name the
         * later arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> requestFragmentMap(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = true,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = mapOf(),
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            val param = p.k.n(url)
            setupParam(param, isUserCenter)
            val observable = param.t1(map).w(type).o7(60L, TimeUnit.SECONDS).r5(RetryWhenFunctionB(url))
                .o6(Schedulers.e()).x4(yc.b_2.f())
                .i2(ShowLoadingConsumerC(fragment, isShowLoading)).Z1 { setFragmentReady(fragment, isShowLoading) }
            com.rxjava.rxlife.e.r(observable, fragment)
                .e(SuccessConsumerC(callBack), ErrorHandler { e -> handleFragmentCallbackError(callBack, fragment, e) })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> fetchPage(url: String, map: Map<String, Any> = mapOf(), type: Class<T>): g0_2<PageModel<T>> {
            // Built without setupParam, so this call has no isUserCenter choice.
            val observable: g0_2<PageModel<T>> = p.k.f(url).G(map).z(type).o7(60L, TimeUnit.SECONDS)
                .o6(Schedulers.e()).x4(yc.b_2.f()).F4(EmptyPageOnError)
            return observable
        }

        @JvmStatic
        @JvmOverloads
        fun <T> requestLifecycleCallback(
            owner: LifecycleOwner,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = mapOf(),
            type: Class<T>,
            callBack: ResultCallback2<T>
        ) {
            val param = p.k.r(url)
            setupParam(param, isUserCenter)
            val observable = param.t1(map).w(type).o7(60L, TimeUnit.SECONDS).r5(RetryUrlMapperH(url))
                .o6(Schedulers.e()).x4(yc.b_2.f())
            com.rxjava.rxlife.e.r(observable, owner)
                .e(SuccessConsumer(callBack), ErrorHandler { e -> handleCallbackFailure(callBack, e) })
        }
    }
}
