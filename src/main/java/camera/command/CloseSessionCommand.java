/*
 * Sends the PTP close-session request (operation 0x1003, no parameters). If the camera answers
 * that it is busy, the same command is handed back to the session for a retry.
 */
package camera.command;

import app.ptp.PtpCamera;
import app.ptp.PtpCamera.CommandRunner;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class CloseSessionCommand extends PtpCommand {

    public CloseSessionCommand(PtpCamera session) {
        super(session);
    }

    @Override
    public void execute(CommandRunner handler) {
        handler.runCommand(this);
        if (responseCode == ResponseCodes.DeviceBusy) {
            session.retryCommand(this, true);
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeader(out, 0x1003);
    }
}
