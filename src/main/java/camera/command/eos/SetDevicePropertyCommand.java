/*
 * Writes one device property: operation 37136, then a data phase carrying the property code and
 * value; a busy reply re-queues the command.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import app.ptp.PtpCamera;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class SetDevicePropertyCommand extends BaseCommand {
    public final int propertyCode;
    public final int propertyValue;

    public SetDevicePropertyCommand(CanonCamera c, int propertyCode, int propertyValue) {
        super(c);
        // Marks the command as sending a data phase, which writeDataPhase fills.
        this.dataOut = true;
        this.propertyCode = propertyCode;
        this.propertyValue = propertyValue;
    }

    @Override
    public void execute(PtpCamera.CommandRunner device) {
        device.runCommand(this);
        if (this.responseCode == ResponseCodes.DeviceBusy) {
            this.connection.retryCommand(this, true);
        }
    }

    @Override
    public void writeParams(ByteBuffer buf) {
        writeHeader(buf, 37136);
    }

    @Override
    public void writeDataPhase(ByteBuffer buf) {
        // 24 covers the whole block: 12 bytes of length, the short 2, the code and the transaction
        // id, then 12 bytes of payload.
        buf.putInt(24);
        buf.putShort((short) 2);
        // As a 16-bit pattern, -28400 equals 37136, the code sent in writeParams.
        buf.putShort((short) -28400);
        buf.putInt(this.connection.getTransactionId());
        // 12 counts this size field plus the property code and value, 4 bytes each.
        buf.putInt(12);
        buf.putInt(this.propertyCode);
        buf.putInt(this.propertyValue);
    }
}
