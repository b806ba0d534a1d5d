/*
 * Watches FTP command replies and decides when an uploaded file counts as finished, then passes
 * its relative path to a callback on the UI thread. afterCommand queues work on one
 * single-threaded executor. A successful RNTO commits at once and sets a per-session flag. A
 * successful STOR, APPE or STOU waits rntoWindowMs and is dropped if that flag is set by then.
 * tryCommit resolves the path under the files directory, waits for its size to settle, retries a
 * JPEG check for image files and moves failing ones to a _BAD folder, while onUploadStart and
 * onUploadEnd only time and log each transfer.
 */
package com.lorrolio.uphoto.utils

import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpReply
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.media.JpegValidator2
import app.media.MediaFileUtils
import org.apache.ftpserver.ftplet.FtpletResult
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 FTP 落盘提交逻辑：
 （1）RNTO 成功后立即标记并提交；
 （2）STOR/APPE/STOU 成功后延迟 rntoWindowMs 提交；
 （3）若提交前收到 RNTO 则跳过提交；
 （4）图片文件提交前先等待文件稳定，再做 JPEG 校验并重试，仍失败则拒绝提交并可隔离坏文件。
*/

class FtpReceiveFtpletV2(
    private val filesPathProvider: () -> String,
    private val fileTypeProvider: () -> FileType,
    private val runOnUiThread: (() -> Unit) -> Unit,
    private val onCommittedUpload: (String) -> Unit,
    private val logger: (level: Level, msg: String) -> Unit = { _, msg -> KLog.debug(msg) },
    private val quarantineBadJpeg: Boolean = true,
    private val stableTimeoutMs: Long = 12_000L,
    private val stableIntervalMs: Long = 200L,
    private val stableRounds: Int = 4,

    // JPEG 校验重试：等待最后分片写盘，避免误判
    private val jpegRetryCount: Int = 12,       // 12 * 250ms ≈ 3s
    private val jpegRetrySleepMs: Long = 250L,  // 每次等待

    // 兜底竞态：STOR 成功后延迟一小段再判断是否应提交
    private val rntoWindowMs: Long = 250L,
) : DefaultFtplet() {

    // Severity passed to the logger lambda; the default lambda ignores it and writes every level
    // through KLog.debug.
    enum class Level {
        D,  // debug
        W,  // warn
        E   // error
    }

    // One worker thread, so RNTO waits, stability polls and JPEG retries run one after another in
    // submission order, and a slow file delays every later commit.
    private val executor = Executors.newSingleThreadExecutor()
    // Per-session command counter used only to number log lines.
    private val commandCounts = ConcurrentHashMap<String, Long>()
    // Start time per uploadKey, written in onUploadStart and removed in onUploadEnd to compute the
    // transfer duration.
    private val uploadStartTimes = ConcurrentHashMap<String, Long>()
    // Holds session-and-path keys while tryCommit runs on them, acting as a lock so one file in
    // one session is not committed twice at once.
    private val committingPaths = ConcurrentHashMap<String, Boolean>()

    // RNTO 屏障：同一 session 若出现 RNTO，则后续的 STOR 等不再提交（避免重复提交）
    private val rntoSeen = ConcurrentHashMap<String, Boolean>()

    // uploadKey: sid:command:arg
    private fun uploadKey(session: FtpSession, request: FtpRequest): String {
        // For session id 7 and "STOR ./a.jpg" this gives "7:STOR:a.jpg", so the start and end
        // callbacks of one transfer meet on the same key.
        val sid = sessionIdOf(session)
        val cmd = request.command.uppercase()
        val arg = normalizePath(request.argument ?: "")
        return "$sid:$cmd:$arg"
    }

    private fun sessionIdOf(session: FtpSession): String = session.sessionId.toString()

    // Leaves out the command, unlike uploadKey, so an RNTO commit and a STOR commit of the same
    // path share one lock key.
    private fun sessionKey(session: FtpSession, arg: String): String = sessionIdOf(session) + ":" + normalizePath(arg)

    private fun isUploadCommand(cmd: String): Boolean =
        cmd == "STOR" || cmd == "APPE" || cmd == "STOU"

    // Only 226 and 250 count as success; any other code, positive or not, is treated as failure.
    private fun isSuccessReply(reply: FtpReply): Boolean {
        val c = reply.code
        // 226: Closing data connection (常见 STOR 成功响应)
        // 250: Requested file action okay
        return c == 226 || c == 250
    }

    private fun logDebug(msg: String) = logger(Level.D, msg)
    private fun logWarn(msg: String) = logger(Level.W, msg)
    private fun logError(msg: String) = logger(Level.E, msg)

    // Removes at most one leading "./" and then one leading "/", so "./a.jpg" becomes "a.jpg"
    // while "../a.jpg" is left for isInsideBase to judge.
    private fun normalizePath(arg: String): String =
        arg.trim()
            .removePrefix("./")
            .removePrefix("/")

    private fun resolveFile(arg: String): File =
        File(filesPathProvider(), normalizePath(arg))

    // Canonical paths resolve ".." segments and symlinks first, and Path.startsWith compares whole
    // name elements, so a sibling such as "files2" does not match "files".
    private fun isInsideBase(file: File): Boolean {
        val base = File(filesPathProvider(), ".").canonicalFile.toPath()
        return file.canonicalFile.toPath().startsWith(base)
    }

    private fun md5Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5")
            .digest(bytes)
            .joinToString("") { "%02x".format(it) }

    // Log-only fingerprint made from the MD5 of the first and last 64 bytes; a missing or empty
    // file, or any read error, yields "na".
    private fun headTailFingerprint(
        file: File,
        headBytes: Int = 64,
        tailBytes: Int = 64
    ): String = runCatching {
        if (!file.exists() || file.length() <= 0L) return@runCatching "na"
        val size = file.length()

        val head = ByteArray(headBytes)
        val tail = ByteArray(tailBytes)

        // Reads until the buffer is full or the stream ends; bytes not reached stay zero.
        fun readFullyExact(input: java.io.InputStream, buf: ByteArray) {
            var off = 0
            while (off < buf.size) {
                val n = input.read(buf, off, buf.size - off)
                if (n <= 0) break
                off += n
            }
        }

        file.inputStream().use { ins -> readFullyExact(ins, head) }

        // Skips to size minus tailBytes, so a 100-byte file reads bytes 36 to 99, and a file under
        // 64 bytes gets skipTo 0 and reads from its start.
        file.inputStream().use { ins ->
            val skipTo = (size - tailBytes).coerceAtLeast(0L)
            var skipped = 0L
            while (skipped < skipTo) {
                val s = ins.skip(skipTo - skipped)
                if (s <= 0) break
                skipped += s
            }
            readFullyExact(ins, tail)
        }

        val headMd5 = md5Hex(head)
        val tailMd5 = md5Hex(tail)

        "h=${headMd5} t=${tailMd5}"
    }.getOrElse { "na" }

    // Polls the length every intervalMs and succeeds once one positive length has repeated
    // stableRounds times. With 200 ms and 4 the size must hold over five polls, about 800 ms,
    // within the 12 s timeout. A missing or empty file never counts, and an interrupt returns
    // false.
    private fun waitUntilStable(
        file: File,
        timeoutMs: Long,
        intervalMs: Long,
        stableRounds: Int
    ): Boolean {
        var last = -1L
        var sameCount = 0
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            val cur = if (file.exists()) file.length() else -1L
            if (cur > 0 && cur == last) {
                sameCount++
            } else {
                sameCount = 0
            }
            last = cur
            if (sameCount >= stableRounds) return true
            try {
                TimeUnit.MILLISECONDS.sleep(intervalMs)
            } catch (_: InterruptedException) {
                return false
            }
        }
        return false
    }

    /**
     * 语义：
     * - RNTO：标记 rntoSeen，立即 tryCommit
     * - STOR/APPE/STOU：延迟 rntoWindowMs 后，若未 RNTO 再 tryCommit
     *   提交成功(后)：调用 onCommittedUpload(path)（回到 UI 线程）
     */
    override fun afterCommand(session: FtpSession, request: FtpRequest, reply: FtpReply): FtpletResult? {
        val sid = sessionIdOf(session)
        val cmd = request.command.uppercase()
        val arg = request.argument

        val cnt = (commandCounts[sid] ?: 0L) + 1L
        commandCounts[sid] = cnt
        logDebug("FTP[$sid][$cnt] cmd=$cmd arg=${arg.orEmpty()} reply=${reply.code} ${reply.message}")

        // RNTO：真正发生 rename 才会出现
        if (cmd == "RNTO" && arg != null && isSuccessReply(reply)) {
            // Set before the task is queued, so a STOR task from this session that wakes after
            // this point sees it. Nothing in this class clears it, so later uploads in the session
            // commit only through their own RNTO.
            rntoSeen[sid] = true
            executor.execute { tryCommit(session, arg, "RNTO") }
            return super.afterCommand(session, request, reply)
        }

        // STOR 等：延迟提交 + 检测到 RNTO 则跳过（兜底竞态）
        if (isUploadCommand(cmd) && arg != null) {
            if (!isSuccessReply(reply)) {
                logWarn("upload not success, skip commit. sid=$sid cmd=$cmd arg=${normalizePath(arg)} reply=${reply.code}")
                return super.afterCommand(session, request, reply)
            }
            // The sleep runs on the shared executor thread; an interrupt is swallowed and the flag
            // check still follows.
            executor.execute {
                try { TimeUnit.MILLISECONDS.sleep(rntoWindowMs) } catch (_: InterruptedException) {}
                if (rntoSeen[sid] == true) {
                    logDebug("skip STOR commit because RNTO seen. sid=$sid arg=${normalizePath(arg)}")
                    return@execute
                }
                tryCommit(session, arg, cmd)
            }
        }

        // Every other command is only counted and logged.
        return super.afterCommand(session, request, reply)
    }

    /**
     * 统一提交逻辑：等待稳定 -> 校验 JPEG（JPEG 允许延迟后再判断）-> 回 UI 线程回调 UI
     */
    private fun tryCommit(session: FtpSession, argRaw: String, source: String) {
        val sid = sessionIdOf(session)
        val arg = normalizePath(argRaw)
        // An empty or whitespace-only path commits nothing.
        if (arg.isBlank()) return

        val sk = sessionKey(session, arg)
        // putIfAbsent returns null only for the first caller; a concurrent call on the same key
        // leaves at once, and the finally block frees the key for later commits.
        if (committingPaths.putIfAbsent(sk, true) != null) return

        try {
            val file = resolveFile(arg)
            // Leaving here still runs the finally block, so the key is released.
            if (!isInsideBase(file)) {
                logWarn("path outside files dir, skip. source=$source sid=$sid arg=$arg")
                return
            }

            // 1) 等稳定（防止中间截断/复制中提交）
            if (!waitUntilStable(file, stableTimeoutMs, stableIntervalMs, stableRounds)) {
                logWarn(
                    "file not stable, skip. source=$source sid=$sid path=${file.absolutePath} size=${file.length()}"
                )
                return
            }

            // 2) JPEG 校验：稳定后再校验，失败则等待重试
            if (fileTypeProvider() == FileType.IMAGE && MediaFileUtils.isImageFile(arg)) {
                var valid = false

                // Up to jpegRetryCount checks with a pause between them, by default 12 × 250 ms,
                // so a file whose last bytes land late is not taken as truncated.
                repeat(jpegRetryCount) { idx ->
                    val ok = !JpegValidator2().isTruncatedJpeg(file) // 依赖 File 版本的 JpegValidator2

                    if (ok) {
                        valid = true
                        return@repeat
                    }

                    // 只在第一次失败时输出一次提示 + 指纹（避免刷屏）
                    if (idx == 0) {
                        logWarn(
                            "jpeg check failed, will retry. source=$source sid=$sid path=${file.absolutePath} " +
                                    "size=${file.length()} fp=${headTailFingerprint(file)}"
                        )
                    }

                    try {
                        TimeUnit.MILLISECONDS.sleep(jpegRetrySleepMs)
                    } catch (_: InterruptedException) {
                        // An interrupt during the pause ends the commit without a callback or
                        // quarantine.
                        return
                    }
                }

                if (!valid) {
                    // 多次重试仍失败，才算“真正截断”
                    logError(
                        "JPEG still incomplete (real truncate likely). source=$source sid=$sid path=${file.absolutePath} " +
                                "size=${file.length()} fp=${headTailFingerprint(file)}"
                    )

                    // 3) 可选隔离坏文件（不影响 UI）
                    quarantineFile(file)

                    return
                }
            }

            // 4) 提交成功 -> 交给 UI 线程回调
            runOnUiThread {
                onCommittedUpload(arg)
            }

        } catch (e: Throwable) {
            // Caught and logged rather than rethrown, so the executor thread keeps serving later
            // tasks.
            logError("processCommitted error: ${e.message}")
        } finally {
            committingPaths.remove(sk)
        }
    }

    /**
     * 可选：隔离坏文件（移动到 _BAD 文件夹）
     * 注：不回调 UI
     */
    private fun quarantineFile(file: File) {
        // When disabled, the failing file stays where it was uploaded.
        if (!quarantineBadJpeg) return

        try {
            val dir = File(filesPathProvider(), "_BAD")
            if (!dir.exists()) dir.mkdirs()
            val target = File(dir, file.name + ".bad")
            // Copy then delete rather than rename; "a.jpg" becomes "_BAD/a.jpg.bad", overwriting
            // an earlier file of that name.
            file.copyTo(target, overwrite = true)
            file.delete()
            logWarn("bad jpeg moved to: ${target.absolutePath}")
        } catch (e: Throwable) {
            logError("quarantine failed: ${e.message}")
        }
    }

    override fun onUploadEnd(session: FtpSession, request: FtpRequest): FtpletResult? {
        // Requests without an argument pass through unlogged.
        val arg = request.argument ?: return super.onUploadEnd(session, request)

        val key = uploadKey(session, request)
        val start = uploadStartTimes.remove(key)
        // -1 when no start time was recorded under this key.
        val dur = if (start != null) (System.currentTimeMillis() - start) else -1

        // onUploadEnd 仅输出一行低噪日志
        logDebug("onUploadEnd sid=${sessionIdOf(session)} arg=${normalizePath(arg)} durMs=$dur len=${resolveFile(arg).length()}")
        return super.onUploadEnd(session, request)
    }

    override fun onUploadStart(session: FtpSession, request: FtpRequest): FtpletResult? {
        val arg = request.argument ?: return super.onUploadStart(session, request)

        // The key includes the command, so STOR and APPE of one file are timed separately.
        uploadStartTimes[uploadKey(session, request)] = System.currentTimeMillis()
        logDebug("onUploadStart sid=${sessionIdOf(session)} arg=${normalizePath(arg)}")
        return super.onUploadStart(session, request)
    }

    /**
     * 主动回收提交线程。
     */
    fun shutdownExecutor() {
        try {
            // shutdownNow interrupts the running task, which the stability wait and JPEG retry
            // treat as a reason to stop, and drops queued tasks; any error here is ignored.
            executor.shutdownNow()
        } catch (_: Throwable) {
        }
    }
}
