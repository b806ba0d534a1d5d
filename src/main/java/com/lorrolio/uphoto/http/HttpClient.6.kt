package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.error.ErrorInfo
import error.OnError
import app.media.ActivityTracker
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.p
import app.status.RequestAction
import zc.g0_2
import zc.o0_2
import java.util.HashMap
import java.util.concurrent.TimeUnit

// This file is one part of the HttpClient class. It holds the callback interfaces and the request helpers
// of the companion object.
// Members used here and declared in other parts of the class:
// interface ResultCallback<T>
// var lastErrorMsg: String
// var lastErrorTime: Long
// fun applyUserCenter(param: p<*, *>, isUserCenter: Boolean)
// fun <T> postActivityWithToken(ac: BaseActivity<*>, isShowLoading: Boolean, isUserCenter: Boolean, fragment: BaseFragment<*>?, url: String, map: Map<String, Any>, type: Class<T>, cacheMode: CacheMode, callBack: ResultCallback<T>)
// Functions with default arguments:
// fun <T> requestLifecycleMap(owner: LifecycleOwner, url: String, map: Map<String, Any>, type: Class<T>, scheduler: o0_2, schedulerSuccess: o0_2, callBack: ResultCallback2<T>)
// fun <T> requestComposeActivity(ac: BaseComposeActivity, isShowLoading: Boolean, isUserCenter: Boolean, url: String, map: Map<String, Any>, type: Class<T>, callBack: ResultCallback<T>)
// fun <T> requestComposeActivityMap(ac: BaseComposeActivity, isShowLoading: Boolean, isUserCenter: Boolean, url: String, map: Map<String, Any>, type: Class<T>, callBack: ResultCallback<T>)
// fun <T> requestFragmentBasic(fragment: BaseFragment<*>, isShowLoading: Boolean, isUserCenter: Boolean, url: String, map: Map<String, Any>, type: Class<T>, callBack: ResultCallback<T>)
// fun <T> requestActivityCached(ac: BaseActivity<*>, isShowLoading: Boolean, isUserCenter: Boolean, url: String, map: Map<String, Any>, type: Class<T>, cacheMode: CacheMode, callBack: ResultCallback<T>)
// fun <T> requestFragmentCached(fragment: BaseFragment<*>, isShowLoading: Boolean, isUserCenter: Boolean, url: String, map: Map<String, Any>, type: Class<T>, cacheMode: CacheMode, callBack: ResultCallback<T>)
// fun <T> requestActivityMap(ac: BaseActivity<*>, isShowLoading: Boolean, isUserCenter: Boolean, url: String, map: Map<String, Any>, type: Class<T>, callBack: ResultCallback<T>)
// fun <T> fetchWithParams(isUserCenter: Boolean, url: String, map: Map<String, Any>, type: Class<T>): g0_2<T>
// fun <T> fetchList(isUserCenter: Boolean, url: String, map: HashMap<String, Any>, type: Class<T>): g0_2<MutableList<T>>
// Others used by name only: handleSimpleError, handleComposeError, handleActivityCallbackError,
// handleFragmentFailureAlt, setComposeLoading, setActivityState, setFragmentProgress.
@SuppressLint("CheckResult")
class HttpClient {

