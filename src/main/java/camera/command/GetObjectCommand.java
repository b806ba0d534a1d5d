/*
 * Downloads one camera object with PTP operation 0x1009 into a file in the live's origin
 * directory. Incoming chunks are streamed into a sibling .part file. After the last chunk, the
 * .part is checked for length and JPEG start and end markers, then renamed over the origin file.
 * If a matching origin already exists and the photo is neither a re-upload nor an excluded handle,
 * the first chunk adopts that file and nothing is written. The outcome is published through
 * completed, resultPath and errorMessage; execute throws, so the transfer runs through writeParams
 * and repeated readData calls.
 */
package camera.command;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileUtils;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.media.StorageUtils;
import app.ptp.PtpCamera;
import app.ptp.PtpCamera.CommandRunner;
import app.upload.UploadPipeline;
import camera.upload.UploadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

//获取对象请求 1009
public class GetObjectCommand extends PtpCommand {

    public final int objectId;

    /**
     * Expected byte count of the finished file. It starts from the photo record when that is
     * positive and is replaced by the payload length of the first chunk. Zero means unknown, which
     * switches sizeMatches to a minimum-size rule.
     */
    public long expectedSize = 0L;

    /**
     * True only after the origin file has been accepted, either by reuse or by a successful
     * commit, with resultPath pointing at it.
     */
    public boolean completed = false;

    public Bitmap bitmap;
    public boolean loaded;

    /**
     * Set once an existing origin is adopted, so every later chunk of the same transfer also takes
     * the reuse branch and nothing is written.
     */
    public boolean skipped = false;

    public final File originFile;

    public final UploadPipeline appContext;

    public final UploadPhoto uploadPhoto;

    public final String imageName;

    public String errorMessage = "";

    public final int liveId;

    /** 本地原图路径，成功时赋值 */
    public String resultPath;

    /**
     * The open channel and stream exist only while a .part is being written and are null
     * otherwise. partWritten records that a .part was started, so markFailed knows to delete it.
     */
    public FileChannel partChannel;
    public FileOutputStream partStream;
    public File partFile;
    public boolean partWritten = false;

    /**
     * Set in writeParams and used only to log elapsed download time.
     */
    public long startTime;

    public GetObjectCommand(PtpCamera session, int objectId, UploadPhoto photo) {
        super(session);
        this.objectId = objectId;
        imageName = photo.getImageName();
        liveId = photo.getLiveId();
        uploadPhoto = photo;
        appContext = UploadPipeline.getInstance3();
        // A non-positive size from the record leaves expectedSize at 0, meaning unknown.
        if (photo.getFileSize() > 0) {
            expectedSize = photo.getFileSize();
        }


            // The directory path is concatenated directly with the file name, so it must end with
            // a path separator.
            String originDirPath = appContext.getOriginDirPath(photo.getLiveId());
            originFile = new File(originDirPath + photo.getFileName());


        KLog.info("待下载照片：" + originFile.getAbsolutePath()
                + ",file.exists() = " + originFile.exists());
    }

