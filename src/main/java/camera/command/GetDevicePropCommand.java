/*
 * Reads one device property with operation 0x1015, passing the property code as the single
 * parameter. The returned bytes are decoded according to the supplied PTP data-type code. On an OK
 * response the decoded value is forwarded to the session as a property event with a trailing 0
 * argument.
 */
package camera.command;

import app.ptp.PtpCamera;
import app.ptp.PtpCamera.CommandRunner;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

//获取数码设备属性请求 1015
public class GetDevicePropCommand extends PtpCommand {

    public final int propCode;

    public final int dataType;

    public int value;

    public GetDevicePropCommand(PtpCamera session, int propCode, int dataType) {
        super(session);
        this.propCode = propCode;
        this.dataType = dataType;
    }

    @Override
    public void execute(CommandRunner handler) {
        handler.runCommand(this);
        // A busy answer triggers a retry first. The OK check below then reads responseCode again.
        if (responseCode == ResponseCodes.DeviceBusy) {
            session.retryCommand(this, true);
        }
        if (responseCode == ResponseCodes.OK) {
            session.onPropEvent(propCode, value, 0);
        }
    }

    @Override
    public void readData(ByteBuffer in, ByteBufferInfo info) {
        // Any dataType outside 1 to 6 leaves value unchanged from its previous contents.
        switch (dataType) {
            case 1 : // int8
                value = in.get();
                break;
            case 2 : // uint8
                // Masking turns the signed byte into 0..255; for example, byte 0xFE becomes 254
                // instead of -2.
                value = in.get()&0xFF;
                break;
            case 4 : // uint16
                // Masking keeps the low 16 bits unsigned; for example, 0xFFFF becomes 65535 rather
                // than -1.
                value = in.getShort() & 0x0000FFFF;
                break;
            case 3 : // int16
                value = in.getShort();
                break;
            case 5 : // int32
                value = in.getInt();
                break;
            case 6 : // uint32
                // uint32 is read into a signed int, so values above 0x7FFFFFFF come out negative;
                // for example, 0xFFFFFFFF reads as -1.
                value = in.getInt();
                break;
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeaderOneParam(out, 0x1015, propCode);
    }
}
