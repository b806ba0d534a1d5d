/*
 * Downloads one photo from the camera with GetObjectCommand and reports the result through the
 * compress callback, either as a preview path or as the image path for the requested size. A null
 * photo, a failed response or a missing result path lead to a report with an empty path, so
 * failures still reach the callback.
 */
package camera.command;

import android.text.TextUtils;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.ptp.CameraCallback;

import app.ptp.PtpCamera;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class RetrieveImageExecutable implements PtpAction {

    public final PtpCamera connection;
    public final CameraCallback.CompressCallback callback;
    public final boolean previewOnly;
    public final int handle;
    public final CompressSize size;
    public UploadPhoto photo;
    public boolean notifyOnly;

    public RetrieveImageExecutable(PtpCamera connection,
                                   CameraCallback.CompressCallback callback,
                                   boolean previewOnly,
                                   CompressSize size,
                                   UploadPhoto photo,
                                   boolean notifyOnly) {
        this.connection = connection;
        this.callback = callback;
        // Without a photo the handle is -1, and execute reports that placeholder handle.
        this.handle = (photo != null) ? photo.getHandler() : -1;
        this.previewOnly = previewOnly;
        this.size = size;
        this.photo = photo;
        this.notifyOnly = notifyOnly;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        if (photo == null) {
            KLog.error("RetrieveImageExecutable: photo object is null! handler: " + handle);
            if (callback != null) {
                if (previewOnly) {
                    // A fresh UploadPhoto for the handle carries the empty path, since there is no
                    // photo object to update.
                    callback.onCompressDone(new UploadPhoto(handle).setImagePreviewPath(""));
                } else {
                    callback.onCompressProgress(handle, size, new UploadPhoto(handle).setImagePath(""), notifyOnly);
                }
            }
            return;
        }

        long beginTime = System.currentTimeMillis();
        GetObjectCommand command = new GetObjectCommand(connection, handle, photo);
        runner.runCommand(command);

        // Success needs both an OK response and a result path; if either is missing the failure
        // branch runs.
        if (command.getResponseCode() == ResponseCodes.OK && command.getResultPath() != null) {
            if (previewOnly) {
                callback.onCompressDone(photo.setImagePreviewPath(command.getResultPath()));
            } else {
                // For a re-upload whose new path differs from a non-empty old path, the old path
                // is kept as the withdrawn path before being overwritten.
                if (photo.isReUpload() && !TextUtils.isEmpty(photo.getImagePath()) && !photo.getImagePath().equals(command.getResultPath())) {
                    photo.setImageWithdrawnPath(photo.getImagePath());
                }
                photo.setImagePath(command.getResultPath());

                KLog.debug("文件下载完成:" + photo.getImageName() + ", 耗时: "
                        + (System.currentTimeMillis() - beginTime) + "ms");
                callback.onCompressProgress(handle, size, photo, notifyOnly);
            }
        } else {
            KLog.info("读取照片失败了: " + photo.getImageName());
            // The command's error message is stored on the photo, and the path is cleared so the
            // callback sees an empty path.
            photo.setError(command.getErrorMessage());
            if (previewOnly) {
                callback.onCompressDone(photo.setImagePreviewPath(""));
            } else {
                callback.onCompressProgress(handle, size, photo.setImagePath(""), notifyOnly);
            }
        }
    }

    @Override
    public int getHandler() {
        return handle;
    }

    @Override
    public void reset() {

    }
}
