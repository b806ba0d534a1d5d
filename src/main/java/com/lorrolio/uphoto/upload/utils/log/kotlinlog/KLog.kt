/*
 * Provides a process-wide logger that prints to Logcat and, once configure turns file writing on,
 * also appends lines to a dated text file in the app cache's logs directory. Most level methods
 * check logLevel, wrap the message with the caller's file, line, method and thread through
 * buildLogFormat, send it to Logcat and pass it to writeToFile. writeToFile filters by tag sets
 * derived from the persisted write groups, rolls over past 10 MB and appends under fileLock.
 * configure should run first: it sets the level, enables writing, picks the file, loads the groups
 * and starts a background cleanup of old files. Sharing and cleaning run on logScope and switch to
 * the main thread for intents and toasts.
 */
package com.lorrolio.uphoto.upload.utils.log.kotlinlog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.utils.ToastUtils
import config.DebugConfig
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All state lives in this singleton, so configure, reset and the setters change behaviour for
 * every caller in the process.
 */
@Suppress("unused", "UNUSED_ANONYMOUS_PARAMETER")
object KLog {
    /**
     * writeToFile compares with >, so a file rolls over only once it already exceeds 10,485,760
     * bytes, and the line that triggers the check goes to the new file.
     */
    private const val MAX_LOG_FILE_SIZE = 10 * 1024 * 1024 // 10MB max log file size
    private const val LOG_DIR_NAME = "logs"
    private const val PREFS_NAME = "klog_prefs"
    private const val KEY_LAST_CLEAN_TIME = "last_clean_time"
    private const val KEY_LOG_WRITE_GROUPS = "key_log_write_groups"
    /**
     * Default retention for deleteLogsOlderThan and the automatic cleanup; the cutoff is local
     * midnight this many days back.
     */
    private const val KEEP_DAYS = 7
    /**
     * Null means no tag restriction; when set, writeToFile skips non-ERROR lines whose tag is not
     * in it. Volatile so logging threads see a replacement made by applyWriteGroups.
     */
    @Volatile private var whiteListTags: Set<String>? = null
    /**
     * Tags in this set are never written to file at any level, ERROR included; it is checked
     * before the whitelist.
     */
    @Volatile private var blackListTags: Set<String>? = null
    /**
     * Reports ALL_EXCEPT_NETWORK until groups are loaded or set, while the two tag sets stay null
     * until then, so no tag filtering applies before that.
     */
    @Volatile
    private var writeGroups: Set<LogWriteGroup> =
        setOf(LogWriteGroup.ALL_EXCEPT_NETWORK)
    /**
     * Shared by toJson, logJson and logJsonString; pretty printing gives multi-line output, and
     * HTML escaping is off so characters such as < and = appear as they are.
     */
    val gson: Gson = GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create()

    /**
     * Threshold compared by value: a call is logged when its level's value is at or below this
     * one, so DEBUG (3) lets everything through and CLOSE (-1) blocks everything, ERROR included.
     */
    var logLevel: LogLevel = LogLevel.CLOSE
    /**
     * When non-blank, buildLogFormat adds it after the thread name in each prefix.
     */
    private var header: String? = ""
    /**
     * Gates file output, sharing and manual cleaning; configure sets it when isWriteLog is true
     * and reset clears it. Logcat output does not depend on it.
     */
    private var logEnabled = false
    /**
     * Read and replaced under fileLock; null makes the next writeToFile rebuild today's file name.
     */
    private var logFile: File? = null
    /**
     * Serializes access to logFile and every append, so lines from different threads do not
     * interleave inside the file.
     */
    private val fileLock = ReentrantLock()
    private var defaultTag = "SAF_L"
    /**
     * Timestamp pattern with milliseconds for each file line; it is only used inside fileLock in
     * writeToFile, which keeps this non-thread-safe formatter on one thread at a time.
     */
    @SuppressLint("ConstantLocale")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    /**
     * Last accepted time for each throttle key (d50, d100, d500, w100), guarded by throttleLock.
     */
    private val lastCallTimes = mutableMapOf<String, Long>()
    private val throttleLock = ReentrantLock()

