/*
 * Wires the app into several phone makers' push services and reports each device's push identifier
 * to the app's server. At startup initAll registers the matching vendor SDK. After sign-in,
 * setAlias (or getHuaweiPushToken on Huawei) obtains a token or alias and passes it to
 * reportPushToken with a numeric platform code: 1 Xiaomi, 2 vivo, 3 OPPO, 4 Honor, 5 Huawei.
 * unregisterPush undoes this on sign-out. The OPPO registration id is shared through
 * UserManager.pushRegId: OppoPushCallback writes it, setAlias reads it as a fallback, and
 * unregisterPush clears it.
 */
package com.lorrolio.uphoto.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleCoroutineScope
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.util.VivoPushException
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 厂商推送相关工具
class PushUtils {

    companion object {
        /**
         * Equals the appPlatform literal that the OPPO branch of setAlias sends to
         * reportPushToken.
         */
        const val PLATFORM_OPPO = 3

        /**
         * Runs as the callback of vivo turnOnPush. Only state 0 goes on to fetch the regId, which
         * VivoRegIdCallback reports asynchronously. Any other state is only logged.
         */
        private fun onVivoPushSwitched(context: BaseActivity<*>, state: Int) {
            KLog.debug("VIVO 推送 开关状态处理 state= $state")
            if (state == 0) {
                PushClient.getInstance(context).getRegId(VivoRegIdCallback(context))
            }
        }

        private fun logVivoRemoveAlias(code: Int) {
            KLog.info("VIVO推送 removeAlias alias: $code")
        }

        private fun logVivoDeleteRegId(code: Int) {
            KLog.info("VIVO推送 deleteRegid: $code")
        }

        private fun logVivoTurnOff(code: Int) {
            KLog.info("VIVO推送 关闭 Code: $code")
        }

        @JvmStatic
        fun initAll(context: Context) {
            if (DeviceUtils.isXiaomi()) {
                initXiaomi(context)
            }
            if (DeviceUtils.isVivo()) {
                initVivo(context)
            }
            if (DeviceUtils.isOppoFamily()) {
                initOppo(context)
            }
            if (DeviceUtils.isHonor()) {
                initHonor(context)
            }
        }

        @JvmStatic
        fun setAlias(ac: BaseActivity<*>, phoneNum: String?) {
            val alias = phoneNum ?: UserManager.getInstance().mobPhone
            if (DeviceUtils.isXiaomi()) {
                MiPushClient.setAlias(ac, alias, null)
                reportPushToken(ac, alias!!, 1)
            }
            if (DeviceUtils.isVivo()) {
                PushClient.getInstance(ac).turnOnPush { state -> onVivoPushSwitched(ac, state) }
            }
            if (DeviceUtils.isOppoFamily()) {
                var registerID = HeytapPushManager.getRegisterID()
                // Falls back to the id saved by OppoPushCallback on a successful registration;
                // unregisterPush clears that id, so a logged-out device cannot reuse it.
                if (registerID.isNullOrEmpty()){
                    registerID = UserManager.getInstance().pushRegId
                }
                KLog.info("OPPO推送 setAlias registerID: $registerID")
                // The id is written back into the SDK, so a value recovered from UserManager is
                // used for this session as well.
                HeytapPushManager.setRegisterID(registerID)
                //启动推送
                HeytapPushManager.resumePush()
                reportPushToken(ac, registerID!!,3)
            }
            if (DeviceUtils.isHonor()) {
                HonorPushClient.getInstance().getPushToken(HonorPushTokenCallback(ac))
            }

        }

        /**
         * Auto-init is switched on before the token request. The request itself runs on the IO
         * dispatcher so it stays off the main thread, and it is launched in the given lifecycle
         * scope so it ends with that lifecycle. A null token is neither logged nor reported.
         */
        fun getHuaweiPushToken(ac: BaseActivity<*>, lifecycleScope: LifecycleCoroutineScope) {
            if (DeviceUtils.isHuawei()) {
                try {
                    setHuaweiAutoInit(ac, true)
                    lifecycleScope.launch(Dispatchers.IO) {
                        // getToken 在协程内执行，异常需在此捕获
                        try {
                            val token = HmsInstanceId.getInstance(ac)
                                .getToken("YOUR_HMS_APP_ID", "HCM")
                            if (token != null) {
                                KLog.info("华为推送 setAlias token: $token")
                                reportPushToken(ac, token,5)
                            }
                        } catch (e: ApiException) {
                            KLog.error("华为推送 getToken 异常: $e")
                        }
                    }
                } catch (e: ApiException) {
                    KLog.error("华为推送 getToken 异常: $e")
                }
            }
        }

        /**
         * Unlike the token fetch, deleteToken is called directly on the caller's thread, and it
         * does not check DeviceUtils.isHuawei.
         */
        fun unregisterHuaweiPush(ac: BaseActivity<*>) {
            try {
                HmsInstanceId.getInstance(ac).deleteToken("YOUR_HMS_APP_ID", "HCM")
                KLog.info("华为推送 removeToken")
            } catch (e: ApiException) {
                KLog.error("华为推送 removeToken 异常: $e")
            }
        }

        @JvmStatic
        fun setHuaweiAutoInit(ac: BaseActivity<*>, isEnable: Boolean) {
            // Calls on non-Huawei devices are ignored, so callers need not check the device
            // themselves.
            if (DeviceUtils.isHuawei()) {
                if (isEnable){
                    KLog.info("华为推送 setAutoInitEnabled true")
                    HmsMessaging.getInstance(ac).isAutoInitEnabled = true
                }else{
                    KLog.info("华为推送 setAutoInitEnabled false")
                    HmsMessaging.getInstance(ac).isAutoInitEnabled = false
                }
            }
        }


        /**
         * An empty or whitespace-only token returns before any request, so failed lookups never
         * reach the server. The token is sent as appIdentifier and the vendor code as appPlatform.
         */
        fun reportPushToken(ac: BaseActivity<*>, token: String, appPlatform: Int) {
            if (token.isBlank()) {
                return
            }
            val parameters = mapOf(
                "appIdentifier" to token,
                "appPlatform" to appPlatform
            )
            HttpClient.requestActivityMap(
                ac,
                url = "srv/app-message-user",
                params = parameters,
                clazz = String::class.java,
                callback = AliasUploadCallback()
            )
        }

        /**
         * Receives the reply to the identifier upload. Nothing in the app depends on its result.
         */
        private class AliasUploadCallback : HttpClient.ResultCallback<String> {
            override fun onSuccess(data: String) {

            }
        }

        @JvmStatic
        fun unregisterPush(ac: BaseActivity<*>, alias: String) {
            if (DeviceUtils.isXiaomi()) {
                MiPushClient.unsetAlias(ac, alias, null)
            }
            if (DeviceUtils.isVivo()) {
                PushClient.getInstance(ac).unBindAlias(alias) { code -> logVivoRemoveAlias(code) }
                PushClient.getInstance(ac).deleteRegid { code -> logVivoDeleteRegId(code) }
                PushClient.getInstance(ac).turnOffPush { code -> logVivoTurnOff(code) }

            }
            if (DeviceUtils.isOppoFamily()) {
                // 暂停推送
                HeytapPushManager.pausePush()
                //清除本地Id
                UserManager.getInstance().pushRegId = ""
            }
            if (DeviceUtils.isHonor()){
                // Completion is reported only through HonorRemoveAliasCallback logging.
                HonorPushClient.getInstance().deletePushToken(HonorRemoveAliasCallback())
            }
        }

        @JvmStatic
        fun initXiaomi(context: Context) {
            if (isMainProcess(context)) {
                MiPushClient.registerPush(
                    context,
                    "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY"
                )
                Logger.setLogger(context, MiPushLogger())
            }
        }

        /**
         * Given to the MiPush Logger so that SDK messages are discarded instead of printed.
         */
        private class MiPushLogger : LoggerInterface {
            override fun log(content: String) {

            }
            override fun log(content: String, t: Throwable) {

            }
            override fun setTag(tag: String) {

            }
        }

        @JvmStatic
        fun isMainProcess(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val packageName = context.packageName
            val pid = android.os.Process.myPid()
            for (process in manager.runningAppProcesses) {
                if (process.pid == pid && packageName == process.processName) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun initVivo(context: Context) {
            KLog.info("VIVO 推送初始化")
            try {
                // Privacy consent is declared as already agreed when the config is built, before
                // initialize runs. If vivo push fails to initialize, only the log records it, and
                // the app continues.
                val config = PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build()
                PushClient.getInstance(context).initialize(config)
            } catch (e: VivoPushException) {
                KLog.error("VIVO 推送初始化失败: ${e.message}")
            }
        }

        @JvmStatic
        fun initOppo(context: Context) {
            HeytapPushManager.init(context, true)
            // One counter is created per initOppo call and shared with that call's callback, so
            // retries are limited per initialization, not per failure.
            val retryCount = Ref.IntRef()
            // 支持性判断
            if (HeytapPushManager.isSupportPush(context)) {
                HeytapPushManager.register(
                    context,
                    "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET",
                    OppoPushCallback(retryCount)
                )
            } else {
                KLog.info("OPPO 推送不支持")
            }
        }

        /**
         * A successful registration stores the id for setAlias to use. Each failure asks the SDK
         * to register again while the counter is below 3. For example, failures seen at counts 0,
         * 1 and 2 retry, raising the count to 3, and a fourth failure is only logged.
         */
        private class OppoPushCallback(private val retryCount: Ref.IntRef) : ICallBackResultService {
            override fun onRegister(
                responseCode: Int,
                registerId: String,
                packageName: String,
                miniProgramPkg: String?
            ) {
                if (responseCode == 0) {
                    UserManager.getInstance().pushRegId = registerId
                } else {
                    KLog.info("OPPO 推送注册失败重试")
                    if (retryCount.element < 3) {
                        HeytapPushManager.getRegister()
                        retryCount.element++
                    }
                }
            }

            override fun onSetPushTime(responseCode: Int, pushTime: String?) {
                KLog.info("OPPO 推送设置推送时间 结果处理 responseCode: $responseCode, 设置的推送时间: $pushTime")
            }

            override fun onError(responseCode: Int, message: String, packageName: String, miniProgramPkg: String?) {
                KLog.error("OPPO 推送注册 异常处理 responseCode: $responseCode, 错误信息: $message, 应用包名: $packageName")
            }

            override fun onGetPushStatus(responseCode: Int, status: Int) {
                KLog.info("OPPO 推送获取当前的push状态返回,根据返回码判断当前的push状态, responseCode: $responseCode, push状态: $status")
            }

            override fun onGetNotificationStatus(responseCode: Int, status: Int) {
                KLog.info("OPPO 推送获取当前通知栏状, responseCode: $responseCode, 通知状态: $status")
            }

            override fun onUnRegister(responseCode: Int, packageName: String, miniProgramPkg: String?) {
                KLog.info("OPPO 推送注销 结果处理 responseCode: $responseCode, 应用包名: $packageName")
            }
        }

        /**
         * Does nothing on devices without Honor push support. Otherwise it initializes the SDK and
         * then queries the notification-center status, which is only logged.
         */
        fun initHonor(context: Context) {
            // 检查设备是否支持Honor推送
            if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
                KLog.info("Honor 推送初始化")
                HonorPushClient.getInstance().init(context, false)
                HonorPushClient.getInstance().getNotificationCenterStatus(NotificationStatusCallback())
            }
        }

        private class NotificationStatusCallback : HonorPushCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                KLog.info("Honor 推送通知栏状态:${result}")
            }

            override fun onFailure(errorCode: Int, errorString: String?) {
                KLog.error("Honor 推送通知栏状态 errorCode: $errorCode, errorString: $errorString")
            }
        }

