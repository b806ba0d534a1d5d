/*
 * Compresses a video into an H.264/AAC mp4 with FFmpeg, in two forms: a blocking call that returns
 * the output file or an error message, and an asynchronous call that reports progress and its
 * result through CompressCallback. Both forms read settings from the UploadPipeline.getInstance3()
 * singleton, where video quality picks the x264 preset and compress size picks the target
 * resolution. They also read width, height and rotation with MediaMetadataRetriever and probe the
 * duration with FFprobe, and they stop before encoding if that duration is zero. The remaining
 * helpers read metadata (creation time, content-URI size, video detection) or copy small files
 * without re-encoding.
 */
package app.media

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import app.upload.UploadConfig
import app.upload.UploadPipeline
import com.antonkarpenko.ffmpegkit.FFmpegKit
import com.antonkarpenko.ffmpegkit.FFmpegSession
import com.antonkarpenko.ffmpegkit.FFprobeKit
import com.antonkarpenko.ffmpegkit.Log
import com.antonkarpenko.ffmpegkit.ReturnCode
import com.antonkarpenko.ffmpegkit.Statistics
import com.blankj.utilcode.util.FileUtils
import com.lorrolio.uphoto.upload.enums.VideoCompressSize
import com.lorrolio.uphoto.upload.enums.VideoQuality
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Has no instance state; all behaviour lives in static companion functions.
 */
class VideoCompressor {

    /**
     * Used only by compressVideoWithCallback: onProgress carries 0–100 percentages parsed from
     * FFmpeg log lines, and the run ends with onSuccess or onError.
     */
    interface CompressCallback {
        fun onSuccess(file: File)
        fun onError(error: String)
        fun onProgress(progress: Int)
    }