    /**
     * 空实现
     */
    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun getCurrentLogFile(): File? {
        // Returns the file the next write targets; null before configure, after reset or after
        // cleanAllLogs.
        fileLock.withLock {
            return logFile
        }
    }

    @JvmStatic
    fun currentWriteGroups(): Set<LogWriteGroup> {
        return writeGroups
    }

    @JvmStatic
    fun describeWriteGroups(): String {
        return LogWriteGroup.toLabel(writeGroups)
    }

    /**
     * Returns the singleton so calls can be chained; a null or blank header drops the header
     * segment from prefixes.
     */
    @JvmStatic
    fun setHeader(header: String?): KLog {
        this.header = header
        return this
    }

    @JvmStatic
    fun forClass(clazz: Class<*>): KLog {
        // Changes the shared default tag for every later untagged call, not only calls from the
        // given class.
        defaultTag = clazz.simpleName
        return this
    }

    @JvmStatic
    fun forTag(tag: String): KLog {
        // Shortcut that turns on DEBUG Logcat output and file writing, with all of configure's
        // side effects.
        return configure(true, true, tag)
    }

    /**
     * 统一初始化所有配置
     */
    @JvmStatic
    fun configure(isShowLog: Boolean, isWriteLog: Boolean, tag: String): KLog {
        // Showing logs maps to DEBUG, so every level passes. Otherwise CLOSE silences file output
        // too, even when isWriteLog is true, because file writes happen only inside the
        // level-gated methods.
        this.logLevel = if (isShowLog) LogLevel.DEBUG else LogLevel.CLOSE
        this.defaultTag = tag

        // When isWriteLog is false, an earlier enablement and file reference stay in place; only
        // reset turns writing off.
        if (isWriteLog) {
            // Runs in this order so the file reference and tag filters are in place before cleanup
            // starts on the background scope.
            val context = App.getInstance()
            // 1. 启用文件写入
            logEnabled = true
            // 2. 初始化日志文件
            initLogFile(context)
            // 3. 加载写入分组（白名单/黑名单）
            loadWriteGroups(context)

            // 4. 清理旧日志（后台执行）
            checkAndCleanOldLogs(context)
        }

        return this
    }

    private fun initLogFile(context: Context) {
        try {
            // Only sets the reference to app_log_yyyyMMdd.txt; the first append creates the file.
            // Calling this again later in the day points back at the base file, and if that file
            // is over the size limit the next write rolls over again.
            val logDir = File(context.cacheDir, LOG_DIR_NAME)
            if (!logDir.exists()) {
                logDir.mkdirs()
            }

            val dateStr =
                SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
            val logFileName = "app_log_$dateStr.txt"
            // Under the lock so a concurrent writeToFile never sees a half-updated reference.
            fileLock.withLock {
                logFile = File(logDir, logFileName)
            }
        } catch (e: Exception) {
            // Failures only go to Logcat and leave logFile as it was.
            Log.e(defaultTag, "初始化日志文件失败", e)
        }
    }

    private fun isLogFileName(name: String): Boolean {
        // Matches the name families removed by cleanAllLogs and deleteLogsOlderThan: app_log_ text
        // or zip files, log_*.log files, and the app_logs_*.zip archives that shareLogFile
        // creates.
        return (name.startsWith("app_log_") && (name.endsWith(".txt") || name.endsWith(".zip"))) ||
            (name.startsWith("log_") && name.endsWith(".log")) ||
            (name.startsWith("app_logs_") && name.endsWith(".zip")) // 手动压缩文件
    }

    private fun listLogFiles(logDir: File): List<File> {
        // Collects only app_log_*.txt files, newest modification first, so earlier share archives
        // are not zipped again; a null listFiles result gives an empty list.
        return logDir.listFiles { _, name -> isTxtLogName(logDir, name) }?.sortedWith(LastModifiedComparator())?.toList() ?: emptyList()
    }

