package nikon.ptp.action;

import app.ptp.NikonCamera;
import app.ptp.PtpCamera;

import camera.command.OpenSessionCommand;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * Opens the Nikon session. GetDeviceInfo is already queued ahead of it by the camera, so only
 * OpenSession runs here; a session that is already open counts as opened.
 */
public class NikonOpenSessionAction implements PtpAction {
    public final NikonCamera camera;

    public NikonOpenSessionAction(NikonCamera camera) {
        this.camera = camera;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        OpenSessionCommand command = new OpenSessionCommand(camera);
        runner.runCommand(command);
        int code = command.getResponseCode();
        if (code != ResponseCodes.OK && code != ResponseCodes.SessionAlreadyOpen) {
            camera.reportPtpError(String.format("Couldn't open session! Open session command failed with error code \"%s\"",
                    PtpDeviceChecker.getResponseCodeName(code)), OpenSessionCommand.class.getSimpleName());
            return;
        }
        camera.onSessionOpened();
    }

    @Override
    public void reset() {
    }
}