        /**
         * Runs after setAlias requests the Honor token. A non-null token is reported with platform
         * code 4; a null token is only logged.
         */
        class HonorPushTokenCallback(private val activity: BaseActivity<*>) : HonorPushCallback<String> {
            override fun onSuccess(pushToken: String?) {
                KLog.info("荣耀推送 setAlias pushToken: $pushToken")
                pushToken?.let { reportPushToken(activity, it,4) }
            }

            override fun onFailure(errorCode: Int, errorString: String?) {
                KLog.error("荣耀推送 setAlias errorCode: $errorCode, errorString: $errorString")
            }

        }

        private class HonorRemoveAliasCallback : HonorPushCallback<Void> {
            override fun onSuccess(result: Void?) {
                KLog.info("华为推送 removeAlias")
            }

            override fun onFailure(errorCode: Int, errorString: String?) {
                KLog.error("华为推送 removeAlias errorCode: $errorCode, errorString: $errorString")
            }
        }

        /**
         * Receives the vivo regId requested in onVivoPushSwitched and reports it with platform
         * code 2. A failure is only logged with its error code.
         */
        private class VivoRegIdCallback(private val activity: BaseActivity<*>) : IPushQueryActionListener {
            override fun onSuccess(regId: String) {
                KLog.debug("VIVO 推送 regId= $regId")
                reportPushToken(activity, regId,2)
            }

