/*
 * Sends operation 37378 with the single parameter 200 during session setup. Any reply other than
 * OK is reported as a session setup failure through the Sony session.
 */
package sony.ptp;

import app.ptp.PtpCamera;
import app.ptp.SonyCamera;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class SonyExtendedEventInfoCommand extends SonyCommandBase {

    public final String logTag = SonyExtendedEventInfoCommand.class.getSimpleName();

    public SonyExtendedEventInfoCommand(SonyCamera context) {
        super(context);
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        // Every non-OK code, DeviceBusy included, is reported; no retry is made.
        if (responseCode != ResponseCodes.OK) {
            session2.reportPtpError(String.format("Couldn't initialize session! Setting extended event info failed, error code %s", PtpDeviceChecker.responseCodeToString(responseCode)), logTag);
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeaderOneParam(out, 37378, 200);
    }
}
