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
        // Device info must return 0x2001 before a session is opened. On failure the error is
        // reported and onSessionOpened is never called.
        final PtpCommand cmd = new GetDeviceInfoCommand(session);
        handler.runCommand(cmd);
        if (cmd.getResponseCode() != ResponseCodes.OK) {
            session.reportPtpError(String.format("Couldn't get device info! Get device info command failed with error code \"%s\"",
                    PtpDeviceChecker.getResponseCodeName(cmd.getResponseCode())),
                    GetDeviceInfoCommand.class.getSimpleName());
            return;
        }

        final PtpCommand cmd2 = new OpenSessionCommand(session);
        handler.runCommand(cmd2);
        // 0x201E is accepted alongside 0x2001. Any other code reports an error and skips
        // onSessionOpened.
        if (cmd2.getResponseCode() != ResponseCodes.OK && cmd2.getResponseCode() != ResponseCodes.SessionAlreadyOpen) {
            session.reportPtpError(String.format("Couldn't open session! Open session command failed with error code \"%s\"",
                    PtpDeviceChecker.getResponseCodeName(cmd2.getResponseCode())),
                    OpenSessionCommand.class.getSimpleName());
            return;
        }
        session.onSessionOpened();
    }

    @Override
    public int getHandler() {
        // Delegates to the interface default.
        return com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction.super.getHandler();
    }

    @Override
    public void reset() {

    }
}
