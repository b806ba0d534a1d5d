/*
 * Looks for newly added objects on a Fujifilm camera and turns each new JPEG into a saved file and
 * an upload event. execute lists every object handle, skips those already in the shared
 * handledHandles set, and passes each new one to fetchNewObject. fetchNewObject reads the object's
 * info, hands JPEGs to downloadObject and deletes the object from the camera afterwards.
 * downloadObject checks free phone storage, pulls the bytes, validates the JPEG, writes it under
 * the pipeline's origin directory and posts a PtpPhotoEvent on the default EventBus. A handle is
 * recorded as handled only after fetchNewObject returns non-null.
 */
package fuji.ptp.action;

import android.annotation.SuppressLint;

import app.media.ImageUtils2;
import app.media.JpegValidator;
import app.media.MediaFileUtils;
import app.media.StorageUtils;
import app.media.UniqueTimestamp;
import app.ptp.FujifilmCamera;
import app.ptp.PtpCamera;
import app.upload.UploadPipeline;
import camera.command.ObjectHandleCommand;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.event.PtpPhotoEvent;
import com.lorrolio.uphoto.upload.rycusboss.ptp.FlashCoreError;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.ptpdata.PtpObjectInfo;

import java.io.File;
import java.util.Set;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * 查找并获取相机内新增的对象
 */
public class GetNewObjectsAction implements PtpAction {

    public final String tag = GetNewObjectsAction.class.getSimpleName();
    public final FujifilmCamera device;
    public final Set<Integer> handledHandles;
    /**
     * Taken from the pipeline singleton once, at construction; downloadObject reads the current
     * live ID's origin directory from it on each call.
     */
    public final UploadPipeline fileDirs;

    /**
     * Constructs a new action.
     *
     * @param device         Host device.
     * @param handledHandles Object handles that are already processed.
     */
    public GetNewObjectsAction(FujifilmCamera device, Set<Integer> handledHandles) {
        this.device = device;
        this.handledHandles = handledHandles;
        fileDirs = UploadPipeline.getInstance3();
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        // Storage ID -1 and parent handle 0 are sent as the two GetObjectHandles parameters.
        final ObjectHandlesCommand command = new ObjectHandlesCommand(device, -1, 0);
        runner.runCommand(command);
        // 8193 (0x2001): OK
        if (command.getResponseCode() != ResponseCodes.OK) {
            KLog.debug("执行 FujiGetObjectHandles 指令失败. Error Code: " + command.getResponseCode());
            return;
        }
        // 没有对象句柄时无需处理
        if (command.getHandles().length == 0) {
            return;
        }
        int objectAdded = 0;
        final int[] handles = command.getHandles();
        // If the set is null, no handle is fetched and objectAdded stays 0.
        Set<Integer> handledHandles = this.handledHandles;
        if (handledHandles != null) {
            for (final int handle : handles) {
                if (!handledHandles.contains(handle)) {
                    // A null result means the info query or the download failed; a non-JPEG object
                    // gives 0L and still counts as handled.
                    if (fetchNewObject(handle, runner) == null) {
                        KLog.error("无法获取新对象的句柄：" + handle);
                        if (device.isConnected()) {
                            device.reportPtpError("富士相机边拍边传模式不匹配", tag);
                        }
                        // 无法获取对象时，停止处理剩余的句柄
                        break;
                    }

                    handledHandles.add(handle);
                    objectAdded++;
                }
            }
        }

        if (objectAdded > 0) {
            KLog.info("Detected " + objectAdded + " new object(s) added.");
        }
    }

    /**
     * 删除给定句柄 {@code handle} 的对象
     *
     * @param handle 对象句柄
     * @param runner 用于运行 PTP 命令的 Action 运行器
     */
    public final void deleteObject(int handle, PtpCamera.CommandRunner runner) {
        // Runs ObjectHandleCommand for the handle; a non-OK response is only logged, so callers go
        // on as if it succeeded.
        camera.command.PtpCommand c = new ObjectHandleCommand(device, handle);
        runner.runCommand(c);

        if (c.getResponseCode() != ResponseCodes.OK) {
            KLog.debug("Failed to delete added object(" + handle + ") in cache");
        }
    }

