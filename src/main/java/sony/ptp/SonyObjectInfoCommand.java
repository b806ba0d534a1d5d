/*
 * Asks the camera for the info record of one object handle with operation 4104. readData parses
 * the data phase into a PtpObjectInfo that callers read through getObjectInfo. A DeviceBusy reply
 * makes the session run the command again.
 */
package sony.ptp;

import app.ptp.PtpCamera;
import camera.command.PtpCommand;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import app.ptpdata.PtpObjectInfo;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * 获取对象信息的命令。
 */
public class SonyObjectInfoCommand extends PtpCommand {

    public final int objectHandle;
    /**
     * Stays null until a data phase has been parsed, and is set back to null by reset.
     */
    public PtpObjectInfo objectInfo;

    public SonyObjectInfoCommand(PtpCamera session, int objectHandle) {
        super(session);
        this.objectHandle = objectHandle;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        if (this.responseCode == ResponseCodes.DeviceBusy) {
            // The true flag here differs from the false that the event commands pass to
            // retryCommand.
            session.retryCommand(this, true);
        }
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo bufferInfo) {
        // Parses only the bytes that were actually received, as given by bufferInfo.getLength().
        this.objectInfo = new PtpObjectInfo(data, bufferInfo.getLength());
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeaderOneParam(out, 4104, objectHandle);
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the info keeps a reused command from handing back the previous object's info.
        this.objectInfo = null;
    }

    public PtpObjectInfo getObjectInfo() {
        return objectInfo;
    }
}
