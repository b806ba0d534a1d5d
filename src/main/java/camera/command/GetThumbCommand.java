/*
 * Loads the thumbnail of one upload photo and reports it to the photo callback, preferring a
 * thumbnail file already cached on disk over a camera request. execute fills in a missing live id,
 * checks the cache path, and otherwise sends the request; readData decodes the returned bytes into
 * a bitmap, sets it on the photo and notifies the listener. sortKey and compareTo let pending
 * thumbnail commands be ordered.
 */
package camera.command;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.FileUtils;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.ptp.CameraCallback;

import app.ptp.PtpCamera;

import app.upload.UploadConfig;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class GetThumbCommand extends PtpCommand implements Comparable<GetThumbCommand> {

    public Bitmap bitmap;
    public final boolean previewOnly;
    public final UploadPhoto photo;
    public final CameraCallback.PhotoCallback listener;
    /**
     * Volatile so a key set from another thread is seen when commands are compared; commands never
     * given a key keep Long.MAX_VALUE and sort after keyed ones.
     */
    public volatile long sortKey = Long.MAX_VALUE;

    public GetThumbCommand(PtpCamera session,
                           CameraCallback.PhotoCallback listener,
                           UploadPhoto photo, boolean previewOnly) {
        super(session);
        this.listener = listener;
        this.photo = photo;
        this.previewOnly = previewOnly;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        // The resolved id picks the thumbnail folder below; when the photo had no live id (0 or
        // less) and a positive one comes back, it is stored on the photo with its album id.
        int liveId = UploadConfig.resolveLimit(photo.getLiveId());
        if (photo.getLiveId() <= 0 && liveId > 0) {
            photo.setLiveAlbumId(liveId, photo.getAlbumId());
        }

        // a cached thumbnail file is used instead of asking the camera
        String thumbPath = UploadConfig.getThumbnailPath(liveId) + photo.getThumbName();
        if (FileUtils.isFileExists(thumbPath) && !previewOnly) {
            this.photo.setBitmapPath(thumbPath);
            listener.onPhotoStatus(this.photo, false);
        } else {
            if (!previewOnly) {
                runner.runCommand(this);
            }

            // 0x2019: device busy, run the command again
            if (responseCode == ResponseCodes.DeviceBusy) {
                session.retryCommand(this, true);
            }
        }
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo info) {
        // A response of 12 bytes or fewer has nothing after the container header, so no decoding
        // is tried.
        if (info.getLength() <= 12) {
            KLog.info("GetThumbCommand Invalid buffer length: " + info.getLength());
            return;
        }

        try {
            // the first 12 bytes are the container header
            bitmap = BitmapFactory.decodeByteArray(data.array(), 12, info.getLength() - 12);
            // For a 5000-byte response, decoding reads 4988 bytes starting at offset 12; a null
            // bitmap means those bytes were not a decodable image.
            if (bitmap == null) {
                KLog.info(photo.getImageName() + "位图解码失败");
                return;
            }

            photo.setBitmap(bitmap);
            // A preview-only request is also reported as finished with true, which is how
            // NewPhotoReader's new-capture thumbnails get reported.
            listener.onPhotoStatus(this.photo, previewOnly);
            if (previewOnly) {
                listener.onPhotoFinished(photo, true);
            }
        } catch (RuntimeException e) {
            KLog.info("exception on decoding picture : " + e);
        } catch (OutOfMemoryError error) {
            KLog.error("out of memory error on decoding picture : " + error);
            System.gc();
        }
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        writeHeaderOneParam(payload, 4106, photo.getHandler());
    }

    @Override
    public int getHandler() {
        return photo.getHandler();
    }

    @Override
    public String getDescription() {
        return photo.getImageName();
    }

    @Override
    public void reset() {
        super.reset();
        bitmap = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPhotoHandle() {
        return photo.getHandler();
    }

    public long getSortKey() {
        return sortKey;
    }

    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compareTo(GetThumbCommand that) {
        // Ordering is by sortKey and then by handle, e.g. equal keys with handles 5 and 9 put 5
        // first, and a key of 10 sorts before any key above 10.
        int result = Long.compare(this.sortKey, that.sortKey);
        if (result != 0) {
            return result;
        }
        return Integer.compare(this.getHandler(), that.getHandler());
    }
}