    companion object {

        /**
         * Blocks the calling thread until FFmpeg finishes. It returns (outputFile, "") on success,
         * or (null, message) on any failure. A rotation of -1 means the rotation is read from the
         * file's metadata; any other value overrides it.
         */
        @JvmStatic
        fun compressVideo(
            inputPath: String,
            rotation: Int
        ): Pair<File?, String> {
            val startTime = System.currentTimeMillis()
            val uploadPipeline = UploadPipeline.getInstance3()
            val fileName = MediaFileNames.extractFileName(inputPath)

            KLog.debug("待压缩视频：${inputPath}(${FileSizeFormatter.formatFileSizeOfPath(inputPath)})")
            // The output name is the input file name plus a second-resolution timestamp in
            // VIDEO_COMPRESS_DIR, so repeated runs on the same input normally get distinct files.
            val outputFile = File(
                UploadConfig.VIDEO_COMPRESS_DIR + fileName + "_" + DateUtils2.formatTime(
                    System.currentTimeMillis(),
                    "yyyyMMdd_HHmmss"
                ) + ".mp4"
            )

            // FFmpeg cannot create missing parent folders, so the directory must exist before the
            // command runs.
            if (!prepareOutputDirectory(outputFile)) {
                return Pair(null, "视频压缩目录创建失败")
            }

            // CRF（Constant Rate Factor）
            /*
            0（无损），质量最好，文件体积最大。
            17~18：视觉无损（肉眼几乎看不出区别），适合存档、素材编辑。
            23：默认值，中等质量，兼顾画质和体积。
            28~35：更高压缩率，体积更小，但画质明显下降。
            51：最差质量，极小体积。
             */
            val videoQualityEnum: VideoQuality? =
                UploadPipeline.getInstance3().videoQuality
            // Only LOW and MID get codes; a null or any other quality becomes -1.
            val videoQualityCode = when (videoQualityEnum) {
                VideoQuality.LOW -> 1
                VideoQuality.MID -> 2
                else -> -1
            }

            /*
            可选值：
            ultrafast（最快，质量最低，体积最大，适合对压缩速度极高、对质量要求不高的场景）
            superfast（非常快，质量略高于 ultrafast）
            veryfast（较快，质量更好，体积更小）
            faster（更快，质量比 veryfast 好）
            fast（速度与质量平衡，适合大多数场景）
            medium（默认，速度较慢，质量和体积更优）
            slow（更慢，质量更好，体积更小）
            slower（更慢，质量更好，体积更小）
            veryslow（非常慢，质量和体积最优，适合对质量要求极高、压缩速度不敏感的场景）
             */
            val videoQualityCodeStr = when (videoQualityCode) {
                // LOW maps to fast, MID to superfast, and everything else, including an unset
                // quality, to the fastest preset, ultrafast.
                1 -> "fast"
                2 -> "superfast"
                else -> "ultrafast"
            }

            // Holds [width, height, rotation]; it is all zeros when any metadata key is missing,
            // and such a 0x0 result falls into the portrait branch and keeps scale=0:0.
            var dimens = getVideoDimensions(inputPath)
            KLog.debug("视频宽高角度:${dimens[0]}x${dimens[1]},${dimens.get(2)}")

            // -1 is the sentinel for "take the rotation from the file".
            val rotationTem = if (rotation == -1) {
                dimens[2]
            } else rotation
            KLog.debug("rotation = $rotation, rotationTem = $rotationTem")
            // A stored 1920x1080 frame with rotation 90 becomes 1080x1920 here, so the
            // landscape/portrait test below follows the displayed orientation.
            if (rotationTem == 90 || rotationTem == 270) {
                dimens = intArrayOf(dimens[1], dimens[0], dimens[2])
            }
            if (rotationTem == 90 || rotationTem == 270) {
                KLog.debug("纠正后视频宽高角度:${dimens[0]}x${dimens[1]},${dimens.get(2)}")
            }

            var scale = ""
            // 1080P 16:9 = 1920*1080
            // 720P 16:9 = 1280*720
            KLog.debug("videoCompressSize = ${uploadPipeline.videoCompressSize}")
            // The short side is compared against the target height. Equal width and height go to
            // the portrait branch.
            if (dimens[0] > dimens[1]) {
                KLog.debug("横屏的视频，宽大于高")
                // For example, 3840x2160 with SIZE_1080 gives 3840*1080/2160 = 1920, so
                // scale=1920:1080; the integer division truncates any fraction.
                if (dimens[1] >= 1080 && uploadPipeline.videoCompressSize == VideoCompressSize.SIZE_1080) {
                    var scaleWidth = dimens[0] * 1080 / dimens[1]
                    // Odd results are lowered by one so the encoder gets an even width.
                    if (scaleWidth % 2 == 1) {
                        scaleWidth -= 1
                    }
                    scale = "scale=${scaleWidth}:1080"
                    KLog.debug("压缩到1920*1080分辨率，$scale")
                } else if (dimens[1] >= 720 && uploadPipeline.videoCompressSize == VideoCompressSize.SIZE_720) {
                    // For example, 1366x768 with SIZE_720 gives 1366*720/768 = 1280 (truncated
                    // from 1280.6), so scale=1280:720.
                    var scaleWidth = dimens[0] * 720 / dimens[1]
                    if (scaleWidth % 2 == 1) {
                        scaleWidth -= 1
                    }
                    scale = "scale=${scaleWidth}:720"
                    KLog.debug("压缩到1280*720分辨率，$scale")
                } else {
                    // Reached when the short side is below the target or the size setting does not
                    // match. The filter is still passed, but it keeps the original dimensions.
                    scale = "scale=${dimens[0]}:${dimens[1]}"
                    KLog.debug("原视频分辨率，$scale")
                }
            } else {
                KLog.debug("竖屏视频，宽小于高")
                // For example, 1080x1921 with SIZE_1080 gives 1921*1080/1080 = 1921, which is odd
                // and becomes 1920, so scale=1080:1920.
                if (dimens[0] >= 1080 && uploadPipeline.videoCompressSize == VideoCompressSize.SIZE_1080) {
                    var scaleHeight = dimens[1] * 1080 / dimens[0]
                    if (scaleHeight % 2 == 1) {
                        scaleHeight -= 1
                    }
                    scale = "scale=1080:${scaleHeight}"
                    KLog.debug("压缩到1080*1920分辨率，$scale")
                } else if (dimens[0] >= 720 && uploadPipeline.videoCompressSize == VideoCompressSize.SIZE_720) {
                    var scaleHeight = dimens[1] * 720 / dimens[0]
                    if (scaleHeight % 2 == 1) {
                        scaleHeight -= 1
                    }
                    scale = "scale=720:${scaleHeight}"
                    KLog.debug("压缩到720*1280分辨率，$scale")
                } else {
                    // The original size is kept for portrait input that is too small for the
                    // target or has no matching setting.
                    scale = "scale=${dimens[0]}:${dimens[1]}"
                    KLog.debug("原视频分辨率，$scale")
                }
            }
            KLog.debug("待压缩视频压缩参数处理耗时 = ${System.currentTimeMillis() - startTime}")

            // 构建 FFmpeg 命令
            val command = arrayOf(
                "-i", inputPath,
                "-map_metadata", "0",
                "-vcodec", "libx264",
                "-vf", scale,
                "-crf", 25, //压缩参数：画质
                "-preset", videoQualityCodeStr, //压缩参数：压缩质量和速度的权衡
                "-acodec", "aac",
                "-b:a", "128k",
                "-y",
                outputFile.absolutePath
            )
            // The crf value is an Int, so the command array is Array<Any>, and it is turned into
            // strings before execution. The -map_metadata 0 option copies the input's global
            // metadata to the output.
            KLog.debug("压缩指令: ${command.joinToString(" ")}")

            // FFprobe reports the duration as a string in seconds; a missing or unparsable value
            // becomes 0.
            val duration = FFprobeKit.getMediaInformation(inputPath).mediaInformation?.duration
            val totalDuration = duration?.toFloatOrNull() ?: 0f
            // A zero duration aborts before encoding. The output directory has already been
            // prepared, but no file has been written.
            if (totalDuration == 0f) {
                return Pair(null, "视频时长0秒")
            }
            KLog.debug("视频总时长：${totalDuration} S")

            // Arguments are passed one by one so that paths with spaces stay intact
            val session = FFmpegKit.executeWithArguments(command.map { it.toString() }.toTypedArray())

            val returnCode = session.returnCode

            // The timing log divides elapsed milliseconds by 1000 with integer division, so it
            // reports whole seconds.
            if (ReturnCode.isSuccess(returnCode)) {
                KLog.debug("压缩完成: ${outputFile.name}(${FileSizeFormatter.formatFileSize(outputFile)}), 耗时 = ${(System.currentTimeMillis() - startTime) / 1000}S")

                return Pair(outputFile, "")
            } else {
                // A null or blank failStackTrace falls back to the numeric return code, so the
                // message is never empty.
                val failReason = session.failStackTrace?.takeIf { it.isNotBlank() }
                    ?: "returnCode=${returnCode?.value}"
                KLog.error("Compression failed: $failReason")

                return Pair(null, "视频压缩失败，$failReason")
            }
        }

        /**
         * Returns as soon as the session is queued, or right after an early onError. The output
         * goes to UPLOAD_DIR rather than VIDEO_COMPRESS_DIR. There is no rotation override, and no
         * -map_metadata option is passed.
         */
        @JvmStatic
        fun compressVideoWithCallback(inputPath: String, callback: CompressCallback) {
            val startTime = System.currentTimeMillis()
            val uploadPipeline = UploadPipeline.getInstance3()

            val outputFile = File(
                UploadConfig.UPLOAD_DIR + MediaFileNames.extractFileName(inputPath) + "_" + DateUtils2.formatTime(
                    System.currentTimeMillis(),
                    "yyyyMMdd_HHmmss"
                ) + ".mp4"
            )

            // Fails through the callback instead of a return value; nothing is queued in that
            // case.
            if (!prepareOutputDirectory(outputFile)) {
                callback.onError("视频压缩目录创建失败")
                return
            }

            // CRF（Constant Rate Factor）
            /*
            0（无损），质量最好，文件体积最大。
            17~18：视觉无损（肉眼几乎看不出区别），适合存档、素材编辑。
            23：默认值，中等质量，兼顾画质和体积。
            28~35：更高压缩率，体积更小，但画质明显下降。
            51：最差质量，极小体积。
             */
            val cameraBrandEnum: CameraBrand? = UploadPipeline.getInstance3().cameraBrand
            // Brand becomes code 1, code 2 or -1; a null brand gives -1.
            val cameraBrandCode = when (cameraBrandEnum) {
                CameraBrand.CANON -> 1
                CameraBrand.SONY -> 2
                else -> -1
            }
            // Code 1 gets crf 18, which is higher quality and gives larger files according to the
            // CRF notes above. Every other code, including -1 for null, gets 25. The else branch's
            // log names one brand but covers all remaining cases.
            val crf = when (cameraBrandCode) {
                1 -> {
                    run {
                        KLog.debug("佳能相机 crf = 18")
                        18
                    }
                }

                2 -> {
                    run {
                        KLog.debug("索尼相机 crf = 25")
                        25
                    }
                }

                else -> {
                    KLog.debug("尼康相机 crf = 25")
                    25
                }
            }

            /*
            可选值：
            ultrafast（最快，质量最低，体积最大，适合对压缩速度极高、对质量要求不高的场景）
            superfast（非常快，质量略高于 ultrafast）
            veryfast（较快，质量更好，体积更小）
            faster（更快，质量比 veryfast 好）
            fast（速度与质量平衡，适合大多数场景）
            medium（默认，速度较慢，质量和体积更优）
            slow（更慢，质量更好，体积更小）
            slower（更慢，质量更好，体积更小）
            veryslow（非常慢，质量和体积最优，适合对质量要求极高、压缩速度不敏感的场景）
             */

            val videoQuality: VideoQuality? =
                UploadPipeline.getInstance3().videoQuality
            // Same quality-to-preset mapping as compressVideo: LOW gives fast, MID gives
            // superfast, and anything else gives ultrafast.
            val videoQualityCode = when (videoQuality) {
                VideoQuality.LOW -> 1
                VideoQuality.MID -> 2
                else -> -1
            }
            val videoQualityCodeStr = when (videoQualityCode) {
                1 -> "fast"
                2 -> "superfast"
                else -> "ultrafast"
            }

            // For a 90 or 270 rotation, width and height are swapped so that the landscape/portrait
            // choice follows the displayed orientation.
            var dimens = getVideoDimensions(inputPath)
            KLog.debug("视频宽高角度:${dimens[0]}x${dimens[1]},${dimens.get(2)}")
            // Here the rotation always comes from metadata, and the swap follows the same rule as
            // in compressVideo.
            if (dimens[2] == 90 || dimens[2] == 270) {
                dimens = intArrayOf(dimens[1], dimens[0], dimens[2])
            }

            var scale = ""
            // 1080P 16:9 = 1920*1080
            // 720P 16:9 = 1280*720
            if (dimens[0] > dimens[1]) {
                // Resolution selection mirrors compressVideo exactly, including the even-size
                // adjustment.
                if (dimens[1] >= 1080 && uploadPipeline.videoCompressSize == VideoCompressSize.SIZE_1080) {
                    var scaleWidth = dimens[0] * 1080 / dimens[1]
                    if (scaleWidth % 2 == 1) {
                        scaleWidth = scaleWidth - 1
                    }
                    scale = "scale=${scaleWidth}:1080"
                    KLog.debug(scale)
                } else if (dimens[1] >= 720 && uploadPipeline.videoCompressSize == VideoCompressSize.SIZE_720) {
                    var scaleWidth = dimens[0] * 720 / dimens[1]
                    if (scaleWidth % 2 == 1) {
                        scaleWidth = scaleWidth - 1
                    }
                    scale = "scale=${scaleWidth}:720"
                    KLog.debug(scale)
                } else {
                    scale = "scale=${dimens[0]}:${dimens[1]}"
                    KLog.debug(scale)
                }
            } else {
                if (dimens[0] >= 1080 && uploadPipeline.videoCompressSize == VideoCompressSize.SIZE_1080) {
                    var scaleHeight = dimens[1] * 1080 / dimens[0]
                    if (scaleHeight % 2 == 1) {
                        scaleHeight = scaleHeight - 1
                    }
                    scale = "scale=1080:${scaleHeight}"
                    KLog.debug(scale)
                } else if (dimens[0] >= 720 && uploadPipeline.videoCompressSize == VideoCompressSize.SIZE_720) {
                    var scaleHeight = dimens[1] * 720 / dimens[0]
                    if (scaleHeight % 2 == 1) {
                        scaleHeight = scaleHeight - 1
                    }
                    scale = "scale=720:${scaleHeight}"
                    KLog.debug(scale)
                } else {
                    scale = "scale=${dimens[0]}:${dimens[1]}"
                    KLog.debug(scale)
                }
            }

            // The elapsed time logged here covers only the metadata reads and argument building,
            // not the encode.
            KLog.debug("待压缩视频：${inputPath}(${FileSizeFormatter.formatFileSizeOfPath(inputPath)}), 参数处理耗时 = ${System.currentTimeMillis() - startTime}")
            // 构建 FFmpeg 命令
            val command = arrayOf(
                "-i", inputPath,
                "-vcodec", "libx264",
                "-vf", scale,
                "-crf", crf, //压缩参数：画质
                "-preset", videoQualityCodeStr, //压缩参数：压缩质量和速度的权衡
                "-acodec", "aac",
                "-b:a", "128k",
                "-y",
                outputFile.absolutePath
            )

            // totalDuration is also the divisor for progress, so a zero value would make every
            // percentage meaningless; the run is rejected instead.
            val duration = FFprobeKit.getMediaInformation(inputPath).mediaInformation?.duration
            val totalDuration = duration?.toFloatOrNull() ?: 0f
            if (totalDuration == 0f) {
                callback.onError("Failed to retrieve video duration.")
                return
            }
            // The async call is given three handlers: completion goes to onCompressComplete, each
            // log line to onCompressLog (with totalDuration captured for the percentage), and
            // statistics to a no-op.
            KLog.debug("视频总时长：${totalDuration}")

            // Arguments are passed one by one so that paths with spaces stay intact
            FFmpegKit.executeWithArgumentsAsync(
                command.map { it.toString() }.toTypedArray(),
                { session -> onCompressComplete(callback, outputFile, startTime, session) },
                { log -> onCompressLog(totalDuration, callback, log) },
                { statistics -> onStatistics(statistics) }
            )
        }

        /**
         * Copies the input unchanged when its length is below ten times
         * ImageCompressor.SPEED_MAX_FILE_SIZE. It returns outputFile on a successful copy, and
         * null when the copy fails or the file is too large.
         */
        fun copyVideoIfSmall(inputPath: String, outputFile: File): File? {
            return if (File(inputPath).length() < ImageCompressor.SPEED_MAX_FILE_SIZE * 10) {
                val isSuccess =
                    FileUtils.copy(inputPath, outputFile.absolutePath)
                return if (isSuccess) {
                    outputFile
                } else {
                    KLog.debug("小于10M视频复制视频失败")
                    null
                }
            } else {
                KLog.debug("大于10M视频 return null")
                null
            }
        }

        /**
         * Returns true when outputFile's parent directory exists or could be created.
         */
        @JvmStatic
        fun prepareOutputDirectory(outputFile: File): Boolean {
            // A path without a parent component cannot be prepared, so the answer is false.
            val parentDir = outputFile.parentFile ?: return false
            if (parentDir.exists()) {
                return true
            }
            val created = parentDir.mkdirs()
            // The existence check is repeated because mkdirs returns false if the folder appeared
            // between the first check and the call, which still counts as ready.
            return if (created || parentDir.exists()) {
                KLog.debug("视频压缩目录已就绪: ${parentDir.absolutePath}")
                true
            } else {
                KLog.error("视频压缩目录创建失败: ${parentDir.absolutePath}")
                false
            }
        }

        /**
         * Returns the recording instant in epoch milliseconds. It falls back to the current time
         * when the date tag is absent, has another format, or reading fails.
         */
        @JvmStatic
        fun getCreationTime(videoPath: String): Long {
            val retriever = MediaMetadataRetriever()
            var creationTime: Long
            return try {
                retriever.setDataSource(videoPath)
                val dateText =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)
                        ?: ""
                // Only the compact form of eight digits, "T", six digits, a dot, three digits and
                // "Z" is parsed; any other text uses the current time.
                if (dateText.matches(Regex("\\d{8}T\\d{6}\\.\\d{3}Z"))) {
                    val sdfInput =
                        SimpleDateFormat(
                            "yyyyMMdd'T'HHmmss.SSS'Z'",
                            Locale.getDefault()
                        )
                    // The trailing Z marks UTC, so the parser must read the digits as UTC rather
                    // than the device zone.
                    sdfInput.timeZone = TimeZone.getTimeZone("UTC")
                    val creationTimeUTC = sdfInput.parse(dateText)
                    // The calendar's zone does not change timeInMillis, so the result is simply
                    // the parsed instant.
                    val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
                    // If parsing yields null, the calendar keeps its default of the current time.
                    if (creationTimeUTC != null) {
                        cal.time = creationTimeUTC
                    }
                    creationTime = cal.timeInMillis
                } else {
                    creationTime = System.currentTimeMillis()
                }
                creationTime
            } catch (e: Exception) {
                KLog.error(e.message)
                creationTime = System.currentTimeMillis()
                creationTime
            } finally {
                retriever.release()
            }
        }

