/*
 * Sends a RetrieveImageCommand for one photo and reports the result to the rating listener as a
 * preview or a full image: the saved path on success, an empty path on failure. A null photo
 * short-circuits with a placeholder photo carrying handle -1. On a re-upload, a previous image
 * path that differs from the new one is kept as the withdrawn path before it is overwritten.
 */
package device.command;

import android.text.TextUtils;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import camera.mtp.CameraCallbacks.CameraRatingListener;
import camera.mtp.PtpSession;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpObject;

/**
 * Retrieves the image or its preview for a photo and reports the result to the listener.
 */
public class RetrieveImageTask implements PtpObject {
    public final PtpSession session;
    public final CameraRatingListener listener;
    public final int handle;
    public final CompressSize size;
    public final boolean previewOnly;
    public UploadPhoto photo;
    public boolean notify;

    public RetrieveImageTask(PtpSession session, CameraRatingListener listener, boolean previewOnly,
                             CompressSize size, UploadPhoto photo, boolean notify) {

        this.session = session;
        this.listener = listener;
        // With no photo, the handle is -1, and that is what getHandler and the placeholder photo
        // report.
        this.handle = photo == null ? -1 : photo.getHandler();
        this.previewOnly = previewOnly;
        this.size = size;
        this.photo = photo;
        this.notify = notify;
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        // No request is sent. A listener, if set, still receives a callback with a new UploadPhoto
        // whose path is empty.
        if (photo == null) {
            KLog.warn("RetrieveImageExecutable: photo object is null! handler: " + handle);
            if (listener != null) {
                if (previewOnly) {
                    listener.onPreviewLoaded(new UploadPhoto(handle).setImagePreviewPath(""));
                } else {
                    listener.onImageLoaded(handle, size, new UploadPhoto(handle).setImagePath(""), notify);
                }
            }
            return;
        }

        long t = System.currentTimeMillis();

        RetrieveImageCommand command = new RetrieveImageCommand(session, handle, photo);
        visitor.visit(command);
        // Success needs both response 8193 and a non-null path. Anything else falls to the failure
        // branch, which copies the command's error onto the photo.
        if (command.getResponseCode() == 8193 && command.getPath() != null) {
            if (previewOnly) {
                listener.onPreviewLoaded(photo.setImagePreviewPath(command.getPath()));
            } else {
                // Must run before setImagePath below, or the old path would be lost; an empty or
                // identical old path is not recorded.
                if (photo.isReUpload() && !TextUtils.isEmpty(photo.getImagePath()) && !photo.getImagePath().equals(command.getPath())) {
                    photo.setImageWithdrawnPath(photo.getImagePath());
                }

                photo.setImagePath(command.getPath());
                // The elapsed time covers the whole request, because t is taken before the visit.
                KLog.info("文件下载完成:" + photo.getImageName() + ", 耗时: " + (System.currentTimeMillis() - t) + "ms");
                listener.onImageLoaded(handle, size, photo, notify);
            }
        } else {
            KLog.debug("读取照片失败了: " + photo.getImageName());
            photo.setError(command.getError());
            if (previewOnly) {

                listener.onPreviewLoaded(photo.setImagePreviewPath(""));
            } else {
                listener.onImageLoaded(handle, size, photo.setImagePath(""), notify);
            }
        }
    }



    @Override
    public int getHandler() {
        return handle;
    }

    @Override
    public void reset() { }
}
