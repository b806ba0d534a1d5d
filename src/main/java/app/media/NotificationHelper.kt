/*
 * Wraps platform notification calls. It reports whether the app may post notifications, opens the
 * matching settings screen, and posts message notifications that open MessageSystemActivity with
 * the message id. It also promotes a Service to the foreground with a quiet ongoing notification.
 * Each posting method creates its channel before building its notification, so callers need no
 * separate setup. The foreground channel id adds a "_foreground" suffix to the message channel id,
 * so the two channels keep separate importance settings.
 */
package app.media

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.home.message.MessageSystemActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import kotlin.random.Random
import config.DebugConfig

/**
 * 通知辅助工具
 * 负责构建消息通知、权限状态检测以及前台服务通知。
 */
class NotificationHelper {

    companion object {

        /**
         * Returns true when at least one activity can take the intent as a default launch.
         * openNotificationSettings uses this to decide whether the notification settings screen
         * exists on the device.
         */
        private fun canResolveIntent(context: Context, intent: Intent): Boolean {
            val resolveInfoList =
                context.packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
            return resolveInfoList.isNotEmpty()
        }

        private fun buildAppSettingsIntent(context: Context): Intent {
            // This is the fallback target: the app's details page, addressed by a package: URI
            // built from the context's package name.
            return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = getPackageUri(context)
            }
        }

        private fun getPackageUri(context: Context): Uri {
            return Uri.parse("package:${context.packageName}")
        }

        fun isNotificationEnabled(context: Context): Boolean {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            // The result comes straight from NotificationManagerCompat, and only the enabled
            // branch logs device and package details.
            return if (notificationManagerCompat.areNotificationsEnabled()) {
                KLog.debug(
                    "通知权限已经被打开\n" +
                            "手机型号:${Build.MODEL}\n" +
                            "SDK版本:${Build.VERSION.SDK_INT}\n" +
                            "系统版本:${Build.VERSION.RELEASE}\n" +
                            "软件包名:${context.packageName}"
                )
                true
            } else {
                KLog.debug("通知权限没有被开启，点击去开启")
                false
            }
        }

        fun openNotificationSettings(activity: Activity) {
            val settingIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            }
            // The app notification settings screen is preferred, and the app details page is used
            // when nothing resolves that screen.
            val targetIntent = if (!canResolveIntent(activity, settingIntent)) {
                buildAppSettingsIntent(activity)
            } else {
                settingIntent
            }
            activity.startActivity(targetIntent)
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        @JvmStatic
        fun showSystemNotification(context: Context, messageID: Int, content: String) {
            // Recreating an existing channel id is accepted by the platform, so this runs on every
            // message. High importance allows heads-up display, and public visibility shows the
            // full text on the lock screen.
            val channel = NotificationChannel(
                DebugConfig.getNotificationChannelId(),
                "消息通知",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "账户信息关联消息"
                enableLights(true)
                lightColor = Color.RED
                setShowBadge(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }

            // The manager is treated as nullable; if it is absent, neither the channel nor the
            // notification is posted.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(channel)

            val intent = Intent(context, MessageSystemActivity::class.java)
            intent.putExtra("id", messageID)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
            // while an Activity context launches into its own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // The message id as request code gives each message its own PendingIntent slot, and
            // the update flag keeps the "id" extra current for that slot.
            val pendingIntent = PendingIntent.getActivity(
                context.applicationContext,
                messageID,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // 同一个随机数既作为分组名也作为通知 id
            val notificationId = Random.nextInt(1, 1000000)
            // Each notification gets its own group key, so messages are not bundled together, and
            // auto-cancel removes each one when tapped. If two calls draw the same number from 1
            // to 999,999, the later notification replaces the earlier one.
            val notification = Notification.Builder(context.applicationContext, DebugConfig.getNotificationChannelId())
                .setAutoCancel(true)
                .setContentTitle(context.resources.getText(com.necer.R.string.app_name))
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent)
                .setStyle(Notification.BigTextStyle().bigText(content))
                .setGroup(notificationId.toString())
                .setGroupSummary(false)
                .build()

            notificationManager?.notify(notificationId, notification)
        }

        @JvmStatic
        fun showForegroundNotification(
            service: Service,
            notificationId: Int,
            content: String
        ) {
            // A separate low-importance channel keeps the foreground notification silent and
            // without a badge, whatever the message channel's settings are.
            val serviceChannelId = "${DebugConfig.getNotificationChannelId()}_foreground"
            val channel = NotificationChannel(
                serviceChannelId,
                "后台运行服务",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setShowBadge(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }

            val notificationManager =
                service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(channel)

            // Ongoing stops the user from swiping it away. Only-alert-once stops a repeat call
            // with the same notificationId from alerting again while the notification is shown.
            val silentNotification = Notification.Builder(service.applicationContext, serviceChannelId)
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setContentTitle(service.resources.getText(com.necer.R.string.app_name))
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(service.resources, R.mipmap.ic_launcher))
                .build()

            // From Android 14 on, the service type must be passed and must be declared for this
            // service in the manifest, or the platform rejects the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                service.startForeground(
                    notificationId,
                    silentNotification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
                )
            } else {
                service.startForeground(notificationId, silentNotification)
            }
        }
    }
}