    private class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // Compares o2 with o1 so the larger, newer lastModified sorts first.
            return ((o2.lastModified()).compareTo(o1.lastModified()))
        }
    }

    @Throws(IOException::class)
    private fun zipFiles(logDir: File, files: List<File>): File {
        // Writes each file as a top-level entry under its own name into
        // app_logs_yyyyMMdd_HHmmss.zip in the same directory. The archive stays on disk and
        // matches isLogFileName, so cleanup removes it later. IOException propagates to
        // shareLogFile's catch.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val zipFile = File(logDir, "app_logs_$timestamp.zip")
        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            files.forEach { file ->
                zos.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { input ->
                    input.copyTo(zos)
                }
                zos.closeEntry()
            }
        }
        return zipFile
    }

    fun logDeviceInfo(activity: Activity) {
        val metrics = activity.resources.displayMetrics
        val widthPx = metrics.widthPixels
        val screenLayout = activity.resources.configuration.screenLayout
        val buildBrand = Build.BRAND
        val model = Build.MODEL
        val buildVersion = Build.VERSION.RELEASE
        val abi = Build.SUPPORTED_ABIS.firstOrNull()
    }

    private fun buildLogFormat(): String {
        // The frame at stackIndex (one past LogStackUtils.getStackOffset) supplies the file, line
        // and method. The result has one %s for the message, giving a prefix such as [
        // (Foo.kt:42)#onCreate#main#hdr ] %s.
        val traceElements = Thread.currentThread().stackTrace
        val stackIndex = 1 + LogStackUtils.getStackOffset(traceElements)
        val stringBuilder = StringBuilder()
        if (!header.isNullOrBlank()) {
            stringBuilder.append("[ ")
                .append("(")
                .append(traceElements[stackIndex].fileName)
                .append(":")
                .append(traceElements[stackIndex].lineNumber)
                .append(")#")
                .append(traceElements[stackIndex].methodName)
                .append("#")
                .append(Thread.currentThread().name)
                .append("#")
                .append(header)
                .append(" ] ")
                .append("%s")
        } else {
            // Same prefix without the header segment.
            stringBuilder.append("[ ")
                .append("(")
                .append(traceElements[stackIndex].fileName)
                .append(":")
                .append(traceElements[stackIndex].lineNumber)
                .append(")#")
                .append(traceElements[stackIndex].methodName)
                .append("#")
                .append(Thread.currentThread().name)
                .append(" ] ")
                .append("%s")
        }
        return stringBuilder.toString()
    }

    /**
     * 解析日志文件名中的日期
     * 支持格式: app_log_yyyyMMdd.txt, app_logs_*.zip, log_*.log
     */
    private fun parseLogDate(fileName: String, dateFormat: SimpleDateFormat): Date? {
        // 尝试从文件名中提取日期
        val datePattern = """(?:app_logs?_|log_)(\d{8})""".toRegex()
        // find searches anywhere in the name for app_log_, app_logs_ or log_ followed by eight
        // digits. Names without such a run return null, and the caller falls back to lastModified.
        val match = datePattern.find(fileName) ?: return null

        val dateStr = match.groupValues.getOrNull(1) ?: return null
        return try {
            // With the caller's yyyyMMdd formatter this gives local midnight of that day; any
            // parse failure returns null, so one odd name does not stop the cleanup.
            dateFormat.parse(dateStr)
        } catch (_: Throwable) {
            null
        }
    }

    @JvmStatic
    fun reset() {
        // Stops file writes and drops the file reference; level, tags, header and write groups are
        // kept, and configure with isWriteLog true turns writing back on.
        logEnabled = false
        fileLock.withLock {
            logFile = null
        }
    }

    /**
     * 日志防抖方法
     */
    private fun canLogNow(methodName: String, throttleMs: Long): Boolean {
        // Admits at most one call per key per window. With throttleMs 100, a call at t=1000
        // passes, one at t=1050 is dropped without updating the stored time, and one at t=1100
        // passes. A key's first call compares against 0, so it passes.
        throttleLock.withLock {
            val currentTime = System.currentTimeMillis()
            if (currentTime - (lastCallTimes[methodName] ?: 0L) >= throttleMs) {
                lastCallTimes[methodName] = currentTime
                return true
            }
            return false
        }
    }

    @JvmStatic
    fun toJson(obj: Any?): String {
        // Null gives an empty string rather than the text null.
        return if (obj != null) gson.toJson(obj) else ""
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        // After the level check, a null or blank tag or message drops the call silently. The
        // message is the %s argument, so % signs in it are printed literally.
        if (logLevel.value < LogLevel.DEBUG.value) return
        if (!tag.isNullOrBlank() && !msg.isNullOrBlank()) {
            val formattedMsg = String.format(buildLogFormat(), msg)
            Log.d(tag, formattedMsg)
            writeToFile("DEBUG", tag, formattedMsg)
        }
    }

    @JvmStatic
    fun debug(msg: String?) {
        if (logLevel.value < LogLevel.DEBUG.value) return
        if (!msg.isNullOrBlank()) {
            val formattedMsg = String.format(buildLogFormat(), msg)
            Log.d(defaultTag, formattedMsg)
            writeToFile("DEBUG", defaultTag, formattedMsg)
        }
    }

    @JvmStatic
    fun debug(msg: String?, tr: Throwable) {
        // Throwable variants skip the caller prefix: the raw message goes to Logcat, and the file
        // gets the stack trace on lines after it.
        if (logLevel.value < LogLevel.DEBUG.value) return
        if (!msg.isNullOrBlank()) {
            Log.d(defaultTag, msg, tr)
            writeToFile("DEBUG", defaultTag, msg, tr)
        }
    }

    @JvmStatic
    fun debugThrottled50(msg: String?) {
        if (msg.isNullOrBlank()) return
        if (logLevel.value >= LogLevel.DEBUG.value) {
            // Key d50 is shared by every caller, so two different messages within 50 ms drop the
            // second.
            if (canLogNow("d50", 50L)) {
                val formattedMsg = String.format(buildLogFormat(), msg)
                Log.d(defaultTag, formattedMsg)
                writeToFile("DEBUG", defaultTag, formattedMsg)
            }
        }
    }

    @JvmStatic
    fun debugThrottled100(msg: String?) {
        if (msg.isNullOrBlank()) return
        if (logLevel.value >= LogLevel.DEBUG.value) {
            // Key d100 is separate from w100, so a warning does not suppress a debug line in the
            // same window.
            if (canLogNow("d100", 100L)) {
                val formattedMsg = String.format(buildLogFormat(), msg)
                Log.d(defaultTag, formattedMsg)
                writeToFile("DEBUG", defaultTag, formattedMsg)
            }
        }
    }

    @JvmStatic
    fun debugThrottled500(msg: String?) {
        if (msg.isNullOrBlank()) return
        if (logLevel.value >= LogLevel.DEBUG.value) {
            if (canLogNow("d500", 500L)) {
                val formattedMsg = String.format(buildLogFormat(), msg)
                Log.d(defaultTag, formattedMsg)
                writeToFile("DEBUG", defaultTag, formattedMsg)
            }
        }
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        // ERROR passes at every level except CLOSE, and writeToFile also lets ERROR lines past the
        // whitelist.
        if (logLevel.value < LogLevel.ERROR.value) return
        if (!tag.isNullOrBlank() && !msg.isNullOrBlank()) {
            val formattedMsg = String.format(buildLogFormat(), msg)
            Log.e(tag, formattedMsg)
            writeToFile("ERROR", tag, formattedMsg)
        }
    }

    @JvmStatic
    fun error(msg: String?) {
        if (logLevel.value < LogLevel.ERROR.value) return
        if (!msg.isNullOrBlank()) {
            val formattedMsg = String.format(buildLogFormat(), msg)
            Log.e(defaultTag, formattedMsg)
            writeToFile("ERROR", defaultTag, formattedMsg)
        }
    }

    @JvmStatic
    fun error(msg: String?, tr: Throwable) {
        if (logLevel.value < LogLevel.ERROR.value) return
        if (!msg.isNullOrBlank()) {
            Log.e(defaultTag, msg, tr)
            writeToFile("ERROR", defaultTag, msg, tr)
        }
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        if (logLevel.value < LogLevel.INFO.value) return
        if (!tag.isNullOrBlank() && !msg.isNullOrBlank()) {
            val formattedMsg = String.format(buildLogFormat(), msg)
            Log.i(tag, formattedMsg)
            writeToFile("INFO", tag, formattedMsg)
        }
    }

    @JvmStatic
    fun info(msg: String?) {
        if (logLevel.value < LogLevel.INFO.value) return
        if (!msg.isNullOrBlank()) {
            val formattedMsg = String.format(buildLogFormat(), msg)
            Log.i(defaultTag, formattedMsg)
            writeToFile("INFO", defaultTag, formattedMsg)
        }
    }

    @JvmStatic
    fun info(msg: String?, tr: Throwable) {
        if (logLevel.value < LogLevel.INFO.value) return
        if (!msg.isNullOrBlank()) {
            Log.i(defaultTag, msg, tr)
            writeToFile("INFO", defaultTag, msg, tr)
        }
    }

    @JvmStatic
    fun warn(tag: String?, msg: String?) {
        if (logLevel.value < LogLevel.WARN.value) return
        if (!tag.isNullOrBlank() && !msg.isNullOrBlank()) {
            val formattedMsg = String.format(buildLogFormat(), msg)
            Log.w(tag, formattedMsg)
            writeToFile("WARN", tag, formattedMsg)
        }
    }

    @JvmStatic
    fun warn(msg: String?) {
        if (logLevel.value < LogLevel.WARN.value) return
        if (!msg.isNullOrBlank()) {
            val formattedMsg = String.format(buildLogFormat(), msg)
            Log.w(defaultTag, formattedMsg)
            writeToFile("WARN", defaultTag, formattedMsg)
        }
    }

    @JvmStatic
    fun warn(msg: String?, tr: Throwable) {
        if (logLevel.value < LogLevel.WARN.value) return
        if (!msg.isNullOrBlank()) {
            Log.w(defaultTag, msg, tr)
            writeToFile("WARN", defaultTag, msg, tr)
        }
    }

    @JvmStatic
    fun warnThrottled100(msg: String?) {
        if (msg.isNullOrBlank()) return
        if (logLevel.value >= LogLevel.WARN.value) {
            // Has its own key, so warnings are throttled apart from the debug variants.
            if (canLogNow("w100", 100L)) {
                val formattedMsg = String.format(buildLogFormat(), msg)
                Log.w(defaultTag, formattedMsg)
                writeToFile("WARN", defaultTag, formattedMsg)
            }
        }
    }
    /**
     * 从持久化配置中加载写入分组并应用
     */
    @JvmStatic
    fun loadWriteGroups(context: Context = App.getInstance()) {
        // Uses the stored string, or ALL_EXCEPT_NETWORK when none is saved, then converts it with
        // LogWriteGroup.parse and applies it without writing back.
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val saved = sp.getString(KEY_LOG_WRITE_GROUPS, "ALL_EXCEPT_NETWORK")
        val groups = LogWriteGroup.parse(saved)
        applyWriteGroups(groups)
    }

    /**
     * 设置写入到文件的分组（写入持久化配置并立即应用）
     * 注意：所有 whiteList/blackList 的变更请使用此方法，禁止直接修改。
     */
    @JvmStatic
    @SuppressLint("UseKtx")
    fun setWriteGroups(groups: Set<LogWriteGroup>) {
        // Applies in memory first so filtering changes at once, then persists the serialized
        // normalized set; apply writes asynchronously, and the next configure reads the set back
        // through loadWriteGroups.
        val normalized = LogWriteGroup.normalize(groups)
        applyWriteGroups(normalized)
        val sp = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        sp.edit()
            .putString(KEY_LOG_WRITE_GROUPS, LogWriteGroup.serialize(normalized))
            .apply()
    }

    private fun applyWriteGroups(groups: Set<LogWriteGroup>) {
        // Derives the allow set from logTags and the block set from networkTags; each field is
        // replaced whole.
        writeGroups = groups
        whiteListTags = LogWriteGroup.logTags(groups)
        blackListTags = LogWriteGroup.networkTags(groups)
    }

    @JvmStatic
    fun shareLogFile(activity: Activity) {
        // Returns with a toast unless file writing was enabled. Lookup, listing and zipping run on
        // logScope; only the intent and toasts run on the main thread.
        if (logEnabled.not()) {
            ToastUtils.showTextToast("未开启log日志")
            return
        }
        logScope.launch {
            try {
                // Falls back to cache/logs when no file is set, for example after cleanAllLogs
                // cleared the reference.
                var logDir = getCurrentLogFile()?.parentFile
                if (logDir == null) {
                    logDir = File(activity.cacheDir, LOG_DIR_NAME)
                }
                if (!logDir.exists()) {
                    withContext(Dispatchers.Main) {
                        logAnyH("暂无日志文件")
                    }
                    return@launch
                }
                val files = listLogFiles(logDir)
                if (files.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        logAnyH("暂无日志文件")
                    }
                    return@launch
                }

                // A single text file is shared directly; two or more are zipped into a new
                // archive, which is left in the directory.
                val fileToShare = if (files.size == 1) files.first() else zipFiles(logDir, files)

                withContext(Dispatchers.Main) {
                    try {
                        // The authority is the application id plus .provider, which must match a
                        // FileProvider the app declares for this path; otherwise getUriForFile
                        // throws and the inner catch shows a toast.
                        val fileUri = FileProvider.getUriForFile(
                            activity,
                            DebugConfig.getApplicationId() + ".provider",
                            fileToShare
                        )

                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            // Zips get a precise MIME type; text files use a wildcard so any
                            // receiver can be offered.
                            type = if (fileToShare.name.endsWith(".zip")) "application/zip" else "*/*"
                            putExtra(Intent.EXTRA_STREAM, fileUri)
                            putExtra(Intent.EXTRA_SUBJECT, fileToShare.name)
                            // Lets the chosen app read the content URI.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }

                        activity.startActivity(Intent.createChooser(shareIntent, "分享日志"))
                    } catch (e: Exception) {
                        error("分享日志文件失败", e)
                        ToastUtils.showTextToast("分享日志失败：${e.message}")
                    }
                }
            } catch (e: Exception) {
                error("获取日志文件失败", e)
                withContext(Dispatchers.Main) {
                    ToastUtils.showTextToast("获取日志文件失败：${e.message}")
                }
            }
        }
    }

    @JvmStatic
    fun logJson(obj: Any?) {
        if (logLevel.value < LogLevel.DEBUG.value) return
        if (obj != null) {
            val json = gson.toJson(obj)
            // The JSON starts on a new line after the prefix; it is not split, so Logcat may cut
            // long output, while the file keeps it whole.
            val formattedMsg = String.format(buildLogFormat(), "\r\n$json")
            Log.d(defaultTag, formattedMsg)
            writeToFile("DEBUG", defaultTag, formattedMsg)
        }
    }

    @JvmStatic
    fun logJsonString(json: String?) {
        if (logLevel.value < LogLevel.DEBUG.value) return
        if (json != null) {
            // Valid JSON is re-serialized with pretty printing; anything unparseable is logged as
            // given.
            val prettyJson = try {
                gson.toJson(JsonParser.parseString(json))
            } catch (_: Exception) {
                json
            }
            val formattedMsg = String.format(buildLogFormat(), "\r\n$prettyJson")
            Log.d(defaultTag, formattedMsg)
            writeToFile("DEBUG", defaultTag, formattedMsg)
        }
    }

    @JvmStatic
    fun logLongMessage(format: String, message: String) {
        // Splits by ceiling division into 4000-character chunks: a 9001-character message gives 3
        // parts of 4000, 4000 and 1. Each chunk fills format's %s, followed by [Part i/n]. It
        // writes only to Logcat, with no level check, and an empty message gives zero parts.
        val maxLen = 4000
        val parts = (message.length / maxLen) + if (message.length % maxLen != 0) 1 else 0

        for (i in 0 until parts) {
            val start = i * maxLen
            val end = minOf((i + 1) * maxLen, message.length)
            val chunk = message.substring(start, end)
            val formatted = String.format("$format [Part ${i + 1}/$parts]", chunk)
            Log.d(defaultTag, formatted)
        }
    }

    /**
     * 清理日志文件
     * @param context 应用上下文
     */
    @JvmStatic
    fun cleanAllLogs(context: Context) {
        // Needs writing enabled, then on logScope deletes every matching file in cache/logs,
        // today's file included, and counts files and bytes freed.
        if (logEnabled.not()) {
            ToastUtils.showTextToast("未开启log日志")
            return
        }
        logScope.launch {
            try {
                val logDir = File(context.cacheDir, LOG_DIR_NAME)
                if (!logDir.exists() || !logDir.isDirectory) {
                    withContext(Dispatchers.Main) {
                        logAnyH("暂无日志文件")
                    }
                    return@launch
                }
                val logFiles = logDir.listFiles { _, name -> isLogFileName(name) } ?: emptyArray()
                if (logFiles.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        logAnyH("暂无日志文件")
                    }
                    return@launch
                }
                var deletedCount = 0
                var totalSize = 0L
                // Each deletion is guarded on its own so one failure does not stop the rest; only
                // files whose delete returns true are counted.
                logFiles.forEach { file ->
                    try {
                        if (file.exists() && file.isFile) {
                            val fileSize = file.length()
                            if (file.delete()) {
                                deletedCount++
                                totalSize += fileSize
                            }
                        }
                    } catch (e: Exception) {
                        error("删除日志文件失败: ${file.name}", e)
                    }
                }
                // 清理完成后，重置当前使用的日志文件引用
                fileLock.withLock {
                    // The current file was just deleted, so the next writeToFile calls initLogFile
                    // and starts today's file afresh.
                    logFile = null
                }
                withContext(Dispatchers.Main) {
                    // Sizes are whole megabytes by integer division, so 1.9 MB freed shows as 1MB.
                    logAnyW("已清理 $deletedCount 个日志文件，释放空间 ${totalSize / 1024 / 1024}MB")
                    ToastUtils.showTextToast("已清理 $deletedCount 个日志文件，释放空间 ${totalSize / 1024 / 1024}MB")
                }
                logAnyH("手动清理日志完成：删除了 $deletedCount 个文件，释放空间 ${totalSize / 1024 / 1024}MB")
            } catch (e: Exception) {
                error("清理所有日志文件失败", e)
                withContext(Dispatchers.Main) {
                    logAnyW("清理日志失败：${e.message}")
                }
            }
        }
    }

    @JvmStatic
    fun deleteLogsOlderThan(
        context: Context,
        keepDays: Int = KEEP_DAYS
    ): Pair<Int, Long> {
        // Runs on the calling thread and returns (deleted count, bytes freed); a missing,
        // unreadable or empty directory or an outer failure gives (0, 0).
        try {
            val logDir = File(context.cacheDir, LOG_DIR_NAME)
            if (!logDir.exists() || !logDir.isDirectory) {
                return Pair(0, 0L)
            }

            val logFiles = logDir.listFiles { _, name -> isLogFileName(name) }
                ?: return Pair(0, 0L)

            if (logFiles.isEmpty()) {
                return Pair(0, 0L)
            }

            // The cutoff is local midnight keepDays back. With 7, a file named for seven days ago
            // survives because its parsed date equals the cutoff, while one named for eight days
            // ago is deleted; with 0, only today's files remain.
            val calendar = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, -keepDays)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            // Holds whatever cutoff keepDays gives, not always seven days.
            val sevenDaysAgo = calendar.timeInMillis
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

            var deletedCount = 0
            var totalSize = 0L

            logFiles.forEach { file ->
                try {
                    if (file.exists() && file.isFile) {
                        // The date in the name takes precedence over lastModified, so a file still
                        // being written is judged by the day in its name; names without eight
                        // digits fall back to modification time.
                        val fileDate = parseLogDate(file.name, sdf)
                        val fileLastModified =
                            fileDate?.time ?: file.lastModified()

                        if (fileLastModified < sevenDaysAgo) {
                            val fileSize = file.length()
                            if (file.delete()) {
                                deletedCount++
                                totalSize += fileSize
                            }
                        }
                    }
                } catch (e: Exception) {
                    error("删除日志文件失败: ${file.name}", e)
                }
            }

            return Pair(deletedCount, totalSize)
        } catch (e: Exception) {
            error("清理旧日志文件失败", e)
            return Pair(0, 0L)
        }
    }

    private fun writeToFile(level: String, tag: String, message: String, throwable: Throwable? = null) {
        // Filter order: disabled writing drops everything, a blacklisted tag drops any level, and
        // non-ERROR lines need their tag in the whitelist when one is set.
        if (!logEnabled) return
        blackListTags?.let {
            if (tag in it) return
        }
        if (level != "ERROR") {
            whiteListTags?.let {
                if (tag !in it) return
            }
        }
        // The lock covers lookup, rollover and append, so a rollover and a concurrent write cannot
        // pick different files.
        fileLock.withLock {
            try {
                var file = logFile
                // A null reference (before init or after cleanAllLogs) triggers initLogFile; if
                // that also fails, the line is dropped.
                if (file == null) {
                    initLogFile(App.getInstance())
                    file = logFile ?: return
                }
                // Once the current file passes the limit, a new app_log_yyyyMMdd_HHmmss.txt takes
                // this line and later ones; the old file is kept for sharing and cleanup.
                if (file.exists() && file.length() > MAX_LOG_FILE_SIZE) {
                    val dateStr =
                        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                    logFile = File(file.parent, "app_log_$dateStr.txt")
                    file = logFile
                }
                val timestamp = dateFormat.format(Date())
                val threadName = Thread.currentThread().name

                // Each entry is [timestamp] [level] [tag] [thread] message, then the stack trace
                // on following lines when one is given, and ends with a line separator.
                val logContent = buildString {
                    append("[$timestamp] [$level] [$tag] [$threadName] $message")
                    if (throwable != null) {
                        appendLine()
                        append(Log.getStackTraceString(throwable))
                    }

                    appendLine()
                }
                // 使用 auto-closing 写法，简洁且安全
                FileOutputStream(file, true).use { stream ->
                    OutputStreamWriter(stream, StandardCharsets.UTF_8).use { it.append(logContent); it.flush() }
                }
            } catch (e: Exception) {
                // Write failures go only to Logcat, not back through writeToFile, so they cannot
                // recurse.
                Log.e(defaultTag, "写入日志文件失败", e)
            }
        }
    }

    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later share and cleanup
     * jobs still run on Dispatchers.Default.
     */
    private val logScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun checkAndCleanOldLogs(context: Context) {
        logScope.launch {
            try {
                val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                val lastCleanTime = prefs.getLong(KEY_LAST_CLEAN_TIME, 0)
                val currentTime = System.currentTimeMillis()

                // Runs at most once per 24 hours: a stored 0 means never cleaned and always
                // proceeds; otherwise a call within 86,400,000 ms of the last clean returns.
                if (currentTime - lastCleanTime < 24 * 60 * 60 * 1000 && lastCleanTime > 0) return@launch

                val (deletedCount, totalSize) = deleteLogsOlderThan(context, KEEP_DAYS)
                // The time is saved only when something was deleted, so while no file is old
                // enough, every call scans the directory again.
                if (deletedCount > 0) {
                    prefs.edit().putLong(KEY_LAST_CLEAN_TIME, currentTime).apply()
                    logAnyH(
                        "自动清理日志完成：删除了 $deletedCount 个文件，释放空间 ${totalSize / 1024 / 1024}MB，保留最近 7 天的日志"
                    )
                }
            } catch (e: Exception) {
                error("检查并清理日志文件失败", e)
            }
        }
    }

    private fun isTxtLogName(logDir: File, fileName: String): Boolean {
        // Narrower than isLogFileName: only app_log_*.txt, which covers daily and rolled-over
        // files; logDir is not consulted.
        return fileName.startsWith("app_log_") && fileName.endsWith(".txt")
    }

    /**
     * Ordered by value from CLOSE (-1) to DEBUG (3); a threshold lets through every call whose
     * value is not above it, so INFO (2) allows INFO, WARN and ERROR and drops DEBUG.
     */
    enum class LogLevel {
        CLOSE {
            override val value: Int
                get() = -1
        },
        ERROR {
            override val value: Int
                get() = 0
        },
        WARN {
            override val value: Int
                get() = 1
        },
        INFO {
            override val value: Int
                get() = 2
        },
        DEBUG {
            override val value: Int
                get() = 3
        };

        abstract val value: Int
    }
}
