package fuji.ptp.action;

import app.media.ByteUtil;
import app.ptp.FujifilmCamera;
import app.ptp.PtpCamera;
import camera.command.PtpCommand;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.ptpdata.ObjectHandleEntry;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * 获取对象句柄列表。
 */
public class ObjectHandlesCommand extends PtpCommand {

    /**
     * 对象句柄。
     */
    public int[] handles;

    /**
     * 要查询的存储 ID。
     */
    public final int storageId;

    /**
     * 父对象句柄。
     */
    public final int parentHandle;

    /**
     * Creates a new object handles command which will query the object handle(s) for the
     * target storage and parent.
     *
     * @param storageId    The storage ID.
     * @param parentHandle The parent's object handle.
     */
    public ObjectHandlesCommand(FujifilmCamera device, int storageId, int parentHandle) {
        super(device);

        this.storageId = storageId;
        this.parentHandle = parentHandle;

        sessionRequired = true;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        if (getResponseCode() != ResponseCodes.OK)
            KLog.debug("getResponseCode() = " + getResponseCode());
        else {
            final int length = handles.length;
            ObjectHandleEntry[] entries = new ObjectHandleEntry[length];
            for (int i = 0; i < handles.length; i++) {
                entries[i] = new ObjectHandleEntry(storageId, handles[i], parentHandle);
            }

            try {
                KLog.debug("Sleep 500ms waiting for camera to getting started.");
                Thread.sleep(500L);
                KLog.debug("Sleep 500ms end");

            } catch (InterruptedException e) {
                KLog.error(e.getMessage());
            }

            for (int i = 0; i < length; i++) {
                KLog.debug("info = " + entries[i].toString());
            }

        }
    }

    @Override
    public void readData(ByteBuffer buffer, ByteBufferInfo param) {
        int[] arr = ByteUtil.readU32Array(buffer);
        handles = new int[arr.length];
        System.arraycopy(arr, 0, handles, 0, arr.length);
    }

    @Override
    public void writeParams(ByteBuffer bb) {
        // 4103 (0x1007): GetObjectHandles
        super.writeHeaderTwoParams(bb, 4103, storageId, parentHandle);
    }

    /**
     * Gets the target object handles.
     * <p>This method will return an empty array if no object could be found.</p>
     *
     * @return Array that contains the object handles.
     */
    public int[] getHandles() {
        if (handles == null)
            return new int[0];
        return handles;
    }
}
