/*
 * Checks a JSON endpoint for a newer debug build, downloads the APK into the app's external cache
 * and hands it to the system installer. checkForUpdate and the download path each keep their
 * RxHttp subscription in a shared field, so cancelAll can dispose both. downloadApk is reached
 * only from the storage permission's onGranted callback. Results reach the caller through lambdas
 * on the main thread, and the path given to onSuccess is what a caller would later pass to
 * installApk.
 */
package com.lorrolio.uphoto.utils

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import config.DebugConfig
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.RxHttp

/**
 * 测试版外链升级管理器。
 *
 * 管理版本检测请求和 APK 下载。
 */
object DebugUpgradeHelper {

    private const val versionInfoUrl =
        "https://app-updates.example/version_info.json?sharecode=YOUR_SHARE_CODE"

    /**
     * Holds the latest version request. It is replaced on every check and cleared only by
     * cancelAll, so it can still point to a subscription that has already finished.
     */
    private var versionCheckCall: Disposable? = null
    /**
     * Set while an APK download runs and reset to null in both the success and error handlers;
     * isDownloading relies on this.
     */
    private var downloadCall: Disposable? = null

    /**
     * 取消后台网络请求和下载
     */
    @JvmStatic
    fun cancelAll() {
        // Disposing stops further delivery, so none of the pending check or download lambdas fire
        // after this.
        versionCheckCall?.dispose()
        versionCheckCall = null
        downloadCall?.dispose()
        downloadCall = null
    }

    /**
     * 通过 JSON 接口获取最新版本信息。
     *
     * @param onNewVersion 检测到新版本时回调
     * @param onNoNewVersion 没有新版本时回调
     * @param onError 检测/解析失败时回调
     */
    @JvmStatic
    fun checkForUpdate(
        onNewVersion: (versionInfo: DebugUpgradeInfo) -> Unit,
        onNoNewVersion: () -> Unit,
        onError: (error: Throwable) -> Unit
    ) {
        // Disposing the previous check first means only the newest call's callbacks run when
        // checks overlap.
        versionCheckCall?.dispose()
        versionCheckCall = RxHttp.get(versionInfoUrl).setAssemblyEnabled(false).toObservableString()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: String ->
                val newVersionInfo = try {
                    // A parse exception is logged and turned into null, so malformed JSON ends in
                    // the same onError branch as an incomplete record.
                    Gson().fromJson(json, DebugUpgradeInfo::class.java)
                } catch (e: Exception) {
                    KLog.info("DebugUpgradeHelper 版本信息解析失败: ${e.message}")
                    null
                }
                // A record counts as valid only with a positive versionCode and a non-empty
                // downloadUrl; for example, {"versionCode":0} fails here even though parsing
                // succeeded.
                if (newVersionInfo == null || newVersionInfo.versionCode <= 0 ||
                    newVersionInfo.downloadUrl.isEmpty()
                ) {
                    onError(IllegalStateException("外链版本信息格式错误"))
                } else if (newVersionInfo.versionCode >= DebugConfig.getVersionCode()) {
                    // Equal codes also land here: with a local code of 12, a remote 12 or 13 calls
                    // onNewVersion, and only 11 or lower reaches onNoNewVersion.
                    onNewVersion(newVersionInfo)
                } else {
                    onNoNewVersion()
                }
            }) { e: Throwable ->
                KLog.info("DebugUpgradeHelper 检测失败: ${e.message}")
                // Because observeOn sits before subscribe, network and HTTP errors also arrive on
                // the main thread.
                onError(e)
            }
    }

    /**
     * 带存储权限检测的升级下载入口，获得权限后开始下载 APK。
     */
    @JvmStatic
    fun downloadWithStoragePermission(
        activity: Activity,
        versionName: String,
        downloadUrl: String,
        onProgress: (Int) -> Unit,
        onSuccess: (destPath: String) -> Unit,
        onError: (error: Throwable) -> Unit
    ) {
        // Only onGranted is overridden here, so the download starts solely from that callback.
        PhotoPermissionHelper.requestStoragePermissions(
            activity,
            "示例应用需要读写权限，才可以下载APK进行内部升级，用于升级应用",
            object : PhotoPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    downloadApk(activity, versionName, downloadUrl, onProgress, onSuccess, onError)
                }
            }
        )
    }

    /**
     * 安装下载好的外链 APK。
     *
     * @param activity 当前页面，用于请求安装权限
     * @param apkPath 下载好的 apk 文件路径
     */
    @JvmStatic
    fun installApk(activity: Activity, apkPath: String) {
        val file = File(apkPath)
        // isFile is false for a missing path and for a directory alike, so either case shows the
        // toast and never asks for install permission.
        if (!file.isFile) {
            ToastUtils.showTextToast("安装包不存在，请重新检测下载")
            return
        }
        PhotoPermissionHelper.requestInstallPermission(
            activity,
            object : PhotoPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    val install = Intent(Intent.ACTION_VIEW)
                    // The authority is the application id plus ".provider". FileProvider rejects
                    // it unless it matches a declared provider whose paths cover the external
                    // cache file.
                    val apkUri = FileProvider.getUriForFile(
                        activity,
                        DebugConfig.getApplicationId() + ".provider", file
                    )
                    // The read grant lets the installer open the content URI handed over in the
                    // intent.
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive")
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(install)
                }
            }
        )
    }

    private fun downloadApk(
        activity: Activity,
        versionName: String,
        downloadUrl: String,
        onProgress: (Int) -> Unit,
        onSuccess: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val destDir = activity.externalCacheDir?.absolutePath
        // For example, versionName "1.2.0" gives <externalCacheDir>/Debug_v1.2.0.apk, so every
        // download of one version targets the same file name.
        val destPath = "$destDir/Debug_v$versionName.apk"
        KLog.info("DebugUpgradeHelper destPath = $destPath")

        val file = File(destPath)
        // Any file left under that name is removed first, so only bytes from this download end up
        // at destPath.
        if (file.exists()) {
            file.delete()
        }

        // onMainProgress delivers progress on the main thread, while observeOn does the same for
        // the final path and errors.
        downloadCall = RxHttp.get(downloadUrl).setAssemblyEnabled(false).toDownloadObservable(destPath)
            .onMainProgress { progress: Progress ->
                notifyProgress(onProgress, progress)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ actualPath: String ->
                downloadCall = null
                onSuccess(actualPath)
            }) { e: Throwable ->
                downloadCall = null
                KLog.info("DebugUpgradeHelper 下载失败: ${e.message}")
                // A failed download deletes the partial file, so installApk on that path would
                // then show the missing-package toast.
                file.delete()
                onError(e)
            }
    }

    fun isDownloading(): Boolean {
        // True only from subscribing until a handler or cancelAll resets the field.
        return downloadCall != null && !downloadCall!!.isDisposed
    }

    private fun notifyProgress(onProgress: (Int) -> Unit, progress: Progress) {
        onProgress(progress.progress)
    }

    /**
     * 测试版外链版本信息模型
     */
    data class DebugUpgradeInfo(
        val versionCode: Int = 0,
        val versionName: String = "",
        val introduce: String = "",
        val ctime: String = "",
        val downloadUrl: String = ""
    )
}
