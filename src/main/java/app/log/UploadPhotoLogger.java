/*
 * Writes debug lines about an UploadPhoto: its handler, name, capture date and pending flag, plus
 * only the last segment of each of its three paths, so long paths stay short in the log.
 */
package app.log;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

/**
 * UploadPhotoLogger - E2E debug logger for UploadPhoto state tracing.
 */
public final class UploadPhotoLogger {

    public static final String TAG = "[OTG-E2E] ";

    public static void logPhotoState(String step, UploadPhoto photo) {
        // A null photo logs "<step> photo=null" instead of throwing.
        if (photo == null) {
            KLog.debug(TAG, step + " photo=null");
            return;
        }
        KLog.debug(TAG, step + " h=" + photo.getHandler()
                + " name=" + photo.getImageName()
                + " cap=" + photo.getCaptureDate()
                + " pending=" + photo.isIdentityPending()
                + " bmpPath=" + lastPathSegment(photo.getBitmapPath())
                + " imgPath=" + lastPathSegment(photo.getImagePath())
                + " prev=" + lastPathSegment(photo.getImagePreviewPath()));
    }

    /**
     * Splits only on '/': "/a/b/c.jpg" gives "c.jpg", "c.jpg" stays as it is, null or empty gives
     * "-", and a trailing slash as in "dir/" gives an empty string.
     */
    public static String lastPathSegment(String path) {
        if (path == null || path.isEmpty()) return "-";
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static void log(String msg) {
        KLog.debug(TAG, msg);
    }
}
