package com.lorrolio.uphoto.http

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.error.ErrorInfo
import app.status.RequestAction
import app.media.ActivityTracker
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * This suppresses the unused-result lint check for the whole class, so a dropped Disposable
 * anywhere in it goes unflagged.
 */
@SuppressLint("CheckResult")
class HttpClient {

    /**
     * Paged results. Both error paths have default bodies, so an implementer only has to supply
     * onPageSuccess.
     */
    interface PageCallback<T> {
        fun onPageSuccess(data: PageModel<T>)
        /**
         * LAST_ERROR_MSG and LAST_ERROR_TIME are shared by every PageCallback, so the one-second
         * window applies across all screens, not just this callback.
         */
        fun onError(error: ErrorInfo, action: RequestAction) {
            // 同一错误信息 1 秒内只提示一次
            if (LAST_ERROR_MSG ==error.errorMsg&& System.currentTimeMillis()- LAST_ERROR_TIME <=1000){
                return
            }
            // The timestamp only moves when a message is shown. A message repeating every 600 ms
            // shows at 0 and 1200, not at 600.
            LAST_ERROR_TIME =System.currentTimeMillis()
            action.showError(error.errorMsg)
            // The message is recorded after showError. If showError throws, the next identical
            // error is not suppressed.
            LAST_ERROR_MSG =error.errorMsg
        }
        fun onLoginRequired(context: Context) {
            // LoginFastActivity and MainActivity are the only activities finishAllExcept leaves
            // open.
            LoginFastActivity.launcher.launch(context)
            ActivityTracker.getInstance().finishAllExcept(LoginFastActivity::class.java,MainActivity::class.java)
        }
    }

    interface ResultCallback2<T> {
        fun onSuccess(data: T)
        /**
         * ErrorInfo is nullable here, unlike in PageCallback. The default does nothing, so errors
         * are silent unless it is overridden.
         */
        fun onError(error: ErrorInfo?) {}
        fun onStart() {}
    }

    interface ProgressCallback<T>{
        fun onStart() {}
        fun onError(error: ErrorInfo?) {}
        fun onSuccess(data: T)
        fun onProgress(currentProgress: Int) {}
    }
    companion object{

        @JvmStatic
        @JvmOverloads
        fun <T> requestWithLifecycle(owner: LifecycleOwner, isShowLoading: Boolean = false, url:String, map: Map<String,Any> = HashMap(), type: Class<T>, scope: Scheduler, scope2: Scheduler, callback: ResultCallback2<T>) {
            // scope and scope2 are passed through in order, so swapping them changes which
            // scheduler is used for each step.
            requestWithSchedulers(owner,isShowLoading,url,map,type,scope,scope2,callback)
        }
        @JvmStatic
        @JvmOverloads
        fun <T> requestFragment2(fragment: BaseFragment<*>, isShowLoading: Boolean = false, isUserCenter: Boolean=false, url:String, type: Class<T>, callback: ResultCallback<T>) {
            getFragmentWithOptionsSimple(fragment,isShowLoading,isUserCenter,url,type,callback)
        }
        @JvmStatic
        @JvmOverloads
        fun <T> requestFragmentSimple(fragment: BaseFragment<*>, isShowLoading: Boolean = false,url:String, type: Class<T>, callback: ResultCallback<T>) {
            getInFragmentWithLoader(fragment,isShowLoading,url,type,callback)
        }
        @JvmStatic
        fun <T> zipRequests(activity: BaseActivity<*>, sources: Array<ObservableSource<out T>>, observer: RequestObserver): Disposable {
            return subscribeActivityBatch(activity,sources,observer)
        }
        @JvmStatic
        @JvmOverloads
        fun <T> requestFragmentWithParams2(fragment: BaseFragment<*>, isShowLoading: Boolean = false, isUserCenter: Boolean = false, url:String, map: Map<String, Any> = LinkedHashMap(), type: Class<T>, callback: ResultCallback<T>) {
            postFragment2(fragment,isShowLoading,isUserCenter,url,map,type,callback)
        }
        const val MAX_RETRIES = 2

        private fun handleFragmentError(
            callback: ResultCallback<*>,
            baseFragment: BaseFragment<*>,
            error: ErrorInfo
        ) {
            // A 401 in errorCode2 sends the host activity to onLoginExpired. Every other code goes
            // to onRequestError with the fragment as the target.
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
            // A 401 is routed to onLoginExpired and never reaches onRequestError. Any other code,
            // including 0, counts as an ordinary request error.
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(ac)
            } else {
                callback.onRequestError(error, ac)
            }
        }
        private fun handleComposeError(
            callback: ResultCallback<*>,
            baseComposeActivity: BaseComposeActivity<*>,
            error: ErrorInfo
        ) {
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
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginExpired(ac)
            } else {
                callback.onRequestError(error, ac)
            }
        }
        private fun handleComposeCallbackError(
            callback: ResultCallback<*>,
            baseComposeActivity: BaseComposeActivity<*>,
            error: ErrorInfo
        ) {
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
        /**
         * For ResultCallback2, a 401 calls onStart instead of onError, so onError never sees a
         * 401.
         */
        private fun handleCallbackError(callback: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onStart()
            } else {
                callback.onError(error)
            }
        }
        private fun handleCallbackFailure(callback: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onStart()
            } else {
                callback.onError(error)
            }
        }
        private fun handleSimpleError(callback: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onStart()
            } else {
                callback.onError(error)
            }
        }
        private fun handleCallbackErrorSimple(callback: ResultCallback2<*>, error: ErrorInfo) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onStart()
            } else {
                callback.onError(error)
            }
        }
        private fun handleFragmentPageError(
            callback: PageCallback<*>,
            baseFragment: BaseFragment<*>,
            error: ErrorInfo
        ) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                // The PageCallback default for this path opens the login screen and closes every
                // activity except login and main.
                callback.onLoginRequired(baseFragment.attachActivity)
            } else {
                // The fragment is passed as the RequestAction, so the deduplicated message is
                // shown through it.
                callback.onError(error, baseFragment)
            }
        }

        private fun handleActivityListener(
            callback: PageCallback<*>,
            ac: BaseActivity<*>,
            error: ErrorInfo
        ) {
            if (error.errorCode2 == HTTP_UNAUTHORIZED) {
                callback.onLoginRequired(ac)
            } else {
                callback.onError(error, ac)
            }
        }
        /**
         * Activities get onLoadingStateChanged while fragments get onLoadingFinished. The flag is
         * passed unchanged either way.
         */
        private fun setActivityState(ac: BaseActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentState(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setActivityStateFlag(ac: BaseActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentLoaded(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setActivityLoaded(ac: BaseActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setComposeState(ac: BaseComposeActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setActivityLoading(ac: BaseActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentReady(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setComposeLoading(ac: BaseComposeActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentLoading(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setActivityActive(ac: BaseActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentActive(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            baseFragment.onLoadingFinished(isShowLoading)
        }
        private fun setActivityVisible(ac: BaseActivity<*>, isShowLoading: Boolean) {
            ac.onLoadingStateChanged(isShowLoading)
        }
        private fun setFragmentProgress(baseFragment: BaseFragment<*>, isShowLoading: Boolean) {
            baseFragment.onLoadingFinished(isShowLoading)
        }
    }
}
