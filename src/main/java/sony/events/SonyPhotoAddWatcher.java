/*
 * Checks a Sony camera for a new photo on each visit by running SonyPhotoEventCommand. When that
 * command succeeds, a new photo is flagged and the camera is not busy, it fetches ObjectInfo for
 * handle -16383 and, in OTG upload mode, downloads that object. The static busy and
 * newPhotoDetected fields are written by the event commands, so all instances and sessions share
 * them.
 */
package sony.events;

import com.lorrolio.uphoto.upload.PhotoCacheManager;
import com.lorrolio.uphoto.upload.enums.UploadType;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpObject;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import camera.mtp.PtpSession;
import camera.mtp.SonySession;
import device.command.PtpCommand;

public class SonyPhotoAddWatcher implements PtpObject {
    public final SonySession session;
    public final PhotoCacheManager uploadManager;
    public static boolean busy;
    public static boolean newPhotoDetected = false;

    public SonyPhotoAddWatcher(SonySession session) {
        this.session = session;
        this.uploadManager = PhotoCacheManager.getInstance2();
    }

    @Override
    public void reset() {

    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        PtpCommand command = new SonyPhotoEventCommand(session);
        visitor.visit(command);
        if (command.getResponseCode() == 0x2001) {
            boolean isAddPhoto = newPhotoDetected && !busy;
            if (isAddPhoto) {
                KLog.debug("isAddPhoto = true");
                ObjectInfoFetcher objectInfoFetcher = new ObjectInfoFetcher(session, -16383);
                visitor.visit(objectInfoFetcher);
                // newPhotoDetected stays true after a failed download, so the next visit tries
                // again; when the info request fails or the mode is not OTG, the flag is cleared
                // and that photo is not retried.
                if (objectInfoFetcher.getResponseCode() == 0x2001 && uploadManager.currentUploadType() == UploadType.OTG) {
                    PtpCommand downloader = new PhotoObjectDownloader(session, -16383, objectInfoFetcher.getObjectInfo());
                    visitor.visit(downloader);
                    if (downloader.getResponseCode() == 0x2001) {
                        KLog.debug("SonyCheckEventCommand SonyObjectHandleAdd 成功01");
                        newPhotoDetected = false;
                    }
                } else {
                    newPhotoDetected = false;
                }
            }
        }
    }
}
