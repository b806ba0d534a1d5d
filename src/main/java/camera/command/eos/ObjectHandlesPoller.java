/*
 * Polls for new objects: it checks events first and, when storage changed, lists the handles under
 * storageId and parentHandle and posts an event for each handle not yet in the session's operation
 * list. Event checking alternates through a static flag.
 */
package camera.command.eos;

import app.ptp.CameraCallback;
import app.ptp.CanonCamera;
import app.ptp.PtpCamera;
import camera.command.GetObjectHandlesCommand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.List;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class ObjectHandlesPoller implements PtpAction {

    public final CanonCamera session;

    public CameraCallback.StorageCallback listener;
    public int storageId;
    public int parentHandle;
    public boolean detectFlag;
    /**
     * Shared by all instances: set when a storage change is seen and cleared on the next run,
     * which lists handles without checking events. So call 1 checks, sees a change, sets the flag
     * and lists; call 2 clears it and lists again; call 3 checks events again.
     */
    public static boolean eventCheckPending;

    public ObjectHandlesPoller(CanonCamera session, CameraCallback.StorageCallback listener, int storageId, int parentHandle, boolean detectFlag) {
        this.session = session;
        this.listener = listener;
        this.storageId = storageId;
        this.parentHandle = parentHandle;
        this.detectFlag = detectFlag;
    }

    @Override
    public void execute(PtpCamera.CommandRunner device) {
        if (!eventCheckPending) {
            EosCheckEventCommand eventCheckCommand = new EosCheckEventCommand(session);
            device.runCommand(eventCheckCommand);

            // A failed check, or one with no storage change, ends this run without listing
            // handles.
            if (eventCheckCommand.getResponseCode() != ResponseCodes.OK) {
                KLog.debug("Failed to execute EosCheckEventCommand, response code:"+eventCheckCommand.getResponseCode());
                return;
            }

            KLog.debug("Check Event for EOS PTP/IP, storageInfoChange"+eventCheckCommand.getStorageInfoChanged());
            if (!eventCheckCommand.getStorageInfoChanged()) {
                return;
            }

            eventCheckPending = true;
        } else {
            eventCheckPending = false;
        }



        // detect ObjectAdded event
        GetObjectHandlesCommand objectHandlesCommand = new GetObjectHandlesCommand(session, listener, storageId, parentHandle, detectFlag);
        device.runCommand(objectHandlesCommand);

        if (objectHandlesCommand.getResponseCode() != ResponseCodes.OK) {
            KLog.debug("Failed to detect objectAdded(call FujiGetObjectHandlesCommand). Err:" + objectHandlesCommand.getResponseCode());
            return;
        }

        int[] handles = objectHandlesCommand.getHandles();
        List<Integer> sentList = session.getOperationList();
        // Handles already in the operation list are skipped; the list is not changed here, so an
        // unlisted handle is posted on every listing until it appears there.
        for (int handle : handles) {
            if (!sentList.contains(handle)) {
                session.postPropEvent(storageId, handle, parentHandle);
            }
        }
    }

    @Override
    public void reset() {
    }
}
