/*
 * Asks the camera for the object handles on one storage with operation 0x1007, passing the storage
 * id and object format, and parses the returned list into handles. On an OK response the handles
 * go first to the optional storage listener, together with the changeStoreId flag, and then to the
 * session through setOperationCodes.
 */
package camera.command;

import app.ptp.CameraCallback;
import app.ptp.PtpCamera;
import app.ptp.PtpCamera.CommandRunner;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpBytes;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

//获取对象编号 1007
public class GetObjectHandlesCommand extends PtpCommand {

    public final int storageId;

    public final int objectFormat;

    public int[] handles;

    public final boolean changeStoreId;

    public final CameraCallback.StorageCallback listener;

    public GetObjectHandlesCommand(PtpCamera session, int storageId, int objectFormat, boolean isChangeStoreId) {
        // Without a listener, the OK result still reaches the session.
        this(session, null, storageId, objectFormat, isChangeStoreId);
    }

    public GetObjectHandlesCommand(PtpCamera session, CameraCallback.StorageCallback listener, int storageId, int objectFormat, boolean isChangeStoreId) {
        super(session);
        KLog.debug("storageId = " + storageId + ",objectFormat = " + objectFormat + ",isChangeStoreId = " + isChangeStoreId);
        this.listener = listener;
        this.storageId = storageId;
        this.objectFormat = objectFormat;
        this.changeStoreId = isChangeStoreId;
    }

    @Override
    public void execute(CommandRunner handler) {//获取对象编号  1007

        handler.runCommand(this);
        final int code = getResponseCode();
        KLog.debug("code = " + code + ", storageId = " + storageId);
        if (code == ResponseCodes.OK) {//正常流程
                // If no data phase arrived, handles is still null here and is passed on as null,
                // since it is assigned only in readData.
                if (listener != null) {
                    listener.onStorageOperations(
                            handles, false, changeStoreId);
                }
            session.setOperationCodes(handles);
        }
    }

    @Override
    public void readData(ByteBuffer in, ByteBufferInfo info) {
        // Replaces any earlier handles with the array parsed from the data phase. Its length is
        // logged as the number of photos on the camera.
        handles = PtpBytes.readU32ArrayS32Len(in);
        KLog.debug("相机内照片数量 = " + handles.length);
        for (int handle : handles) {}
    }

    @Override
    public void writeParams(ByteBuffer out) {
        // Storage id and object format are written as the two request parameters, in that order.
        super.writeHeaderTwoParams(out, 0x1007, storageId, objectFormat);//创建命令
    }

    public int[] getHandles() {
        // Returns an empty array instead of null when nothing was parsed, so callers can iterate
        // without a check.
        if (handles == null) {
            return new int[0];
        }
        return handles;
    }
}
