/*
 * Requests operation 4104 for one object handle and parses the reply into an ObjectInfo. Built
 * from a bare handle, it only stores the info. Built from a listener and photo, it also records
 * protection status and routes the photo to the listener. For unprotected photos in
 * rating-or-protect mode, it instead registers the handle with PhotoCacheManager and may show the
 * one-click upload result.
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

import device.info.ObjectInfo;

import java.nio.ByteBuffer;

public class ObjectInfoCommand extends PtpCommand {
    public final int handle;

    public ObjectInfo info;
    public CameraImageListener listener;
    public UploadPhoto photo;
    public PhotoCacheManager uploadManager;
    /**
     * When true, parseData reports protection through onQuietProtection only and skips the
     * protected and pending branches.
     */
    public final boolean quiet;

    /**
     * Leaves listener, photo and uploadManager null, so parseData only stores the ObjectInfo.
     */
    public ObjectInfoCommand(PtpSession session, int photoHandle) {
        super(session);

        handle = photoHandle;
        quiet = false;
    }

    public ObjectInfoCommand(PtpSession session, CameraImageListener listener, UploadPhoto photo) {
        this(session, listener, photo, false);
    }

    public ObjectInfoCommand(PtpSession session, CameraImageListener listener, UploadPhoto photo, boolean quiet) {
        super(session);

        handle = photo.getHandler();

        this.listener = listener;
        this.photo = photo;
        this.quiet = quiet;
        uploadManager = PhotoCacheManager.getInstance2();
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        // Response 8217 is passed to session.handleBusy after the visit; other codes are left for
        // callers to read through getResponseCode.
        if (responseCode == 8217) session.handleBusy(this, true);
    }

    @Override
    public void parseData(ByteBuffer buffer, ByteBufferInfo info) {
        this.info = new ObjectInfo(buffer, info.getLength());
        // Protection status is written to the photo and saved before the quiet check, so quiet
        // reads still record it.
        if (listener != null && photo != null) {
            int protectionStatus = this.info.getProtectionStatus();
            photo.setProtectionStatus(protectionStatus);
            PhotoRatingLock.saveProtection(photo, protectionStatus);

            if (quiet) {
                listener.onQuietProtection(photo);
                return;
            }

            if (protectionStatus > 0) {
                listener.onProtected(photo);
                return;
            }

            if (uploadManager.getConfig().isRatingOrProtect()) {
                int handler = photo.getHandler();
                uploadManager.addPending(handler);
                uploadManager.addCached(handler);

                // After this handle is added, if PhotoCacheManager reports everything uploaded,
                // the protect-result dialog is shown and the pending-restart flag is cleared.
                if (uploadManager.isAllUploaded()) {
                    KLog.debug("照片检索完毕，被保护（加锁）照片都已上传");
                    DialogHelper.showOneClickUploadResult(OneClickUploadType.PHOTOS_PROTECT);
                    uploadManager.setPendingRestart(false);
                }
            }
        }
    }

    @Override
    public void writeRequest(ByteBuffer buffer) {
        writeOperation(buffer, 4104, handle);
    }

    /**
     * Reads the parsed info, so it is usable only after parseData has run and before reset clears
     * it.
     */
    @Override
    public String getName() {
        return info.getFileName();
    }

    @Override
    public void reset() {
        super.reset();
        info = null;
    }

    public int getHandle() {
        return handle;
    }

    public ObjectInfo getObjectInfo() {
        return info;
    }
}
