/*
 * Sends app statistics events (open app, login, click) as field maps to the "um/app-stat/push"
 * endpoint through HttpClient, and limits the open-app and login events to one report per calendar
 * day. reportOnce looks up a SharedPreferences entry keyed by the event's apiKey and compares it
 * with today's date string. Only if they differ does it subscribe to a Completable that wraps the
 * HTTP request, and it stores today's date when that Completable completes, which happens in the
 * request's onSuccess. initPrefs must run before any report or check. Click events skip the daily
 * check, and the user-info fetches update the stored VIP type before reporting.
 */
package com.lorrolio.uphoto.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.http.HttpClient.ResponseCallback
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.error.ErrorInfo
import io.reactivex.rxjava3.schedulers.Schedulers
import app.status.RequestAction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppStatReporter {

    // region 事件类型常量
    const val EVENT_OPEN_APP = "OPEN_APP"
    const val EVENT_LOGIN = "LOGIN"
    const val EVENT_CLICK = "CLICK"
    const val EVENT_UP_PHOTO = "UP_PHOTO"
    const val EVENT_UP_VIDEO = "UP_VIDEO"
    const val EVENT_QUALITY_CONTROL = "QUALITY_CONTROL"
    const val EVENT_SHARE = "SHARE"
    const val EVENT_SET = "SET"
    const val EVENT_RETOUCHING = "RETOUCHING"
    // endregion

    // region 存储常量
    const val REPORT_PREFS_NAME = "api_report_stats"
    const val KEY_LAST_REPORT_DATE = "last_report_date"
    @SuppressLint("ConstantLocale")
    private val DATE_FORMAT = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    /**
     * Reading this before initPrefs has assigned it throws UninitializedPropertyAccessException,
     * so every report and isReportedToday call depends on initPrefs having run first.
     */
    private lateinit var sharedPrefs: SharedPreferences
    // endregion

    @JvmStatic
    fun initPrefs(context: Context) {
        sharedPrefs = context.getSharedPreferences(REPORT_PREFS_NAME, Context.MODE_PRIVATE)
    }

    // region 公共上报方法
    /**
     * 上报登录事件
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun reportLogin(ac: BaseActivity<*>, vipVersion: Int, phone: String) {
        // The phone number is part of the key, so each number gets its own once-per-day login
        // report; isLoginReported rebuilds the same string and must stay identical to it.
        val apiKey = "um/app-stat/push_LOGIN_$phone"
        // The builder is passed as a lambda, so the map and request are only created when
        // reportOnce finds no report for today.
        reportOnce(apiKey) { buildLoginStat(ac, vipVersion) }
    }

    /**
     * 上报打开APP事件
     */
    private fun reportOpenApp(activity: BaseActivity<*>, vipVersion: Int) {
        // Must match the key in isOpenAppReported, or onAppStart's early check and this dedupe
        // would track different entries.
        val apiKey = "um/app-stat/push_OPEN_APP"
        reportOnce(apiKey) { buildOpenAppStat(activity, vipVersion) }
    }

    /**
     * 上报点击事件
     */
    fun reportClick(eventDetail: String, activity: BaseActivity<*>){
        val map = mutableMapOf<String, Any>()
        map["event"] = EVENT_CLICK
        map["eventDetail"] = eventDetail
        map["deviceNo"] = UmengHelper.getUmId(activity)
        map["channel"] = UmengHelper.getChannel()
        // Reads the current stored VIP type, so a caller that wants an up-to-date value must set
        // it first, as fetchUserInfoThenTrack does.
        map["vipVersion"] = UserManager.instance.vipType
        map["platform"] = "Android"
        // Sent on every call with no daily check, and the response body is ignored.
        HttpClient.requestActivityMap(
            activity,
            false,
            false,
            "um/app-stat/push",
            map,
            String::class.java,
            object : ResponseCallback<String> {
                override fun onSuccess(data: String) {
                }
            }
        )
    }

    /**
     * 先拉取用户信息更新会员类型，再上报点击事件
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun fetchUserInfoThenTrack(ac: BaseActivity<*>, action: String) {
        HttpClient.requestActivityCached(
            ac,
            false,
            false,
            "srv/user/getUserinfo",
            null,
            UserInfoBean::class.java,
            null,
            object : ResponseCallback<UserInfoBean> {
                // On a failed fetch only the error is logged, and the click is not reported at
                // all.
                override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                    KLog.debug(e.toString())
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: UserInfoBean) {
                    val vipType = UserManager.getVipLevel(data)
                    // Must run before reportClick, because reportClick takes vipVersion from
                    // UserManager.instance rather than from this response.
                    UserManager.instance.setVipType(vipType)
                    reportClick(action, ac)
                }
            })
    }
    // endregion

    // region 核心上报逻辑
    @SuppressLint("CheckResult")
    fun reportOnce(apiKey: String, reportAction: () -> Completable) {
        if (!isReportedToday(apiKey)) {
            // reportAction is called on the caller's thread to build the map, while the request
            // inside Completable.create runs on the io scheduler. After observeOn, doOnComplete
            // saves the date on the main thread. An error goes to ErrorLogConsumer and saves no
            // date, so a later call on the same day tries again.
            reportAction()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { saveReportDate(apiKey) }
                .subscribe(
                    {
                    },
                    ErrorLogConsumer
                )
        } else KLog.debug("接口 $apiKey 今日已上报过了")
    }

    // 构建登录事件
    @SuppressLint("CheckResult")
    private fun buildLoginStat(activity: BaseActivity<*>, vipVersion: Int): Completable {
        val map = mutableMapOf<String, Any>().apply {
            put("event", EVENT_LOGIN)
            put("eventDetail", "")
            put("deviceNo", UmengHelper.getUmId(activity))
            put("channel", UmengHelper.getChannel())
            put("vipVersion", vipVersion)
            put("platform", "Android")
        }
        // Completable.create defers sending until reportOnce subscribes, so no request is made for
        // an event already reported today.
        return Completable.create { emitter ->
            sendLoginStat(activity,map,emitter)
        }
    }

    private fun sendLoginStat(
        activity: BaseActivity<*>,
        statMap: Map<String, Any>,
        emitter: CompletableEmitter
    ) {
        HttpClient.requestActivityMap(activity, false, false,
            "um/app-stat/push", statMap,
            String::class.java,
            object : ResponseCallback<String> {

                override fun onSuccess(data: String) {
                    // Completing the emitter is what lets reportOnce record today's date for this
                    // login key.
                    emitter.onComplete()
                }
            })
    }

    // 构建打开APP事件
    @SuppressLint("CheckResult")
    private fun buildOpenAppStat(activity: BaseActivity<*>, vipVersion: Int): Completable {
        val map = mutableMapOf<String, Any>().apply {
            put("event", EVENT_OPEN_APP)
            put("eventDetail", "")
            put("deviceNo", UmengHelper.getUmId(activity))
            put("channel", UmengHelper.getChannel())
            put("vipVersion", vipVersion)
            put("platform", "Android")
        }
        return Completable.create { emitter ->
            sendOpenAppStat(activity,map,emitter)
        }
    }

    private fun sendOpenAppStat(
        activity: BaseActivity<*>,
        statMap: Map<String, Any>,
        emitter: CompletableEmitter
    ) {
        HttpClient.requestActivityMap(activity, false, false,
            "um/app-stat/push", statMap,
            String::class.java,
            object : ResponseCallback<String> {

                override fun onSuccess(data: String) {
                    // Completion marks the open-app event as reported for today through
                    // reportOnce's doOnComplete.
                    emitter.onComplete()
                }
            })
    }

    /**
     * 当日未上报过打开APP时上报；已登录时先拉取用户信息取得会员类型
     */
    @SuppressLint("CheckResult")
    fun onAppStart(isLogin: Boolean, ac: BaseActivity<*>) {
        // This check comes before the user-info fetch, so once the open-app event is recorded for
        // the day, later starts make no network calls.
        if (!isOpenAppReported()) {
            if (isLogin) {
                HttpClient.requestActivityCached(
                    ac, false, false, "srv/user/getUserinfo", null, UserInfoBean::class.java, null,
                    object : ResponseCallback<UserInfoBean> {
                        override fun onRequestError(e: ErrorInfo, action: RequestAction){
                            KLog.debug(e.toString())
                        }
                        @SuppressLint("SetTextI18n")
                        override fun onSuccess(data: UserInfoBean) {
                            val vipType = UserManager.getVipLevel(data)
                            UserManager.instance.setVipType(vipType)
                            // The freshly derived vipType is passed directly and also stored for
                            // later click reports.
                            reportOpenApp(ac, vipType)
                        }
                    })
            } else {
                // When not logged in, the event is sent only if isIfAccept is true, with
                // vipVersion fixed at 0.
                if (AppPreferences.getInstance().isIfAccept) {
                    reportOpenApp(ac, 0)
                }
            }
        }
    }

    // endregion

    // region 存储工具方法
    private fun saveReportDate(apiKey: String) {
        val editor = sharedPrefs.edit()
        editor.putString(buildDateKey(apiKey), todayString())
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // isReportedToday at once.
        editor.apply()
        KLog.debug("接口 $apiKey 今日首次上报已记录")
    }

    /**
     * For the open-app event this yields "last_report_date_um/app-stat/push_OPEN_APP", one entry
     * per apiKey that is overwritten each day.
     */
    private fun buildDateKey(apiKey: String) = "${KEY_LAST_REPORT_DATE}_$apiKey"

    private fun todayString(): String = DATE_FORMAT.format(Date())

    fun isLoginReported(phone: String): Boolean {
        val apiKey = "um/app-stat/push_LOGIN_$phone"
        return isReportedToday(apiKey)
    }

    private fun isOpenAppReported(): Boolean {
        val apiKey = "um/app-stat/push_OPEN_APP"
        return isReportedToday(apiKey)
    }

    fun isReportedToday(apiKey: String): Boolean {
        // A key that was never written returns the default, which differs from today's string, so
        // the event counts as not reported. A date saved on an earlier day also differs, which
        // makes the event reportable again.
        return sharedPrefs.getString(buildDateKey(apiKey), "") == todayString()
    }
    // endregion

    // region 错误处理
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            // Only the throwable's message is logged. The stream then ends without saving a date.
            error.logError()
        }

        private fun Throwable.logError() {
            KLog.debug(message)
        }
    }
    // endregion
}
