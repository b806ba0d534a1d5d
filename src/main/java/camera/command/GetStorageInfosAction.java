/*
 * Enumerates the camera's storages. It runs a GetObjectHandlesCommand2 and treats the ids it
 * returns as storage ids. For each non-negative id it then runs a GetStorageInfoCommand and
 * reports every storage that answers OK to the listener as a numbered slot. If the id request
 * fails, a PTP error is reported and the action stops without notifying the listener. Otherwise
 * onStorageChanged is called once after the loop.
 */
package camera.command;

import app.ptp.CameraCallback;
import app.ptp.PtpCamera;
import app.ptp.PtpCamera.CommandRunner;

import com.lorrolio.uphoto.upload.been.StorageInfoBean;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.Arrays;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class GetStorageInfosAction implements com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction {
    public final PtpCamera session;
    public final CameraCallback.StorageCallback listener;

    public GetStorageInfosAction(PtpCamera session, CameraCallback.StorageCallback listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void execute(CommandRunner handler) {
        KLog.info("GetStorageInfosAction-exec ");

        GetObjectHandlesCommand2 getObjectHandlesCommand2 = new GetObjectHandlesCommand2(session);
        handler.runCommand(getObjectHandlesCommand2);

        if (getObjectHandlesCommand2.getResponseCode() != ResponseCodes.OK) {
            session.reportPtpError("1.索尼相机关机；2.其他相机可能已关闭/断开连接/在任务界面删除了App",
                    "GetStorageIdsCommand");
            return;
        }
        int[] storeIds = getObjectHandlesCommand2.getHandles();
        KLog.debug("存储卡: " + Arrays.toString(storeIds));
        // Slot labels come from the array index plus one. For ids {a, -1, b}, b is labelled as
        // slot 3 even though slot 2 was skipped.
        for (int i=0; i<storeIds.length; i++) {
            // Negative ids are skipped, so no info command is run for them.
            if (storeIds[i] >= 0) {
                GetStorageInfoCommand getStorageInfo = new GetStorageInfoCommand(session, storeIds[i]);
                handler.runCommand(getStorageInfo);
                // A StorageInfoBean is built from the id and label, not from the fetched info.
                if (getStorageInfo.getResponseCode() == ResponseCodes.OK) {
                    if (getStorageInfo.getStorageInfo() != null) {
                        KLog.debug("内存卡信息 volumeLabel: " + getStorageInfo.getStorageInfo().volumeLabel);
                    }
                    // The listener is notified on any OK response, even if the info body is null.
                    listener.onStorageInfo(new StorageInfoBean(storeIds[i], "卡槽" + (i+1)));
                } else {
                    if (storeIds[i] == -1) {//存储标识为-1表示该卡槽没有卡(GetStorageIdsCommand)
                        KLog.debug("卡槽 " + i + " 中没有存储卡");
                    } else {
                        KLog.debug("存储器编号异常");
                    }
                }
            }
        }
        // Called even when no storage was reported, so listeners can refresh an empty list.
        listener.onStorageChanged();
    }

    @Override
    public void reset() {

    }
}
