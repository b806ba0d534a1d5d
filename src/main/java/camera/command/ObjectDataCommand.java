/*
 * Reads the descriptor for the given handle and pushes it into the session. execute retries on a
 * busy response, then, if readData has parsed a PropertyDescriptor, stores it under the handle and
 * reports its current value through onPropEvent with 0 as the last argument.
 */
package camera.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import app.ptp.PtpCamera;

import app.ptpdata.PropertyDescriptor;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class ObjectDataCommand extends PtpCommand {

    public PropertyDescriptor objectData;
    public final int handle;

    public ObjectDataCommand(PtpCamera s, int handle) {
        super(s);
        this.handle = handle;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);

        // 0x2019: device busy, run the command again
        if (responseCode == ResponseCodes.DeviceBusy) {
            session.retryCommand(this, true);
        }

        // objectData stays null when no data was read, so nothing is stored or reported.
        if (objectData != null) {
            session.storePropDescriptor(handle, objectData);
            session.onPropEvent(handle, objectData.currentValue, 0);
        }
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo info) {
        objectData = new PropertyDescriptor(data, info.getLength());
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        writeHeaderOneParam(payload, 4116, handle);
    }
}
