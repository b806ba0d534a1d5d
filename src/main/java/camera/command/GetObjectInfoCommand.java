/*
 * Fetches the object info record for one handle and, when built for an upload photo, applies the
 * camera's protection flag to that photo and its upload bookkeeping. The two-argument constructor
 * leaves listener, photo and settings null, so readData then only parses the record; the photo
 * constructors also take the shared UploadPipeline instance. execute retries on a busy response,
 * and reset drops the parsed record so a rerun starts empty.
 */
package camera.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.OneClickUploadType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DialogHelper;

import app.upload.PhotoRatingLock;

import app.upload.UploadPipeline;

import app.ptp.CameraCallback;

import app.ptp.PtpCamera;

import app.ptpdata.PtpObjectInfo;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class GetObjectInfoCommand extends PtpCommand {
    public final int handle;
    public PtpObjectInfo objectInfo;
    public CameraCallback.PhotoCallback listener;
    /**
     * When true, readData only records the protection status and reports the photo as sent,
     * skipping the error and one-click checks.
     */
    public final boolean cacheOnly;
    public UploadPhoto photo;
    public UploadPipeline settings;

    public GetObjectInfoCommand(PtpCamera session, int handle) {
        super(session);
        this.handle = handle;
        this.cacheOnly = false;
    }

    public GetObjectInfoCommand(PtpCamera session, CameraCallback.PhotoCallback listener, UploadPhoto photo) {
        this(session,listener, photo,false);
    }

    public GetObjectInfoCommand(PtpCamera session, CameraCallback.PhotoCallback listener, UploadPhoto photo,boolean cacheOnly) {
        super(session);
        this.handle = photo.getHandler();
        this.listener = listener;
        this.photo = photo;
        this.cacheOnly = cacheOnly;
        this.settings = UploadPipeline.getInstance3();
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);

        // 0x2019: device busy, run the command again
        if (responseCode == ResponseCodes.DeviceBusy) {
            session.retryCommand(this, true);
        }
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo info) {

        // The listener-and-photo guard below also keeps settings from being read when the
        // handle-only constructor left it null.
        objectInfo = new PtpObjectInfo(data, info.getLength());
        if (listener != null && photo != null) {
            int protection = objectInfo.getProtectionStatus();
            photo.setProtectionStatus(protection);
            PhotoRatingLock.saveProtection(photo.getHandler(), protection);

            if (cacheOnly) {
                listener.onPhotoSent(this.photo);
                return;
            }

            // Any positive protection status is reported as an error for this photo; zero goes on
            // to the one-click bookkeeping.
            if (protection > 0) {
                listener.onPhotoError(this.photo);
                return;
            }

            // In rating-or-protect one-click mode each checked handle leaves the reserved and
            // pending sets; the photo that empties the pending set ends the run by showing the
            // protect result and clearing the uploading flag.
            if (settings.getOneClickUploadType().isRatingOrProtect()) {
                int photoHandler = photo.getHandler();
                settings.removeReservedHandle(photoHandler);
                settings.removeHandleFromPending(photoHandler);

                if (settings.isPendingHandlesEmpty()) {
                    KLog.info("照片检索完毕，被保护（加锁）照片都已上传");
                    DialogHelper.showOneClickUploadResult(OneClickUploadType.PHOTOS_PROTECT);
                    settings.setOneClickUploading(false);
                }
            }
        }
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        writeHeaderOneParam(payload, 4104, handle);
    }

    @Override
    public String getDescription() {
        return objectInfo.getFilename();
    }

    @Override
    public void reset() {
        super.reset();
        objectInfo = null;
    }

    public int getHandle() {
        return handle;
    }

    public PtpObjectInfo getObjectInfo() {
        return objectInfo;
    }

}
