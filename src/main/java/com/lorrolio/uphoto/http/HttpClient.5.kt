package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.FileUtils
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.UserManager

import app.error.ErrorInfo
import errors.OnError
import app.media.ActivityTracker
import util.isRawFile
import app.status.RequestAction
import app.upload.UploadPipeline
import config.DebugConfig

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.p
import rxhttp.wrapper.param.t
import rxhttp.wrapper.param.v_2
import rxhttp.wrapper.param.w_2

/**
 * 应用内统一的 HTTP 请求封装工具类。
 */
@SuppressLint("CheckResult")
class HttpClient {

    /**
     * onError does nothing by default; only onSuccess must be implemented.
     */
    interface VoidCallback {
        fun onSuccess()
        fun onError(e: ErrorInfo) {}
    }

    /**
     * Only onSuccess must be implemented; onStart, onError and onProgress default to doing
     * nothing.
     */
    interface ProgressCallback<T> {
        fun onStart() {}
        fun onSuccess(data: T)
        fun onError(error: ErrorInfo?) {}
        fun onProgress(currentProgress: Int) {}
    }

    interface ListCallback<T> {
        fun onSuccess(list: List<T>)
        /**
         * Opens LoginFastActivity, then closes every tracked activity except LoginFastActivity and
         * MainActivity. The login screen and the main screen are what remain.
         */
        fun onLoginRequired(ac: Context) {
            LoginFastActivity.start(ac)
            ActivityTracker.getInstance().finishAllExcept(
                LoginFastActivity::class.java,
                MainActivity::class.java
            )
        }

        /**
         * The default only logs. It ignores action and does not show anything to the user;
         * implementers that need UI must override it.
         */
        fun onError(e: ErrorInfo, action: RequestAction) {
            // lastErrorTime is refreshed only when a message is logged, so a repeating error is
            // written about once per second. For example, the same message at 0, 400, 900 and 1100
            // ms is logged at 0 and at 1100.
            if (lastErrorMsg == e.errorMsg
                && System.currentTimeMillis() - lastErrorTime <= 1000L
            ) {
                // 1 秒内相同的错误只打印一次
            } else {
                lastErrorTime = System.currentTimeMillis()
                KLog.warn(e.errorMsg)
                lastErrorMsg = e.errorMsg
            }
        }
    }

    interface ResultCallback2<T> {
        fun onLoginExpired() {}
        fun onSuccess(data: T)
        fun onError(error: ErrorInfo?) {}
    }

