/*
 * Sends operation 37135 with no parameters; a busy reply re-queues the command through
 * retryCommand with true.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import app.ptp.PtpCamera;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class PropertyQueryCommand extends BaseCommand {

    public PropertyQueryCommand(CanonCamera c) {
        super(c);
    }

    @Override
    public void execute(PtpCamera.CommandRunner device) {
        device.runCommand(this);
        if (responseCode == ResponseCodes.DeviceBusy) {
            connection.retryCommand(this, true);
        }
    }

    @Override
    public void writeParams(ByteBuffer buf) {
        writeHeader(buf, 37135);
    }
}
