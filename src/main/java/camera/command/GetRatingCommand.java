/*
 * Reads a photo's star rating from a partial object transfer and applies it to the photo and its
 * upload bookkeeping. writeParams sends the photo's handle, 0 and MAX_THUMB_SIZE under an
 * operation code chosen by the device id; readData extracts the rating, stores it on the photo and
 * in PhotoRatingLock, then either completes a cache-only pass or runs the upload checks.
 */
package camera.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.OneClickUploadType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DialogHelper;

import app.upload.PhotoRatingLock;

import app.upload.UploadPipeline;

import app.media.ImageUtils2;

import app.ptp.CameraCallback;

import app.ptp.PtpCamera;

import java.nio.ByteBuffer;

public class GetRatingCommand extends PtpCommand {
    public final UploadPhoto photo;
    public final CameraCallback.PhotoCallback listener;
    public final boolean cacheOnly;
    public final UploadPipeline settings;
    /**
     * 200 * 1024 = 204800 bytes, sent as the last request parameter.
     */
    public static final int MAX_THUMB_SIZE = 200 * 1024;

    public GetRatingCommand(PtpCamera session, CameraCallback.PhotoCallback listener, UploadPhoto photo) {
        this(session, listener, photo, false);
    }

    public GetRatingCommand(PtpCamera session, CameraCallback.PhotoCallback listener, UploadPhoto photo, boolean cacheOnly) {
        super(session);
        this.photo = photo;
        this.listener = listener;
        this.cacheOnly = cacheOnly;
        this.settings = UploadPipeline.getInstance3();
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo info) {

        int rating = ImageUtils2.readRatingFromBuffer(data);
        // A negative result from the reader is stored as 0, so -1 makes the photo count as
        // unrated.
        if (rating < 0) {
            rating = 0;
        }
        photo.setRating(rating);
        PhotoRatingLock.saveRating(photo.getHandler(), rating);

        // Cache-only passes just record the rating and report completion, skipping the one-click
        // bookkeeping.
        if (cacheOnly) {
            if (rating > 0) {
                KLog.info(photo.getImageName() + ", 缓存标星评级 = " + rating);
            }
            if (listener != null) {
                listener.onPhotoCompleted(this.photo);
            }
            return;
        }

        // A rated photo is reported as cancelled; only unrated photos reach the one-click
        // bookkeeping, where the last pending handle shows the rating result and ends the run.
        if (rating > 0) {
            KLog.info(photo.getImageName() + ", 标星评级 = " + rating);
            listener.onPhotoCancelled(this.photo);
        } else if (settings.getOneClickUploadType().isRatingOrProtect()) {
            int photoHandler = photo.getHandler();
            settings.removeReservedHandle(photoHandler);
            settings.removeHandleFromPending(photoHandler);

            if (settings.isPendingHandlesEmpty()) {
                KLog.info("照片检索完毕，被标星（评级）照片都已上传");
                DialogHelper.showOneClickUploadResult(OneClickUploadType.PHOTOS_RATING);
                settings.setOneClickUploading(false);
            }
        }
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        // the operation code depends on the vendor of the connected device
        writeHeaderThreeParams(payload,
                (session.getDeviceId().intValue() == 1193) ?
                        37127 :
                        4123,
                photo.getHandler(), 0, MAX_THUMB_SIZE);
    }

    @Override
    public int getHandler() {
        return photo.getHandler();
    }

    @Override
    public void reset() {
        super.reset();
    }
}
