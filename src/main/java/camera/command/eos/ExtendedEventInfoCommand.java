/*
 * Sends operation 37141 with the single parameter 1; a non-OK reply is reported through the
 * connection with the error name of the response code.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import app.ptp.PtpCamera;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class ExtendedEventInfoCommand extends BaseCommand {
    /**
     * Class name used as the source label for reported errors.
     */
    public final String tag = ExtendedEventInfoCommand.class.getSimpleName();

    public ExtendedEventInfoCommand(CanonCamera connection) {
        super(connection);
    }

    @Override
    public void execute(PtpCamera.CommandRunner device) {
        device.runCommand(this);
        if (responseCode != ResponseCodes.OK) {
            String errorMessage = String.format("Couldn't initialize session! Setting extended event info failed, error code %s", PtpDeviceChecker.getErrorName(responseCode));
            connection.reportPtpError(errorMessage, tag);
        }
    }

    @Override
    public void writeParams(ByteBuffer buf) {
        writeHeaderOneParam(buf, 37141, 1);
    }
}