    /**
     * 校验原图是否完整JPEG（文件有头尾标记）。
     * 非JPEG后缀的文件直接返回true（不校验）。
     */
    public static boolean isJpeg(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) return true;
        String ext = name.substring(dot + 1).toLowerCase();
        if (!ext.equals("jpg") && !ext.equals("jpeg")) return true;
        // A file under four bytes cannot hold both the FF D8 start marker and the FF D9 end
        // marker.
        if (file.length() < 4) return false;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            int b1 = raf.read(), b2 = raf.read();
            if (b1 != 0xFF || b2 != 0xD8) return false;
            // Only the final two bytes are compared, so any trailing bytes after FF D9 make the
            // check fail.
            raf.seek(file.length() - 2);
            b1 = raf.read(); b2 = raf.read();
            return b1 == 0xFF && b2 == 0xD9;
        } catch (IOException e) {
            // A read error counts as not a complete JPEG.
            return false;
        }
    }

    public String getResultPath() {
        return resultPath;
    }

    public long getFileSize() {
        if (originFile.exists()) {
            return originFile.length();
        } else {
            return 0L;
        }
    }

    public int getObjectId() {
        return objectId;
    }

    public boolean isSizeMatch() {
        // A missing file has length 0, which never matches: 0 differs from any positive
        // expectedSize and is not above 100 KiB.
        long originSize = originFile.length();
        return sizeMatches(originSize);
    }

    public boolean getLoaded() {
        return loaded;
    }

    public boolean isReady() {
        // Requires all three conditions: the completion flag, a result path, and an origin whose
        // current length still matches. The result can flip to false if the file changes
        // afterwards.
        return completed && resultPath != null && sizeMatches(originFile.length());
    }

    public final boolean sizeMatches(long actualSize) {
        // With a known size the match must be exact. Otherwise any file larger than 102400 bytes
        // passes; for example, 150000 passes and 90000 fails.
        if (expectedSize > 0) {
            return actualSize == expectedSize;
        }
        return actualSize > 100 * 1024;
    }

    @Override
    public void execute(CommandRunner handler) {//请求指定对象(照片), PTP_OC_GetObject
        throw new UnsupportedOperationException();
    }

    @Override
    public void readData(ByteBuffer in, ByteBufferInfo info) {
        // The info length is the PTP container length. Subtracting the 12-byte header gives the
        // payload size; for example, 5000012 yields 5000000. Lengths of 12 or less leave
        // dataLength at 0.
        long dataLength = 0L;

        if (info.getLength() > 12) {
            dataLength = info.getLength() - 12L;
        }

        // The payload length from the first chunk overrides any size taken from the photo record,
        // so later size checks compare against what the camera reported.
        if (info.isFirstReadData() && dataLength > 0) {
            expectedSize = dataLength;
        }

        // A write happens when no valid origin exists, when the photo is a re-upload, or when the
        // pipeline excludes this handle. Otherwise the existing origin is reused.
        if (!skipped && (!isOriginalValid() || uploadPhoto.isReUpload()
                || appContext.isHandleExcluded(objectId))) {

            // Captured before writing so that, after a successful download, the earlier local copy
            // at this path can be removed.
            String realPath = uploadPhoto.getImagePath();
            long freeSpace = StorageUtils.getFreeStorage();
            // When the chunk buffer's capacity reaches free storage, the transfer is abandoned: no
            // result is set and the stream is closed. A .part already started is left on disk.
            if (in.capacity() >= freeSpace) {
                resultPath = null;
                UploadPipeline.getInstance3().notifyCacheEvent(liveId, "手机存储空间不足，已暂停上传。");
                closeStreams();
                return;
            }

            try {
                // The .part is opened lazily on the first chunk that needs writing, replacing any
                // stale .part from an earlier attempt. If the old one cannot be deleted, the
                // non-append stream still truncates it.
                if (partChannel == null || partStream == null) {
                    partFile = new File(originFile.getAbsolutePath() + ".part");
                    if (partFile.exists() && !partFile.delete()) {
                        KLog.warn("清理旧.part失败: " + partFile.getAbsolutePath());
                    }
                    partStream = new FileOutputStream(partFile, /* append= */ false);
                    partChannel = partStream.getChannel();
                    partWritten = true;
                    KLog.info("GetObject 开始写.part name=" + imageName
                            + " originExists=" + originFile.exists()
                            + " originLen=" + (originFile.exists() ? originFile.length() : -1)
                            + " expected=" + expectedSize);
                }

                //第一次读取数据的时候，有12个字节的头文件
                if (info.isFirstReadData()) {
                    ((Buffer) in).position(12);
                }
                // Writes from the buffer's current position to its limit, so the position set
                // above keeps the container header out of the file.
                partChannel.write(in);

                // Streams are closed before commitPart so that the .part length and end bytes are
                // final when they are checked.
                if (info.isReadDataCompleted()) {
                    closeStreams();
                    if (commitPart()) {
                        KLog.info("GetObjectCommand 文件下载完成: " + originFile.getAbsolutePath() +
                                "(" + FileUtils.getSize(originFile.getAbsolutePath()) + ")"
                                + ", 耗时 = " + (System.currentTimeMillis() - startTime) + "ms");

                        // Only after a successful commit for a re-upload or revoked photo is the
                        // previous local image deleted. It is removed only if it exists and is at
                        // a different path from the new origin.
                        if ((uploadPhoto.isReUpload() ||
                                UploadStatus.isRevoked(appContext.getPhotoStateByName(uploadPhoto))) && realPath != null &&
                                FileUtils.isFileExists(realPath) && !realPath.equals(originFile.getAbsolutePath())) {
                            FileUtils.delete(realPath);
                        }
                    }
                }
            } catch (IOException e) {
                // On a write error the partial .part is removed and the command is left
                // incomplete, with the error message kept for callers.
                KLog.error("IO异常: " + e.getMessage() + ", " + imageName);
                closeStreams();
                deletePartial(partFile);
                partWritten = false;
                errorMessage = "IO异常: " + e.getMessage() + ", " + imageName;
                resultPath = null;
                completed = false;
            } catch (OutOfMemoryError e) {
                KLog.error("内存不足错误: " + e.getMessage() + ", " + imageName);
                errorMessage = "内存不足: " + e.getMessage() + ", " + imageName;
                // Garbage collection is requested before the same cleanup as the I/O failure path.
                System.gc();
                closeStreams();
                deletePartial(partFile);
                partWritten = false;
                resultPath = null;
                completed = false;
            }
        } else {
            KLog.info("文件已存在: " + originFile.getAbsolutePath() + "(" + FileUtils.getSize(originFile) + ")"
                    + ", 耗时 = " + (System.currentTimeMillis() - startTime) + "ms");
            // Reuse branch: the existing origin becomes the result with no write, and any open
            // stream is closed.
            resultPath = originFile.getAbsolutePath();
            completed = true;
            closeStreams();
            skipped = true;
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeaderOneParam(out, 0x1009, objectId);
        // Timing starts when the request is built, so logged durations cover the whole exchange.
        startTime = System.currentTimeMillis();
        KLog.info("GetObjectCommand 文件开始下载:" + originFile.getAbsolutePath() + "(" + startTime + ")");
    }

    @Override
    public int getHandler() {
        // The object handle serves as this command's handler value.
        return objectId;
    }

    @Override
    public String getDescription() {
        return imageName;
    }

    @Override
    public void reset() {
        // Clears per-transfer state for a rerun but keeps resultPath, skipped, errorMessage and
        // expectedSize. Because partFile is nulled first, an open .part is closed but not deleted.
        super.reset();
        bitmap = null;
        loaded = false;
        completed = false;
        partWritten = false;
        partFile = null;
        closeStreams();
    }

    public final boolean isOriginalValid() {
        // Uses the current expectedSize, so the answer changes once the first chunk updates it.
        return originFile.exists() && sizeMatches(originFile.length()) && isJpeg(originFile);
    }

    /**
     * Channel and stream are closed independently, so a failure closing one still closes and
     * clears the other. Calling it again does nothing once both are null.
     */
    public final void closeStreams() {
        if (partChannel != null) {
            try {
                partChannel.close();
            } catch (IOException e) {
                KLog.error("关闭 FileChannel 失败: " + e.getMessage());
            }
            partChannel = null;
        }
        if (partStream != null) {
            try {
                partStream.close();
            } catch (IOException e) {
                KLog.error("关闭 FileOutputStream 失败: " + e.getMessage());
            }
            partStream = null;
        }
    }

    public final void deletePartial(File file) {
        // A null or missing file is ignored, and a failed delete is only logged.
        if (file != null && file.exists()) {
            if (file.delete()) {
                KLog.debug("部分写入的文件已删除: " + file.getAbsolutePath());
            } else {
                KLog.error("部分写入的文件删除失败: " + file.getAbsolutePath());
            }
        }
    }

    /**
     * 不完整；.part 若已开写则删+保留原图，否则保留本地原图。
     */
    public void markFailed(String reason) {
        errorMessage = reason + ", " + imageName;
        resultPath = null;
        completed = false;
        closeStreams();

        // With a .part started, that file is deleted. If partFile is already null, the path passed
        // is the origin file itself.
        if (partWritten) {
            deletePartial(partFile == null ? originFile : partFile);
            KLog.error("GetObject 不完整(已开写.part，已删半截，保留原图若仍在): "
                    + errorMessage + ", originExists=" + originFile.exists());
        } else {
            KLog.error("GetObject 不完整(未覆写，保留本地原图): " + errorMessage
                    + ", originExists=" + originFile.exists()
                    + ", path=" + originFile.getAbsolutePath());
        }
        partWritten = false;
    }

    /**
     * 长度+JPEG校验，part→正式文件；
     */
    public final boolean commitPart() {
        // With no .part, for example after reuse, the origin file itself is validated.
        File validateFile = partFile == null ? originFile : partFile;
        long actualSize = validateFile.length();
        // A length mismatch discards the .part and leaves the existing origin untouched.
        if (!sizeMatches(actualSize)) {
            errorMessage = "长度不匹配 expected=" + expectedSize + " actual=" + actualSize
                    + ", " + imageName;
            KLog.error(errorMessage);
            deletePartial(partFile);
            partWritten = false;
            resultPath = null;
            completed = false;
            return false;
        }
        if (!isJpeg(validateFile)) {
            errorMessage = "JPEG 头尾标记缺失, " + imageName;
            KLog.error(errorMessage);
            deletePartial(partFile);
            partWritten = false;
            resultPath = null;
            completed = false;
            return false;
        }
        // The old origin is removed first because File.renameTo can fail when the target already
        // exists.
        if (partFile != null) {
            if (originFile.exists() && !originFile.delete()) {
                KLog.warn("替换前删除旧原图失败: " + originFile.getAbsolutePath());
            }
            // If the rename fails, the .part stays on disk. partWritten is cleared, so a later
            // markFailed will not delete it.
            if (!partFile.renameTo(originFile)) {
                errorMessage = "part 替换正式文件失败, " + imageName;
                KLog.error(errorMessage + " part=" + partFile.getAbsolutePath());
                resultPath = null;
                completed = false;
                partWritten = false; // NOT 删 .part
                return false;
            }
            // The .part name no longer exists after the rename, so the reference is dropped.
            partFile = null;
        }
        partWritten = false;
        resultPath = originFile.getAbsolutePath();
        completed = true;
        return true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
