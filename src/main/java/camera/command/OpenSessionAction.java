/*
 * Opens a PTP session in two steps: first it fetches device info, then it sends
 * OpenSessionCommand. If either step fails, it reports a PTP error naming the failed command and
 * its response-code name, then stops. Only when both steps succeed does it call
 * session.onSessionOpened.
 */
package camera.command;

import app.ptp.PtpCamera;
import app.ptp.PtpCamera.CommandRunner;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class OpenSessionAction implements com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction {

    public final PtpCamera session;

    public OpenSessionAction(PtpCamera session) {
        this.session = session;
    }

    @Override
    public void execute(CommandRunner handler) {
        final PtpCommand deviceInfoCommand = new GetDeviceInfoCommand(session);
        handler.runCommand(deviceInfoCommand);
        // Device info must succeed before a session is requested. Its data phase also stores the
        // info on the session.
        if (deviceInfoCommand.getResponseCode() != ResponseCodes.OK) {
            session.reportPtpError(String.format("Couldn't get device info! Get device info command failed with error code \"%s\"",
                    PtpDeviceChecker.getResponseCodeName(deviceInfoCommand.getResponseCode())),
                    GetDeviceInfoCommand.class.getSimpleName());
            return;
        }

        final PtpCommand openSessionCommand = new OpenSessionCommand(session);
        handler.runCommand(openSessionCommand);
        // A reply that the session is already open counts as success, so reconnecting to a camera
        // with an open session still reaches onSessionOpened.
        if (openSessionCommand.getResponseCode() != ResponseCodes.OK && openSessionCommand.getResponseCode() != ResponseCodes.SessionAlreadyOpen) {
            session.reportPtpError(String.format("Couldn't open session! Open session command failed with error code \"%s\"",
                    PtpDeviceChecker.getResponseCodeName(openSessionCommand.getResponseCode())),
                    OpenSessionCommand.class.getSimpleName());
            return;
        }
        session.onSessionOpened();
    }

    @Override
    public int getHandler() {
        // Keeps the interface's default handler value.
        return com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction.super.getHandler();
    }

    @Override
    public void reset() {

    }
}