    companion object Api {

        @JvmField
        var lastRequestMillis: Long = 0

        /**
         * 列表请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getList(url: String, type: Class<T>): g0_2<MutableList<T>> {
            // isUserCenter and map are left out, so fetchList falls back to its own default values
            // for them.
            return fetchList(url = url, type = type)
        }

        /**
         * 列表请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getListWithLoading(
            isUserCenter: Boolean,
            url: String,
            type: Class<T>
        ): g0_2<MutableList<T>> {
            // map is left out and takes fetchList's default value.
            return fetchList(isUserCenter, url, type = type)
        }

        /**
         * 无loading-Observable请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getObservable(url: String, type: Class<T>): g0_2<T> {
            // isUserCenter and map take fetchWithParams' default values.
            return fetchWithParams(url = url, type = type)
        }

        /**
         * 无loading-Observable请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getObservableUserCenter(
            isUserCenter: Boolean,
            url: String,
            type: Class<T>
        ): g0_2<T> {
            return fetchWithParams(isUserCenter, url, type = type)
        }

        /**
         * 无loading-Observable请求，只走网络
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getNetworkOnly(
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>
        ): g0_2<T> {
            val param = p.k.f(url)
            // applyUserCenter is applied to param itself before the chain is built from it. Keep
            // it ahead of the chain so the flag is set on the same object the request is built
            // from.
            applyUserCenter(param, isUserCenter)
            // CacheMode.ONLY_NETWORK is set for this request alone, whatever cache mode the other
            // helpers use. The last lambda rethrows the throwable it receives unchanged.
            return param
                .r1(map)
                .N0(CacheMode.ONLY_NETWORK)
                .w(type)
                .o6(io.reactivex.rxjava3.schedulers.b_2.e())
                .x4(yc.b_2.f())
                .D4 { throwable -> throw throwable }
        }

        /**
         * 列表请求，只走网络，出错时返回空列表
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getListWithMap(
            isUserCenter: Boolean,
            url: String,
            map: HashMap<String, Any>,
            type: Class<T>
        ): g0_2<MutableList<T>> {
            val param = p.k.f(url)
            applyUserCenter(param, isUserCenter)
            // Same setup as getNetworkOnly, except the last lambda yields a new empty ArrayList.
            // Callers get an empty list instead of the error, and no two calls share the same list
            // instance.
            return param
                .r1(map)
                .N0(CacheMode.ONLY_NETWORK)
                .y(type)
                .o6(io.reactivex.rxjava3.schedulers.b_2.e())
                .x4(yc.b_2.f())
                .F4 { ArrayList<T>() }
        }

        /**
         * 带缓存模式参数的请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getCached(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            cacheMode: CacheMode,
            callBack: ResultCallback<T>
        ) {
            // null is passed for the fragment because this entry point only serves an Activity.
            // cacheMode is forwarded exactly as the caller gave it.
            postActivityWithToken(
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
        fun <T> getCachedInActivityWithLoading(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // isUserCenter, map and cacheMode fall back to requestActivityCached's defaults.
            requestActivityCached(ac, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getCachedInActivityWithOptions(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            requestActivityCached(ac, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getCachedInActivityWithMap(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            requestActivityCached(ac, isShowLoading, isUserCenter, url, map, type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getCachedInFragment(
            fragment: BaseFragment<*>,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // isShowLoading, isUserCenter, map and cacheMode fall back to requestFragmentCached's
            // defaults.
            requestFragmentCached(fragment, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getCachedInFragmentWithLoading(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            requestFragmentCached(fragment, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getCachedInFragmentWithOptions(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            requestFragmentCached(fragment, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getCachedInFragmentWithMap(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            requestFragmentCached(fragment, isShowLoading, isUserCenter, url, map, type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getInActivity(
            ac: BaseActivity<*>,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // Every option except url and type takes requestActivityMap's defaults.
            requestActivityMap(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getInActivityWithLoading(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            requestActivityMap(ac, isShowLoading, url = url, type = type, callBack = callBack)
        }

        /**
         * 支持DefaultLoading和NoLoading的Activity请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getInActivityWithOptions(
            ac: BaseActivity<*>,
            isShowLoading: Boolean,
            isNeedToken: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // isNeedToken goes into the third position of requestActivityMap, which is its
            // isUserCenter parameter, so the two flags have the same meaning here.
            requestActivityMap(
                ac,
                isShowLoading,
                isNeedToken,
                url = url,
                type = type,
                callBack = callBack
            )
        }

        /**
         * Activity请求，超时60秒
         */
        @JvmStatic
        @JvmOverloads
        fun <T> postInActivity(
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
            // The map goes through t1 here, while postInFragment and postInComposeActivity use G
            // and also log the url. The value 60L with TimeUnit.SECONDS is the 60 seconds named in
            // the doc comment.
            val observable = param
                .t1(map)
                .w(type)
                .o7(60L, TimeUnit.SECONDS)
                .o6(io.reactivex.rxjava3.schedulers.b_2.e())
                .x4(yc.b_2.f())
                .i2 {
                    // Loading is shown only when isShowLoading is true.
                    if (isShowLoading) ac.showLoading()
                }
                .Z1 {
                    // setActivityState gets the same isShowLoading flag, so the ending side can
                    // match whether loading was shown.
                    setActivityState(ac, isShowLoading)
                }
            com.rxjava.rxlife.e.r(observable, ac)
                .e({ value ->
                    callBack.onSuccess(value)
                }, OnError { e ->
                    handleActivityCallbackError(callBack, ac, e)
                })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getInFragment(
            fragment: BaseFragment<*>,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // Every option except url and type takes requestFragmentBasic's defaults.
            requestFragmentBasic(fragment, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getInFragmentWithLoading(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            requestFragmentBasic(fragment, isShowLoading, url = url, type = type, callBack = callBack)
        }

        /**
         * 支持DefaultLoading和NoLoading的Fragment请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getInFragmentWithOptions(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isNeedToken: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // isNeedToken fills the isUserCenter slot of requestFragmentBasic, as in
            // getInActivityWithOptions.
            requestFragmentBasic(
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
        fun <T> postInFragment(
            fragment: BaseFragment<*>,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            val param = p.k.n(url)
            applyUserCenter(param, isUserCenter)
            // The url is logged through KLog.warn in the r5 lambda, at warn level.
            val observable = param
                .G(map)
                .w(type)
                .o7(60L, TimeUnit.SECONDS)
                .r5 { KLog.warn(url) }
                .o6(io.reactivex.rxjava3.schedulers.b_2.e())
                .x4(yc.b_2.f())
                .i2 {
                    // Loading is shown only when isShowLoading is true. setFragmentProgress gets
                    // the same flag at the end.
                    if (isShowLoading) fragment.showLoading()
                }
                .Z1 {
                    setFragmentProgress(fragment, isShowLoading)
                }
            com.rxjava.rxlife.e.r(observable, fragment)
                .e({ value ->
                    callBack.onSuccess(value)
                }, OnError { e ->
                    handleFragmentFailureAlt(callBack, fragment, e)
                })
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getInComposeActivity(
            ac: BaseComposeActivity,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // Every option except url and type takes requestComposeActivity's defaults.
            requestComposeActivity(ac, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getInComposeActivityWithLoading(
            ac: BaseComposeActivity,
            isShowLoading: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            requestComposeActivity(ac, isShowLoading, url = url, type = type, callBack = callBack)
        }

        @JvmStatic
        @JvmOverloads
        fun <T> getInComposeActivityWithOptions(
            ac: BaseComposeActivity,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            // This calls requestComposeActivityMap, unlike the two overloads above, which call
            // requestComposeActivity.
            requestComposeActivityMap(ac, isShowLoading, isUserCenter, url, type = type, callBack = callBack)
        }

        /**
         * Compose页面请求，超时60秒
         */
        @JvmStatic
        @JvmOverloads
        fun <T> postInComposeActivity(
            ac: BaseComposeActivity,
            isShowLoading: Boolean,
            isUserCenter: Boolean,
            url: String,
            map: Map<String, Any>,
            type: Class<T>,
            callBack: ResultCallback<T>
        ) {
            val param = p.k.n(url)
            applyUserCenter(param, isUserCenter)
            val observable = param
                .G(map)
                .w(type)
                .o7(60L, TimeUnit.SECONDS)
                .r5 { KLog.warn(url) }
                .o6(io.reactivex.rxjava3.schedulers.b_2.e())
                .x4(yc.b_2.f())
                .i2 {
                    // Loading is shown only when isShowLoading is true. setComposeLoading gets the
                    // same flag at the end.
                    if (isShowLoading) ac.showLoading()
                }
                .Z1 {
                    setComposeLoading(ac, isShowLoading)
                }
            com.rxjava.rxlife.e.r(observable, ac)
                .e({ value ->
                    callBack.onSuccess(value)
                }, OnError { e ->
                    handleComposeError(callBack, ac, e)
                })
        }

        /**
         * 带有生命周期绑定的简单请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> postWithLifecycle(
            owner: LifecycleOwner,
            url: String,
            map: Map<String, Any?>,
            type: Class<T>,
            scheduler: o0_2,
            schedulerSuccess: o0_2,
            callBack: ResultCallback2<T>
        ) {
            // Unlike the other POST helpers, this one does not call applyUserCenter and shows no
            // loading. It also accepts null values in map, and the caller chooses both schedulers.
            val observable = p.k.n(url)
                .t1(map)
                .w(type)
                .o6(scheduler)//设置事件分发进程
                .x4(schedulerSuccess)//设置回调监听进程
            com.rxjava.rxlife.e.r(observable, owner)
                .e({ data ->
                    //请求成功
                    callBack.onSuccess(data)
                }, OnError { e ->
                    //请求失败
                    handleSimpleError(callBack, e)
                })
        }

        /**
         * 带有生命周期绑定的简单请求
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getWithLifecycle(
            owner: LifecycleOwner,
            url: String,
            type: Class<T>,
            scheduler: o0_2,
            schedulerSuccess: o0_2,
            callBack: ResultCallback2<T>
        ) {
            // map is left out and takes requestLifecycleMap's default value. The schedulers are
            // passed through by name.
            requestLifecycleMap(
                owner,
                url,
                type = type,
                scheduler = scheduler,
                schedulerSuccess = schedulerSuccess,
                callBack = callBack
            )
        }
    }

    /**
     * Only onSuccess is abstract. onStart and onError default to doing nothing, so implementers
     * override only what they need.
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
    }

    /**
     * Only onSuccess must be implemented. onLoginRequired and onError have default bodies.
     */
    interface ListCallback<T> {

        /**
         * 成功
         */
        fun onSuccess(data: MutableList<T>)

        /**
         * 登录失败时.从定向登录页
         */
        fun onLoginRequired(ac: Context) {
            // ac is used only as the Context that starts the login screen.
            LoginFastActivity.start(ac)
            // Every tracked activity except LoginFastActivity and MainActivity is finished, so
            // MainActivity stays in place behind the login screen.
            ActivityTracker.getInstance().finishAllExcept(LoginFastActivity::class.java, MainActivity::class.java)
        }

        /**
         * Repeats are dropped only when the message matches lastErrorMsg and no more than 1000 ms
         * have passed since lastErrorTime. Both values are shared by every ListCallback, so a
         * repeat from any implementer counts. lastErrorTime only moves when a message is logged.
         * For example, the same message arriving every 900 ms is logged at 0, dropped at 900 (900
         * <= 1000), and logged again at 1800 (1800 - 0 > 1000). A different message is always
         * logged.
         */
        fun onError(e: ErrorInfo, action: RequestAction) {
            //当间隔一秒内收到的异常报错一直,则越过
            if (lastErrorMsg == e.errorMsg && System.currentTimeMillis() - lastErrorTime <= 1000L) {
                return
            }
            // The time is recorded before logging, and lastErrorMsg is updated last, so the next
            // call compares against this message.
            lastErrorTime = System.currentTimeMillis()
            KLog.warn(e.errorMsg)
            lastErrorMsg = e.errorMsg
        }
    }

    /**
     * onError defaults to doing nothing, so callers that ignore failures only need to implement
     * onSuccess.
     */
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
}
