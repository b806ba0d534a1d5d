/*
 * Downloads one camera object with PTP GetObject (0x1009), writes its payload into the cache
 * manager's next original directory and posts a PtpPhotoEvent on the EventBus. The caller must
 * pass in the ObjectInfo fetched beforehand. onData uses its size to check free memory, its
 * filename to get the numeric photo id, and its format to skip objects that do not match the
 * configured FileType. The file is first named with the current time and renamed once its EXIF
 * timestamp is read. On an IOException or OutOfMemoryError the partial file is deleted and no
 * event is posted.
 */
package sony.events;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lorrolio.uphoto.upload.PhotoCacheManager;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.event.PtpPhotoEvent;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import org.greenrobot.eventbus.EventBus;
import camera.mtp.PtpSession;
import device.command.PtpCommand;
import ptp.ObjectInfo;

import app.photofiles.ExifDateUtils;
import app.photofiles.PhotoFileUtils;
import app.photofiles.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class PhotoObjectDownloader extends PtpCommand {
    public final int handle;
    public String savedPath;
    public final PhotoCacheManager uploadManager;
    public ObjectInfo objectInfo;

    public PhotoObjectDownloader(PtpSession session, int handle, ObjectInfo objectInfo) {
        super(session);
        this.handle = handle;
        this.objectInfo = objectInfo;
        this.uploadManager = PhotoCacheManager.getInstance2();
    }

    /**
     * 删除部分写入的文件
     * @param file 需要删除的文件
     */
    private void deletePartialFile(File file) {
        // A missing file is ignored, and a failed delete is only logged, so the partial file can
        // stay on disk.
        if (file != null && file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                KLog.debug( "部分写入的文件已删除: " + file.getAbsolutePath());
            } else {
                KLog.warn( "部分写入的文件删除失败: " + file.getAbsolutePath());
            }
        }
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        if (responseCode == 0x2019) {
            session.setDeviceBusy(this, true);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onData(ByteBuffer data, ByteBufferInfo info) {
        // Only data for the fixed handle -16383 is written out; data for any other handle is
        // dropped.
        if (handle != -16383) return;
        long remainMemorySize = StorageUtils.getAvailableMemory();
        int fileSize = objectInfo.getFileSize();
        // 预留 10MB 余量
        if (remainMemorySize < fileSize + 10 * 1024 * 1024) {
            KLog.warn(String.format("内存不足，无法从相机中获取完整对象(%s)。预计大小: %d 字节，可用内存: %d 字节", objectInfo.getFilename(), objectInfo.getFileSize(), remainMemorySize));
            return; // 直接返回，不继续处理
        }
        String filename = objectInfo.getFilename();
        // The dot is escaped because split takes a regex; an empty array comes back only when the
        // name is made of dots alone.
        String[] split = filename.split("\\.");
        if (split.length == 0) {
            KLog.warn("获取照片名称失败");
            return;
        }
        // Only the digits before the first dot are kept, so "DSC01234.JPG" gives "01234", which
        // parseInt below turns into the id 1234.
        String handleName = split[0].replaceAll("[^0-9]", "");
        if (TextUtils.isEmpty(handleName.trim())) {
            KLog.warn("获取照片handleName失败");
            return;
        }

        KLog.debug("objectInfo.getObjectFormat() = "+objectInfo.getObjectFormat());
        // In IMAGE mode objects with format 0xB101 are skipped, and in RAW mode objects with the
        // PTP EXIF/JPEG format 0x3801 are skipped.
        if (uploadManager.getFileType() == FileType.IMAGE && objectInfo.getObjectFormat() == 0xB101) {
            KLog.warn("格式不匹配，非JPG格式");
            return;
        }
        if (uploadManager.getFileType() == FileType.RAW && objectInfo.getObjectFormat() == 0x3801) {
            KLog.warn("格式不匹配，非RAW格式");
            return;
        }
        //导入需要的参数
        int id = Integer.parseInt(handleName);//照片id
        //set download dir
        String originalDir = uploadManager.ensureOriginalDir(uploadManager.getNextSequence());
        // 文件名
        long lastModified = System.currentTimeMillis();
        // The provisional name uses the current time, because the EXIF time can only be read after
        // the bytes are on disk.
        String indexName = PhotoFileUtils.buildFileName(objectInfo.getFilename(), id, lastModified);

        // 定义文件变量，在外部声明以便在异常处理中访问
        File file = new File(originalDir + indexName);

        try (FileChannel channel = new FileOutputStream(file).getChannel()) {
            // 跳过 12 字节的容器头
            data.position(12);
            data.limit(info.getLength());

            channel.write(data);
            savedPath = file.getAbsolutePath();
            boolean renamed;
            // If the name rebuilt from the EXIF time equals the current name, no rename is done;
            // if renameTo fails, savedPath and the event still point at the provisionally named
            // file.
            long exifTime = ExifDateUtils.getTimestamp(file);
            indexName = PhotoFileUtils.buildFileName(objectInfo.getFilename(), id, exifTime);
            if (!indexName.equals(file.getName())) {
                File newFile = new File(originalDir + indexName);
                renamed = file.renameTo(newFile);
                if (renamed) {
                    file = newFile;
                    savedPath = file.getAbsolutePath();
                }
            }

            // The event carries the size and dimensions from ObjectInfo, not the number of bytes
            // written; the log line below uses the real file length.
            PtpPhotoEvent event = new PtpPhotoEvent(new UploadPhoto(id, objectInfo.getFilename(), savedPath, exifTime, 0, objectInfo.getFileSize(), objectInfo.getImageWidth(), objectInfo.getImageHeight()));
            KLog.debug( String.format("照片来了(%.2fMB)%s，", ((double) file.length()) / 1024 / 1024, event));
            EventBus.getDefault().post(event);
        } catch (IOException e) {
            KLog.warn( "索尼即拍即传照片解码异常: " + e);
            deletePartialFile(file);
        } catch (OutOfMemoryError e) {
            // No log is written for this error; the partial file is removed and the photo is not
            // delivered.
            System.gc(); // 建议进行垃圾回收
            deletePartialFile(file);
        }
    }

    @Override
    public void accept(ByteBuffer buffer)  {
        // The object's bytes come back in the data phase that onData handles.
        writeCommand(buffer, 0x1009, handle);
    }

    @Override
    public void reset() {
        // Only the inherited reset runs; savedPath and objectInfo keep their values.
        super.reset();
    }
}
