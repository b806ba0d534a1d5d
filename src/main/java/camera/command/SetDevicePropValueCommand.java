/*
 * Writes a single device property value to the camera: the request carries the property code, and
 * a separate outgoing data phase carries the value sized by dataType. After the run a busy
 * response retries and an OK response reports the new value through onPropEvent with 0; property
 * 53744 is also reported with 1 before and 2 after the transfer.
 */
package camera.command;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpBytes;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;

import app.ptp.PtpCamera;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class SetDevicePropValueCommand extends PtpCommand {
    public static final String TAG2 = "SetDevicePropValueCommand";
    public final int propCode;
    public final int value;
    public final int dataType;

    public SetDevicePropValueCommand(PtpCamera session, int prop, int value, int dataType) {
        super(session);
        this.propCode = prop;
        this.value = value;
        this.dataType = dataType;
        // Marks the command as having an outgoing data phase, which writeDataPhase fills.
        this.dataOut = true;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        // property 0xD1F0 reports its progress before and after the transfer
        if (propCode == 53744) {
            session.onPropEvent(propCode, value, 1);
        }

        runner.runCommand(this);

        if (propCode == 53744) {
            session.onPropEvent(propCode, value, 2);
        }

        // 0x2019: device busy, run the command again
        if (responseCode == ResponseCodes.DeviceBusy) {
            session.retryCommand(this, true);
        } else if (responseCode == ResponseCodes.OK) {
            session.onPropEvent(this.propCode, value, 0);
        }

    }

    @Override
    public void writeParams(ByteBuffer payload) {
        writeHeaderOneParam(payload, 4118, propCode);
    }

    @Override
    public void writeDataPhase(ByteBuffer data) {
        // data container: length, type 2 (data), operation code, transaction id, value
        data.putInt(PtpDeviceChecker.getDataTypeSize(dataType) + 12);
        data.putShort((short) 2);
        data.putShort((short) 4118);
        data.putInt(session.getTransactionId());
        // The header takes 4+2+2+4 = 12 bytes, so the length is 12 plus the value size; dataType 1
        // or 2 writes one byte, 3 or 4 two bytes, 5 or 6 four bytes, and any other type throws
        // UnsupportedOperationException with only the header written.
        switch (dataType) {
            case 1:
            case 2:
                data.put((byte) value);
                break;
            case 3:
            case 4:
                data.putShort((short) value);
                break;
            case 5:
            case 6:
                data.putInt(value);

                break;
            default:
                throw new UnsupportedOperationException();
        }

        PtpBytes.dump(TAG2, data.array(), 12 + 1);
    }
}
