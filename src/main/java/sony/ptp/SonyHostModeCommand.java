/*
 * Sends operation 37377 with the parameters 2, 0, 0 during session setup and reports any reply
 * other than OK through the Sony session. SonyPcModeCommand and SonyPcModeAltCommand send the same
 * operation with 1 and 3 as the first parameter.
 */
package sony.ptp;

import app.ptp.PtpCamera;
import app.ptp.SonyCamera;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class SonyHostModeCommand extends SonyCommandBase {
    public final String logTag = SonyHostModeCommand.class.getSimpleName();

    public SonyHostModeCommand(SonyCamera session) {
        super(session);
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        // Non-OK codes are reported only; the command is not retried.
        if (responseCode != ResponseCodes.OK) {
            session2.reportPtpError(String.format("Couldn't initialize session! Setting extended event info failed, error code %s", PtpDeviceChecker.responseCodeToString(responseCode)), logTag);
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeaderThreeParams(out, 37377, 2, 0, 0);
    }


}
