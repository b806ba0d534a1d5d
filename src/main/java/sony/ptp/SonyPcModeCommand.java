/*
 * Sends operation 37377 with the parameters 1, 0, 0 during session setup and reports any reply
 * other than OK through the Sony session. SonyHostModeCommand and SonyPcModeAltCommand send the
 * same operation with 2 and 3 as the first parameter.
 */
package sony.ptp;

import app.ptp.PtpCamera;
import app.ptp.SonyCamera;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class SonyPcModeCommand extends SonyCommandBase {
    public final String logTag = SonyPcModeCommand.class.getSimpleName();

    public SonyPcModeCommand(SonyCamera session) {
        super(session);
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        // Every non-OK code, DeviceBusy included, goes to reportPtpError; nothing is retried here.
        if (responseCode != ResponseCodes.OK) {
            session2.reportPtpError(String.format("Couldn't initialize session! \u8bbe\u7f6ePC\u6a21\u5f0f\u5931\u8d25, error code %s", PtpDeviceChecker.responseCodeToString(responseCode)), logTag);
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeaderThreeParams(out, 37377, 1, 0, 0);
    }
}
