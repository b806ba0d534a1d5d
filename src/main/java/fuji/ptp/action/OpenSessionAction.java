/*
 * Opens a PTP session with a Fujifilm camera and chooses its connection mode. It first fetches
 * device info and reports an error if that fails. If any reported image format equals 14337, the
 * camera is switched to non-MTP mode, a session is opened, a device property is set and
 * onSessionOpened is called. Otherwise it switches to MTP mode and stops.
 */
package fuji.ptp.action;

import app.ptp.FujifilmCamera;
import app.ptp.PtpCamera;

import camera.command.GetDeviceInfoCommand;
import camera.command.OpenSessionCommand;
import camera.command.SetDevicePropValueCommand;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.ptpdata.CameraInfo;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class OpenSessionAction implements PtpAction {

    public final FujifilmCamera camera;

    public OpenSessionAction(FujifilmCamera camera) {
        this.camera = camera;
        KLog.debug("FujiOpenSessionAction");
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {

        GetDeviceInfoCommand c = new GetDeviceInfoCommand(camera);
        runner.runCommand(c);

        if (c.getResponseCode() != ResponseCodes.OK) {

            camera.reportPtpError(
                    String.format(
                            "Couldn't get device info! " + "Get device info command failed with error code \"%s\"",
                            PtpDeviceChecker.responseCodeName(c.getResponseCode())),
                    GetDeviceInfoCommand.class.getSimpleName());
            return;
        }

        CameraInfo deviceInfo = c.getDeviceInfo();
        // Linear search: for formats {0x3000, 14337} the loop stops at i = 1 and clears isMtp; an
        // empty format array leaves isMtp true.
        boolean isMtp = true;
        int i = 0;

        while (true) {
            if (i >= deviceInfo.getImageFormats().length) {
                break;
            } else if (deviceInfo.getImageFormats()[i] == 14337) {
                //这里不是 MTP
                isMtp = false;
                break;
            } else {
                i++;
            }
        }
        KLog.info("isMtp = " + isMtp + ",isMtpConnect = " + camera.isConnected());
        if (isMtp) {
            camera.switchConnectMode(true);
        } else {
            camera.switchConnectMode(false);

            camera.command.PtpCommand openSessionCommand = new OpenSessionCommand(camera);
            runner.runCommand(openSessionCommand);

            // 8222 (0x201E): 会话已打开
            if (openSessionCommand.getResponseCode() != ResponseCodes.OK
                    && openSessionCommand.getResponseCode() != ResponseCodes.SessionAlreadyOpen) {
                    camera.reportPtpError(
                            String.format(
                                    "Couldn't open session! " + "Open session command failed with error code \"%s\"",
                                    PtpDeviceChecker.responseCodeName(openSessionCommand.getResponseCode())),
                            OpenSessionCommand.class.getSimpleName());
                    return;
            }

            SetDevicePropValueCommand setDevicePropValueCommand = new SetDevicePropValueCommand(this.camera, 53772, 1, 4);
            runner.runCommand(setDevicePropValueCommand);

            // A failed property write is only warned about; onSessionOpened is still called.
            if (setDevicePropValueCommand.getResponseCode() != ResponseCodes.OK) {
                KLog.warn("设置存储目的地失败, Error:" + setDevicePropValueCommand.getResponseCode());
            } else {
                KLog.info("存储目的地已经设置为相机+手机");
            }
            camera.onSessionOpened();
        }

    }

    @Override
    public int getHandler() {
        // Delegates to the interface's default handler.
        return PtpAction.super.getHandler();
    }

    @Override
    public void reset() {

    }
}