            override fun onFail(errorCode: Int) {
                KLog.error("VIVO 推送 getRegId errorCode= $errorCode")
            }
        }

        @JvmStatic
        fun getAllAliases(context: Context): Set<String> {
            return when {
                DeviceUtils.isXiaomi() -> {
                    val allAliases = MiPushClient.getAllAlias(context)
                    allAliases.toSet()
                }
                DeviceUtils.isVivo() -> {
                    val alias = PushClient.getInstance(context).alias
                    setOf(alias)
                }
                else -> {
                    setOf()
                }
            }
        }

        /**
         * The BROWSABLE category and the cleared selector make resolution use this intent as
         * parsed. The result is true only if some resolved activity belongs to this app's own
         * package. A parse error or any other exception is printed and yields false.
         */
        fun canHandleIntentUri(context: Context, intentUri: String): Boolean {
            try {
                val intent = Intent.parseUri(intentUri, 0)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.selector = null
                val resolveInfos =
                    context.packageManager.queryIntentActivities(intent, 0)
                if (resolveInfos.isNotEmpty()) {
                    for (resolveInfo in resolveInfos) {
                        if (resolveInfo.activityInfo != null) {
                            if (context.packageName == resolveInfo.activityInfo.packageName) {
                                return true
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        @JvmStatic
        fun buildMessageIntentUri(): String {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("pushscheme://com.honorvivo.push/message_detail")
            intent.putExtra("id", 10086)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val intentUri =intent.toUri(Intent.URI_INTENT_SCHEME)
            KLog.info("intentUri: $intentUri")
            return intentUri
        }

        /**
         * Unlike buildMessageIntentUri, this adds a string extra next to the numeric id, sets no
         * flags and does not log.
         */
        fun buildSampleIntentUri(): String {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("pushscheme://com.honorvivo.push/message_detail?")
            intent.putExtra("id", 123456)
            intent.putExtra("content", "abc")
            val intentUri =intent.toUri(Intent.URI_INTENT_SCHEME)
            return intentUri
        }
    }

}
