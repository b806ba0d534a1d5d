/*
 * Reports one-time task completions to the server and remembers each success per user in
 * SharedPreferences, so no request is sent for a task once its success is stored. init must run
 * before any report, because every report reads the lateinit preferences. Each report builds a key
 * from a task constant plus the current user's mobPhone and returns early when that key is true.
 * Otherwise it posts to the completeTask path with the task number and writes the key only inside
 * onSuccess. Photo upload also keeps a process-wide flag tied to the last key, so repeat calls for
 * the same user skip the preferences read.
 */
package com.lorrolio.uphoto.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import java.util.Locale

/**
 * 直播任务完成缓存管理
 * 用于跟踪每个用户在不同任务中的完成状态，避免重复请求API
 *
 * 完成任务，只需要请求一次，一旦记录完成状态，则不再往服务器请求
 */
object TaskCompletionCache {

    const val PREFS_NAME = "api_user_task"

    const val KEY_CREATE_LIVE = "key_create_live"        // 任务1: 创建直播间
    const val KEY_CAMERA_CONNECT = "key_camera_connect"    // 任务2: 连接相机
    const val KEY_PHOTO_UPLOAD = "key_photo_upload"      // 任务3: 直播间拍照并上传
    const val KEY_LIVE_SHARE = "key_live_share"        // 任务4: 直播间分享

    var taskStep = 0

    var taskInfo = ""

    private lateinit var sharedPrefs: SharedPreferences

    /**
     * 初始化 SharedPreferences
     */
    @JvmStatic
    fun init(context: Context) {
        // Must be called before any report method; until then sharedPrefs is unset and every
        // report throws UninitializedPropertyAccessException.
        sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 记录连接相机
     */
    fun reportCameraConnect(ac: BaseActivity<*>) {
        val userKey = UserInfoManager.getInstance().mobPhone
        // The key joins the constant and the phone with an underscore, so phone 123 reads
        // key_camera_connect_123; a different user on the same device gets a fresh request.
        if (sharedPrefs.getBoolean("${KEY_CAMERA_CONNECT}_${userKey}", false)) return
        // Task number 2 fills the %d, giving srv/app-activity/completeTask/2; nothing is stored
        // unless onSuccess runs, so a failed request is sent again on the next call.
        HttpClient.requestActivityWithMap(ac, url = String.format(Locale.US, "srv/app-activity/completeTask/%d", 2), clazz = String::class.java, callback = object : HttpClient.ResultCallback<String> {
            override fun onSuccess(data: String) {
                val edit = sharedPrefs.edit()
                edit.putBoolean("${KEY_CAMERA_CONNECT}_${userKey}", true)
                edit.apply()
            }
        })
    }

    /**
     * 记录创建直播间
     */
    fun reportCreateLive(ac: BaseActivity<*>, callback: TaskCallback) {
        val userKey = UserInfoManager.getInstance().mobPhone
        // Both the cached branch and onSuccess call onComplete, so the caller goes on whether or
        // not a request was needed; no other path in this method calls it.
        if (sharedPrefs.getBoolean("${KEY_CREATE_LIVE}_${userKey}", false)) {
            callback.onComplete()
            return
        }
        HttpClient.requestActivityWithMap(ac, url = String.format(Locale.US, "srv/app-activity/completeTask/%d", 1), clazz = String::class.java,
            callback = object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    val edit = sharedPrefs.edit()
                    edit.putBoolean("${KEY_CREATE_LIVE}_${userKey}", true)
                    edit.apply()
                    callback.onComplete()
                }
            })
    }

    /**
     * 记录直播间分享
     */
    fun reportLiveShare(ac: BaseActivity<*>) {
        val userKey = UserInfoManager.getInstance().mobPhone
        if (sharedPrefs.getBoolean("${KEY_LIVE_SHARE}_${userKey}", false)) return
        HttpClient.requestActivityWithMap(ac, url = String.format(Locale.US, "srv/app-activity/completeTask/%d", 4), clazz = String::class.java, callback = object : HttpClient.ResultCallback<String> {
            override fun onSuccess(data: String) {
                val edit = sharedPrefs.edit()
                edit.putBoolean("${KEY_LIVE_SHARE}_${userKey}", true)
                edit.apply()
            }
        })
    }

    /**
     * This flag is process-wide and not persisted; it counts only for the user whose key is held in
     * uploadCompletedKey. It is checked before the prefs lookup.
     */
    var uploadCompleted = false

    private var uploadCompletedKey: String? = null

    /**
     * 记录直播间拍照并上传
     */
    fun reportPhotoUpload(owner: LifecycleOwner) {
        val userKey = UserInfoManager.getInstance().mobPhone
        val key = "${KEY_PHOTO_UPLOAD}_${userKey}"
        // After a user switch the saved key no longer matches, so the check falls through to
        // preferences; a hit there fills the in-memory pair, so later calls for that user skip the
        // read.
        if ((uploadCompleted && uploadCompletedKey == key) || sharedPrefs.getBoolean(key, false)) {
            uploadCompleted = true
            uploadCompletedKey = key
            return
        }
        HttpClient.requestLifecycleCallback(
            owner,
            url = String.format(Locale.US, "srv/app-activity/completeTask/%d", 3),
            type = String::class.java,
            callBack = object : HttpClient.ResultCallback2<String> {
                override fun onSuccess(data: String) {
                    uploadCompleted = true
                    uploadCompletedKey = key
                    val edit = sharedPrefs.edit()
                    edit.putBoolean(key, true)
                    edit.apply()
                }
            }
        )
    }

    /**
     * 完成任务回调接口
     */
    interface TaskCallback {
        fun onComplete()
    }
}