    /**
     * 获取并维护指定句柄 {@code handle} 的对象
     *
     * @param handle 对象句柄
     * @param runner 用于运行 PTP 命令的 Action 运行器
     * @return 成功时返回非 null 值，否则返回 null
     */
    public final Long fetchNewObject(int handle, PtpCamera.CommandRunner runner) {
        // Results: null on failure or exception, 0L for a deleted non-JPEG object, and a unique
        // timestamp for a downloaded JPEG.
        try {

            ObjectInfoCommand c = new ObjectInfoCommand(device, handle);
            runner.runCommand(c);

            if (c.getResponseCode() == ResponseCodes.OK && c.getObjectInfo() != null) {
                // 仅处理 JPEG 文件对象（14337 = 0x3801）
                if (c.getObjectInfo().getObjectFormat() == 14337) {

                    PtpObjectInfo objectInfo = c.getObjectInfo();

                    // The name is rebuilt from its base name and extension, and the info object is
                    // updated so that downloadObject sees this name when it derives the capture
                    // ID.
                    String fileName = FileUtils.getFileNameNoExtension(objectInfo.getFileName()) + "." + FileUtils.getFileExtension(objectInfo.getFileName());

                    objectInfo.setFileName(fileName);

                    long bytes = objectInfo.getCompressedSize();
                    // The compressed size from the object info is passed as the expected byte
                    // count for the storage check and the length check.
                    if (downloadObject(handle, fileName, bytes, runner, objectInfo) != FlashCoreError.SUCCESS) {
                        KLog.error("无法检索新拍照片对象的数据: " + handle);
                        return null;
                    }
                    // Deletion runs only after a successful download, so a failed JPEG stays on
                    // the camera.
                    deleteObject(handle, runner);

                    return UniqueTimestamp.nextUniqueTime();
                }

                // 删除无关紧要的添加的对象（例如，视频和图形）
                deleteObject(handle, runner);
                return 0L;
            }

            KLog.error("无法检索新拍照片对象的信息: " + handle);

            // Reached when the response is not OK or the info is null; the error is reported even
            // if the device is no longer connected.
            device.reportPtpError("富士相机边拍边传模式不匹配", tag);

        } catch (Exception e) {
            KLog.error("未能获取新对象: " + e.getMessage());
        }

        return null;
    }

