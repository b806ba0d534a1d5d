/*
 * Sends a request carrying the photo handle, 0 and MAX_SIZE, reads a rating from the returned
 * bytes with ExifDateUtils.readRating, and stores it on the photo and in PhotoRatingLock.
 * Cache-driven reads end quietly. Otherwise a rated photo goes to onRated, and an unrated one may
 * be queued as pending in rating-or-protect mode.
 */
package device.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.OneClickUploadType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DialogHelper;

import camera.mtp.CameraCallbacks.CameraImageListener;
import camera.mtp.PtpSession;

import com.lorrolio.uphoto.upload.PhotoCacheManager;
import com.lorrolio.uphoto.upload.PhotoRatingLock;

import app.photofiles.ExifDateUtils;

import java.nio.ByteBuffer;

public class RatingReadCommand extends PtpCommand {
    /**
     * Passed as the last request parameter; 204800 bytes is 200 KiB.
     */
    public static final int MAX_SIZE = 204800;
    public final UploadPhoto photo;
    public final CameraImageListener listener;
    /**
     * When true, parseData reports through onQuietRating and never reaches onRated or the pending
     * queue.
     */
    public final boolean fromCache;
    public final PhotoCacheManager uploadManager;

    public RatingReadCommand(PtpSession session, CameraImageListener listener, UploadPhoto photo) {
        this(session, listener, photo, false);
    }

    public RatingReadCommand(PtpSession session, CameraImageListener listener, UploadPhoto photo,
                             boolean fromCache) {
        super(session);

        this.photo = photo;
        this.listener = listener;
        this.fromCache = fromCache;
        uploadManager = PhotoCacheManager.getInstance2();
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void parseData(ByteBuffer buffer, ByteBufferInfo info) {
        int rating = ExifDateUtils.readRating(buffer);
        // A negative result from readRating is clamped to 0, so such photos follow the unrated
        // path.
        if (rating < 0) {
            rating = 0;
        }
        photo.setRating(rating);
        PhotoRatingLock.saveRating(photo, rating);
        if (fromCache) {
            if (rating > 0) KLog.debug(photo.getImageName() + ", 缓存标星评级 = " + rating);
            // A null listener is tolerated on this path; the rating has already been saved either
            // way.
            if(listener != null) listener.onQuietRating(photo);
            return;
        }
        if (rating > 0) {
            KLog.debug(photo.getImageName() + ", 标星评级 = " + rating);
            listener.onRated(photo);
            return;
        }

        // In rating-or-protect mode, unrated photos are added to both the pending and cached sets.
        // Once isAllUploaded is true, the rating-result dialog is shown and the pending-restart
        // flag is cleared.
        if (uploadManager.getConfig().isRatingOrProtect()){
            int handler = photo.getHandler();
            uploadManager.addPending(handler);
            uploadManager.addCached(handler);
            if (uploadManager.isAllUploaded()){
                KLog.debug("照片检索完毕，被标星（评级）照片都已上传");
                DialogHelper.showOneClickUploadResult(OneClickUploadType.PHOTOS_RATING);
                uploadManager.setPendingRestart(false);
            }
        }
    }

    @Override
    public void writeRequest(ByteBuffer buffer) {
        // device code 1193 needs a different operation code
        int code = 4123;
        if (session.getDeviceCode().intValue() == 1193) {
            code = 37127;
        }
        writeOperation(buffer, code, photo.getHandler(), 0, MAX_SIZE);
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
