/*
 * Fetches object info for a newly captured photo and copies name, capture time, size, dimensions
 * and protection status onto the UploadPhoto. It then either requests a preview thumbnail or
 * reports the photo as ready. A failed request or missing info goes to listener.onInfoFailed,
 * while an unaccepted format only shows a toast.
 */
package device.command;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.ToastUtils;
import com.lorrolio.uphoto.utils.CaptureDateUtils;

import camera.mtp.CameraCallbacks.CameraImageListener;
import camera.mtp.PtpSession;

import com.lorrolio.uphoto.upload.PhotoRatingLock;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpObject;

import device.info.ObjectInfo;

/**
 * 一张照片被拍摄之后， 其文件信息就可以被取得
 */
public class NewPhotoInfoTask implements PtpObject {

    public final PtpSession session;
    public final CameraImageListener listener;
    public final UploadPhoto photo;
    public final boolean withThumb;

    public NewPhotoInfoTask(PtpSession session,
                            UploadPhoto photo,
                            boolean withThumb,
                            CameraImageListener listener) {
        this.session = session;
        this.listener = listener;
        this.photo = photo;
        this.withThumb = withThumb;
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        ObjectInfoCommand objectInfoCommand = new ObjectInfoCommand(session, photo.getHandler());
        visitor.visit(objectInfoCommand);

        // Any response other than 8193 is treated as failure, and withThumb is passed through to
        // onInfoFailed.
        if (objectInfoCommand.getResponseCode() != 8193) {
            listener.onInfoFailed(withThumb);
            return;
        }

        ObjectInfo objectInfo = objectInfoCommand.getObjectInfo();
        if(objectInfo == null) {
            listener.onInfoFailed(withThumb);
            return;
        }

        // Only format codes 14344 and 14337 continue. For any other format the listener receives
        // neither onInfoFailed nor onInfoReady, only the toast.
        if (objectInfo.getFormatCode() != 14344 && objectInfo.getFormatCode() != 14337) {
            ToastUtils.show(objectInfo.getFileName() + ", 文件格式不对");
            return;
        }

        long captureTime = CaptureDateUtils.parse(objectInfo.getDateString());
        photo.setImageName(objectInfo.getFileName());
        photo.setCaptureDate(captureTime);
        photo.setFileSize(objectInfo.getFileSize());
        photo.setImageHeight(objectInfo.getImageHeight());
        photo.setImageWidth(objectInfo.getImageWidth());
        int ps = objectInfo.getProtectionStatus();
        photo.setProtectionStatus(ps);
        PhotoRatingLock.saveProtection(photo, ps);
        PhotoRatingLock.applyStoredRating(photo);
        // With withThumb, the preview ThumbnailCommand is visited directly; its parseData calls
        // onThumbnail and then onInfoReady(photo, true), so onInfoReady is not called here on that
        // path.
        if (withThumb) {
            KLog.debug(photo.getImageName() + ", 读取新拍照片的缩略图");
            visitor.visit(new ThumbnailCommand(session, listener, photo, true));
        } else {
            listener.onInfoReady(photo, false);
        }
    }

    @Override
    public void reset() {}
}
