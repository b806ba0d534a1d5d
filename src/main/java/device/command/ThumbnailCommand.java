/*
 * Obtains a thumbnail for one photo, either by pointing the photo at a matching cached file on
 * disk or by sending operation 4106 and decoding the reply into a Bitmap. Results go to the
 * listener's onThumbnail, and preview commands also call onInfoReady. Commands compare by sortKey
 * and then by handle, so natural ordering puts lower keys first.
 */
package device.command;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.log.OtgConstants;
import app.log.UploadPhotoLogger;
import app.photofiles.PhotoFileUtils;

import camera.mtp.CameraCallbacks.CameraImageListener;
import camera.mtp.PtpSession;

import com.lorrolio.uphoto.upload.ConventionMatcher;

import java.nio.ByteBuffer;

public class ThumbnailCommand extends PtpCommand implements Comparable<ThumbnailCommand>{
    public final UploadPhoto photo;
    public final CameraImageListener listener;
    /**
     * When true, accept neither uses the disk cache nor sends the request. NewPhotoInfoTask visits
     * preview commands directly, and their parseData also calls onInfoReady(photo, true).
     */
    public final boolean preview;
    public Bitmap bitmap;
    /**
     * The default Long.MAX_VALUE sorts after any key that has been set. The field is volatile so a
     * key written on one thread is seen by another thread reading it.
     */
    public volatile long sortKey = Long.MAX_VALUE;


    public ThumbnailCommand(PtpSession session, CameraImageListener listener, UploadPhoto photo, boolean preview) {
        super(session);

        this.listener = listener;
        this.photo = photo;
        this.preview = preview;
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        int resolved = OtgConstants.resolveConcurrency(photo.getLiveId());
        // A photo without a positive live id takes the resolved value, keeping its current album
        // id.
        if (photo.getLiveId() <= 0 && resolved > 0) {
            photo.setLiveAlbumId(resolved, photo.getAlbumId());
        }
        // When PhotoFileUtils.findCachedThumb returns an empty path, the expected path is built
        // from the thumbnail cache directory for the resolved value plus the photo's thumb name.
        String thumbCacheFile = PhotoFileUtils.findCachedThumb(photo);
        if (TextUtils.isEmpty(thumbCacheFile)) {
            thumbCacheFile = OtgConstants.getThumbnailCacheDir(resolved) + photo.getThumbName();
        }
        // 仅当照片身份已确定、有拍摄时间且盘上缓存文件与本片匹配时，才使用缓存缩略图。
        if(!preview && !photo.isIdentityPending()
                && photo.getCaptureDate() > 0L
                && FileUtils.isFileExists(thumbCacheFile)
                && ConventionMatcher.matchesFilePath(photo, thumbCacheFile)){
            UploadPhotoLogger.log(
                    "GetThumb DISK hit h=" + photo.getHandler()
                            + " name=" + photo.getImageName()
                            + " cap=" + photo.getCaptureDate()
                            + " file=" + thumbCacheFile);
            photo.setBitmapPath(thumbCacheFile);
            listener.onThumbnail(photo, false);
            return;
        }
        UploadPhotoLogger.log(
                "GetThumb PTP fetch h=" + photo.getHandler()
                        + " pending=" + photo.isIdentityPending()
                        + " cap=" + photo.getCaptureDate()
                        + " would=" + photo.getThumbName());
        // Preview commands are not sent here, but response 8217 is still passed to
        // session.handleBusy.
        if(!preview) visitor.visit(this);
        if (responseCode == 8217) session.handleBusy(this, true);
    }

    @Override
    public void parseData(ByteBuffer buffer, ByteBufferInfo info) {
        // Decoding starts at byte 12, so payloads of 12 bytes or less are ignored. For example, a
        // length of 5012 decodes 5000 bytes starting at offset 12.
        if (info.getLength() <= 12) {
            KLog.debug("GetThumbCommand Invalid buffer length: " + info.getLength());
            return;
        }
        try {
            bitmap = BitmapFactory.decodeByteArray(buffer.array(), 12, info.getLength() - 12);
            if(bitmap == null) {
                KLog.debug(photo.getImageName() + "位图解码失败");
                return;
            }
            photo.setBitmap(bitmap);
            listener.onThumbnail(photo, preview);

            if (preview) {
                listener.onInfoReady(photo, true);
            }
        } catch (RuntimeException e) {
            KLog.debug("exception on decoding picture : " +  e);
        } catch (OutOfMemoryError e) {
            KLog.warn("out of memory error on decoding picture : " + e);
            System.gc();
        }
    }

    @Override
    public void writeRequest(ByteBuffer buffer) {
        writeOperation(buffer, 4106, photo.getHandler());
    }

    @Override
    public int getHandler() {
        return photo.getHandler();
    }

    @Override
    public String getName() {
        return photo.getImageName();
    }

    /**
     * Clears the decoded bitmap so a reused command does not keep the previous image.
     */
    @Override
    public void reset() {
        super.reset();
        bitmap = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHandle() {
        return photo.getHandler();
    }

    public long getSortKey() {
        return sortKey;
    }

    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compareTo(ThumbnailCommand o) {
        // Ties on sortKey are broken by handle, so only commands with the same key and handle
        // compare as equal.
        int result = Long.compare(sortKey, o.sortKey);
        if (result != 0) return result;
        return Integer.compare(getHandler(), o.getHandler());
    }
}