    companion object {

        /**
         * 默认缓存有效期：一天（毫秒）。
         */
        const val DEFAULT_CACHE_VALIDITY = 86400000L

        const val MAX_RETRY_COUNT = 2

        /**
         * 错误时间。
         */
        var lastErrorTime: Long = 0L

        // 以下为请求结束与出错时的处理：401 时要求重新登录，否则交给回调处理错误

        private fun finishFragmentLoading(fragment: BaseFragment<*>, isShowLoading: Boolean) {
            fragment.hideLoading(isShowLoading)
        }

        private fun onFragmentRequestError(callBack: ResultCallback<*>, fragment: BaseFragment<*>, error: ErrorInfo) {
            // A 401 goes only to onLoginRequired, and the return keeps onError from also firing.
            // The fragment's attachActivity is passed because the login start needs a Context.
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
            fragment.hideDialog()
        }

        private fun onActivityRequestError(callBack: ResultCallback<*>, activity: BaseActivity<*>, error: ErrorInfo) {
            if (error.errorCode == 401) {
                callBack.onLoginRequired(activity)
                return
            }
            callBack.onError(error, activity)
        }

        private fun onActivityListError(callBack: ListCallback<*>, activity: BaseActivity<*>, error: ErrorInfo) {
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

        /**
         * ResultCallback2 has no Context, so a 401 is reported through onLoginExpired instead of
         * opening the login screen here.
         */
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
            // An exception thrown by onFinish is logged as a warning and not rethrown.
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
            activity.hideDialog()
        }

        /**
         * The message and code are joined with a comma into a single error-level log line.
         */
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
        private fun <T> retryUploadWhen(
            errors: Observable<Throwable>,
            filePath: String,
            file: File,
            callBack: ProgressCallback<T>
        ): Observable<Long> {
            // Observable.range(1, 2) emits only 1 and 2, so at most two errors are matched against
            // a count. The literal 2 here and in UploadRetryDelay is separate from
            // MAX_RETRY_COUNT, so changing the constant does not change this limit.
            return errors.L8(Observable.range(1, 2), RetryCountZipper)
                .flatMap(UploadRetryDelay<T>(filePath, file, 2))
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
        fun <T> requestActivity(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            val param = p.k.n(url)
            applyUserCenter(param, isUserCenter)
            // The cast to v_2 assumes G(map) returns that type; any other type throws
            // ClassCastException here.
            val request = param.G(map) as v_2
            val job = request.w(type)
                .o7(60L, TimeUnit.SECONDS)
                .r5(UrlRetryMapper4<T>(url))
                .o6(Schedulers.e())
                .observeOn(AndroidSchedulers.mainThread())
                .i2(ActivityLoadingConsumer3<T>(ac, isShowLoading))
                .doFinally { setActivityLoading(ac, isShowLoading) }
            com.rxjava.rxlife.e.r(job, ac).e(
                DataSuccessConsumer5(callBack),
                OnError { handleActivityError(callBack, ac, it) }
            )
        }

        /**
         * 带缓存策略的 Fragment 请求（可配置加载态）。
         */
        @JvmStatic
        @JvmOverloads
        fun <T> requestFragmentWithCache(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            cacheMode: CacheMode = CacheMode.ONLY_NETWORK,
            callBack: ResultCallback<T>
        ) {
            val param = p.k.f(url)
            applyUserCenter(param, isUserCenter)
            // With the default CacheMode.ONLY_NETWORK, no cache is used unless the caller passes
            // another mode.
            val request = param.r1(map).N0(cacheMode) as w_2
            val job = request.w(type)
                .o7(60L, TimeUnit.SECONDS)
                .o6(Schedulers.e())
                .observeOn(AndroidSchedulers.mainThread())
                .i2(FragmentLoadingConsumer<T>(fragment, isShowLoading))
                .doFinally { setFragmentLoading(fragment, isShowLoading) }
            com.rxjava.rxlife.e.r(job, fragment).e(
                FragmentSuccessConsumer(callBack),
                OnError { handleFragmentCallbackError(callBack, fragment, it) }
            )
        }

        /**
         * 上报错误日志。
         */
        @JvmStatic
        fun reportErrorLog(owner: LifecycleOwner, liveId: Int, error: String) {
            // An empty message is never sent, and debug builds never report. Beta builds send to
            // the beta endpoint, all others to the production one.
            if (error.isEmpty()) return
            if (DebugConfig.isDebug()) return
            val url =
                if (DebugConfig.isBeta())
                    "https://beta-stat.stats-service.example/stat/error_log/uphoto"
                else
                    "https://stat.stats-service.example/stat/error_log/uphoto"

            // LinkedHashMap keeps the fields in insertion order when they are added to the
            // request.
            val params = LinkedHashMap<String, Any?>()
            params["userPhone"] = UserManager.getInstance().getPhone()
            params["liveId"] = liveId
            params["error"] = error
            params["refer"] = UserManager.getInstance().getRefer().toString()

            // 手机型号
            params["brand"] = Build.BRAND
            params["model"] = Build.MODEL
            params["androidVersion"] = Build.VERSION.RELEASE
            params["api"] = Build.VERSION.SDK_INT
            params["device"] = "Android Phone"

            params["appVersion"] = DebugConfig.getVersionName()
            params["isHarmonyOS"] = DeviceUtils.isHarmonyOS()
            params["camera"] = UploadPipeline.getInstance().getCamera()
            params["cameraModel"] = UploadPipeline.getInstance().getCameraModel()
            params["fastType"] = UploadPipeline.getInstance().getFastType()
            // The first entry of SUPPORTED_ABIS is the device's preferred ABI.
            params["cpu"] = Build.SUPPORTED_ABIS[0]
            // Error logs always go out with isUserCenter false, whatever the caller's context.
            val request = p.k.n(url).apply { applyUserCenter(this, false) }
                .t1(params)
                .A()
                .o6(Schedulers.e())
                .observeOn(AndroidSchedulers.mainThread())
            com.rxjava.rxlife.e.r(request, owner).e(
                ErrorLogSuccess,
                ErrorLogFailure
            )
        }

        /**
         * 带调度器的请求，含错误重试。
         */
        @JvmStatic
        @JvmOverloads
        fun <T> requestWithSchedulers(
            owner: LifecycleOwner,
            isUserCenter: Boolean = false,
            url: String,
            map: Map<String, Any> = HashMap(),
            type: Class<T>,
            subscribeScheduler: Scheduler,
            observeScheduler: Scheduler,
            callBack: ResultCallback2<T>
        ) {
            // Unlike the activity and fragment variants, no loading state is touched here. Threads
            // come entirely from the two schedulers passed in.
            val param = p.k.f(url)
            applyUserCenter(param, isUserCenter)
            val request = param.r1(map)
            val job = request.w(type)
                .o7(60L, TimeUnit.SECONDS)
                .r5(UrlRetryMapper<T>(url))
                .o6(subscribeScheduler)
                .observeOn(observeScheduler)
            com.rxjava.rxlife.e.r(job, owner).e(
                HandlerSuccessConsumer(callBack),
                OnError { handleCallbackError(callBack, it) }
            )
        }

        /**
         * 上传文件请求（multipart）。
         */
        @JvmStatic
        fun <T> uploadFile(
            owner: LifecycleOwner,
            url: String,
            map: Map<String, String>,
            filePath: String,
            type: Class<T>,
            scheduler: Scheduler,
            callBack: ProgressCallback<T>
        ) {
            val file = FileUtils.getFileByPath(filePath)
            // Checked before any request is built, so onStart is not called on this path. The
            // caller only sees onError with code -1010.
            if (isFileInvalid(filePath)) {
                callBack.onError(ErrorInfo(-1010, "可能已上传"))
                return
            }
            // Raw files get 300 000 ms (5 min) and other files get 120 000 ms (2 min). The same
            // value goes to n1, G0, c0 and o7, so raising it for one of them alone has no effect
            // beyond that call.
            val timeout = if (filePath.isRawFile()) 300_000L else 120_000L
            val param = p.k.m(url)
                .n1(timeout)
                .G0(timeout)
                .c0(timeout) as t
            // The file is sent under the form field name "file" together with the string fields in
            // map.
            val job = param.D(map).z1("file", file)
                .w(type)
                .o7(timeout, TimeUnit.MILLISECONDS)
                .o6(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
            com.rxjava.rxlife.e.r(job, owner).e(
                DataSuccessConsumer6(callBack),
                ErrorCallbackConsumer(callBack)
            )
        }
    }
}
