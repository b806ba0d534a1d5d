/*
 * Downloads one object from the camera with operation 4105, writes it to a local file and posts a
 * PtpPhotoEvent on the default EventBus. readData only acts for handle -16383, and it needs the
 * objectInfo fetched earlier for the file size, name and format. It checks free storage, derives a
 * numeric id from the file name, filters by the configured file type, and then writes the data
 * phase without its container header. A failed write deletes the partial file.
 */
package sony.ptp;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.media.ImageUtils2;
import app.media.MediaFileUtils;
import app.media.StorageUtils;
import app.ptp.PtpCamera;
import app.upload.UploadPipeline;
import camera.command.PtpCommand;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.event.PtpPhotoEvent;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import app.ptpdata.PtpObjectInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * 接收索尼相机新拍摄的照片，写入本地文件并发送照片事件。
 */
public class SonyPhotoReceiver extends PtpCommand {

    public final UploadPipeline settings;
    /**
     * Also sent as the single parameter of the request; readData ignores every handle other than
     * -16383.
     */
    public final int objectHandle;
    public PtpObjectInfo objectInfo;
    /**
     * Set only after the data has been written; on any early return or error it keeps its previous
     * value.
     */
    public String filePath;

    public SonyPhotoReceiver(PtpCamera session, int objectHandle, PtpObjectInfo objectInfo) {
        super(session);
        this.objectHandle = objectHandle;
        this.objectInfo = objectInfo;
        settings = UploadPipeline.getInstance3();
    }

    // 方法来删除部分写入的文件
    private void deletePartialFile(File file) {
        if (file != null && file.exists()) {
            if (file.delete()) {
                KLog.debug("\u90e8\u5206\u5199\u5165\u7684\u6587\u4ef6\u5df2\u5220\u9664: " + file.getAbsolutePath());
            } else {
                KLog.error("\u90e8\u5206\u5199\u5165\u7684\u6587\u4ef6\u5220\u9664\u5931\u8d25: " + file.getAbsolutePath());
            }
        }
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        if (this.responseCode == ResponseCodes.DeviceBusy) {
            // A busy camera makes the session run the download again.
            session.retryCommand(this, true);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void readData(ByteBuffer data, ByteBufferInfo bufferInfo) {
        if (this.objectHandle == -16383) {
            long freeMemory = StorageUtils.getFreeMemory();
            // 检查内存是否足够
            if (freeMemory < objectInfo.getFileSize() + 1048576 * 10) {
                // 如果内存不足，打印错误日志并返回
                KLog.error(String.format("\u5185\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u4ece\u76f8\u673a\u4e2d\u83b7\u53d6\u5b8c\u6574\u5bf9\u8c61(%s)\u3002\u9884\u8ba1\u5927\u5c0f: %d \u5b57\u8282\uff0c\u53ef\u7528\u5185\u5b58: %d \u5b57\u8282",
                        objectInfo.getFileName(), objectInfo.getFileSize(), freeMemory));
                return;
            }
            // A name made only of dots splits into an empty array; a name with no dot yields the
            // whole name as nameParts[0].
            String[] nameParts = objectInfo.getFileName().split("\\.");
            if (nameParts.length == 0) {
                KLog.error("\u83b7\u53d6\u7167\u7247\u540d\u79f0\u5931\u8d25");
                return;
            }
            //去除掉非数字部分
            String handleName = nameParts[0].replaceAll("[^0-9]", "").trim();
            if (TextUtils.isEmpty(handleName)) {
                KLog.error("\u83b7\u53d6\u7167\u7247handleName\u5931\u8d25");
                return;
            }
            KLog.debug("objectInfo.getObjectFormat() = " + objectInfo.getObjectFormat());
            // With IMAGE a format of 45313 is rejected, and with RAW a format of 14337; any other
            // file type passes without a format check.
            if (settings.getFileType() == FileType.IMAGE) {
                //jpg格式
                if (objectInfo.getObjectFormat() == 45313) {
                    KLog.error("\u683c\u5f0f\u4e0d\u5339\u914d\uff0c\u975eJPG\u683c\u5f0f");
                    return;
                }
            } else if (settings.getFileType() == FileType.RAW) {
                //原始格式
                if (objectInfo.getObjectFormat() == 14337) {
                    KLog.error("\u683c\u5f0f\u4e0d\u5339\u914d\uff0c\u975eRAW\u683c\u5f0f");
                    return;
                }
            }
            // A digit run past the int range makes parseInt throw NumberFormatException, which is
            // not caught here.
            int handleId = Integer.parseInt(handleName);
            String fileDirectory = settings.getOriginDirPath(settings.getLiveId());
            long ms = System.currentTimeMillis();
            String fileName = MediaFileUtils.buildCacheFileName(objectInfo.getFileName(), handleId, ms);
            // Plain concatenation, so the directory path must already end with a separator.
            File photoFile = new File(fileDirectory + fileName);
            try (FileOutputStream outputStream = new FileOutputStream(photoFile);
                 FileChannel outputChannel = outputStream.getChannel()) {
                // Skips the 12-byte PTP container header, and the limit stops the write at the
                // received length.
                data.position(12);
                data.limit(bufferInfo.getLength());
                outputChannel.write(data);
                filePath = photoFile.getAbsolutePath();
                // The capture time is read back from the written file, so this has to come after
                // the write.
                long creationTime = ImageUtils2.getCaptureTime(photoFile);
                UploadPhoto photo = new UploadPhoto(handleId, objectInfo.getFileName(), filePath, creationTime,
                        0,
                        objectInfo.getFileSize(), objectInfo.getImageWidth(), objectInfo.getImageHeight());
                PtpPhotoEvent event = new PtpPhotoEvent(photo);
                KLog.debug(String.format("\u7167\u7247\u6765\u4e86(%.2fMB)%s\uff0c", photoFile.length() / 1024.0 / 1024.0, event));
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            } catch (IOException e) {
                KLog.error("\u7d22\u5c3c\u5373\u62cd\u5373\u4f20\u7167\u7247\u89e3\u7801\u5f02\u5e38: " + e);
                deletePartialFile(photoFile);
            } catch (OutOfMemoryError oomError) {
                // 尝试清理资源
                System.gc(); // 尝试进行垃圾回收，尽管这并不总是有效
                deletePartialFile(photoFile);
            }
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeaderOneParam(out, 4105, objectHandle);
    }

    @Override
    public void reset() {
        // objectInfo and filePath are not cleared, so they carry over if the command is reused.
        super.reset();
    }
}
