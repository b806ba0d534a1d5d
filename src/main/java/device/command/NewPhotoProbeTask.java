/*
 * Looks up object info for one handle and forwards it to session.onNewPhoto only when the object
 * format fits the file type configured in PhotoCacheManager. The accepted pairs are format 14337
 * for IMAGE and format 12288 for RAW. A failed request or missing info returns silently, and any
 * other pairing ends with a log line and no session call.
 */
package device.command;

import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import camera.mtp.PtpSession;

import com.lorrolio.uphoto.upload.PhotoCacheManager;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpObject;

import device.info.ObjectInfo;

public class NewPhotoProbeTask implements PtpObject {

    public final PtpSession session;
    public final int handle;
    /**
     * Taken from PhotoCacheManager.getInstance2 once, at construction; the file type is read from
     * it again at each check in accept.
     */
    public final PhotoCacheManager uploadManager;

    public NewPhotoProbeTask(PtpSession session, int handle) {
        this.session = session;
        this.handle = handle;
        uploadManager = PhotoCacheManager.getInstance2();
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        ObjectInfoCommand objectInfoCommand = new ObjectInfoCommand(session, handle);
        visitor.visit(objectInfoCommand);
        ObjectInfo objectInfo = objectInfoCommand.getObjectInfo();

        // Both the response code and the parsed info are checked before the info is dereferenced,
        // so either failure returns without logging.
        if (objectInfoCommand.getResponseCode() != 8193 || objectInfo == null) {
            return;
        }

        KLog.info( "检索到尼康新拍的照片信息, " +
                "storageId = " + objectInfo.getStorageId() + ", getFileType() = " + uploadManager.getFileType() + ", objectFormat = " + objectInfo.getObjectFormat());
        if (uploadManager.getFileType() == FileType.IMAGE && objectInfo.getObjectFormat() == 14337) {
            session.onNewPhoto(objectInfo.getStorageId(), handle, objectInfo.getObjectFormat());
            return;
        }

        if (uploadManager.getFileType() == FileType.RAW && objectInfo.getObjectFormat() == 12288) {
            session.onNewPhoto(objectInfo.getStorageId(), handle, objectInfo.getObjectFormat());
            return;
        }
        KLog.info("检索到尼康新拍的照片信息，类型不匹配");

    }

    @Override
    public void reset() {

    }
}