    /**
     * 从设备上获取对象数据 {@code handle} 并保存到本地文件。
     *
     * @param handle   对象句柄
     * @param fileName 保存的文件名
     * @param size     对象总大小
     * @param runner   运行 PTP 命令的 Action 运行器
     * @param info     对象信息
     * @return {@code SUCCESS} 如果成功下载，则返回其他错误代码
     */
    @SuppressLint("DefaultLocale")
    public final FlashCoreError downloadObject(int handle, String fileName, long size, PtpCamera.CommandRunner runner, PtpObjectInfo info) {
        // Example: for a 5,000,000-byte object, at least 15,485,760 bytes must be free, or the
        // download is not attempted.
        long memory = StorageUtils.getFreeMemory();
        // 如果应用程序没有足够的内存（即 10MB + 文件大小），则提前退出下载过程。
        if (memory < size + 10485760L) {
            KLog.error(String.format("内存不足，无法从相机中获取完整对象(%s)。预计大小: %d 字节，可用内存: %d 字节",
                    fileName,
                    size,
                    memory));
            return FlashCoreError.PHONE_MEMORY_NOT_ENOUGH;
        }

        final String originDirPath = fileDirs.getOriginDirPath(fileDirs.getLiveId());
        String cacheFileName = MediaFileUtils.buildCacheFileName(fileName, handle, System.currentTimeMillis());
        File file = new File(originDirPath + cacheFileName);

        ObjectDataCommand c = new ObjectDataCommand(device, handle);
        runner.runCommand(c);

        if (c.getResponseCode() == ResponseCodes.OK) {
            byte[] pictureData = c.getData();

            if (pictureData == null) {
                KLog.error(String.format("临时失败：未能从相机中获取完整对象(%d)。响应: (%s)，缓冲区: null，预计大小: %d 字节", handle,
                        PtpDeviceChecker.constantName(PtpDeviceChecker.ResponseCodes.class, c.getResponseCode()), size));
                return FlashCoreError.INCOMPLETE_FILE;
            }

            final int readSize = pictureData.length;
            // A length mismatch is only logged; whether the data is usable is decided by the JPEG
            // completeness check that follows.
            if (readSize != size) {
                KLog.debug(String.format("文件不完整：未能从相机中获取完整对象(%d)。响应: (%s)，缓冲区大小: %d 字节，预计大小: %d 字节", handle,
                        PtpDeviceChecker.constantName(PtpDeviceChecker.ResponseCodes.class, c.getResponseCode()), pictureData.length, size));
            }

            if (!JpegValidator.isCompleteJpeg(pictureData)) {
                return FlashCoreError.INCOMPLETE_JPEG_FILE;
            }

            // The capture ID is the digits in the name before the first dot, for example
            // "DSCF1234.JPG" gives 1234; a name with no digits makes parseInt throw, which
            // fetchNewObject catches before returning null.
            String replaceAll = info.getFileName().split("\\.")[0].replaceAll("[^0-9]", "").trim();
            int captureId = Integer.parseInt(replaceAll);

            // The file must be written before the next step, because the capture time is read back
            // from the saved file.
            FileIOUtils.writeFileFromBytesByStream(file, pictureData, true);

            long captureTime = ImageUtils2.getCaptureTime(file);

            // The event carries the compressed size and pixel dimensions from the object info, not
            // the length of the bytes received.
            PtpPhotoEvent event = new PtpPhotoEvent(new UploadPhoto(captureId, file.getName(), file.getAbsolutePath(), captureTime, 0, info.getCompressedSize(), info.getImagePixWidth(), info.getImagePixHeight()));
            KLog.info(String.format("照片已获取 (%.2f MB): %s", file.length() / 1024.0 / 1024.0, event));
            org.greenrobot.eventbus.EventBus.getDefault().post(event);

        } else {

            // Response 0 and 41222 get their own error codes; every other non-OK response maps to
            // the generic failure.
            switch (c.getResponseCode()) {
                case 0:
                    KLog.error(String.format("PTP 或 USB 协议错误，无法获取完整对象(%d)。响应: (%s)",
                            handle,
                            PtpDeviceChecker.constantName(PtpDeviceChecker.ResponseCodes.class, c.getResponseCode())));
                    return FlashCoreError.UNDERLYING_PROTOCOL_ERROR;

                case 41222:
                    KLog.error(String.format("临时失败：设备忙或内存不足，无法获取完整对象(%d)。响应: (%s)", handle,
                            PtpDeviceChecker.constantName(PtpDeviceChecker.ResponseCodes.class, c.getResponseCode())));
                    return FlashCoreError.CAMERA_MEMORY_FULL_OR_BUSY;

                default:
                    KLog.error(String.format("无法从相机检索完整对象(%d)。响应: (%s)",
                            handle,
                            PtpDeviceChecker.constantName(PtpDeviceChecker.ResponseCodes.class, c.getResponseCode())));
                    return FlashCoreError.FAILED_TO_EXECUTE_GET_ENTIRE_OBJECT_COMMAND;
            }
        }

        // SUCCESS is reached only through the OK branch, after the file has been written and the
        // event posted.
        return FlashCoreError.SUCCESS;
    }

    @Override
    public void reset() {
    }
}
