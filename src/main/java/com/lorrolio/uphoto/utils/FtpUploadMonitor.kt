/*
 * Turns events from an embedded Apache FtpServer into UI work. A login dismisses the disconnect
 * dialog and reports success, a disconnect may vibrate and show a dialog, and each finished upload
 * is reported by file name. UI-side steps go through the runOnUiThread lambda because ftplet
 * methods are called from the server's threads. Per-file start times sit in a concurrent map keyed
 * by the command argument, pairing onUploadStart with onUploadEnd, and loginTime links onLogin to
 * the next onDisconnect.
 */
package com.lorrolio.uphoto.utils

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ImageUtils
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import app.media.MediaFileUtils
import app.media.TimerManager
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpException
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.FtpletResult

/**
 * FTP 上传事件监控器。
 *
 * 主要职责：
 * - 处理 FTP 连接登录/断开/文件传输事件
 * - 管理断开提示对话框的显示与消除
 * - 追踪文件上传耗时
 * - 自动创建文件夹
 * - 触发震动反馈
 */
class FtpUploadMonitor(
    private val context: Context,
    private val filesPath: String,
    private val runOnUiThread: (block: () -> Unit) -> Unit,
    private val onLoginSuccess: () -> Unit,
    private val onDisConnect: () -> Unit,
    private val onUploadEnd: (fileName: String) -> Unit
) : DefaultFtplet() {

    /**
     * Overwritten at every upload start, so with parallel uploads it reflects only the most recent
     * one; onUploadEnd uses the per-file map instead.
     */
    var uploadStartTime: Long = 0

    /** 记录每个文件的开始时间 */
    private val uploadStartTimes = ConcurrentHashMap<String, Long>()

    /**
     * Written in onLogin and read in onDisconnect to tell a disconnect right after login apart
     * from a later drop.
     */
    private var loginTime: Long = 0
    /**
     * Kept so onLogin can dismiss the dialog and so repeated disconnects do not stack dialogs.
     */
    private var disconnectDialog: BaseCenterDialog? = null

    /**
     * FTP 连接断开事件
     */
    @Throws(FtpException::class, IOException::class)
    override fun onDisconnect(session: FtpSession): FtpletResult? {
        KLog.debug("FTP - onDisconnect")
        runOnUiThread {
            // A disconnect within one second of login only logs the gap. For example, a login at
            // 10000 ms and a disconnect at 10600 ms log 600 and skip the vibration and dialog, yet
            // dispatchDisconnect still runs.
            if (System.currentTimeMillis() - loginTime > 1000L) {
                if (AppPreferences.getInstance().isFtpShock) {
                    VibrationHelper.vibrate()
                    // A new dialog is built only when none exists or the previous one is no longer
                    // showing.
                    if (disconnectDialog == null || !disconnectDialog!!.isShowing) {
                        disconnectDialog = DialogHelper.showOptionDialog(context) { dialog ->
                            onDialogShown(dialog)
                        }
                    }
                }
            } else {
                KLog.debug("断开连接：" + (System.currentTimeMillis() - loginTime))
            }
            dispatchDisconnect()
        }
        return super.onDisconnect(session)
    }

    /**
     * FTP 连接建立事件
     */
    @Throws(FtpException::class, IOException::class)
    override fun onConnect(session: FtpSession): FtpletResult? {
        KLog.debug("FtpletResult onConnect")
        return super.onConnect(session)
    }

    /**
     * FTP 登录成功事件
     */
    @Throws(FtpException::class, IOException::class)
    override fun onLogin(session: FtpSession, request: FtpRequest): FtpletResult? {
        KLog.debug("onLogin,isLoggedIn = " + session.isLoggedIn)
        // Stored before posting to the UI, so the one-second window in onDisconnect counts from
        // this login.
        loginTime = System.currentTimeMillis()
        runOnUiThread {
            dismissDialog()
        }
        runOnUiThread {
            dispatchLoginSuccess()
        }
        return super.onLogin(session, request)
    }

    /**
     * FTP 文件上传开始事件
     */
    @SuppressLint("DefaultLocale")
    @Throws(FtpException::class, IOException::class)
    override fun onUploadStart(session: FtpSession, request: FtpRequest): FtpletResult? {
        // The client-supplied file name becomes the key for the start-time map and for
        // TimerManager. Two simultaneous uploads under one name share a single entry.
        val fileName = request.argument
        uploadStartTime = System.currentTimeMillis()
        val startTime = System.currentTimeMillis()
        uploadStartTimes.put(fileName, startTime)
        KLog.debug(
            "文件传输开始:fileName: " + fileName + "，时间 = " + DateUtils3.formatDateTime(
                startTime
            )
        )
        return super.onUploadStart(session, request)
    }

    /**
     * FTP 文件上传结束事件
     */
    @SuppressLint("DefaultLocale")
    @Throws(FtpException::class, IOException::class)
    override fun onUploadEnd(session: FtpSession, request: FtpRequest): FtpletResult? {
        val fileName = request.argument
        val endTime = System.currentTimeMillis()
        var duration: Long = 0
        // remove both reads and clears the entry, so the map keeps only unfinished uploads.
        // Duration is whole seconds, for example 5800 ms gives 5.
        val startTime = uploadStartTimes.remove(fileName)
        if (startTime != null) {
            duration = (endTime - startTime) / 1000
        } else {
            // Without a matching start the duration stays 0, but the upload is still reported
            // below.
            KLog.warn("未找到文件开始时间: $fileName，可能是在onUploadStart之前就结束了")
        }
        KLog.debug(
            "文件传输完成: " + fileName
                    + "，耗时 = " + duration + "S"
        )
        dispatchUploadEnd(fileName)
        // Cancels any folder check that checkFolderDelayed scheduled under the same name.
        TimerManager.cancelTimer(fileName)
        return super.onUploadEnd(session, request)
    }

    /**
     * 延迟 2 秒后检查文件所在文件夹，必要时创建
     */
    fun checkFolderDelayed(fileName: String) {
        // context must also be a LifecycleOwner, such as an activity, or this cast throws
        // ClassCastException. The timer is keyed by fileName so onUploadEnd can cancel it.
        TimerManager.startTimerAfter(context as LifecycleOwner, 2000L, fileName) { time ->
            createFolderIfNeeded(fileName, time)
        }
    }

    private fun onDialogShown(dialog: BaseCenterDialog) {
    }

    private fun createFolderIfNeeded(fileName: String, time: Long) {
        val filePath = this.filesPath + File.separator + fileName
        // Only names recognized as images go on, and a file that already reads as a valid image
        // needs nothing further.
        if (!MediaFileUtils.isImageFile(fileName)) {
            return
        }
        val imgFile = File(filePath)
        if (ImageUtils.isImage(imgFile)) {
            return
        }
        KLog.debug("$fileName 文件夹")
        // A missing parent falls back to the root. For example, "DCIM/a.jpg" makes sure
        // filesPath/DCIM exists.
        val file = imgFile.parentFile ?: File(filesPath)
        if (!file.exists()) {
            KLog.debug("isCreate = " + file.mkdirs())
        }
        FileUtilsHelper.printFolderTree(filesPath)
    }

    private fun dismissDialog() {
        // Does nothing if no dialog has been shown yet.
        disconnectDialog?.dismiss()
    }

    private fun dispatchLoginSuccess() {
        onLoginSuccess()
    }

    private fun dispatchDisconnect() {
        onDisConnect()
    }

    private fun dispatchUploadEnd(fileName: String) {
        onUploadEnd(fileName)
    }
}
