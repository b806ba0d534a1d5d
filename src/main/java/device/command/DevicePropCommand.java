/*
 * Requests operation 4116 for one property code and parses the returned data into a PropDesc.
 * After the visit, that descriptor and its value are copied into the session.
 */
package device.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import camera.mtp.PtpSession;

import device.info.PropDesc;

import java.nio.ByteBuffer;

public class DevicePropCommand extends PtpCommand {
    public final int propCode;
    public PropDesc propDesc;

    public DevicePropCommand(PtpSession session, int propCode) {
        super(session);
        this.propCode = propCode;
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        // Response 8217 is passed to session.handleBusy. propDesc stays null until parseData runs,
        // so nothing is stored in the session when no data came back.
        if (responseCode == 8217) session.handleBusy(this, true);
        if (propDesc != null) {
            session.storeDeviceProp(propCode, propDesc);
            session.storeDeviceValue(propCode, propDesc.value, 0);
        }
    }

    @Override
    public void parseData(ByteBuffer buffer, ByteBufferInfo info) {
        propDesc = new PropDesc(buffer, info.getLength());
    }

    @Override
    public void writeRequest(ByteBuffer buffer) {
        writeOperation(buffer, 4116, propCode);
    }
}
