/*
 * Reads the object info of one photo handle, copies name, capture date, size, dimensions and
 * protection into the photo, restores its saved rating, and then either fetches a preview
 * thumbnail for a new capture or reports the photo as finished. Failed or empty info requests end
 * early through onBusyChanged with the newCapture flag.
 */
package camera.command;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.ToastUtils;
import com.lorrolio.uphoto.utils.DateUtils3;

import app.upload.PhotoRatingLock;

import app.ptp.CameraCallback;

import app.ptp.PtpCamera;

import app.ptpdata.PtpObjectInfo;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class NewPhotoReader implements PtpAction {


    public final PtpCamera connection;
    public final CameraCallback.PhotoCallback callback;
    public final UploadPhoto photo;
    public final boolean newCapture;

    public NewPhotoReader(PtpCamera connection,
                          UploadPhoto photo,
                          boolean newCapture,
                          CameraCallback.PhotoCallback callback) {
        this.connection = connection;
        this.callback = callback;
        this.photo = photo;
        this.newCapture = newCapture;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {

        GetObjectInfoCommand getObj = new GetObjectInfoCommand(connection, photo.getHandler());
        runner.runCommand(getObj);
        if (getObj.getResponseCode() != ResponseCodes.OK) {
            callback.onBusyChanged(newCapture);
            return;
        }

        PtpObjectInfo objectInfo = getObj.getObjectInfo();

        if (objectInfo == null) {
            callback.onBusyChanged(newCapture);
            return;
        }

        // Only the two accepted thumbnail formats continue; any other shows a toast with the
        // filename and returns without calling the callback.
        if (objectInfo.getThumbFormat() != 14344
                && objectInfo.getThumbFormat() != 14337) {
            ToastUtils.showTextToast(objectInfo.getFilename() + ", 文件格式不对");
            return;
        }

        // The compact capture date string from the camera is turned into a long before being
        // stored on the photo.
        long mCaptureDate = DateUtils3.parseCompactDateTime(objectInfo.getCaptureDate());

        photo.setImageName(objectInfo.getFilename());
        photo.setCaptureDate(mCaptureDate);
        photo.setFileSize(objectInfo.getCompressedSize());
        photo.setImageHeight(objectInfo.getImageHeight());
        photo.setImageWidth(objectInfo.getImageWidth());

        int protection = objectInfo.getProtectionStatus();
        photo.setProtectionStatus(protection);
        PhotoRatingLock.saveProtection(photo.getHandler(), protection);

        // Runs after the protection is saved, so the photo carries both its protection and the
        // rating kept by PhotoRatingLock before the thumbnail or finish callback.
        PhotoRatingLock.restoreRating(photo);

        if (newCapture) {
            KLog.info(photo.getImageName() + ", 读取新拍照片的缩略图");
            // previewOnly is true here, so a decoded thumbnail is reported through onPhotoFinished
            // with true, while existing photos get false below.
            GetThumbCommand retrieveThumb = new GetThumbCommand(connection, callback, photo, true);
            runner.runCommand(retrieveThumb);
        } else {
            callback.onPhotoFinished(photo, false);
        }
    }

    @Override
    public void reset() {

    }
}
