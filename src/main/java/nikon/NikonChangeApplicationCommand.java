package nikon;

import app.ptp.PtpCamera;

import camera.command.PtpCommand;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * Nikon ChangeApplicationMode (0x9435): parameter 1 puts the camera in application (PC) mode, 0
 * hands control back to the camera.
 */
public class NikonChangeApplicationCommand extends PtpCommand {
    public static final int OPERATION_CODE = 0x9435;
    public final boolean applicationMode;

    public NikonChangeApplicationCommand(PtpCamera session, boolean applicationMode) {
        super(session);
        this.applicationMode = applicationMode;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        // 0x2019: device busy, run the command again
        if (responseCode == ResponseCodes.DeviceBusy) {
            session.retryCommand(this, true);
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeaderOneParam(out, OPERATION_CODE, applicationMode ? 1 : 0);
    }
}