        /**
         * Returns the provider-reported byte size for a content URI, or -1 when there is no
         * cursor, no row, or any exception.
         */
        @JvmStatic
        fun getUriSize(context: Context, videoUriString: String): Long {
            // 解析 URI 字符串为 Uri 对象
            val videoUri = Uri.parse(videoUriString)

            // 获取 ContentResolver
            val contentResolver = context.contentResolver

            // 初始化文件大小
            var fileSize: Long = -1

            try {
                // 查询文件的大小
                val cursor: Cursor? = contentResolver.query(videoUri, arrayOf(OpenableColumns.SIZE), null, null, null)

                if (cursor != null) {
                    cursor.use {
                        if (it.moveToFirst()) {
                            // getColumnIndexOrThrow throws when the provider lacks the SIZE
                            // column; the catch below keeps -1 in that case.
                            fileSize = it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return fileSize
        }

        /**
         * Returns [width, height, rotation] from metadata, or [0, 0, 0] when any value is missing
         * or non-numeric.
         */
        @JvmStatic
        fun getVideoDimensions(videoPath: String?): IntArray {
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(videoPath)
                // The !! operator throws on a missing key and toInt throws on non-numeric text;
                // the catch turns both into zeros.
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
                intArrayOf(width, height, rotation)
            } catch (e: Exception) {
                KLog.error(e.message)
                intArrayOf(0, 0, 0)
            } finally {
                retriever.release()
            }
        }

        /**
         * A file counts as a video only if the retriever can open it and reports a duration.
         */
        @JvmStatic
        fun isVideo(filePath: String): Boolean {
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(filePath)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null
            } catch (_: Exception) {
                false
            } finally {
                retriever.release()
            }
        }

        /**
         * Runs once the async session ends. Success hands over outputFile, which was written by
         * the same FFmpeg command.
         */
        private fun onCompressComplete(
            callback: CompressCallback,
            outputFile: File,
            startTime: Long,
            session: FFmpegSession
        ) {
            if (ReturnCode.isSuccess(session.returnCode)) {
                callback.onSuccess(outputFile)
                KLog.debug("视频压缩完成, 耗时 = ${(System.currentTimeMillis() - startTime) / 1000}S")
            } else {
                callback.onError("Compression failed: ${session.failStackTrace}")
            }
        }

        /**
         * Log lines without a parsable time= field produce no progress call.
         */
        private fun onCompressLog(
            totalDuration: Float,
            callback: CompressCallback,
            log: Log
        ) {
            parseProgress(log.message, totalDuration)?.let { progress ->
                callback.onProgress(progress)
            }
        }

        /**
         * Statistics are received but ignored; progress comes from log lines instead.
         */
        private fun onStatistics(statistics: Statistics) {
            // Optionally handle statistics.
        }

        /**
         * Converts the time= position in an FFmpeg log line into a whole percentage of
         * totalDuration, or returns null when no position can be found.
         */
        private fun parseProgress(logMessage: String?, totalDuration: Float): Int? {
            if (logMessage.isNullOrEmpty() || totalDuration <= 0) {
                return null
            }

            // Captures digits, colons and dots after "time=", allowing spaces before them.
            val timeRegex = Regex("time=\\s*([0-9:.]+)")
            val matchResult = timeRegex.find(logMessage) ?: return null
            val timeString = matchResult.groups[1]?.value ?: return null
            val timeParts = timeString.split(":").mapNotNull { it.toFloatOrNull() }
            // For example, "00:01:30.50" splits into three parts, giving 0*3600 + 1*60 + 30.5 =
            // 90.5 seconds. Any other part count counts as 0.
            val durationSeconds = when (timeParts.size) {
                1 -> timeParts[0]
                2 -> timeParts[0] * 60 + timeParts[1]
                3 -> timeParts[0] * 3600 + timeParts[1] * 60 + timeParts[2]
                else -> 0f
            }
            // With a total of 181 seconds, 90.5 seconds gives 50. Positions past the end are
            // capped at 100, and the value never drops below 0.
            return ((durationSeconds / totalDuration) * 100).toInt().coerceIn(0, 100)
        }

    }
}
