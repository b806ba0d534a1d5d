/*
 * One step of photo polling. It runs a SonyEventScanner, which sets the static flags. When a new
 * photo is flagged and the camera is not busy, it fetches the info for handle -16383 and then, in
 * OTG upload mode, downloads the object with SonyPhotoReceiver. newPhotoReceived is cleared after
 * a successful download, or when the info fetch fails or the mode is not OTG.
 */
package sony.ptp;

import app.ptp.PtpCamera;
import app.ptp.SonyCamera;
import app.upload.UploadPipeline;
import com.lorrolio.uphoto.upload.enums.UploadType;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * @description: Sony的拍照监听
 */

public class SonyPhotoListener implements PtpAction {
    /**
     * Static, so it is shared with SonyEventScanner and SonyEventParser, which set it, across all
     * listener instances.
     */
    public static boolean newPhotoReceived;
    /**
     * Written by the event scanners on every reply, with true for a missing or malformed status.
     */
    public static boolean busy;
    public final SonyCamera context;
    public final UploadPipeline settings;

    public SonyPhotoListener(SonyCamera context) {
        this.context = context;
        settings = UploadPipeline.getInstance3();
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        // A fresh scanner for each poll, so no response state carries over from the last poll.
        SonyEventScanner evtCmd = new SonyEventScanner(context);
        runner.runCommand(evtCmd);
        if (evtCmd.getResponseCode() == ResponseCodes.OK) {
            if (newPhotoReceived && !busy) {
                // 来照片了
                KLog.debug("isAddPhoto = true");
                // 新照片使用的对象句柄
                SonyObjectInfoCommand objectInfoCmd = new SonyObjectInfoCommand(context, -16383);
                runner.runCommand(objectInfoCmd);
                // If the download itself fails, newPhotoReceived stays true, so the next poll
                // tries the same handle again.
                if (objectInfoCmd.getResponseCode() == ResponseCodes.OK && settings.getUploadType() == UploadType.OTG) {
                    SonyPhotoReceiver photoReceiver = new SonyPhotoReceiver(
                            this.context,
                            -16383,
                            objectInfoCmd.getObjectInfo());
                    runner.runCommand(photoReceiver);
                    if (photoReceiver.getResponseCode() == ResponseCodes.OK) {
                        // Success
                        KLog.debug("SonyCheckEventCommand SonyObjectHandleAdd \u6210\u529f01");
                        newPhotoReceived = false;
                        return;
                    }
                } else {
                    newPhotoReceived = false;
                }
            }
        }
    }

    /**
     * Nothing to reset: the only state is in the static flags and in commands created for each
     * poll.
     */
    @Override
    public void reset() {

    }
}
