/*
 * Sends operation 37142 and walks the returned event records only to learn whether event 49541
 * appeared, exposed through storageInfoChanged; every other event is logged and skipped. The flag
 * starts false and nothing here clears it once set.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import app.ptp.PtpCamera;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class EosCheckEventCommand extends BaseCommand {

    public EosCheckEventCommand(CanonCamera connection) {
        super(connection);
        this.sessionRequired = true;
    }

    public boolean storageInfoChanged = false;

    @Override
    public void execute(PtpCamera.CommandRunner device) {
        device.runCommand(this);
        // A busy reply is only logged; this command is not retried.
        if (responseCode == ResponseCodes.DeviceBusy) {
            KLog.debug("this.responseCode == 8217");
        }
    }

    @Override
    public void readData(ByteBuffer buf, ByteBufferInfo header) {
        // Each record holds a 4-byte length that counts its own 8-byte header, then a 4-byte code;
        // e.g. length 12 with code 49541 sets the flag and skips 4 payload bytes.
        while (buf.position() < header.getLength()) {
            int length = buf.getInt();
            int eosEvent = buf.getInt();
            // A record of length 8 with code 0 ends the list.
            if (length == 8 && eosEvent == 0)
                break;
            // Stops on a length below the header or past the bytes left, so skipPayload never
            // reads beyond the buffer.
            if (length < 8 || length - 8 > buf.remaining()) {
                KLog.debug("Invalid event length " + length + " received");
                break;
            }
            if (eosEvent == 49541) {
                storageInfoChanged = true;
            } else if (eosEvent != 0) {
                KLog.debug(PtpDeviceChecker.getEventName(eosEvent) + ": Unhandled event received");
            }
            length -= 8;
            skipPayload(buf, length);
        }
    }

    private void skipPayload(ByteBuffer buf, int length) {
        for (int i = 0; i < length; i++) {
            buf.get();
        }
    }

    @Override
    public void writeParams(ByteBuffer buf) {
        writeRequest(buf, 37142, 0, 0, 0, 24);
    }

    public boolean getStorageInfoChanged() {
        return storageInfoChanged;
    }
}
