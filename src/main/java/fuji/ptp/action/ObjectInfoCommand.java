package fuji.ptp.action;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import app.ptp.PtpCamera;
import camera.command.PtpCommand;

import app.ptpdata.PtpObjectInfo;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * Queries for object information of specified handle.
 */
public class ObjectInfoCommand extends PtpCommand {

    /**
     * The returned object information.
     */
    public PtpObjectInfo objectInfo;

    /**
     * The object handle.
     */
    public final int objectHandle;

    /**
     * Constructs a new object information command which will query the information of specified object handle.
     *
     * @param device The host device.
     * @param handle The object handle to be queried.
     */
    public ObjectInfoCommand(PtpCamera device, int handle) {
        super(device);
        objectHandle = handle;
        sessionRequired = true;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        // 8217 (0x2019): 设备忙，清空结果并重新排队
        if (getResponseCode() == ResponseCodes.DeviceBusy) {
            objectInfo = null;
            session.retryCommand(this, true);
        }
    }

    @Override
    public void readData(ByteBuffer buffer, ByteBufferInfo param) {
        objectInfo = new PtpObjectInfo(buffer, param.getLength());
    }

    @Override
    public void writeParams(ByteBuffer bb) {
        // 4104 (0x1008): GetObjectInfo
        writeHeaderOneParam(bb, 4104, objectHandle);
    }

    /**
     * Gets object information found.
     * <p>
     * If an object could not be found, null is returned.
     * </p>
     *
     * @return Object information.
     */
    public PtpObjectInfo getObjectInfo() {
        return objectInfo;
    }
}
