package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import app.error.ErrorHandler
import app.error.ErrorInfo
import app.media.ActivityTracker
import app.media.MediaFileUtils
import app.status.RequestAction
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ToastUtils
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.p
import zc.g0_2
import zc.l0_2

@SuppressLint("CheckResult")
class HttpClient {
    companion object Api {

        /**
         * These entry points are for Java callers. Any flag a method does not take defaults to
         * false, and the request map defaults to empty.
         */
        @JvmStatic
        fun <T> getFragment2(fragment: BaseFragment<*>, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            postFragment3(fragment, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> getFragmentWithLoading(fragment: BaseFragment<*>, isShowLoading:Boolean, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            postFragment3(fragment, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> getFragmentWithFlags(fragment: BaseFragment<*>, isShowLoading:Boolean,isUserCenter:Boolean, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            postFragment3(fragment, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> getFragmentSimple2(fragment: BaseFragment<*>, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            requestFragmentWithCache(fragment, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> getFragmentNoLoading(fragment: BaseFragment<*>, isShowLoading:Boolean, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            requestFragmentWithCache(fragment, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> getFragmentFlags(fragment: BaseFragment<*>, isShowLoading:Boolean,isUserCenter:Boolean, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            requestFragmentWithCache(fragment, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> getActivitySimple(ac: BaseActivity<*>, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            requestActivity(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> getActivityNoLoading(ac: BaseActivity<*>, isShowLoading:Boolean, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            requestActivity(ac, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> getActivityFlags(ac: BaseActivity<*>, isShowLoading:Boolean, isUserCenter: Boolean, url: String, type: Class<T>, callBack: ResponseCallback<T>){
            requestActivity(ac, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        @JvmStatic
        fun <T> postFragment3(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = emptyMap(),
            type: Class<T>,
            callBack: ResponseCallback<T>
        ){
            val param = p.k.c(url)
            applyUserCenter(param, isUserCenter)
            val request = param
                .G(map)
                .w(type)
                .o7(60, TimeUnit.SECONDS)
                .r5 { errors -> retryDelay(url, errors) }
                .o6(io.reactivex.rxjava3.schedulers.Schedulers.e())
                .x4(yc.b_2.f())
                .i2 { if (isShowLoading) fragment.showLoading() }
                .Z1 {
                    // This uses the same flag as the show step, so loading is only dismissed for
                    // requests that showed it.
                    if (isShowLoading) fragment.dismissLoading()
                }
            com.rxjava.rxlife.e.r(request, fragment)
                .e(
                    { callBack.onSuccess(it) },
                    ErrorHandler { errorInfo ->
                        KLog.warn("postFragment 错误: $errorInfo")
                        // Code -1000 is treated as an expired login, and no error message is shown
                        // for it. Every other code goes through onRequestError.
                        if (errorInfo.getErrorCode() == -1000) {
                            // The fragment must still have a context when the error arrives, or
                            // the !! throws.
                            callBack.onLoginExpired(fragment.context!!)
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

        @JvmStatic
        fun <T> getFragmentWithMode(fragment: BaseFragment<*>, isShowLoading:Boolean, isUserCenter: Boolean, url: String, map: java.util.HashMap<String, Any>, type: Class<T>, mode: CacheMode, callBack: ListRequestCallback<T>){
            // Only the mode is forwarded here; cacheTime keeps its default of 0.
            postFragmentCached(fragment,isShowLoading, isUserCenter, url,map,type,mode,callBack = callBack)
        }

        @JvmStatic
        fun <T> getFragmentMap(fragment: BaseFragment<*>, isShowLoading:Boolean, isUserCenter: Boolean, url: String, map: java.util.HashMap<String, Any>, type: Class<T>, callBack: ListRequestCallback<T>){
            // With no mode given, this falls back to CacheMode.ONLY_NETWORK.
            postFragmentCached(fragment,isShowLoading, isUserCenter, url,map,type,callBack = callBack)
        }

        /**
         * 带缓存的Fragment请求（列表数据）
         */
        @JvmStatic
        fun <T> postFragmentCached(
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
            val param = p.k.f(url)
            applyUserCenter(param, isUserCenter)
            val request = param
                .r1(map)
                .N0(mode)
                .O0(cacheTime)
                .y(type)
                .o7(60, TimeUnit.SECONDS)
                .r5 { errors -> retryDelay(url, errors) }
                .o6(io.reactivex.rxjava3.schedulers.Schedulers.e())
                .x4(yc.b_2.f())
                .i2 { if (isShowLoading) fragment.showLoading() }
                .Z1 {
                    if (isShowLoading) fragment.dismissLoading()
                }

            com.rxjava.rxlife.e.r(request, fragment)
                .e(
                    { callBack.onSuccess(it) },
                    ErrorHandler { errorInfo ->
                        KLog.warn("postFragmentCached错误: $errorInfo")
                        when {
                            errorInfo.getErrorCode() == -1000 -> callBack.onLoginRequired(fragment.context!!)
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
            val map = mutableMapOf<String, Any>().apply {
                put("type", 0);
                put("brand", Build.BRAND);
                put("model", Build.MODEL);
                put("systemVersion", Build.VERSION.RELEASE);
                put("apiVersion", Build.VERSION.SDK_INT);
                // SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the device's
                // primary ABI.
                put("cpuArchitecture", Build.SUPPORTED_ABIS[0]);
            }
            val param = p.k.n("srv/appPhoneModel")
            applyUserCenter(param, false)
            val request = param
                .t1(map)
                .A()
                .o6(io.reactivex.rxjava3.schedulers.Schedulers.e())
                .x4(yc.b_2.f())

            // Nothing is done with a successful result, and failures are only logged, so this
            // report never reaches the user.
            com.rxjava.rxlife.e.r(request, owner)
                    .e(
                            { },
                            ErrorHandler { errorInfo -> KLog.warn("uploadDeviceInfo errorInfo: $errorInfo") }
                    )
        }

        /**
         * Returns true unless the path is an image, video or raw file that exists, can be read and
         * is not empty. A zero-length file counts as invalid even when its type matches.
         */
        fun isFileInvalid(filePath: String): Boolean {
            val file = File(filePath)
            return !((MediaFileUtils.isImageFile(filePath)
                    || MediaFileUtils.isVideoFile(filePath)
                    || MediaFileUtils.isRawFile(filePath)) && file.exists()
                    && file.canRead() && file.length() != 0L)
        }

        /**
         * The delay before each retry equals its attempt number in seconds: 1 s before the first
         * retry and 2 s before the second, with no more than MAX_RETRIES attempts.
         */
        fun retryDelay(url: String, errors: g0_2<Throwable>): g0_2<Long> {
            // Pair each error with an attempt number so the chain stops after MAX_RETRIES
            return errors.L8(g0_2.K4(1, MAX_RETRIES)) { error: Throwable, retryCount: Int ->
                KLog.warn("retry $url ($retryCount): ${error.message}")
                retryCount
            }
                .w2 { retryCount: Int -> g0_2.timer(retryCount.toLong(), TimeUnit.SECONDS) }
        }

        @JvmStatic
        fun <T> postActivity2(
            ac: BaseActivity<*>,
            isShowLoading: Boolean = false,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = emptyMap(),
            type: Class<T>,
            callBack: ResponseCallback<T>
        ) {
            val param = p.k.c(url)
            applyUserCenter(param, isUserCenter)
            val request = param
                .G(map)
                .w(type)
                .o7(60, TimeUnit.SECONDS)
                .r5 { errors -> retryDelay(url, errors) }
                .o6(io.reactivex.rxjava3.schedulers.Schedulers.e())
                .x4(yc.b_2.f())
                .i2 { if (isShowLoading) ac.showLoading() }
                .Z1 {
                    if (isShowLoading) ac.dismissLoading()
                }

            com.rxjava.rxlife.e.r(request, ac)
                .e(
                    { callBack.onSuccess(it) },
                    ErrorHandler { errorInfo ->
                        KLog.warn("postActivity 错误: $errorInfo")
                        // The activity itself is the context here, so unlike the fragment variants
                        // this has no attachment precondition.
                        if (errorInfo.getErrorCode() == -1000) {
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

        fun <T> handleError(error: Throwable, callBack: ProgressCallback<T>) {
            // The throwable is wrapped and logged before it is dispatched, so every failure gets
            // logged whatever the callback does.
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
            sources: Array<out l0_2<out T>>,
            callBack: RequestObserver
        ): Disposable {
            // Unlike the single-request methods, loading is shown here no matter what, with no
            // flag to turn it off.
            return g0_2.h4(*sources)
                .i2 { fragment.showLoading() }
                .Z1 { fragment.dismissLoading() }
                .let {
                    com.rxjava.rxlife.e.r(it, fragment)
                }
                .f(
                    { callBack.onNext(it) },
                    ErrorHandler { errorInfo ->
                        if (errorInfo.getErrorCode() == -1000) {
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
            sources: Array<out l0_2<out T>>,
            callBack: RequestObserver
        ): Disposable {
            // Unlike the single-request methods, loading is shown here no matter what, with no
            // flag to turn it off.
            return g0_2.h4(*sources)
                .i2 { ac.showLoading() }
                .Z1 { ac.dismissLoading() }
                .let {
                    com.rxjava.rxlife.e.r(it, ac)
                }
                .f(
                    { callBack.onNext(it) },
                    ErrorHandler { errorInfo ->
                        if (errorInfo.getErrorCode() == -1000) {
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

        /** Message of the last error that was reported. */
        var lastErrorMsg: String = ""

        /** Time in milliseconds when the last error was reported. */
        var lastErrorTime: Long = 0L

        /** Number of retries for a failed request. */
        const val MAX_RETRIES = 2

        /** One day in milliseconds. */
        const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000
    }

    interface ResponseCallback<T> {
        fun onSuccess(data: T)
        /**
         * The throttle state lives in the companion, so every callback type shares it: one message
         * shown from any request suppresses the same text from any other for a second. For
         * example, shown at t=0, a repeat at 800 ms is dropped and a repeat at 1200 ms is shown.
         */
        fun onRequestError(e: ErrorInfo, action: RequestAction) {
            // The same message is reported at most once per second
            if (lastErrorMsg == e.getErrorMsg() && System.currentTimeMillis() - lastErrorTime <= 1000) return
            // The time is stamped only when a message is actually shown, so dropped repeats never
            // extend the quiet window.
            lastErrorTime = System.currentTimeMillis()
            action.showMessage(e.getErrorMsg())
            lastErrorMsg = e.getErrorMsg()
        }
        /**
         * The login screen is started first, then every tracked activity except the login and main
         * screens is finished.
         */
        fun onLoginExpired(ac: Context) {
            ToastUtils.showTextToast("登录失效，请重新登录")
            LoginFastActivity.start(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java,
                MainActivity::class.java
            )
        }
    }
    interface PageCallback<T> {
        fun onPageSuccess(data: PageModel<T>)
        /**
         * Unlike ResponseCallback.onLoginExpired, this default shows no message before redirecting
         * to login.
         */
        fun onLoginRequired(ac: Context) {
            LoginFastActivity.start(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java,
                MainActivity::class.java
            )
        }
        fun onError(e: ErrorInfo, action: RequestAction) {
            // The same message is reported at most once per second
            if (lastErrorMsg == e.getErrorMsg() && System.currentTimeMillis() - lastErrorTime <= 1000) return
            lastErrorTime = System.currentTimeMillis()
            action.showMessage(e.getErrorMsg())
            lastErrorMsg = e.getErrorMsg()
        }
    }
    interface ListRequestCallback<T> {
        fun onSuccess(list: List<T>)
        fun onLoginRequired(ac: Context) {
            LoginFastActivity.start(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java,
                MainActivity::class.java
            )
        }
        /**
         * Unlike the other callbacks, this default only logs the message and never calls the
         * action, but it still updates the shared throttle state.
         */
        fun onError(e: ErrorInfo, action: RequestAction) {
            // The same message is reported at most once per second
            if (lastErrorMsg == e.getErrorMsg() && System.currentTimeMillis() - lastErrorTime <= 1000) return
            lastErrorTime = System.currentTimeMillis()
            KLog.warn(e.getErrorMsg())
            lastErrorMsg = e.getErrorMsg()
        }
    }
    interface RequestObserver {
        fun onFinish()
        fun onNext(any: Any?)
        /**
         * Logging happens before the throttle check, so repeated errors are still logged even when
         * the message is not shown.
         */
        fun onRequestError(e: ErrorInfo, action: RequestAction) {
            KLog.warn(e.getErrorMsg())
            // The same message is reported at most once per second
            if (lastErrorMsg == e.getErrorMsg() && System.currentTimeMillis() - lastErrorTime <= 1000) return
            lastErrorTime = System.currentTimeMillis()
            action.showMessage(e.getErrorMsg())
            lastErrorMsg = e.getErrorMsg()
        }
        fun onLoginExpired(ac: Context) {
            ToastUtils.showTextToast("登录失效，请重新登录")
            LoginFastActivity.start(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java,
                MainActivity::class.java
            )
        }
    }
    /**
     * Every member except onSuccess is a no-op by default, so implementers override only the
     * stages they need.
     */
    interface ProgressCallback<T> {
        fun onStart() {}
        fun onError(e: ErrorInfo?) {}
        fun onProgress(currentProgress: Int) {}
        fun onSuccess(data: T)
    }
    interface ResultCallback<T> {
        fun onStart() {}
        fun onError(e: ErrorInfo?) {}
        fun onSuccess(data: T)
    }
    interface ActionCallback {
        fun onError(e: ErrorInfo) {}
        fun onSuccess()
    }
}
